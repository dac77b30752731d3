package com.bea.workshop.common.ui.palette.design;

import org.eclipse.jface.action.Action;

/**
 * Action toggling whether only the current category is shown.
 */
public class ToggleShowCurrentCategoryAction extends Action
{
    private static String STR_SHOW_CURRENT_CATEGORY_ONLY =
            "Show current category only";

    /**
     * Constructor
     */
    public ToggleShowCurrentCategoryAction()
    {
        setText(STR_SHOW_CURRENT_CATEGORY_ONLY);

        // Unchecked by default
        setChecked(false);
    }

    /**
     * Runs after the checked state changes; each branch only writes a line to standard output.
     */
    public void run()
    {
        // Checked means show only the current category
        if (isChecked())
        {
        	System.out.println("toggle show current only");
        }
        else
        {
        	System.out.println("toggle show all");
        }
    }
}
