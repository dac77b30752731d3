/*
 * UI tests of one palette viewer page. They cover declared contributions loading with their markup
 * faults logged, filtering through the combo, items' commands inserting into the text editor, and
 * the contributor's bars, menus, selection and help hooks. The helpers open a file, take the page
 * the palette view holds for that editor, and read the page's root, drawers and entries through
 * PalettePages. document reads the live text of the page's active editor, so the edits made by
 * commands can be checked.
 */
package com.bea.workshop.common.ui.palette.design;

import static com.bea.workshop.common.ui.palette.design.PalettePages.combo;
import static com.bea.workshop.common.ui.palette.design.PalettePages.describeRoot;
import static com.bea.workshop.common.ui.palette.design.PalettePages.doubleClick;
import static com.bea.workshop.common.ui.palette.design.PalettePages.drawer;
import static com.bea.workshop.common.ui.palette.design.PalettePages.entry;
import static com.bea.workshop.common.ui.palette.design.PalettePages.entryLabels;
import static com.bea.workshop.common.ui.palette.design.PalettePages.pageFor;
import static com.bea.workshop.common.ui.palette.design.PalettePages.part;
import static com.bea.workshop.common.ui.palette.design.PalettePages.press;
import static com.bea.workshop.common.ui.palette.design.PalettePages.select;
import static com.bea.workshop.common.ui.palette.tests.PaletteTestSupport.closeEditors;
import static com.bea.workshop.common.ui.palette.tests.PaletteTestSupport.file;
import static com.bea.workshop.common.ui.palette.tests.PaletteTestSupport.flush;
import static com.bea.workshop.common.ui.palette.tests.PaletteTestSupport.logged;
import static com.bea.workshop.common.ui.palette.tests.PaletteTestSupport.open;
import static com.bea.workshop.common.ui.palette.tests.PaletteTestSupport.page;
import static com.bea.workshop.common.ui.palette.tests.PaletteTestSupport.showPalette;
import static com.bea.workshop.common.ui.palette.tests.PaletteTestSupport.statusTexts;
import static com.bea.workshop.common.ui.palette.tests.PaletteTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bea.workshop.common.ui.palette.model.PaletteItem;
import com.bea.workshop.common.ui.palette.model.PaletteTree;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.gef.internal.ui.palette.editparts.DrawerEditPart;
import org.eclipse.gef.internal.ui.palette.editparts.DrawerFigure;
import org.eclipse.gef.palette.PaletteEntry;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.SubContributionItem;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.After;
import org.junit.Test;

public class CorePaletteViewerPageTest {

    @After
    public void closeAll() {
        // Closes every editor after each test so that later tests start fresh.
        closeEditors();
    }

    /**
     * Shows the palette, opens page.txt with the given text, and returns the page for that editor.
     */
    private static CorePaletteViewerPage textPage(String contents) throws Exception {
        CorePaletteView view = showPalette();
        return pageFor(view, open(file("page.txt", contents)));
    }

    private static IDocument document(CorePaletteViewerPage page) {
        // Assumes the page's active editor is a text editor.
        ITextEditor editor = (ITextEditor) page.getActiveEditor();
        return editor.getDocumentProvider().getDocument(editor.getEditorInput());
    }

    /** Declared categories reach the page; the markup's faults are logged, the rest loads. */
    @Test
    public void declaredContributionsLoadAndMarkupFaultsAreLogged() throws Exception {
        // A .palettetest file draws on the test contributors' declarations instead of the
        // example's.
        CorePaletteViewerPage page = pageFor(showPalette(), open(file("page.palettetest", "")));

        // The ungrouped drawers First and Second come before the grouped ones; only Beta's heading
        // has the same label as its drawer.
        assertEquals(Arrays.asList("drawer First", "drawer Second", "group Alpha group", "drawer Alpha", "group Beta",
            "drawer Beta", "group Gamma group", "drawer Gamma"), describeRoot(page));
        // Items with broken commands still load and appear in their drawer.
        assertEquals(Arrays.asList("Blank", "Mystery"), entryLabels(drawer(page, "First")));
        assertEquals(Arrays.asList("No command"), entryLabels(drawer(page, "Second")));
        List<String> log = logged();
        // A priority that is not a number ("high") is logged as an error with its parse message,
        // and loading goes on.
        assertTrue(log.toString(), log.contains("ERROR: For input string: \"high\""));
        // The three warnings cover a category defined twice, an item naming an unknown category,
        // and a contributor with no declarations.
        assertTrue(log.contains("WARNING: Palette category tests.first is already defined for this contributor; the later definition is ignored"));
        assertTrue(log.contains("WARNING: Palette category tests.nowhere not found; its palette item is ignored"));
        assertTrue(log.contains("WARNING: No declarative palette contributions found for contributor tests.empty"));
    }

