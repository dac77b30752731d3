/*
 * Orders palette categories by label alone, using the default-locale Collator so that locale rules
 * rather than raw character codes decide; groups and priorities are ignored.
 */
package com.bea.workshop.common.ui.palette.design;

import com.bea.workshop.common.ui.palette.model.PaletteCategory;

import java.text.Collator;

public class CategoryLabelComparator extends AbstractCategoryComparator 
{
    private Collator _collator = Collator.getInstance();
    
    public CategoryLabelComparator()
    {
        super();
    }

    public int compareCategories(PaletteCategory aCategoryLeft, PaletteCategory aCategoryRight)
    {
        final String left = aCategoryLeft.getLabel();
        final String right = aCategoryRight.getLabel();

        return _collator.compare(left, right);
    }

}
