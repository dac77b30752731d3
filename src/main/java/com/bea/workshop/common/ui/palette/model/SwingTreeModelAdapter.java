/*
 * Exposes a Swing TreeModel as palette tree nodes for the TreeModelAdapter property lookups. The
 * PaletteTree stands for the model's root, which is read from the model on every call rather than
 * kept, and each deeper node is a PaletteTreeItem wrapping one child fetched by index.
 */
package com.bea.workshop.common.ui.palette.model;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreeModel;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class SwingTreeModelAdapter extends TreeModelAdapter {
	protected TreeModel treeModel = null; 
	public SwingTreeModelAdapter(TreeModel treeModel, LabelProvider labelProvider) {
		super(labelProvider);
		this.treeModel = treeModel;
	}
	
	@Override
	protected List<PaletteTreeItem> getChildren(Object object) {
		ArrayList<PaletteTreeItem> paletteItems = new ArrayList<PaletteTreeItem>();
		if (object instanceof PaletteTree) {
			Object root = treeModel.getRoot();
			// Children are fetched by index from 0 to getChildCount minus 1; a count of 0 gives an
			// empty list.
			int childCount = treeModel.getChildCount(root);
			for(int i=0; i<childCount; i++) {
				paletteItems.add(new PaletteTreeItem(treeModel.getChild(root, i)));
			}
			return paletteItems;
		}
		// Any argument that is not a PaletteTree must be a PaletteTreeItem, or the cast throws
		// ClassCastException.
		PaletteTreeItem treeItem = (PaletteTreeItem) object;
		int childCount = treeModel.getChildCount(treeItem.getModel());
		for(int i=0; i<childCount; i++) {
			paletteItems.add(new PaletteTreeItem(treeModel.getChild(treeItem.getModel(), i)));
		}
		return paletteItems;
	}

	@Override
	protected String getLabel(Object object) {
		if (object instanceof PaletteTree) {
			Object root = treeModel.getRoot();
			return labelProvider.getText(root);
		}
		if (object instanceof PaletteTreeItem) {
			PaletteTreeItem treeItem = (PaletteTreeItem) object;
			return labelProvider.getText(treeItem.getModel());
		}
		return "";
	}

	@Override
	protected Image getImage(Object object) {
		if (object instanceof PaletteTree) {
			Object root = treeModel.getRoot();
			return labelProvider.getImage(root);
		}
		if (object instanceof PaletteTreeItem) {
			PaletteTreeItem treeItem = (PaletteTreeItem) object;
			return labelProvider.getImage(treeItem.getModel());
		}
		return null;
	}
	
	@Override
	public Object getRoot() {
		// Asks the model each time, so a root replaced inside the TreeModel is seen at once.
		return treeModel.getRoot();
	}

	@Override
	protected boolean isReadonly(Object object) {
		return false;
	}

}
