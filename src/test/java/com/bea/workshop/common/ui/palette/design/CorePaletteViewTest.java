/*
 * UI tests of the palette view inside a running workbench. They check the view's registration and
 * default page, the plug-in's startup, and the page built for a text editor: its drawer order,
 * merged contributions, initial expansion and filter combo items. They also check that switching
 * editors switches pages and that closing an editor disposes its page. closeAll runs after each
 * test so the next one starts with no editors open.
 */
package com.bea.workshop.common.ui.palette.design;

import static com.bea.workshop.common.ui.palette.tests.PaletteTestSupport.closeEditors;
import static com.bea.workshop.common.ui.palette.tests.PaletteTestSupport.file;
import static com.bea.workshop.common.ui.palette.tests.PaletteTestSupport.open;
import static com.bea.workshop.common.ui.palette.tests.PaletteTestSupport.showPalette;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bea.workshop.common.ui.palette.core.PalettePlugin;
import com.bea.workshop.common.ui.palette.tests.PaletteTestSupport;

import java.util.Arrays;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Test;
import org.osgi.framework.Bundle;

public class CorePaletteViewTest {

    @After
    public void closeAll() {
        // Closes every editor so that pages from one test do not carry over into the next.
        closeEditors();
    }

    /** The view is offered, opens on its default page, and the plug-in is started. */
    @Test
    public void viewShowsDefaultPageWithoutPaletteEditor() throws Exception {
        assertEquals("Design Palette",
            PlatformUI.getWorkbench().getViewRegistry().find(CorePaletteView.CORE_PALETTE_ID).getLabel());
        CorePaletteView view = showPalette();
        // With no palette editor yet, the view shows its default page.
        assertSame(view.getDefaultPage(), view.getCurrentPage());

        // An editor for a file the contributors do not cover leaves the default page in place.
        open(file("plain.unnamed", "no palette here"));
        assertSame(view.getDefaultPage(), view.getCurrentPage());

        assertNotNull(PalettePlugin.getDefault());
        assertEquals(Bundle.ACTIVE, PalettePlugin.getPaletteBundle().getState());
        boolean startupRegistered = false;
        // Scans the startup extensions for one whose class attribute names the plug-in class.
        for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.ui.startup"))
            startupRegistered |= PalettePlugin.class.getName().equals(e.getAttribute("class"));
        assertTrue(startupRegistered);
    }

    /** The text editor gets a page of its contributors' categories, sorted and grouped. */
    @Test
    public void textEditorGetsPageOfDeclaredCategories() throws Exception {
        CorePaletteView view = showPalette();
        IEditorPart editor = open(file("sample.txt", "hello"));
        CorePaletteViewerPage page = PalettePages.pageFor(view, editor);

        // Root entries interleave each group heading with its drawers: HTML, then Snippets
        // (priority 2), then Widgets (priority 3).
        assertEquals(Arrays.asList("group HTML", "drawer Text", "drawer Lists", "group Snippets", "separator",
            "drawer Other", "group Widgets", "drawer Form controls", "drawer Trees"), PalettePages.describeRoot(page));
        DesignPaletteDrawer text = PalettePages.drawer(page, "Text");
        assertEquals(Arrays.asList("Bold", "Italic", "Paragraph"), PalettePages.entryLabels(text));
        // "Other" merges the declared category with the coded contributor's one of the same ID
        assertEquals(Arrays.asList("Comment", "Date"), PalettePages.entryLabels(PalettePages.drawer(page, "Other")));
        // Expansion starts per drawer: Text open, Lists closed.
        assertTrue(page._paletteViewer.isExpanded(text));
        assertFalse(page._paletteViewer.isExpanded(PalettePages.drawer(page, "Lists")));
        // The combo lists "Show all" first, then each group with its drawers indented by two
        // spaces.
        assertEquals(Arrays.asList("Show all", "HTML", "  Text", "  Lists", "Snippets", "  Other", "Widgets", "  Form controls", "  Trees"),
            Arrays.asList(PalettePages.combo(page).getItems()));

        // switching editors switches pages; closing the editor disposes its page
        IEditorPart plain = open(file("other.unnamed", ""));
        // The switch to the default page is waited for rather than asserted at once.
        PaletteTestSupport.waitUntil("default page", () -> view.getCurrentPage() == view.getDefaultPage());
        PaletteTestSupport.page().activate(editor);
        // Reactivating the editor brings back the same page object, not a new one.
        assertSame(page, PalettePages.pageFor(view, editor));
        PaletteTestSupport.page().closeEditor(editor, false);
        PaletteTestSupport.page().activate(plain);
        // Closing the editor disposes its page's control, which is polled for.
        PaletteTestSupport.waitUntil("page disposed", () -> page.getControl().isDisposed());
        assertSame(view.getDefaultPage(), view.getCurrentPage());
    }
}
