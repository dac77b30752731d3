/*
 * Checks both drawer comparators by sorting hand-built drawers and comparing the labels that
 * result.
 */
package com.bea.workshop.common.ui.palette.design;

import static org.junit.Assert.assertEquals;

import com.bea.workshop.common.ui.palette.model.PaletteCategory;
import com.bea.workshop.common.ui.palette.model.PaletteCategoryGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class CategoryComparatorTest {

    /**
     * The category's ID and label are both the given label; a null group leaves the category
     * ungrouped and ignores groupPriority.
     */
    private static DesignPaletteDrawer drawer(String label, int priority, String group, int groupPriority) {
        PaletteCategory category = new PaletteCategory(label, label, priority, false);
        if (group != null)
            category.setGroup(new PaletteCategoryGroup(group, groupPriority, null));
        return new DesignPaletteDrawer(label, null, category);
    }

    private static List<String> sorted(AbstractCategoryComparator comparator, DesignPaletteDrawer... drawers) {
        List<DesignPaletteDrawer> list = new ArrayList<DesignPaletteDrawer>(Arrays.asList(drawers));
        Collections.sort(list, comparator);
        List<String> labels = new ArrayList<String>();
        for (DesignPaletteDrawer drawer : list)
            labels.add(drawer.getLabel());
        return labels;
    }

    /** Group priority first, then group label, then category priority, then label. */
    @Test
    public void groupComparatorOrdersByGroupThenCategory() {
        // Traced: the ungrouped "a" comes first despite priority 9. "b" and "c" share group A at
        // priority 2 and order by category priority, 2 before 5. "d" in B follows A at equal group
        // priority. "e", with group priority 3, comes last.
        assertEquals(Arrays.asList("a", "b", "c", "d", "e"), sorted(new CategoryGroupComparator(),
            drawer("e", 1, "Z", 3),
            drawer("d", 0, "B", 2),
            drawer("c", 5, "A", 2),
            drawer("b", 2, "A", 2),
            drawer("a", 9, null, 0)));
        // When everything but the label is equal, the label decides: the input order y, x comes
        // out as x, y.
        assertEquals(Arrays.asList("x", "y"), sorted(new CategoryGroupComparator(), drawer("y", 1, "G", 1), drawer("x", 1, "G", 1)));
    }

    /** Labels alone, whatever the groups and priorities. */
    @Test
    public void labelComparatorOrdersByLabel() {
        // Priorities and groups are ignored; "b", with priority -1 and no group, still lands
        // between "a" and "c".
        assertEquals(Arrays.asList("a", "b", "c"), sorted(new CategoryLabelComparator(),
            drawer("c", 0, "A", 0), drawer("a", 5, "Z", 9), drawer("b", -1, null, 0)));
    }
}
