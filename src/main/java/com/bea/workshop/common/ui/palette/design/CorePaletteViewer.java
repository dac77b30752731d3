/*
 * Palette viewer whose edit parts come from a new TreePaletteEditPartFactory, giving tree and
 * design palette models their own parts.
 */
package com.bea.workshop.common.ui.palette.design;

import org.eclipse.gef.ui.palette.PaletteViewer;

public class CorePaletteViewer
    extends PaletteViewer
{
    /**
     * Constructs this viewer.
     */
    public CorePaletteViewer()
    {
        setEditPartFactory(new TreePaletteEditPartFactory());
    }
}
