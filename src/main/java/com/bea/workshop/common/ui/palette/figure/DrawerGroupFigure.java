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
        // Built like a drawer figure. The page test checks that drawers sit right under the
        // heading's toggle.
        super(control);
    }

    /**
     * A group heading holds no entries, so it never counts as open: the palette's layout then
     * keeps it at its label's height and leaves the free space to an open drawer.
     */
    public boolean isExpanded()
    {
        return false;
    }
}
