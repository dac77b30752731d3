/*
 * Drives the tree-shaped palette items example.colors and example.entities through their
 * PaletteTreeNodeEditPart parts: what they show, keyboard navigation, expansion kept across a
 * refresh, and relabelling after a model change. openPage fills the view and page fields that the
 * tree, node and viewerSelection helpers read, so each test calls it before anything else. labels
 * flattens a figure into its visible label texts, marking icons with "+image", so a whole subtree
 * can be compared with one list. Lookups go either by palette item ID (tree) or by the adapter's
 * own node model (node).
 */
package com.bea.workshop.common.ui.palette.editparts;

import static com.bea.workshop.common.ui.palette.design.PalettePages.combo;
import static com.bea.workshop.common.ui.palette.design.PalettePages.drawer;
import static com.bea.workshop.common.ui.palette.design.PalettePages.pageFor;
import static com.bea.workshop.common.ui.palette.design.PalettePages.press;
import static com.bea.workshop.common.ui.palette.tests.PaletteTestSupport.closeEditors;
import static com.bea.workshop.common.ui.palette.tests.PaletteTestSupport.file;
import static com.bea.workshop.common.ui.palette.tests.PaletteTestSupport.flush;
import static com.bea.workshop.common.ui.palette.tests.PaletteTestSupport.open;
import static com.bea.workshop.common.ui.palette.tests.PaletteTestSupport.showPalette;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bea.workshop.common.ui.palette.design.CorePaletteView;
import com.bea.workshop.common.ui.palette.design.CorePaletteViewerPage;
import com.bea.workshop.common.ui.palette.model.ModelAdapter;
import com.bea.workshop.common.ui.palette.model.PaletteTree;
import com.bea.workshop.common.ui.palette.model.PaletteTreeItem;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.gef.EditPart;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.After;
import org.junit.Test;

public class PaletteTreeNodeEditPartTest {

    /**
     * Filled by openPage for the current test and read by the instance helpers.
     */
    private CorePaletteView view;
    private CorePaletteViewerPage page;

    @After
    public void closeAll() {
        closeEditors();
    }

    private void openPage(String contents) throws Exception {
        view = showPalette();
        page = pageFor(view, open(file("tree.txt", contents)));
    }

    /**
     * Looks up the palette item by ID, then the edit part the page holds for that item.
     */
    private PaletteTreeNodeEditPart tree(String id) {
        return (PaletteTreeNodeEditPart) page.findEditPart(page.getActivePaletteItemByID(id));
    }

    /**
     * Looks up by the adapter's node model itself, for example the string "Markup".
     */
    private PaletteTreeNodeEditPart node(Object model) {
        return (PaletteTreeNodeEditPart) page.findEditPart(model);
    }

    /** The texts of the node's figure and of its shown descendants, with their images. */
    private static List<String> labels(IFigure figure, List<String> texts) {
        // Labels with empty text are skipped; the walk is pre-order, so a parent's text comes
        // before its children's, as in "Entities+image", "Markup+image", "Spaces+image".
        if (figure instanceof Label && ((Label) figure).getText().length() > 0)
            texts.add(((Label) figure).getText() + (((Label) figure).getIcon() == null ? "" : "+image"));
        for (Object child : figure.getChildren())
            labels((IFigure) child, texts);
        return texts;
    }

    /**
     * Each part's model is a PaletteTreeItem that wraps the adapter's node; unwrapping it lets the
     * result be compared with plain values such as "Markup".
     */
    private static List<Object> childModels(List<?> parts) {
        List<Object> models = new ArrayList<Object>();
        for (Object part : parts)
            models.add(((PaletteTreeItem) ((EditPart) part).getModel()).getModel());
        return models;
    }

    /** Each adapter's tree shows its root's children once expanded. */
    @Test
    public void treesShowTheAdaptersNodes() throws Exception {
        openPage("");
        PaletteTreeNodeEditPart colors = tree("example.colors");
        // The colors tree is a root part and already shows its three children, each with an image,
        // without any expand call.
        assertTrue(colors instanceof PaletteTreeRootEditPart);
        assertEquals(List.of("red+image", "green+image", "blue+image"), labels(colors.getFigure(), new ArrayList<String>()));

        PaletteTreeNodeEditPart entities = tree("example.entities");
        // Collapsed, the entities tree shows only its own label; after expandNode its children
        // Markup and Spaces appear below it.
        assertEquals(List.of("Entities+image"), labels(entities.getFigure(), new ArrayList<String>()));
        view.expandNode(page.getActivePaletteItemByID("example.entities"));
        assertTrue(entities.isExpanded());
        assertEquals(List.of("Markup", "Spaces"), childModels(view.getModelChildren(page.getActivePaletteItemByID("example.entities"))));
        assertEquals(List.of("Entities+image", "Markup+image", "Spaces+image"), labels(entities.getFigure(), new ArrayList<String>()));

        // showing the root node leaves initial expansion as it was
        PaletteTree entitiesTree = (PaletteTree) page.getActivePaletteItemByID("example.entities");
        // Showing the root node must not switch on initial expansion for this tree.
        entitiesTree.setHideRootNode(false);
        assertFalse(entitiesTree.isInitialExpanded());
    }

