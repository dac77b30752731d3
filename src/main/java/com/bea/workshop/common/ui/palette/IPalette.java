package com.bea.workshop.common.ui.palette;

import com.bea.workshop.common.ui.palette.model.PaletteCategory;
import com.bea.workshop.common.ui.palette.model.PaletteItem;

import java.util.Collection;

import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.part.ViewPart;

/**
 * Public interface for palettes hosted within the palette framework.
 */
public interface IPalette
{
    /**
     * Identifies this palette among those hosted by the palette framework.
     */
    public String getPaletteID();
    
    /**
     * @return The ViewPart hosting this palette.
     */
    public ViewPart getViewPart();
    
    public void refresh();
    /**
     * Looks up an item by ID among the currently active categories only.
     */
    public PaletteItem getActivePaletteItemByID(String aTargetID);
    public Collection<PaletteCategory> getActivePaletteCategories();
    /**
     * The editor the palette currently serves, as distinct from the hosting view.
     */
    public EditorPart getActiveEditor();
}
