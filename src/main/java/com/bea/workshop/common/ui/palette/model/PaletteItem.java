/*
 * Describes one palette entry: a non-null id, a label, an optional tooltip, small and large icons,
 * a drag command id, a help id and the contributor that supplied it. Every field but the id and
 * description can be replaced after construction through setters, and the description starts as
 * null.
 */
package com.bea.workshop.common.ui.palette.model;

import org.eclipse.jface.resource.ImageDescriptor;

public class PaletteItem {

    public PaletteItem(String id, String label,
                       ImageDescriptor smallItemIcon,
                       ImageDescriptor largeItemIcon, String dragCommandID) {
        // Leaves the tooltip null.
        this(id, label, null, smallItemIcon, largeItemIcon, dragCommandID);
    }

    public PaletteItem(String id, String label, String toolTipText,
                       ImageDescriptor smallItemIcon,
                       ImageDescriptor largeItemIcon, String dragCommandID) {
        // Checked only when assertions are enabled; otherwise the id is stored as given.
        assert id != null;
        _id = id;
        _toolTipText = toolTipText;
        _description = null;
        _dragCommandID = dragCommandID;
        _smallIcon = smallItemIcon;
        _largeIcon = largeItemIcon;
        _label = label;
    }

    public String getDescription() {
        return _description;
    }

    public String getDragCommandID() {
        return _dragCommandID;
    }

    public String getID() {
        return _id;
    }

    public String getLabel() {
        return _label;
    }

    public ImageDescriptor getLargeIcon() {
        return _largeIcon;
    }

    public ImageDescriptor getSmallIcon() {
        return _smallIcon;
    }

    public String getToolTipText() {
        return _toolTipText;
    }

    public void setDragCommandID(String commandID) {
        this._dragCommandID = commandID;
    }

    public void setLabel(String label) {
        _label = label;
    }

    public void setLargeIcon(ImageDescriptor item) {
        _largeIcon = item;
    }

    public void setSmallIcon(ImageDescriptor item) {
        _smallIcon = item;
    }

    /**
     * The base item returns null here and false from hasSwingTransferableData, so it offers no
     * Swing drag data.
     */
    public Object getSwingTransferableData() {
        return null;
    }

    public boolean hasSwingTransferableData() {
        return false;
    }

    public void setToolTipText(String toolTipText) {
        this._toolTipText = toolTipText;
    }

    public void setHelpId(String id) {
        _helpId = id;
    }

    public String getHelpId() {
        return _helpId;
    }

    /**
     * Stores a back reference to the contributor; the item does not register itself with it.
     */
    public void setPaletteContributor(PaletteContributor contributor) {
        _contributor = contributor;
    }

    public PaletteContributor getPaletteContributor() {
        return _contributor;
    }

    private String _id;
    private String _description;
    private String _dragCommandID;
    private String _label;
    private String _toolTipText;
    private String _helpId;
    private ImageDescriptor _smallIcon;
    private ImageDescriptor _largeIcon;
    private PaletteContributor _contributor;
}
