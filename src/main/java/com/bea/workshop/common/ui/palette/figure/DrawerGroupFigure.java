package com.bea.workshop.common.ui.palette.figure;

import org.eclipse.gef.internal.ui.palette.editparts.DrawerFigure;
import org.eclipse.swt.widgets.Control;

/**
 * Figure of a drawer group, the heading above the drawers of one category group.
 */
public class DrawerGroupFigure extends DrawerFigure
{
    public DrawerGroupFigure(Control control)
    {
        super(control);
    }
}
