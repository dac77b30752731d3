package com.bea.workshop.common.ui.palette.design;

import com.bea.workshop.common.ui.palette.model.PaletteItem;

import org.eclipse.gef.palette.PaletteTemplateEntry;

class DesignPaletteEntry extends PaletteTemplateEntry 
{

    private String _commandID;
    private String _itemID;
    private final PaletteItem _paletteItem;
    private String _toolTip;

    public DesignPaletteEntry(PaletteItem item) {
        // No template object is passed; drops use the command ID and item kept below.
        super(item.getLabel(), item.getDescription(), null, item.getSmallIcon(), item.getLargeIcon());

        // The ID and drag command ID are needed later by the drop adapters built from this entry.
        assert(item.getID() != null);
        assert(item.getLabel() != null);
        assert(item.getDragCommandID() != null);

        _toolTip = item.getToolTipText();
        _itemID = item.getID();
        _commandID = item.getDragCommandID();
        _paletteItem = item;
    }

    /**
     * @return <code>true</code> always
     */
    public boolean canSupportDrop() {
        return true;
    }

    /**
     * @return the command ID for the menu item sent from the palette drag
     */
    public String getCommandID() {
        return _commandID;
    }

    /**
     * @return the description of the palette item
     */
    @Override
    public String getDescription() {
        // A tooltip, when present, takes precedence over the item description given to the
        // superclass.
        String theDescription = _toolTip;
        if (theDescription == null) {
            theDescription = super.getDescription();
        }
        return theDescription;
    }

    /**
     * @return the ID of the palette item
     */
    public String getItemID() {
        return _itemID;
    }

    /**
     * @return the palette item for this entry
     */
    public PaletteItem getPaletteItem() {
        return _paletteItem;
    }
}
