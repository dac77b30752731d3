/*
 * Holds the three identifiers of a dragged palette command, fixed at construction, and a palette
 * item that is set separately. CommandTransfer serializes only the identifiers and fills in the
 * item when it rebuilds the object.
 */
package com.bea.workshop.common.ui.palette.dnd;

import com.bea.workshop.common.ui.palette.model.PaletteItem;

/**
 * CommandTransferType defines a type object to transport the model Information for a drag drop operation. 
 * 
 */
public class CommandTransferType {
    private String _commandID = null;
    private String _paletteID = null;
    private String _paletteItemID = null;
    /**
     * Stays null until setPaletteItem is called.
     */
    private PaletteItem _paletteItem = null;

    public CommandTransferType(String commandID, String paletteID, String paletteItemID) {
        _commandID = commandID;
        _paletteID = paletteID;	
        _paletteItemID = paletteItemID;
    }

    public String getCommandID(){
        return _commandID;
    }
    
    public String getPaletteID(){
        return _paletteID;
    }
    
    public String getPaletteItemID(){
        return _paletteItemID;
    }

    public void setPaletteItem(PaletteItem paletteItem){
        _paletteItem  = paletteItem;
    }
    
    public PaletteItem getPaletteItem(){
        return _paletteItem;
    }
 }
