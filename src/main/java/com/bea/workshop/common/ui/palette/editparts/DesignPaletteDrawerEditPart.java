/*
 * Draws a design palette drawer as a DesignPaletteDrawerFigure whose tool tip comes from this edit
 * part. The figure takes its expanded and pinned state from the drawer's initial settings. It
 * selects this part in the viewer when its collapse toggle gains focus, and it writes each expand
 * or collapse back to the drawer. Tool tips show the drawer's text in a bordered flow page no
 * wider than 500 pixels.
 */
package com.bea.workshop.common.ui.palette.editparts;

import com.bea.workshop.common.ui.palette.design.DesignPaletteDrawer;
import com.bea.workshop.common.ui.palette.figure.DesignPaletteDrawerFigure;

import org.eclipse.draw2d.Border;
import org.eclipse.draw2d.ChangeEvent;
import org.eclipse.draw2d.ChangeListener;
import org.eclipse.draw2d.FocusEvent;
import org.eclipse.draw2d.FocusListener;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.text.FlowPage;
import org.eclipse.draw2d.text.TextFlow;
import org.eclipse.gef.RootEditPart;
import org.eclipse.gef.internal.ui.palette.editparts.DrawerEditPart;
import org.eclipse.gef.palette.PaletteDrawer;

public class DesignPaletteDrawerEditPart extends DrawerEditPart {

    private static final Border TOOLTIP_BORDER = new MarginBorder(0, 2, 1, 0);

    /**
     * Constructor for DesignPaletteDrawerEditPart.
     * @param design data model object we're representing.
     */
    public DesignPaletteDrawerEditPart(DesignPaletteDrawer design) {
        super(design);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IFigure createFigure() {
        // The anonymous subclass sends the figure's tool-tip request to createToolTip below.
        final DesignPaletteDrawerFigure fig = new DesignPaletteDrawerFigure(getViewer().getControl()) {

            IFigure buildTooltip() {
                return DesignPaletteDrawerEditPart.this.createToolTip();
            }

        };
        fig.setExpanded(getDrawer().isInitiallyOpen());
        fig.setPinned(getDrawer().isInitiallyPinned());

        fig.getCollapseToggle().addFocusListener(new FocusListener.Stub() {
            public void focusGained(FocusEvent e) {
                getViewer().select(DesignPaletteDrawerEditPart.this);
            }
        });

        // Remember the expansion state as the drawer's initial state.
        fig.getCollapseToggle().addChangeListener(new ChangeListener() {
            // Runs on every toggle change, so a figure created later for this drawer starts
            // expanded or collapsed as this one was left.
            public void handleStateChanged(ChangeEvent event) {
                if (fig.isExpanded()) {
                    getDrawer().setInitialState(PaletteDrawer.INITIAL_STATE_OPEN);
                }
                else {
                    getDrawer().setInitialState(PaletteDrawer.INITIAL_STATE_CLOSED);
                }
            }
        });

        return fig;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public RootEditPart getRoot() {
        return super.getRoot();
    }

    /**
     * {@inheritDoc}
     * @see org.eclipse.gef.internal.ui.palette.editparts.PaletteEditPart#createToolTip()
     */
    @Override
    protected IFigure createToolTip() {
        // Don't even try to format the tool tip if it has no text.
        String toolTipStr = getToolTipText();

        if (toolTipStr == null || toolTipStr.length() == 0) {
            return null;
        }

        FlowPage page = new FlowPage() {

            /**
             * Limits the tool tip width to 500 pixels.
             */
            @Override
            public Dimension getPreferredSize(int wHint, int hHint) {
                // The incoming hints are ignored, and the text is first measured unwrapped. A
                // 300-pixel-wide tip keeps that size, while an 800-pixel-wide one is measured
                // again wrapped at 500 and becomes taller.
                Dimension d = super.getPreferredSize(-1, -1);
                if (d.width > 500) {
                    d = super.getPreferredSize(500, -1);
                }
                return d;
            }
        };
        page.setOpaque(true);
        page.setBorder(TOOLTIP_BORDER);

        TextFlow tf = new TextFlow();
        // The text is shown as it is, with no whitespace or markup rewriting.
        tf.setText(toolTipStr);
        page.add(tf);

        return page;
    }
}
