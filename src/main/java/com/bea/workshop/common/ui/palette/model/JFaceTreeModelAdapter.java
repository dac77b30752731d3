/*
 * Presents a JFace tree, reached through an ITreeContentProvider from a fixed root object, as
 * palette tree nodes for the TreeModelAdapter property lookups. The PaletteTree stands for that
 * root, so its children, label and image come from the stored root object. Each deeper node is a
 * PaletteTreeItem wrapping one model object returned by the content provider.
 */
package com.bea.workshop.common.ui.palette.model;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class JFaceTreeModelAdapter extends TreeModelAdapter {
	protected Object root = null;
	protected ITreeContentProvider treeContentProvider = null;

	public JFaceTreeModelAdapter(Object root, ITreeContentProvider contentProvider, LabelProvider labelProvider) {
		super(labelProvider);
		this.root = root;
		this.treeContentProvider = contentProvider;
	}

	

	/**
	 * Returns null rather than the root; getRoot gives the stored root object.
	 */
	public Object getOriginalModel() {
		return null;
	}

	@Override
	protected List<PaletteTreeItem> getChildren(Object object) {
		// New wrappers are built on each call, and no equals is overridden in PaletteItem, so the
		// same node returned twice compares unequal.
		ArrayList<PaletteTreeItem> paletteItems = new ArrayList<PaletteTreeItem>();
		if (object instanceof PaletteTree) {
			Object[] items = treeContentProvider.getChildren(root);
			for (int i = 0; i < items.length; i++) {
				paletteItems.add(new PaletteTreeItem(items[i]));
			}
			return paletteItems;
		}
		// Any argument that is not a PaletteTree must be a PaletteTreeItem, or the cast throws
		// ClassCastException.
		PaletteTreeItem treeItem = (PaletteTreeItem) object;
		Object[] items = treeContentProvider.getChildren(treeItem.getModel());
		// A null child array from the provider yields an empty list.
		if (items != null)
			for (int i = 0; i < items.length; i++) {
				paletteItems.add(new PaletteTreeItem(items[i]));
			}
		return paletteItems;
	}

	@Override
	protected String getLabel(Object object) {
		if (object instanceof PaletteTree) {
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
			return labelProvider.getImage(root);
		}
		if (object instanceof PaletteTreeItem) {
			PaletteTreeItem treeItem = (PaletteTreeItem) object;
			return labelProvider.getImage(treeItem.getModel());
		}
		return null;
	}

	@Override
	protected boolean isReadonly(Object object) {
		return false;
	}

	@Override
	public Object getRoot() {
		return root;
	}
}
