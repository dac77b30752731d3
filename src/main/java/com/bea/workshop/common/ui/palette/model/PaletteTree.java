package com.bea.workshop.common.ui.palette.model;

/**
 * A palette entry whose content is a whole tree supplied by a TreeModelAdapter.
 */
public class PaletteTree  extends PaletteItem {
	private TreeModelAdapter modelAdapter = null;
	private boolean hideRootNode = false;
	private boolean initialExpanded = false;
	/**
	 * @param id
	 * @param modelAdapter
	 */
	public PaletteTree(String id, TreeModelAdapter modelAdapter) {
		// Label and drag command are empty strings; display text comes from the adapter.
		super(id, "", null, null, "");
		this.modelAdapter = modelAdapter;
	}
	
	public TreeModelAdapter getModelAdapter() {
		return modelAdapter;
	}
	
	public boolean isHideRootNode() {
		return hideRootNode;
	}
	/**
	 * Hiding the root node also turns on initial expansion; turning hiding off leaves expansion as
	 * it was.
	 */
	public void setHideRootNode(boolean hideRootNode) {
		this.hideRootNode = hideRootNode;
		// force the tree to be expanded to show the elements inside the root node
		if (hideRootNode)
			setInitialExpanded(true);
	}
	
	public boolean isInitialExpanded() {
		return initialExpanded;
	}
	public void setInitialExpanded(boolean initialExpanded) {
		this.initialExpanded = initialExpanded;
	}


}
