/*
 * Checks that CorePaletteEditPart.createToolTip turns an entry's HTML description into a figure
 * whose first child is a TextFlow of plain text, and that long text is wrapped to a 500-pixel
 * width. Tooltip figures are built directly from the entry's edit part and given the palette's
 * font before measuring.
 */
package com.bea.workshop.common.ui.palette.editparts;

import static com.bea.workshop.common.ui.palette.design.PalettePages.entry;
import static com.bea.workshop.common.ui.palette.design.PalettePages.pageFor;
import static com.bea.workshop.common.ui.palette.design.PalettePages.part;
import static com.bea.workshop.common.ui.palette.tests.PaletteTestSupport.closeEditors;
import static com.bea.workshop.common.ui.palette.tests.PaletteTestSupport.file;
import static com.bea.workshop.common.ui.palette.tests.PaletteTestSupport.open;
import static com.bea.workshop.common.ui.palette.tests.PaletteTestSupport.showPalette;
import static org.junit.Assert.assertEquals;

import com.bea.workshop.common.ui.palette.design.CorePaletteViewerPage;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.text.TextFlow;
import org.junit.After;
import org.junit.Test;

public class CorePaletteEditPartTest {

    @After
    public void closeAll() {
        closeEditors();
    }

    /** The entry's tooltip figure, with the palette's font, as the tooltip shell shows it. */
    private static IFigure toolTip(CorePaletteViewerPage page, String label) {
        // createToolTip is called directly rather than by hovering; the font is set because the
        // width checked later comes from measuring the text in that font.
        IFigure toolTip = ((CorePaletteEditPart) part(page, entry(page, label))).createToolTip();
        toolTip.setFont(page.getControl().getFont());
        return toolTip;
    }

    /** An entry's HTML tooltip becomes wrapped plain text, at most 500 pixels wide. */
    @Test
    public void toolTipHtmlBecomesWrappedPlainText() throws Exception {
        CorePaletteViewerPage page = pageFor(showPalette(), open(file("tooltip.txt", "")));

        IFigure button = toolTip(page, "Button");
        assertEquals("Inserts a <button> element.\n\n*Give it a label.\n\n", ((TextFlow) button.getChildren().get(0)).getText());

        // A preferred size with no hints (-1, -1) gives the width the figure chooses for itself,
        // so 500 means the long single line was wrapped at that limit.
        IFigure input = toolTip(page, "Input");
        assertEquals("Inserts a text <input> element, a single-line field that the user types into; see the spec .\n",
            ((TextFlow) input.getChildren().get(0)).getText());
        // far wider than 500 pixels on one line: wrapped at 500
        assertEquals(500, input.getPreferredSize(-1, -1).width);
    }
}
