package com.bea.workshop.common.ui.palette.editparts;

import com.bea.workshop.common.ui.palette.model.PaletteTree;

/**
 * Edit part of a whole palette tree, whose model is the PaletteTree itself. It starts expanded when
 * the tree says so; with the root node hidden it shows only the root's children and stays expanded.
 */
public class PaletteTreeRootEditPart extends PaletteTreeNodeEditPart
{
    @Override
    public void setModel(Object model)
    {
        super.setModel(model);
        // Sets the field directly: setExpanded would refresh, and refreshVisuals needs figures
        // that do not exist yet.
        _expanded = getPaletteTree().isInitialExpanded();
    }

    @Override
    public void setExpanded(boolean expanded)
    {
        // A hidden root has no toggle to reopen it, so it is never collapsed.
        super.setExpanded(expanded || getPaletteTree().isHideRootNode());
    }

    @Override
    protected boolean isHeaderShown()
    {
        // Without a header, the children are also not indented.
        return !getPaletteTree().isHideRootNode();
    }

    private PaletteTree getPaletteTree()
    {
        return (PaletteTree)getModel();
    }
}
