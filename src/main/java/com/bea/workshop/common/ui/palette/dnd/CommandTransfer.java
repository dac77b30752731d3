/*
 * Carries a palette command through drag and drop as a registered byte-array transfer type,
 * reached through one lazily created shared instance. javaToNative accepts only a
 * CommandTransferType with a non-empty command ID. It writes the command, palette and palette item
 * IDs as three length-prefixed byte runs, and nativeToJava reads them back in the same order. The
 * palette item object is not in the bytes: the receiving side takes it from the plugin's active
 * palette item.
 */
package com.bea.workshop.common.ui.palette.dnd;

import com.bea.workshop.common.ui.palette.core.PalettePlugin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import oracle.eclipse.tools.common.util.logging.LoggingService;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.TransferData;

/**
 *  Declared a Transfer implementation to accept the drag over data to be sent to the model.
 * 
 */
public class CommandTransfer extends ByteArrayTransfer {

    private final static String COMMAND_TRANSFER_NAME = "com.bea.workshop.common.ui.palette.dnd.CommandTransfer";

    /**
     * The name is registered once, when the class initializes, and getTypeIds and getTypeNames
     * return the ID and the name at matching positions.
     */
    private final static int COMMAND_TRANSFER_ID = registerType(COMMAND_TRANSFER_NAME);

    private static CommandTransfer _instance = null;
    
    /**
     * If Object obj IS a store of a commandID, return true.
     * Otherwise, return false.
     * @param o
     * @return true if the data can be converted 
     */
    boolean checkTransferType(Object o) {
        // Null and any object that is not a CommandTransferType are rejected. A
        // CommandTransferType passes only if its command ID is non-null and non-empty; the palette
        // and palette item IDs are not checked here.
        boolean result = false;
        
        if(!(o instanceof CommandTransferType)){
        	return result;
        }
        else{
        	CommandTransferType commandType = (CommandTransferType)o;
        
		        String commandID = commandType.getCommandID();
		        
		        if( !(commandID == null || commandID.length() == 0)){
		        	result = true;
		        }
        }
        return result;
    }

    public static CommandTransfer getInstance() {
        if (null == _instance) {
            _instance = new CommandTransfer();
        }

        return _instance;
    }

    /**
     * @see org.eclipse.swt.dnd.Transfer#getTypeIds()
     */
    @Override
    protected int[] getTypeIds() {
        return new int[] { COMMAND_TRANSFER_ID };
    }
    
    /**
     * @see org.eclipse.swt.dnd.Transfer#getTypeNames()
     */
    @Override
    protected String[] getTypeNames() {
        return new String[] { COMMAND_TRANSFER_NAME };
    }
    
    /**
     * @see org.eclipse.swt.dnd.ByteArrayTransfer#javaToNative
     */
    @Override
    public void javaToNative(Object o, TransferData transferData) {
        // DND.error throws, so the cast below is reached only for a valid object and a supported
        // type.
        if (!checkTransferType(o) 
            || !isSupportedType(transferData)) {
            DND.error(DND.ERROR_INVALID_DATA);
        }
        
        CommandTransferType commandType = (CommandTransferType)o;
        
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream dataOut = new DataOutputStream(out);
            // Each string is written as a four-byte big-endian length followed by its bytes in the
            // platform default charset. For example, a command ID "ab" becomes 0,0,0,2 and then
            // its two bytes.
            byte[] data = commandType.getCommandID().getBytes();
            dataOut.writeInt(data.length);
            dataOut.write(data);
            data = commandType.getPaletteID().getBytes();
            dataOut.writeInt(data.length);
            dataOut.write(data);
            data = commandType.getPaletteItemID().getBytes();
            dataOut.writeInt(data.length);
            dataOut.write(data);

            // Hand the serialized bytes to the superclass for conversion to the native format.
            byte[] outBytes = out.toByteArray();
            dataOut.close();
            super.javaToNative(outBytes, transferData);
        } catch (IOException e) {
            LoggingService.logException("com.bea.workshop.common.ui.palette", e);
        }
    }
    
    /**
     * @see org.eclipse.swt.dnd.ByteArrayTransfer#nativeToJava(org.eclipse.swt.dnd.TransferData)
     */
    @Override
    public Object nativeToJava(TransferData transferData) {
        if (!isSupportedType(transferData)) {
            return null;
        }

        CommandTransferType commandType = null;
        try {
            // The superclass returns the bytes produced by javaToNative, or null when there is
            // nothing to read.
            byte[] buffer = (byte[])super.nativeToJava(transferData);
            if (buffer == null){
            	return null;
            }
            
            ByteArrayInputStream in = new ByteArrayInputStream(buffer);
            DataInputStream dataIn = new DataInputStream(in);
            // Each length read here sizes a fresh buffer for the string that follows.
            int len = dataIn.readInt();
            byte[] data = new byte[len];
            dataIn.read(data);
            String commandID = new String(data);
            len = dataIn.readInt();
            data = new byte[len];
            dataIn.read(data);
            String paletteID = new String(data);
            len = dataIn.readInt();
            data = new byte[len];
            dataIn.read(data);

            String paletteItemID = new String(data);
            commandType = new CommandTransferType(commandID, paletteID, paletteItemID);
            
            // The palette item itself is not serialized; attach the currently active one.
            commandType.setPaletteItem(PalettePlugin.getDefault().getActivePaletteItem());
            dataIn.close();
        } catch (Exception e) {
            LoggingService.logException("com.bea.workshop.common.ui.palette", e);
            return null;
        }
        return commandType;
    }
    
    /** 
     * True if the transfer object carries a command ID.
     * 
     * @see org.eclipse.swt.dnd.Transfer#validate(java.lang.Object)
     */
    @Override
    protected boolean validate(Object result) {
        // Applies the same command-ID check that javaToNative uses.
        return checkTransferType(result);
    }

}
