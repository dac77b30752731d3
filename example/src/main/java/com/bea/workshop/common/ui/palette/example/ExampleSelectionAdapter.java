package com.bea.workshop.common.ui.palette.example;

import com.bea.workshop.common.ui.palette.model.IPaletteSelectionAdapter;
import com.bea.workshop.common.ui.palette.model.PaletteItem;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * The palette's items, as a drag and drop of them selects: by their IDs.
 */
public class ExampleSelectionAdapter implements IPaletteSelectionAdapter {

    /**
     * Dragging the Button item selects the string "example.button", not the item.
     */
    public IStructuredSelection getSelection(PaletteItem paletteItem) {
        return new StructuredSelection(paletteItem.getID());
    }
}
