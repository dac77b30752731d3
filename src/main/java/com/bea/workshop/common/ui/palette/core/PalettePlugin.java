package com.bea.workshop.common.ui.palette.core;

import com.bea.workshop.common.ui.palette.model.PaletteItem;

import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;

/**
 * Palette plugin
 *
 * Keeps the shared plugin instance and the currently active palette item.
 */
public class PalettePlugin
    extends AbstractUIPlugin
    implements IStartup
{
    public static final String PLUGIN_ID = "com.bea.workshop.common.ui.palette";
    /**
     * Shared instance, set by the constructor; getDefault() returns null until the platform
     * instantiates the plugin.
     */
    private static PalettePlugin fPalettePlugin;
    /**
     * Current item shared across palettes; null until setActivePaletteItem is first called.
     */
    private PaletteItem activePaletteItem = null;

    /**
     * Constructor
     */
    public PalettePlugin()
    {
        // Publishing the instance in the constructor makes getDefault() usable as soon as the
        // plugin object exists.
        setDefault(this);
    }

    /**
     * Retrieves the Palette Bundle.
     *
     * @return The Bundle from the plugin ID.
     */
    public static final Bundle getPaletteBundle()
    {
        // Resolved through the platform on each call; yields null if no bundle has this ID.
        return Platform.getBundle(PLUGIN_ID);
    }

    /**
     * Sets active default plugin instance.  Should only be called once when the
     * plugin is being initialized.
     */
    private static void setDefault(PalettePlugin aPalettePlugin)
    {
        fPalettePlugin = aPalettePlugin;
    }

    /**
     * Returns the default plugin instance.
     *
     * @return <code>PalettePlugin</code>
     */
    public static PalettePlugin getDefault()
    {
        return fPalettePlugin;
    }

    /**
     * Perform early startup actions.
     */
    public void earlyStartup() {}

	public PaletteItem getActivePaletteItem() {
		return activePaletteItem;
	}

	public void setActivePaletteItem(PaletteItem activeItem) {
		this.activePaletteItem = activeItem;
	}
}
