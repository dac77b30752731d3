package com.bea.workshop.common.ui.palette.contributors;

import com.bea.workshop.common.ui.palette.IPalette;
import com.bea.workshop.common.ui.palette.internal.DeclarativeContributorEntryRegistry;
import com.bea.workshop.common.ui.palette.model.PaletteCategory;
import com.bea.workshop.common.ui.palette.model.PaletteContributor;

import java.util.List;

import org.eclipse.jface.action.IMenuManager;

/**
 * A contributor whose contributions are gathered from declarative extensions.
 */
public class DeclarativePaletteContributor extends PaletteContributor 
{
    /**
     * Constructs this contributor with the given ID and owning palette.
     * @param theID The ID of this contributor.
     * @param theInstance The palette that this contributor is registered with.
     */
    public DeclarativePaletteContributor(String theID, IPalette theInstance)
    {
        // The palette is handed to the superclass together with the ID, so the contributor stays
        // tied to the palette it was registered with.
        super(theID, theInstance);
    }

    /**
     * Returns the contributed-declaratively categories, and their items that
     * target myself.
     */
    @Override
    public List<PaletteCategory> getContributions()
    {
        // Delegates to the registry, keyed by this contributor, so the categories and items come
        // from declarative extensions; this class keeps no state of its own.
        return DeclarativeContributorEntryRegistry.getPaletteContributions(this);
    }
    
    /** No-op. */
    @Override
    public void fillContextMenu(IMenuManager manager, Object object) { }
    
    /** No-op. */
    @Override
    public void selectionChanged(Object object) { }
}