    /** Typed text, picked groups and drawers filter the palette; "Show all" restores it. */
    @Test
    public void filterHidesAndRestoresEntriesAndDrawers() throws Exception {
        CorePaletteViewerPage page = textPage("");
        assertEquals(Arrays.asList("group HTML", "drawer Text", "drawer Lists", "group Snippets", "separator",
            "drawer Other", "group Widgets", "drawer Form controls", "drawer Trees"), describeRoot(page));

        // typing filters after a second
        combo(page).setText("IT");
        // Polls until the delayed filter has hidden Bold.
        waitUntil("typed filter", () -> !entry(page, "Bold").isVisible());
        // "IT" matches regardless of case: "Italic" and "List item" stay, while Bold, Paragraph
        // and the others hide.
        assertEquals(Arrays.asList("Italic", "List item"), visibleEntries(page));
        // A drawer with no matching entry hides as a whole; neither Comment nor Date matches "IT".
        assertFalse(drawer(page, "Other").isVisible());
        // Lists opens because it holds a match, even though it starts closed.
        assertTrue(page._paletteViewer.isExpanded(drawer(page, "Lists")));

        // Enter filters at once
        combo(page).setText("butt");
        // Simulates Enter as a KeyDown event carrying the carriage-return character.
        Event enter = new Event();
        enter.character = '\r';
        combo(page).notifyListeners(SWT.KeyDown, enter);
        // "butt" matches only Button.
        assertEquals(Arrays.asList("Button"), visibleEntries(page));

        // Picking a group shows only that group's drawers.
        pick(page, "Snippets");
        assertEquals(Arrays.asList("drawer Other"), visibleDrawers(page));
        // A two-space-indented combo item is a drawer, and picking it shows that drawer alone.
        pick(page, "  Lists");
        assertEquals(Arrays.asList("drawer Lists"), visibleDrawers(page));
        pick(page, "Show all");
        assertEquals(Arrays.asList("drawer Text", "drawer Lists", "drawer Other", "drawer Form controls", "drawer Trees"),
            visibleDrawers(page));
        // Counts the nine plain items across the five drawers, tree entries excluded.
        assertEquals(9, visibleEntries(page).size());

        // the reset that follows a refresh leaves everything shown
        page.refresh();
        // A blank filter text is set after the refresh; the test then waits for all 9 entries and
        // 5 drawers to show again.
        combo(page).setText(" ");
        waitUntil("reset after refresh", () -> visibleEntries(page).size() == 9 && visibleDrawers(page).size() == 5);

        // a picked group's heading keeps its label's height, with its closed drawers right under it
        pick(page, "Widgets");
        ((DrawerEditPart) part(page, drawer(page, "Form controls"))).setExpanded(false);
        ((DrawerEditPart) part(page, drawer(page, "Trees"))).setExpanded(false);
        // Lets the figures lay out before their bounds are read.
        flush();
        // Finds the Widgets heading among the root's children by its position in describeRoot,
        // which lists them in order.
        Object widgets = page._paletteViewer.getPaletteRoot().getChildren().get(describeRoot(page).indexOf("group Widgets"));
        // The heading's toggle ends exactly where the first drawer begins, so the heading keeps
        // only its label's height.
        assertEquals(((DrawerFigure) part(page, widgets).getFigure()).getCollapseToggle().getBounds().bottom(),
            part(page, drawer(page, "Form controls")).getFigure().getBounds().y);

        // a picked drawer shows a group whose label it matches, and no group before that one
        CorePaletteViewerPage declared = pageFor(showPalette(), open(file("page.palettetest", "")));
        // Picks the drawer Beta by its indented combo item.
        pick(declared, "  Beta");
        List<String> shown = new ArrayList<String>();
        for (Object entry : declared._paletteViewer.getPaletteRoot().getChildren())
            if (((PaletteEntry) entry).isVisible())
                shown.add(((PaletteEntry) entry).getLabel());
        // The two "Beta" entries are the group heading and its drawer; the Alpha and Gamma groups
        // and the ungrouped drawers are hidden.
        assertEquals(Arrays.asList("Beta", "Beta"), shown);
    }

    private static void pick(CorePaletteViewerPage page, String item) {
        // Combo.select sends no selection event, so one is fired by hand to trigger the filter.
        combo(page).select(combo(page).indexOf(item));
        combo(page).notifyListeners(SWT.Selection, new Event());
    }

    private static List<String> visibleDrawers(CorePaletteViewerPage page) {
        List<String> result = new ArrayList<String>();
        for (String root : describeRoot(page))
            if (root.startsWith("drawer ") && drawer(page, root.substring(7)).isVisible())
                result.add(root);
        return result;
    }

    private static List<String> visibleEntries(CorePaletteViewerPage page) {
        List<String> result = new ArrayList<String>();
        for (String root : describeRoot(page))
            if (root.startsWith("drawer ") && drawer(page, root.substring(7)).isVisible())
                for (Object entry : drawer(page, root.substring(7)).getChildren())
                    if (((DesignPaletteEntry) entry).isVisible() && !(((DesignPaletteEntry) entry).getPaletteItem() instanceof PaletteTree))
                        result.add(((DesignPaletteEntry) entry).getLabel());
        return result;
    }

