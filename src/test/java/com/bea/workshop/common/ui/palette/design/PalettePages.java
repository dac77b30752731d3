package com.bea.workshop.common.ui.palette.design;

import static com.bea.workshop.common.ui.palette.tests.PaletteTestSupport.waitUntil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.palette.PaletteEntry;
import org.eclipse.gef.palette.PaletteSeparator;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorPart;

/**
 * Reads a palette page the way a user sees it: its root entries, drawers, entries and filter.
 */
public final class PalettePages {

    private PalettePages() {
    }

    /** Waits for the view to show the palette page of the editor. */
    public static CorePaletteViewerPage pageFor(CorePaletteView view, IEditorPart editor) {
        waitUntil("palette page of " + editor.getTitle(), () -> view.getCurrentPage() instanceof CorePaletteViewerPage
            && ((CorePaletteViewerPage) view.getCurrentPage()).getActiveEditor() == editor);
        return (CorePaletteViewerPage) view.getCurrentPage();
    }

    public static List<String> describeRoot(CorePaletteViewerPage page) {
        List<String> result = new ArrayList<String>();
        for (Object entry : page._paletteViewer.getPaletteRoot().getChildren()) {
            if (entry instanceof DesignPaletteDrawerGroup)
                result.add("group " + ((PaletteEntry) entry).getLabel());
            else if (entry instanceof DesignPaletteDrawer)
                result.add("drawer " + ((PaletteEntry) entry).getLabel());
            else if (entry instanceof PaletteSeparator)
                result.add("separator");
        }
        return result;
    }

    public static DesignPaletteDrawer drawer(CorePaletteViewerPage page, String label) {
        for (Object entry : page._paletteViewer.getPaletteRoot().getChildren())
            if (entry instanceof DesignPaletteDrawer && label.equals(((DesignPaletteDrawer) entry).getLabel()))
                return (DesignPaletteDrawer) entry;
        throw new AssertionError("no drawer " + label);
    }

    public static List<String> entryLabels(DesignPaletteDrawer drawer) {
        List<String> result = new ArrayList<String>();
        for (Object entry : drawer.getChildren())
            result.add(((PaletteEntry) entry).getLabel());
        return result;
    }

    public static Combo combo(CorePaletteViewerPage page) {
        return find((Composite) page.getControl());
    }

    private static Combo find(Composite parent) {
        for (Control child : parent.getChildren()) {
            if (child instanceof Combo)
                return (Combo) child;
            if (child instanceof Composite && find((Composite) child) != null)
                return find((Composite) child);
        }
        return null;
    }
}