    /** Right and Left expand and collapse, Up and Down move between siblings and up, Enter runs a leaf. */
    @Test
    public void keysNavigateExpandAndRunNodes() throws Exception {
        openPage("");
        // The entities tree is expanded first so its "Markup" node has an edit part that can be
        // selected.
        tree("example.entities").setExpanded(true);
        page.selectNode("Markup");
        press(page, SWT.ARROW_RIGHT, '\0');
        assertTrue(node("Markup").isExpanded());
        // flush lets layout run before bounds are read; a child's label must then start further
        // right than its parent's.
        flush();
        assertTrue(labelX(node("&amp;")) > labelX(node("Markup")));
        // Down moves from Markup to its next sibling Spaces, and Up moves back.
        press(page, SWT.ARROW_DOWN, '\0');
        assertSame(node("Spaces"), viewerSelection());
        press(page, SWT.ARROW_UP, '\0');
        assertSame(node("Markup"), viewerSelection());
        press(page, SWT.ARROW_LEFT, '\0');
        assertFalse(node("Markup").isExpanded());

        // a collapsed parent opens to show the node selected in it; Up on a first node goes up
        page.selectNode("&amp;");
        // Selecting a node inside the collapsed Markup expands Markup to show it.
        assertTrue(node("Markup").isExpanded());
        assertSame(node("&amp;"), viewerSelection());
        // Up on the first child moves the selection to its parent rather than staying put.
        press(page, SWT.ARROW_UP, '\0');
        assertSame(node("Markup"), viewerSelection());

        page.selectNode("&lt;");
        // Enter on the leaf "&lt;" runs it, which puts that text into the empty document.
        press(page, SWT.CR, '\r');
        ITextEditor editor = (ITextEditor) page.getActiveEditor();
        IDocument document = editor.getDocumentProvider().getDocument(editor.getEditorInput());
        assertEquals("&lt;", document.get());

        // typed filter text leaves the trees alone
        combo(page).setText("zzz");
        Event enter = new Event();
        enter.character = '\r';
        combo(page).notifyListeners(SWT.KeyDown, enter);
        assertTrue(drawer(page, "Trees").isVisible());
        assertFalse(drawer(page, "Text").isVisible());
    }

    /** Where the node's label starts: one indent further right for each level. */
    private static int labelX(PaletteTreeNodeEditPart part) {
        // Follows the part figure's first child, then that child's second child, and returns that
        // figure's left edge.
        return ((IFigure) ((IFigure) part.getFigure().getChildren().get(0)).getChildren().get(1)).getBounds().x;
    }

    private EditPart viewerSelection() {
        // The viewer is reached through the colors tree's part; the first selected part is
        // returned.
        return (EditPart) tree("example.colors").getViewer().getSelectedEditParts().get(0);
    }

    /** Expanded trees stay expanded when the palette is built again. */
    @Test
    public void expandedTreesStayExpandedAcrossRefresh() throws Exception {
        openPage("");
        // After a refresh the expanded entities tree is still expanded and colors stays expanded;
        // a tree collapsed before a refresh stays collapsed.
        tree("example.entities").setExpanded(true);
        page.refresh();
        assertTrue(tree("example.entities").isExpanded());
        assertTrue(tree("example.colors").isExpanded());
        tree("example.entities").setExpanded(false);
        page.refresh();
        assertFalse(tree("example.entities").isExpanded());
    }

    /** A change the adapter reports, or refreshNode, shows the node's new label, once notified. */
    @Test
    public void changedNodesAreRefreshed() throws Exception {
        openPage("");
        // The first child of the colors tree is "red"; its wrapped model is the
        // DefaultMutableTreeNode whose user object supplies the label.
        PaletteTreeNodeEditPart red = (PaletteTreeNodeEditPart) tree("example.colors").getChildren().get(0);
        DefaultMutableTreeNode model = (DefaultMutableTreeNode) ((PaletteTreeItem) red.getModel()).getModel();
        // A one-element array lets the listener lambda count calls.
        int[] notified = new int[1];
        red.getModelAdapter().addListener((object, property) -> notified[0]++);

        model.setUserObject("crimson");
        // Firing LABEL_PROPERTY notifies the listener exactly once and relabels the figure.
        red.getModelAdapter().firePropertyChanged(model, ModelAdapter.LABEL_PROPERTY);
        assertEquals(1, notified[0]);
        assertEquals(List.of("crimson+image"), labels(red.getFigure(), new ArrayList<String>()));

        model.setUserObject("scarlet");
        // refreshNode relabels the node with no event fired, and the node still has an edit part
        // afterwards.
        page.refreshNode(model);
        assertNotNull(page.findEditPart(model));
        assertEquals(List.of("scarlet+image"), labels(red.getFigure(), new ArrayList<String>()));
    }
}
