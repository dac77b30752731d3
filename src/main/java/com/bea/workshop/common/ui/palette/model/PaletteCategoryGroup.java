package com.bea.workshop.common.ui.palette.model;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * A logical group to which palette categories can be assigned. This makes it
 * easier to group palette categories.
 * 
 *
 */
public class PaletteCategoryGroup {

    /**
     * A negative priority means "no priority"; zero or above counts as having one.
     */
    public PaletteCategoryGroup(String label, int priority,
                                ImageDescriptor icon) {
        _label = label;
        _icon = icon;
        _priority = priority;
        _hasPriority = _priority >= 0;
    }

    /**
     * Groups are equal when both label and priority match; the label must not be null or this
     * throws. hashCode matches.
     */
    public boolean equals(Object obj) {
        if (obj instanceof PaletteCategoryGroup) {
            String key = ((PaletteCategoryGroup)obj).getLabel();
            int priority = ((PaletteCategoryGroup)obj).getPriority();
            if (_label.equals(key) && priority == _priority)
                return true;
            return false;
        }
        return false;
    }

    public int hashCode() {
        return _label.hashCode() * 31 + _priority;
    }

    public String getLabel() {
        return _label;
    }

    public int getPriority() {
        return _priority;
    }

    public boolean hasPriority() {
        return _hasPriority;
    }

    public ImageDescriptor getIcon() {
        return _icon;
    }

    public String toString() {
        return new StringBuilder("PaletteCategoryGroup name=").append(_label)
                                                              .append(" priority=")
                                                              .append(_priority)
                                                              .toString();
    }

    private String _label;

    private final int _priority;

    private final boolean _hasPriority;
    private ImageDescriptor _icon;
}
