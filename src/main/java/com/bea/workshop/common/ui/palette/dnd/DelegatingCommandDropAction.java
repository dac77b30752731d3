package com.bea.workshop.common.ui.palette.dnd;

import com.bea.workshop.common.ui.palette.model.PaletteItem;

import java.util.HashMap;
import java.util.Map;

import oracle.eclipse.tools.common.util.logging.LoggingService;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.NotHandledException;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.events.TypedEvent;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.wst.sse.ui.internal.IDropAction;

/**
 * Delegating Drop Action implementation for the PalEditor. Calls the DropAction based on the commandId instant
 * variable. 
 */
public class DelegatingCommandDropAction implements IDropAction {
    // Keys of the parameters passed to the command's handler
    public static enum DelegatingCommandDropActionParameters {
        /**
         * Keys of the parameter map handed to ExecutionEvent; command handlers look up the drop
         * data with these keys.
         */
        EXE_PARAM_TEXTEDITOR, EXE_PARAM_DROPTARGETEVENT, EXE_PARAM_PALETTEITEM_ID, EXE_PARAM_PALETTEITEM
    }

    /**
     * Executes the command with the given ID, passing the drop event, editor and palette item as parameters.
     *  
     * @param commandId
     * @param dropTargetEvent
     * @param textEditor
     * @param paletteItemID 
     * @param paletteItem 
     * @return <code>true</code> if successful
     */
    protected boolean execute(String commandId, TypedEvent dropTargetEvent, IEditorPart textEditor, String paletteItemID,
        PaletteItem paletteItem) {

        if (commandId == null || commandId.length() == 0) {
            return false;
        }

        // Command IDs are looked up in the workbench command service; an unknown ID leads to the
        // false return just below.
        ICommandService commandService = (ICommandService)PlatformUI.getWorkbench().getAdapter(ICommandService.class);

        Command cmd = commandService.getCommand(commandId);

        if (cmd == null) {
            return false;
        }

        try {
            // Call the handler for the command with the drop parameters.
            Map<DelegatingCommandDropActionParameters, Object> params =
                new HashMap<DelegatingCommandDropActionParameters, Object>();

            params.put(DelegatingCommandDropActionParameters.EXE_PARAM_DROPTARGETEVENT, dropTargetEvent);
            params.put(DelegatingCommandDropActionParameters.EXE_PARAM_TEXTEDITOR, textEditor);
            params.put(DelegatingCommandDropActionParameters.EXE_PARAM_PALETTEITEM_ID, paletteItemID);
            params.put(DelegatingCommandDropActionParameters.EXE_PARAM_PALETTEITEM, paletteItem);

            // The parameter map becomes the event's parameters, and the trigger and application
            // context are null.
            Object obj = cmd.execute(new ExecutionEvent(params, null, null));
            if (obj instanceof Boolean) {
                boolean ret = (Boolean)obj;

                // Only focus the editor when the handler reports success.
                if (ret && textEditor != null) {
                    textEditor.setFocus();
                }

                // A Boolean returned by the handler becomes this method's result.
                return ret;
            } else if (textEditor != null) {
                // Any other return value, including null, counts as success and the editor gets
                // focus.
                textEditor.setFocus();
            }
        } catch (ExecutionException e) {
            LoggingService.logException("com.bea.workshop.common.ui.palette", e);
            return false;
        } catch (NotHandledException e) {
            LoggingService.logException("com.bea.workshop.common.ui.palette", e);
            return false;
        }

        return true;
    }
    
    // We don't hold on to any type information, we're just a delegating drop action,
    // so if a type is checked as being handled by this drop action, we always say "yes".
    /**
     * {@inheritDoc}
     */
    public boolean isSupportedData(Object data) {
        // Always true, so whether data is accepted is decided in run, which rejects anything that
        // is not a CommandTransferType.
        return true;
    }

    /**
     * {@inheritDoc}
     * @see org.eclipse.wst.sse.ui.internal.IDropAction#run(org.eclipse.swt.dnd.DropTargetEvent,
     *      org.eclipse.ui.IEditorPart)
     */
    public boolean run(DropTargetEvent dropTargetEvent, IEditorPart activeEditor) {
        // Only drops carrying a CommandTransferType are handled; everything else is declined.
        if (!(dropTargetEvent.data instanceof CommandTransferType)) {
            return false;
        }

        CommandTransferType transferredCommand = (CommandTransferType)dropTargetEvent.data;
        String commandId = transferredCommand.getCommandID();
        String paletteItemID = transferredCommand.getPaletteItemID();  
        PaletteItem paletteItem = transferredCommand.getPaletteItem();

        if (commandId == null) {
            return false;
        }

        if (commandId.length() == 0) {
            return false;
        }

        return execute(commandId, dropTargetEvent, activeEditor, paletteItemID, paletteItem);
    }
}
