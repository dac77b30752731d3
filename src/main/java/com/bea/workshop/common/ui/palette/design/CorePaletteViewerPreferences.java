package com.bea.workshop.common.ui.palette.design;

import org.eclipse.gef.ui.palette.DefaultPaletteViewerPreferences;
import org.eclipse.gef.ui.palette.PaletteViewerPreferences;

public class CorePaletteViewerPreferences extends DefaultPaletteViewerPreferences 
{
    /**
     * The only instance, since the constructor is private.
     */
    public static final PaletteViewerPreferences CORE_PALETTE_PREFERENCE_STORE = 
                                        new CorePaletteViewerPreferences(); 
    
    /**
     * Constructs these preferences to store locally.
     */
    private CorePaletteViewerPreferences()
    {
        super();
    }
    
    /**
     * Never collapses drawers automatically, whatever the stored preference holds.
     */
    public int getAutoCollapseSetting()
    {
        return COLLAPSE_NEVER;
    }
}
