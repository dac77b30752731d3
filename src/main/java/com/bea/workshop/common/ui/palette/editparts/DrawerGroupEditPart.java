/*
 * Shows a drawer group as a DrawerGroupFigure whose tool tip comes from this edit part's
 * createToolTip. The figure is expanded and pinned according to the model's initial settings.
 * Unlike the design drawer part, it does not write expansion changes back to the model, so the
 * initial state stays whatever the model holds.
 */
package com.bea.workshop.common.ui.palette.editparts;

import com.bea.workshop.common.ui.palette.design.DesignPaletteDrawerGroup;
import com.bea.workshop.common.ui.palette.figure.DrawerGroupFigure;

import org.eclipse.draw2d.FocusEvent;
import org.eclipse.draw2d.FocusListener;
import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.internal.ui.palette.editparts.DrawerEditPart;

/**
 * Edit part for a drawer group, shown with a {@link DrawerGroupFigure}.
 */
public class DrawerGroupEditPart extends DrawerEditPart {

    public DrawerGroupEditPart(DesignPaletteDrawerGroup model) {
        super(model);
    }

    /**
     * @see org.eclipse.gef.internal.ui.palette.editparts.PaletteEditPart#createFigure()
     *  
     */
    public IFigure createFigure() {
        final DrawerGroupFigure gf = new DrawerGroupFigure(getViewer().getControl()) {
            IFigure buildTooltip() {
                return DrawerGroupEditPart.this.createToolTip();
            }
        };
        gf.setExpanded(getDrawer().isInitiallyOpen());
        gf.setPinned(getDrawer().isInitiallyPinned());

        // Select this drawer when its toggle gains focus.
        gf.getCollapseToggle().addFocusListener(new FocusListener.Stub() {

            // Keeps the viewer's selection on the drawer whose toggle has keyboard focus.
            public void focusGained(FocusEvent fe) {
                getViewer().select(DrawerGroupEditPart.this);
            }
        });

        return gf;
    }
}
