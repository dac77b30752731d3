package com.bea.workshop.common.ui.palette.model;

import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * To make this package GEF and Swing-free, an IPaletteSelectionAdapter object can be attached to a PaletteItem.
 * The object will be queried in order to get an IStructuredselection object. The returned IStructuredSelection object
 * will be transfered via Drag&drop.
 * 
 *
 */
public interface IPaletteSelectionAdapter {
	
	
	/**
	 * Called with the item being dragged; the returned selection is what the drag and drop
	 * transfers.
	 */
	public IStructuredSelection getSelection(PaletteItem paletteItem);

}
