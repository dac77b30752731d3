/*
 * Palette drawer that wraps a PaletteCategory and answers description, ID and priority queries
 * from it, which lets the category comparators sort drawers by their categories.
 */
package com.bea.workshop.common.ui.palette.design;

import com.bea.workshop.common.ui.palette.model.PaletteCategory;

import org.eclipse.gef.palette.PaletteDrawer;
import org.eclipse.jface.resource.ImageDescriptor;

public class DesignPaletteDrawer extends PaletteDrawer 
{
    private final PaletteCategory _categoryModel;

    public DesignPaletteDrawer(String aLabel, ImageDescriptor anIconDescriptor, PaletteCategory aPaletteCategory) 
    {
        super(aLabel, anIconDescriptor);
        assert(aPaletteCategory != null);
        _categoryModel = aPaletteCategory;
    }

    public PaletteCategory getCategoryModel() 
    {
        return _categoryModel;
    }

    public String getDescription() 
    {
        // The category's tooltip serves as the drawer description.
        return _categoryModel.getToolTip();
    }

    /**
     * @return the id of the underlying category model
     */
    public String getCategoryModelID() {
        return _categoryModel.getID();
    }

    public int getPriority() {
        return _categoryModel.getPriority();
    }

    public boolean hasPriority() {
        return _categoryModel.hasPriority();
    }

    public boolean isExpanded() 
    {
        // Always reports the drawer as collapsed, whatever state the inherited drawer holds.
        return false;
    }
}
