/*
 * Holds one palette category: an id, display text, default icons, an open flag, an optional
 * priority, a group and an ordered list of palette items. equals and hashCode use only the id, so
 * two categories with the same id but different labels or items are equal. Items are added one at
 * a time or copied from another category, and can be reordered by any comparator or by
 * locale-aware label order.
 */
package com.bea.workshop.common.ui.palette.model;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * A palette category definition.
 * 
 *
 */
public class PaletteCategory {

    /**
     * Delegates to the tooltip constructor, giving priority -1, so hasPriority is false, and a
     * closed category.
     */
    public PaletteCategory(String id, String label) {
        this(id, label, null);
    }
    public PaletteCategory(String id, String label, int priority,
                           boolean isInitiallyOpen) {
        // A priority of 0 or more makes hasPriority true; for example priority 3 gives true,
        // priority -1 gives false.
        this(id, label, null, null, null, priority, isInitiallyOpen);
    }
    public PaletteCategory(String id, String label, String toolTip) {
        this(id, label, toolTip, null, null, -1, false);
    }
    public PaletteCategory(String id, String label,
                           ImageDescriptor defaultSmallItemIcon,
                           ImageDescriptor defaultLargeItemIcon) {
        this(id, label, null, defaultSmallItemIcon, defaultLargeItemIcon, -1,
             false);
    }

    /**
     * Clone constructor.
     * 
     * @param cat
     *            The PaletteCategory object.
     * 
     * @preconditions cat != null
     * @preconditions cat.getID() != null
     */
    public PaletteCategory(PaletteCategory cat) {
        // Assertions run only when the JVM enables them; with them off, a null argument fails with
        // NullPointerException at the first field access instead.
        assert cat != null;
        assert cat._id != null;

        _id = cat._id;
        _label = cat._label;
        _toolTip = cat._toolTip;
        _defaultSmallItemIcon = cat._defaultSmallItemIcon;
        _defaultLargeItemIcon = cat._defaultLargeItemIcon;
        _isInitiallyOpen = cat._isInitiallyOpen;
        // The copy gets its own list holding the same item objects, so adding to or sorting one
        // category leaves the other list unchanged, while edits to a shared item show in both.
        _paletteItems = new Vector<PaletteItem>();
        _paletteItems.addAll(cat._paletteItems);
        _priority = cat._priority;
        // Recomputed from the copied priority, which gives the same value as the source's flag.
        _hasPriority = _priority >= 0;
        _group = cat._group;
    }

    public PaletteCategory(String id, String label, String toolTip,
                           ImageDescriptor defaultSmallItemIcon,
                           ImageDescriptor defaultLargeItemIcon,
                           int priority, boolean isInitiallyOpen) {
        assert id != null;

        _id = id;
        _label = label;
        _toolTip = toolTip;
        _defaultSmallItemIcon = defaultSmallItemIcon;
        _defaultLargeItemIcon = defaultLargeItemIcon;
        _paletteItems = new Vector<PaletteItem>();
        _isInitiallyOpen = isInitiallyOpen;
        _priority = priority;
        _hasPriority = _priority >= 0;
    }

    /**
     * Add all of the PaletteItems from the given PaletteCategory to this
     * palette category.
     * 
     * @param cat
     * 
     * @see #addPaletteItem
     */
    public void addAll(PaletteCategory cat) {
        assert cat != null;

        // Items are appended in the source's order; an item already present is added again, since
        // the list does not reject duplicates.
        _paletteItems.addAll(cat._paletteItems);
    }

    /**
     * Add the given PaletteItem to this palette category.
     * 
     * @param item
     */
    public void addPaletteItem(PaletteItem item) {
        assert item != null;

        _paletteItems.add(item);
    }

    public boolean equals(Object obj) {
        if (obj instanceof PaletteCategory &&
            _id.equals(((PaletteCategory)obj)._id))
            return true;

        return false;
    }

    /**
     * Get the palette category ID.
     * 
     * @return
     */
    public String getID() {
        return _id;
    }

    public String getLabel() {
        return _label;
    }

    public List<PaletteItem> getPaletteItems() {
        // Returns the live list, so callers that modify it change this category directly.
        return _paletteItems;
    }

    public PaletteCategoryGroup getGroup() {
        return _group;
    }

    /**
     * Unlike setGroup, this stores the argument even when it is null.
     */
    public void PaletteCategoryGroup(PaletteCategoryGroup group) {
        _group = group;
    }

    public int getPriority() {
        return _priority;
    }

    public String getToolTip() {
        return _toolTip;
    }

    public String setToolTip(String toolTip) {
        return _toolTip = toolTip;
    }

    public boolean hasPriority() {
        return _hasPriority;
    }

    public int hashCode() {
        return _id.hashCode();
    }

    public boolean isInitiallyOpen() {
        return _isInitiallyOpen;
    }

    public void setInitiallyOpen(boolean isInitiallyOpen) {
        _isInitiallyOpen = isInitiallyOpen;
    }

    public void setLabel(String label) {
        _label = label;
    }

    public ImageDescriptor getDefaultLargeItemIcon() {
        return _defaultLargeItemIcon;
    }

    public void setDefaultLargeItemIcon(ImageDescriptor defaultLargeItemIcon) {
        this._defaultLargeItemIcon = defaultLargeItemIcon;
    }

    public ImageDescriptor getDefaultSmallItemIcon() {
        return _defaultSmallItemIcon;
    }

    public void setDefaultSmallItemIcon(ImageDescriptor defaultSmallItemIcon) {
        this._defaultSmallItemIcon = defaultSmallItemIcon;
    }

    public void sortItems(Comparator<PaletteItem> comparator) {
        // Collections.sort is stable, so items the comparator ranks equal keep their current
        // relative order.
        Collections.sort(_paletteItems, comparator);
    }

    public void sortItemsByLabel() {
        // Orders items by label with one Collator for the default locale, shared by every
        // category.
        sortItems(_labelComparator);
    }

    public void setGroup(PaletteCategoryGroup group) {
        // A null group is ignored, and the current group, at first the default one, stays.
        if (group != null)
            _group = group;
    }

    public String toString() {
        return new StringBuilder("PaletteCategory name=").append(_label)
                                                         .append(" priority=")
                                                         .append(_priority)
                                                         .toString();
    }

    /**
     * Compares two palette items based on their label.
     */
    private static class PaletteItemLabelComparator implements Comparator<PaletteItem> {

        private static final Collator _collator = Collator.getInstance();

        public int compare(PaletteItem itemOne, PaletteItem itemTwo) {
            return _collator.compare(itemOne.getLabel(), itemTwo.getLabel());
        }
    }

    private String _id;

    /**
     * Each category starts with its own group of empty label and priority 0; since group equality
     * compares label and priority, all such default groups are equal to one another.
     */
    private PaletteCategoryGroup _group = new PaletteCategoryGroup("", 0,
                                                                   null);

    private String _label;

    private String _toolTip;
    private boolean _isInitiallyOpen;

    private final int _priority;

    private final boolean _hasPriority;

    private List<PaletteItem> _paletteItems;

    private ImageDescriptor _defaultLargeItemIcon;
    private ImageDescriptor _defaultSmallItemIcon;
    private static Comparator<PaletteItem> _labelComparator =
        new PaletteItemLabelComparator();

}
