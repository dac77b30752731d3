package com.bea.workshop.common.ui.palette.dnd;

import oracle.eclipse.tools.common.util.logging.LoggingService;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.internal.handlers.ExecutableExtensionHandler;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.wst.sse.ui.internal.IExtendedSimpleEditor;

/**
 * An abstract class for handling drop events. 
 */  
@SuppressWarnings("restriction")
public abstract class AbstractDropHandler extends ExecutableExtensionHandler {

    /** 
     * Inserts some text at the current text selection.
     *  
     * @param text one or more elements to insert.
     * @param editor the text editor.
     * @return true if the insert was successful, else false
     */
    protected boolean insert(String text, IExtendedSimpleEditor editor) {
        if (text == null || text.length() == 0) {
            LoggingService.logDebug("com.bea.workshop.common.ui.palette", "!! insert() called with empty text");
            return false;
        }

        // The offset and length are kept after the replace so the inserted text can be selected at
        // the same place below.
        // To support text selections of 0 length (just a caret location), we can't use getSelectedTextRange here.
        Point selectedPoint = editor.getSelectionRange();
        int offset = selectedPoint.x;
        int length = selectedPoint.y;
        IDocument doc = editor.getDocument();
        // The selection range holds the offset and length of the current selection; a zero length
        // means the text is inserted at the caret without replacing anything.
        try {
            doc.replace(offset, length, text);
        } catch (BadLocationException e) {
            LoggingService.logException("com.bea.workshop.common.ui.palette", e);
            assert false;
            return false;
        }

        // The editor's own document has already been changed here, so a false result below does
        // not mean the text was left unchanged.
        ITextEditor	sourceEditor = null; 
        
        // Find the underlying text editor: the editor itself, its editor part, or an adapter of either.
        if (editor instanceof ITextEditor) {
        	sourceEditor = (ITextEditor)editor;
        } else {
        	
        	IEditorPart editorPart = editor.getEditorPart();
        	
        	if (editorPart instanceof ITextEditor) {
        		sourceEditor = (ITextEditor)editor.getEditorPart();
        	} else if (editor instanceof IAdaptable) {
		        	sourceEditor = (ITextEditor)((IAdaptable)editor).getAdapter(ITextEditor.class);
        	}
        
        	// This runs when both earlier lookups find nothing; getEditorPart() is called again
        	// with no null check.
        	if (sourceEditor == null) {
        		sourceEditor = (ITextEditor)editor.getEditorPart().getAdapter(ITextEditor.class);
        	}
        }

        // The new selection covers exactly the inserted text, for example offset 10 and length 5
        // for a five-character insert at 10.
        if (sourceEditor != null) {
            // Set new selection
            sourceEditor.getSelectionProvider().setSelection(new TextSelection(offset, text.length()));
            sourceEditor.selectAndReveal(offset, text.length());

            return true;
        }

        LoggingService.logDebug("com.bea.workshop.common.ui.palette", "!! insert() called with no text editor");
        return false;
    }
}
