/*
 * Orders design palette drawers by taking each drawer's PaletteCategory and passing the pair to
 * compareCategories, which subclasses implement, so sorting drawers follows whatever category
 * order a subclass defines.
 */
package com.bea.workshop.common.ui.palette.design;

import com.bea.workshop.common.ui.palette.model.PaletteCategory;

import java.util.Comparator;

public abstract class AbstractCategoryComparator implements Comparator<DesignPaletteDrawer> 
{

    public AbstractCategoryComparator()
    {
        super();
    }

    public int compare(DesignPaletteDrawer aDrawerLeft, DesignPaletteDrawer aDrawerRight)
    {
        return compareCategories(aDrawerLeft.getCategoryModel(),
                                 aDrawerRight.getCategoryModel());
    }

    public abstract int compareCategories(PaletteCategory aCategoryLeft, PaletteCategory aCategoryRight);

}
