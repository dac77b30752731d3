/*
 * Test helpers that reach into a CorePaletteViewerPage's _paletteViewer to read what the palette
 * shows and to drive it as a user would. Lookups walk the palette root's children: describeRoot
 * summarizes the top level, drawer and entry find a node by label, and part maps a model to its
 * edit part through the viewer's registry. select, doubleClick and press act on those parts,
 * either through the viewer's selection or by sending synthetic SWT events to its control. combo
 * searches the page's own widget tree for the filter Combo. pageFor comes first, so that every
 * later call reads the page that belongs to the given editor.
 */
package com.bea.workshop.common.ui.palette.design;

import static com.bea.workshop.common.ui.palette.tests.PaletteTestSupport.waitUntil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.palette.PaletteEntry;
import org.eclipse.gef.palette.PaletteSeparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IEditorPart;

/**
 * Reads a palette page the way a user sees it: its root entries, drawers, entries and filter.
 */
public final class PalettePages {

    /**
     * Static helpers only; no instance is ever made.
     */
    private PalettePages() {
    }

    /** Waits for the view to show the palette page of the editor. */
    public static CorePaletteViewerPage pageFor(CorePaletteView view, IEditorPart editor) {
        // The condition needs both the page type and the very same editor instance (compared with
        // ==), so a page still showing for an earlier editor does not satisfy it.
        waitUntil("palette page of " + editor.getTitle(), () -> view.getCurrentPage() instanceof CorePaletteViewerPage
            && ((CorePaletteViewerPage) view.getCurrentPage()).getActiveEditor() == editor);
        // Reads the current page again rather than keeping a value from the condition; the cast
        // holds because the condition checked the type.
        return (CorePaletteViewerPage) view.getCurrentPage();
    }

    /**
     * One string per top-level child, in root order, for example "group Forms", "drawer Text",
     * "separator"; any other kind of child is skipped. The group test runs first, so a child that
     * passes both tests is reported as a group.
     */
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

    /**
     * Returns the first drawer among the root's direct children whose label equals the given one;
     * if none matches, the AssertionError names the label so the failing test says what it missed.
     */
    public static DesignPaletteDrawer drawer(CorePaletteViewerPage page, String label) {
        for (Object entry : page._paletteViewer.getPaletteRoot().getChildren())
            if (entry instanceof DesignPaletteDrawer && label.equals(((DesignPaletteDrawer) entry).getLabel()))
                return (DesignPaletteDrawer) entry;
        throw new AssertionError("no drawer " + label);
    }

    /**
     * Labels of the drawer's children in their order; each child is cast to PaletteEntry, so
     * another kind of child makes this throw ClassCastException.
     */
    public static List<String> entryLabels(DesignPaletteDrawer drawer) {
        List<String> result = new ArrayList<String>();
        for (Object entry : drawer.getChildren())
            result.add(((PaletteEntry) entry).getLabel());
        return result;
    }

    /** The entry with the label, in any drawer. */
    public static DesignPaletteEntry entry(CorePaletteViewerPage page, String label) {
        // Only drawers that sit directly under the root are searched, in root order, and the first
        // entry whose label matches wins; that entry is cast to DesignPaletteEntry, so a match on
        // another kind of entry throws instead of returning.
        for (Object drawer : page._paletteViewer.getPaletteRoot().getChildren())
            if (drawer instanceof DesignPaletteDrawer)
                for (Object entry : ((DesignPaletteDrawer) drawer).getChildren())
                    if (label.equals(((PaletteEntry) entry).getLabel()))
                        return (DesignPaletteEntry) entry;
        throw new AssertionError("no entry " + label);
    }

    public static GraphicalEditPart part(CorePaletteViewerPage page, Object model) {
        // The registry is a map from model to edit part, so a model without a part gives null here
        // rather than an error.
        return (GraphicalEditPart) page._paletteViewer.getEditPartRegistry().get(model);
    }

    /** Selects the entry's part, as a click on it does. */
    public static GraphicalEditPart select(CorePaletteViewerPage page, String label) {
        GraphicalEditPart part = part(page, entry(page, label));
        // Reveal comes before select so the part is scrolled into view, as it would be for a user
        // clicking it.
        page._paletteViewer.reveal(part);
        page._paletteViewer.select(part);
        return part;
    }

    /** A left double-click in the middle of the part's figure. */
    public static void doubleClick(CorePaletteViewerPage page, GraphicalEditPart part) {
        IFigure figure = part.getFigure();
        // The figure's bounds are relative to its own coordinate system; translateToAbsolute
        // rewrites the point in place into the viewer control's coordinates, which mouse events on
        // the control expect.
        Point center = figure.getBounds().getCenter();
        figure.translateToAbsolute(center);
        Event event = new Event();
        event.button = 1;
        event.x = center.x;
        event.y = center.y;
        // notifyListeners calls the control's listeners directly, with no real mouse input, so
        // only listeners registered on this control react.
        page._paletteViewer.getControl().notifyListeners(SWT.MouseDoubleClick, event);
    }

    /** A key pressed in the palette viewer. */
    public static void press(CorePaletteViewerPage page, int keyCode, char character) {
        // Callers pass both fields, for example SWT.ARROW_RIGHT with '\0' for an arrow key, or
        // SWT.CR with '\r' for Enter.
        Event event = new Event();
        event.keyCode = keyCode;
        event.character = character;
        page._paletteViewer.getControl().notifyListeners(SWT.KeyDown, event);
    }

    public static Control viewerControl(CorePaletteViewerPage page) {
        return page._paletteViewer.getControl();
    }

    public static Combo combo(CorePaletteViewerPage page) {
        // The page's control is cast to Composite so its widget tree can be searched.
        return find((Composite) page.getControl());
    }

    /**
     * Depth-first search: each child is tested before its own children are searched, so the first
     * Combo in that order is returned; null when the tree holds none.
     */
    private static Combo find(Composite parent) {
        for (Control child : parent.getChildren()) {
            if (child instanceof Combo)
                return (Combo) child;
            Combo combo = child instanceof Composite ? find((Composite) child) : null;
            if (combo != null)
                return combo;
        }
        return null;
    }
}
