/*
 * Wraps one external tree node as a palette item; all wrappers share one fixed id and label.
 */
package com.bea.workshop.common.ui.palette.model;

public class PaletteTreeItem extends PaletteItem {
	private Object treeNodeModel = null;
	public PaletteTreeItem(Object node) {
		super("treeNodeId", "treeNode", null, null, null);
		this.treeNodeModel = node;
	}
	
	public Object getModel() {
		return treeNodeModel;
	}
	
	public String toString() {
		return treeNodeModel.toString();
	}

}
