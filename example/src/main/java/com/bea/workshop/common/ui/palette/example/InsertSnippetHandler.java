/*
 * Handles the palette items' command. It finds the target text editor among the event's
 * parameters, chooses the snippet text, and passes both to the inherited insert. A palette tree
 * node inserts the string form of its model; any other item looks up a fixed snippet by its item
 * ID. SimpleEditor reads the document and the selection from the wrapped text editor each time it
 * is asked.
 */
package com.bea.workshop.common.ui.palette.example;

import static com.bea.workshop.common.ui.palette.dnd.DelegatingCommandDropAction.DelegatingCommandDropActionParameters.EXE_PARAM_PALETTEITEM;
import static com.bea.workshop.common.ui.palette.dnd.DelegatingCommandDropAction.DelegatingCommandDropActionParameters.EXE_PARAM_PALETTEITEM_ID;
import static com.bea.workshop.common.ui.palette.dnd.DelegatingCommandDropAction.DelegatingCommandDropActionParameters.EXE_PARAM_TEXTEDITOR;

import com.bea.workshop.common.ui.palette.dnd.AbstractDropHandler;
import com.bea.workshop.common.ui.palette.model.PaletteTreeItem;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.wst.sse.ui.internal.IExtendedSimpleEditor;

/**
 * Handler of the palette items' command: inserts the item's snippet into the editor that the
 * palette names, at its selection. Answers whether the snippet went in.
 */
@SuppressWarnings("restriction")
public class InsertSnippetHandler extends AbstractDropHandler {

    /**
     * Snippets keyed by palette item ID; an ID that is not in the map gives a null snippet to
     * insert.
     */
    private static final Map<String, String> SNIPPETS = new HashMap<String, String>();
    static {
        SNIPPETS.put("example.bold", "<b></b>");
        SNIPPETS.put("example.italic", "<i></i>");
        SNIPPETS.put("example.paragraph", "<p></p>");
        // This snippet spans two lines, with the opening and closing tags on separate lines.
        SNIPPETS.put("example.list", "<ul>\n</ul>");
        SNIPPETS.put("example.item", "<li></li>");
        SNIPPETS.put("example.comment", "<!--  -->");
        SNIPPETS.put("example.date", "2026-01-01");
        SNIPPETS.put("example.button", "<button></button>");
        SNIPPETS.put("example.input", "<input type=\"text\"/>");
    }

    public Object execute(ExecutionEvent event) {
        Map<?, ?> parameters = event.getParameters();
        // Adapters.adapt answers null when the parameter is absent or cannot be adapted, and then
        // nothing is inserted.
        ITextEditor editor = Adapters.adapt(parameters.get(EXE_PARAM_TEXTEDITOR), ITextEditor.class);
        if (editor == null)
            return Boolean.FALSE;
        // A palette tree's node inserts the text of the model it shows.
        Object item = parameters.get(EXE_PARAM_PALETTEITEM);
        // For a colour node, String.valueOf of the DefaultMutableTreeNode gives its user object,
        // for example "red". An entity leaf gives its own string, for example "&amp;".
        String snippet = item instanceof PaletteTreeItem ? String.valueOf(((PaletteTreeItem) item).getModel())
                                                         : SNIPPETS.get(parameters.get(EXE_PARAM_PALETTEITEM_ID));
        // The result of insert becomes the handler's answer.
        return insert(snippet, new SimpleEditor(editor));
    }

    /**
     * A text editor seen as the simple editor that AbstractDropHandler inserts into.
     */
    private static class SimpleEditor implements IExtendedSimpleEditor {
        private final ITextEditor editor;

        SimpleEditor(ITextEditor editor) {
            this.editor = editor;
        }

        public int getCaretPosition() {
            // The caret is the start of the selection; with "world" selected in "hello world", it
            // is 6.
            return getSelectionRange().x;
        }

        public IDocument getDocument() {
            // The document is fetched on every call, so it follows the editor's current input.
            return editor.getDocumentProvider().getDocument(editor.getEditorInput());
        }

        public IEditorPart getEditorPart() {
            return editor;
        }

        public Point getSelectionRange() {
            ITextSelection selection = (ITextSelection) editor.getSelectionProvider().getSelection();
            // The Point packs the offset into x and the length into y; for example, selecting
            // "world" gives (6, 5).
            return new Point(selection.getOffset(), selection.getLength());
        }
    }
}
