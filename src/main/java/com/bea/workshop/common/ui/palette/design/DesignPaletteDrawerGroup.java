package com.bea.workshop.common.ui.palette.design;

import org.eclipse.gef.palette.PaletteDrawer;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Container for drawers which are in some way logically related.  Displays
 * the drawers within it as separate elements from the rest of the drawers in
 * the palette.
 */
public class DesignPaletteDrawerGroup extends PaletteDrawer
{
    /**
     * Constructs this drawer with the given label and icon.
     * @param label The name of this drawer.
     * @param icon The image for when this drawer is collapsed.
     */
    public DesignPaletteDrawerGroup(String label, ImageDescriptor icon)
    {
        // Adds no behaviour; the distinct type lets TreePaletteEditPartFactory build a
        // DrawerGroupEditPart for it rather than a plain drawer part.
        super(label, icon);
    }
}
