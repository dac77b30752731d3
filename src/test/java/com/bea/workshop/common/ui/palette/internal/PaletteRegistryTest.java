/*
 * Tests PaletteRegistry's lookups for one palette page. The first test checks that a contributor
 * whose class cannot be loaded is logged and dropped, while the two loadable contributors still
 * supply the page's categories and items. The second checks the declared category comparator and
 * selection adapter for the page, and the default selection adapter handed out for a palette with
 * no declaration, using the OtherPalette stub.
 */
package com.bea.workshop.common.ui.palette.internal;

import static com.bea.workshop.common.ui.palette.design.PalettePages.pageFor;
import static com.bea.workshop.common.ui.palette.tests.PaletteTestSupport.closeEditors;
import static com.bea.workshop.common.ui.palette.tests.PaletteTestSupport.file;
import static com.bea.workshop.common.ui.palette.tests.PaletteTestSupport.logged;
import static com.bea.workshop.common.ui.palette.tests.PaletteTestSupport.open;
import static com.bea.workshop.common.ui.palette.tests.PaletteTestSupport.showPalette;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bea.workshop.common.ui.palette.IPalette;
import com.bea.workshop.common.ui.palette.design.CategoryGroupComparator;
import com.bea.workshop.common.ui.palette.design.CorePaletteViewerPage;
import com.bea.workshop.common.ui.palette.model.PaletteCategory;
import com.bea.workshop.common.ui.palette.model.PaletteItem;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.part.ViewPart;
import org.junit.After;
import org.junit.Test;

public class PaletteRegistryTest {

    @After
    public void closeAll() {
        closeEditors();
    }

    /** A contributor that cannot be loaded is logged and left out; the others still work. */
    @Test
    public void unloadableContributorIsLoggedAndTheOthersServeThePage() throws Exception {
        CorePaletteViewerPage page = pageFor(showPalette(), open(file("registry.txt", "")));

        // The logged message must match exactly, including the name of the class that could not be
        // loaded.
        assertTrue(logged().contains("ERROR: Failed to load the palette contributor class com.bea.workshop.common.ui.palette.tests.NoSuchContributor"));
        assertEquals(2, PaletteRegistry.getPaletteContributors(page).size());
        Set<String> categories = new HashSet<String>();
        for (PaletteCategory category : page.getActivePaletteCategories())
            categories.add(category.getID());
        // Compared as sets, so the order of the categories does not matter.
        assertEquals(new HashSet<String>(Arrays.asList("example.text", "example.lists", "example.other", "example.forms", "example.trees")), categories);
        PaletteItem bold = page.getActivePaletteItemByID("example.bold");
        assertEquals("Bold", bold.getLabel());
        // An item the unloadable contributor would have supplied is absent, so the lookup gives
        // null.
        assertNull(page.getActivePaletteItemByID("tests.mystery"));
    }

    /** The declared comparator and selection adapter, and the default adapter. */
    @Test
    public void declaredComparatorAndSelectionAdaptersAreHandedOut() throws Exception {
        CorePaletteViewerPage page = pageFor(showPalette(), open(file("adapters.txt", "")));
        PaletteItem bold = page.getActivePaletteItemByID("example.bold");

        assertTrue(PaletteRegistry.getPaletteCategoryComparator(page) instanceof CategoryGroupComparator);
        assertEquals("com.bea.workshop.common.ui.palette.example.ExampleSelectionAdapter",
            PaletteRegistry.getPaletteSelectionAdapter(page).getClass().getName());
        // The example selection adapter turns an item into a selection of its ID string rather
        // than of the item.
        assertEquals(new StructuredSelection("example.bold"), PaletteRegistry.getPaletteSelectionAdapter(page).getSelection(bold));

        IPalette other = new OtherPalette();
        // The default adapter wraps the item itself, and repeated calls give back the same adapter
        // instance.
        assertEquals(new StructuredSelection(bold), PaletteRegistry.getPaletteSelectionAdapter(other).getSelection(bold));
        assertSame(PaletteRegistry.getPaletteSelectionAdapter(other), PaletteRegistry.getPaletteSelectionAdapter(other));
    }

    /** The palette "tests.other", which the test fragment knows only through a sort declaration. */
    private static class OtherPalette implements IPalette {
        /**
         * Only the palette ID carries a real value; every other method returns null or does
         * nothing.
         */
        public String getPaletteID() { return "tests.other"; }
        public ViewPart getViewPart() { return null; }
        public void refresh() { }
        public PaletteItem getActivePaletteItemByID(String id) { return null; }
        public Collection<PaletteCategory> getActivePaletteCategories() { return null; }
        public EditorPart getActiveEditor() { return null; }
    }
}
