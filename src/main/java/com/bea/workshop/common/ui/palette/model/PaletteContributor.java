package com.bea.workshop.common.ui.palette.model;

import com.bea.workshop.common.ui.palette.IPalette;

import java.util.List;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.ui.part.EditorPart;

/**
 * Contributun API based on the palette view.
 */
public abstract class PaletteContributor {

    /**
     * The palette is used by getActiveEditor, so it must not be null if that method is called.
     */
    public PaletteContributor(String id, IPalette palette) {
        _id = id;
        _palette = palette;
    }

    /**
     * Get the contribution id.
     * 
     * @return The contribution id.
     */
    public String getID() {
        return _id;
    }

    /**
     * Utility for calling the active editor.
     * 
     * @return The active Eclipse editor.
     */
    public EditorPart getActiveEditor() {
        // Delegates to the palette, which decides which editor counts as active.
        return _palette.getActiveEditor();
    }

    /**
     * Get pallette contributed items.
     * 
     * @return List of palette contributions.
     */
    public abstract List<PaletteCategory> getContributions();

    /**
     * Contribute to a palette popup menu.
     * 
     * @param manager
     *            The menu manager from JFace.
     * @param object
     *            The current selection in the palette view.
     */
    public void fillContextMenu(IMenuManager manager, Object object) {
    }

    /**
     * Contribute to the palette view pull down menu.
     * 
     * @param manager
     *            The menu manager from JFace.
     */
    public void fillPullDownMenu(IMenuManager manager) {
    }

    /**
     * Contribute to the palette view tool bar.
     * 
     * @param manager
     *            The menu manager from JFace.
     */
    public void fillToolBar(IToolBarManager manager) {
    }

    /**
     * Get selection changed events for an active palette contribution.
     * 
     * @param selection
     *            The new selection in the Eclipse editor.
     */
    public void selectionChanged(Object selection) {
    }

    /**
     * Does nothing by default; subclasses override it to show help for the given resource.
     */
    public void onHelp(String resource) {
    }

    /**
     * Does nothing by default; subclasses release their resources here.
     */
    public void dispose() {
    }

    private final String _id;
    protected final IPalette _palette;
}
