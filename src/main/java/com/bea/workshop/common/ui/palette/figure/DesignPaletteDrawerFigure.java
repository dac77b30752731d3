package com.bea.workshop.common.ui.palette.figure;

import org.eclipse.gef.internal.ui.palette.editparts.DrawerFigure;
import org.eclipse.swt.widgets.Control;

/**
 * Figure of a palette drawer; GEF's drawer edit part works on it as on its own drawer figure.
 */
public class DesignPaletteDrawerFigure extends DrawerFigure
{
    public DesignPaletteDrawerFigure(Control control)
    {
        // All layout and drawing are DrawerFigure's. This class adds none.
        super(control);
    }
}