    /** Jobs 5 and 7: a double-click or Enter runs the entry's command, inserting its snippet. */
    @Test
    public void doubleClickAndEnterInsertTheEntrysSnippet() throws Exception {
        CorePaletteViewerPage page = textPage("hello world");
        ITextEditor editor = (ITextEditor) page.getActiveEditor();
        // Selects "world", from offset 6 with length 5.
        editor.selectAndReveal(6, 5);

        doubleClick(page, part(page, entry(page, "Italic")));
        // Italic replaces the selected "world", turning "hello world" into "hello <i></i>".
        assertEquals("hello <i></i>", document(page).get());
        ITextSelection selection = (ITextSelection) editor.getSelectionProvider().getSelection();
        // Afterwards the selection covers the inserted snippet: offset 6, length 7, which is the
        // length of "<i></i>".
        assertEquals(6, selection.getOffset());
        assertEquals(7, selection.getLength());

        // Collapses the selection to the start of the text so the next insert goes at offset 0.
        editor.getSelectionProvider().setSelection(new TextSelection(0, 0));
        select(page, "Bold");
        press(page, SWT.CR, '\r');
        // Bold goes in at offset 0, before the existing text.
        assertEquals("<b></b>hello <i></i>", document(page).get());
    }

    /** Unknown and empty commands, and an empty snippet, leave the editor alone. */
    @Test
    public void entriesWithoutWorkingCommandChangeNothing() throws Exception {
        CorePaletteViewerPage page = pageFor(showPalette(), open(file("run.palettetest", "text")));
        // Double-clicks each of the three entries in turn.
        for (String label : new String[] { "Mystery", "No command", "Blank" })
            doubleClick(page, part(page, entry(page, label)));
        // The document still holds its original text.
        assertEquals("text", document(page).get());
    }

    /** A contributor fills the bars and menus, hears selections and answers F1. */
    @Test
    public void contributorFillsBarsAndMenusAndHearsSelectionAndHelp() throws Exception {
        CorePaletteViewerPage page = textPage("");
        CorePaletteView view = page.getPaletteView();
        // Activates the view so that its action bars are the live ones.
        page().activate(view);
        IActionBars bars = view.getViewSite().getActionBars();
        // The contributor's tool bar toggle, found by its text.
        IAction toggle = action(bars.getToolBarManager().getItems(), "Show current category only");
        assertTrue(toggle instanceof ToggleShowCurrentCategoryAction);
        // The toggle is a check-box action.
        assertEquals(IAction.AS_CHECK_BOX, toggle.getStyle());
        // action throws when no matching item exists, so this call is itself the assertion.
        action(bars.getMenuManager().getItems(), "Refresh Palette");

        List<ISelection> heard = new ArrayList<ISelection>();
        // Records every selection the view's site publishes.
        view.getSite().getSelectionProvider().addSelectionChangedListener(event -> heard.add(event.getSelection()));
        select(page, "Button");
        // Lets the pending UI events run before the checks.
        flush();
        PaletteItem button = entry(page, "Button").getPaletteItem();
        // The published selection holds the PaletteItem itself.
        assertTrue(heard.toString(), heard.contains(new StructuredSelection(button)));
        // ExampleContributor.selectionChanged reports the label on the status line.
        assertTrue(statusTexts().contains("Palette selection: Button"));

        Menu menu = page._paletteViewer.getControl().getMenu();
        // A Show event makes the context menu fill itself for the current selection.
        menu.notifyListeners(SWT.Show, new Event());
        List<String> menuItems = new ArrayList<String>();
        for (MenuItem item : menu.getItems())
            menuItems.add(item.getText());
        assertTrue(menuItems.toString(), menuItems.contains("Insert Button"));
        // Hides the menu again so it does not stay open.
        menu.notifyListeners(SWT.Hide, new Event());

        // F1 carries no character; the help ID that reaches the status line is the item ID plus
        // ".help".
        press(page, SWT.F1, '\0');
        assertTrue(statusTexts().contains("Help requested: example.button.help"));

        // with nothing selected the menu opens, with nothing to insert
        page._paletteViewer.deselectAll();
        // A fresh manager holds only what the page adds with nothing selected.
        MenuManager empty = new MenuManager();
        page.fillContextMenu(empty);
        // With nothing selected, the page adds nothing to the menu.
        assertEquals(0, empty.getSize());
    }

    private static IAction action(IContributionItem[] items, String text) {
        for (IContributionItem item : items) {
            // The view's action bars wrap items in SubContributionItem, so the inner item is
            // unwrapped before it is checked.
            if (item instanceof SubContributionItem)
                item = ((SubContributionItem) item).getInnerItem();
            if (item instanceof ActionContributionItem && text.equals(((ActionContributionItem) item).getAction().getText()))
                return ((ActionContributionItem) item).getAction();
        }
        // No matching action fails the test with the missing text.
        throw new AssertionError("no action " + text);
    }
}
