package com.bea.workshop.common.ui.palette.design;

import com.bea.workshop.common.ui.palette.dnd.DelegatingCommandDropAction;
import com.bea.workshop.common.ui.palette.model.PaletteItem;

import org.eclipse.swt.events.TypedEvent;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;

/**
 * Captures an entry's command, item ID and triggering event for a later execute().
 */
class DelegatingCommandDropActionAdapter extends DelegatingCommandDropAction {

    private final String _commandID;
    private final TypedEvent _event;
    private final String _itemID;
    private final PaletteItem _paletteItem;
    private final IEditorPart _targetEditor;
    
    /**
     * Constructs this action with the given arguments.
     * 
     * @param anEntry the palette entry to drop
     * @param anEvent the event that triggered the drop
     */
    public DelegatingCommandDropActionAdapter(DesignPaletteEntry anEntry, TypedEvent anEvent)
    {
        super();
        _commandID = anEntry.getCommandID();
        _event = anEvent;
        _itemID = anEntry.getItemID();
        _paletteItem = anEntry.getPaletteItem();
        // The target editor is fixed at construction; execute() acts on it even if another editor
        // becomes active first. Requires an active window and page.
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
