/*
 * Supplies the palette with three categories built in code, and fills the palette view's tool bar,
 * pull-down menu and context menu. getContributions builds the categories. The private item helper
 * gives each form item the shared insert command, a help ID derived from its own ID, and this
 * contributor as its owner. Selection changes and help requests come back to this class and are
 * reported on the status line of the palette's view part.
 */
package com.bea.workshop.common.ui.palette.example;

import com.bea.workshop.common.ui.palette.IPalette;
import com.bea.workshop.common.ui.palette.design.PaletteItemCommandDropActionAdapter;
import com.bea.workshop.common.ui.palette.design.ToggleShowCurrentCategoryAction;
import com.bea.workshop.common.ui.palette.model.PaletteCategory;
import com.bea.workshop.common.ui.palette.model.PaletteCategoryGroup;
import com.bea.workshop.common.ui.palette.model.PaletteContributor;
import com.bea.workshop.common.ui.palette.model.PaletteItem;
import com.bea.workshop.common.ui.palette.model.PaletteTreeItem;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;

/**
 * A contributor written in code: a "Form controls" drawer whose items carry HTML tooltips and help
 * IDs, a "Trees" drawer of two palette trees, one more item for the declared "Other" drawer, and
 * the view's tool bar, menu and context menu. Selection and help requests are answered on the status line.
 */
public class ExampleContributor extends PaletteContributor {

    /**
     * Command ID carried by the items built here and by the leaves that ExampleTrees marks.
     */
    static final String INSERT_COMMAND = "com.bea.workshop.common.ui.palette.example.insert";

    public ExampleContributor(String id, IPalette palette) {
        super(id, palette);
    }

    @Override
    public List<PaletteCategory> getContributions() {
        List<PaletteCategory> categories = new ArrayList<PaletteCategory>();

        // Category priority 1 sorts this drawer before "Trees" (priority 2) within the group they
        // share.
        PaletteCategory forms = new PaletteCategory("example.forms", "Form controls", 1, true);
        // Group priority 3 puts "Widgets" after the "Snippets" group, which has priority 2.
        forms.setGroup(new PaletteCategoryGroup("Widgets", 3, null));
        forms.addPaletteItem(item("example.button", "Button",
            "<p>Inserts a <code>&lt;button&gt;</code> element.</p><ul><li>Give it a label.</li></ul>"));
        forms.addPaletteItem(item("example.input", "Input",
            "<p>Inserts a text <code>&lt;input&gt;</code> element, a single-line field that the user types into;"
                + " see <a href=\"https://html.spec.whatwg.org/\">the spec</a>.</p>"));
        categories.add(forms);

        PaletteCategory trees = new PaletteCategory("example.trees", "Trees", 2, true);
        // Both drawers hold the same group object, so they appear under one "Widgets" heading.
        trees.setGroup(forms.getGroup());
        trees.addPaletteItem(ExampleTrees.entities());
        trees.addPaletteItem(ExampleTrees.colors());
        categories.add(trees);

        // Merged by ID with the declared "Other" drawer.
        PaletteCategory other = new PaletteCategory("example.other", "Other");
        // The "Snippets" group set here is where the merged "Other" drawer is shown.
        other.setGroup(new PaletteCategoryGroup("Snippets", 2, null));
        other.addPaletteItem(item("example.date", "Date", "<p>Inserts a date.</p>"));
        categories.add(other);
        return categories;
    }

    private PaletteItem item(String id, String label, String toolTip) {
        PaletteItem item = new PaletteItem(id, label, toolTip, null, null, INSERT_COMMAND);
        // The help ID is the item ID plus ".help"; for example, "example.button" gives
        // "example.button.help", which onHelp later echoes.
        item.setHelpId(id + ".help");
        // Records this contributor as the item's owner.
        item.setPaletteContributor(this);
        return item;
    }

    @Override
    public void fillToolBar(IToolBarManager manager) {
        manager.add(new ToggleShowCurrentCategoryAction());
    }

    @Override
    public void fillPullDownMenu(IMenuManager manager) {
        manager.add(new Action("Refresh Palette") {
            public void run() {
                // _palette is the palette handed to the constructor.
                _palette.refresh();
            }
        });
    }

    @Override
    public void fillContextMenu(IMenuManager manager, Object object) {
        // Only palette items get an Insert action; any other object, null included, adds nothing
        // to the menu.
        if (object instanceof PaletteItem) {
            final PaletteItem item = (PaletteItem) object;
            manager.add(new Action("Insert " + item.getLabel()) {
                public void run() {
                    // Runs the item's command the way a drop of the item would.
                    new PaletteItemCommandDropActionAdapter(item, null).execute();
                }
            });
        }
    }

    @Override
    public void selectionChanged(Object selection) {
        // Tree items are checked first because a PaletteTreeItem is also a PaletteItem; a tree
        // node therefore reports its model rather than its label.
        if (selection instanceof PaletteTreeItem)
            status("Palette selection: " + ((PaletteTreeItem) selection).getModel());
        else if (selection instanceof PaletteItem)
            status("Palette selection: " + ((PaletteItem) selection).getLabel());
    }

    @Override
    public void onHelp(String helpId) {
        status("Help requested: " + helpId);
    }

    private void status(String message) {
        // Each call replaces whatever message the status line showed before.
        _palette.getViewPart().getViewSite().getActionBars().getStatusLineManager().setMessage(message);
    }
}
