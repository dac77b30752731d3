package com.bea.workshop.common.ui.palette.design;

import com.bea.workshop.common.ui.palette.dnd.DelegatingCommandDropAction;
import com.bea.workshop.common.ui.palette.model.PaletteItem;

import org.eclipse.swt.events.TypedEvent;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;

/**
 * Same as the entry-based adapter, but built straight from a PaletteItem for callers without a
 * palette entry.
 */
public class PaletteItemCommandDropActionAdapter
    extends DelegatingCommandDropAction
{
    private final String _commandID;
    private final TypedEvent _event;
    private final String _itemID;
    private final PaletteItem _paletteItem;
    private final IEditorPart _targetEditor;
    
    /**
     * Constructs this action with the given arguments.
     * 
     * @param anItem the palette item to drop
     * @param anEvent the event that triggered the drop
     */
    public PaletteItemCommandDropActionAdapter(PaletteItem anItem, TypedEvent anEvent)
    {
        super();
        _commandID = anItem.getDragCommandID();
        _event = anEvent;
        _itemID = anItem.getID();
        _paletteItem = anItem;
        // Fixed at construction; execute() targets this editor even if another becomes active
        // first. Requires an active window and page.
        _targetEditor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
    }

    /**
     * Executes the drop command on the active editor.
     */
    public boolean execute()
    {
        return super.execute(_commandID, _event, _targetEditor, _itemID, _paletteItem);
    }
}
