package com.bea.workshop.common.ui.palette.editparts;

import org.eclipse.draw2d.Border;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.text.FlowPage;
import org.eclipse.draw2d.text.TextFlow;
import org.eclipse.gef.internal.ui.palette.editparts.TemplateEditPart;
import org.eclipse.gef.palette.PaletteTemplateEntry;

/**
 * Palette entry edit part whose tool tip turns simple HTML markup into plain wrapped text.
 */
public class CorePaletteEditPart extends TemplateEditPart {

    private static final Border TOOLTIP_BORDER = new MarginBorder(0, 2, 1, 0);

    /**
     * @param element
     */
    public CorePaletteEditPart(PaletteTemplateEntry element) {
        super(element);
    }

    /**
     * {@inheritDoc}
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
                try {
                    // Measure unwrapped first and wrap at 500 only when wider. For example, a line
                    // 800 pixels wide is laid out again 500 pixels wide.
                    Dimension d = super.getPreferredSize(-1, -1);
                    if (d.width > 500) {
                        d = super.getPreferredSize(500, -1);
                    }
                    return d;
                }
                catch (Exception e) {
                    // Fall back to an empty size if the layout fails.
                    return new Dimension();
                }
            }
        };
        page.setOpaque(true);
        page.setBorder(TOOLTIP_BORDER);

        TextFlow tf = new TextFlow();
        //      remove extra lines
        toolTipStr = toolTipStr.trim().replaceAll("\\s{3,}", " ");
        //      turn any extra newlines into spaces
        toolTipStr = toolTipStr.replaceAll("\n", " ");

        // Replace any html markup with the correct textual equivalent. 
        toolTipStr =
            toolTipStr.replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("<p>", "").replaceAll("</p>", "\n").replaceAll(
                "<ul>", "\n").replaceAll("</ul>", "\n").replaceAll("<li>", "*").replaceAll("</li>", "\n").replaceAll(
                "<code>", "").replaceAll("</code>", "").replaceAll("<a\\sname=\"(\\w*)\">", "").replaceAll("<a\\shref=\"([^>]*)\">",
                "").replaceAll("</a>", " ");

        tf.setText(toolTipStr);
        page.add(tf);

        return page;
    }
}
