/*
 * Orders palette categories by group first, then within a group: group priority and category
 * priority compare numerically with lower values first, and labels compare with the default-locale
 * Collator.
 */
package com.bea.workshop.common.ui.palette.design;

import com.bea.workshop.common.ui.palette.model.PaletteCategory;
import com.bea.workshop.common.ui.palette.model.PaletteCategoryGroup;

import java.text.Collator;

public class CategoryGroupComparator extends AbstractCategoryComparator 
{
    private Collator _collator = Collator.getInstance();
    
    public CategoryGroupComparator()
    {
        super();
    }

    public int compareCategories(PaletteCategory aCategoryLeft, PaletteCategory aCategoryRight)
    {
        // First sort by group priority
        final PaletteCategoryGroup groupLeft = aCategoryLeft.getGroup();
        final PaletteCategoryGroup groupRight = aCategoryRight.getGroup();
        if (groupLeft.getPriority() != groupRight.getPriority()) 
        {
            // Lower priority sorts first; for example, priorities 1 and 5 give -4, so the left
            // category comes ahead.
            return (groupLeft.getPriority() - groupRight.getPriority());
        }

        // Groups with equal priority but different labels sort by group label, which keeps each
        // group's categories together.
        if (!groupLeft.getLabel().equals(groupRight.getLabel())) 
        {
            return _collator.compare(groupLeft.getLabel(), groupRight.getLabel());
        }

        // then sort by category priority
        if (aCategoryLeft.getPriority() != aCategoryRight.getPriority()) 
        {
            return (aCategoryLeft.getPriority() - aCategoryRight.getPriority());
        }

        // finally sort by label
        return _collator.compare(aCategoryLeft.getLabel(), aCategoryRight.getLabel());
    }

}
