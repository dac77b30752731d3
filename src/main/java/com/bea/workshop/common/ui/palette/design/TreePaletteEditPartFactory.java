/*
 * Creates edit parts for the palette viewer, checking model types in order: a design entry
 * wrapping a PaletteTree becomes a tree root part, tree items become tree node parts sharing their
 * parent's model adapter, drawer groups, drawers and design entries get their own parts, and
 * anything else falls back to the GEF factory. getInstance lazily creates one shared instance.
 */
package com.bea.workshop.common.ui.palette.design;

import com.bea.workshop.common.ui.palette.editparts.CorePaletteEditPart;
import com.bea.workshop.common.ui.palette.editparts.DesignPaletteDrawerEditPart;
import com.bea.workshop.common.ui.palette.editparts.DrawerGroupEditPart;
import com.bea.workshop.common.ui.palette.editparts.PaletteTreeNodeEditPart;
import com.bea.workshop.common.ui.palette.editparts.PaletteTreeRootEditPart;
import com.bea.workshop.common.ui.palette.model.PaletteTree;
import com.bea.workshop.common.ui.palette.model.PaletteTreeItem;
import com.bea.workshop.common.ui.palette.model.TreeModelAdapter;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.palette.PaletteTemplateEntry;
import org.eclipse.gef.ui.palette.PaletteEditPartFactory;

public class TreePaletteEditPartFactory 
    extends PaletteEditPartFactory 
{
    public static TreePaletteEditPartFactory getInstance()
    {
        if(instance == null)
        {
            instance = new TreePaletteEditPartFactory();
        }
        return instance;
    }
    
    public EditPart createEditPart(EditPart context, Object model) 
    {
        EditPart part = null;
        //intercepts PaletteTree objects and creates PaletteTreeRootEditPart's
        if(model instanceof DesignPaletteEntry && ((DesignPaletteEntry)model).getPaletteItem() instanceof PaletteTree)
        {
        	PaletteTree item = (PaletteTree)((DesignPaletteEntry)model).getPaletteItem();
        	TreeModelAdapter adapter = item.getModelAdapter();
        	part = new PaletteTreeRootEditPart();
            ((PaletteTreeRootEditPart)part).setModelAdapter(adapter);
            part.setModel(item);
            part.setParent(context);
        	assert context != null;
        	return part;
        }
        else if(model instanceof PaletteTreeItem)
        {
        	// The context must be a PaletteTreeNodeEditPart; each node reuses its parent's model
        	// adapter, so one adapter is shared down the tree.
        	PaletteTreeNodeEditPart parentPart = (PaletteTreeNodeEditPart)context;
        	part = new PaletteTreeNodeEditPart();
        	part.setModel(model);
            ((PaletteTreeNodeEditPart)part).setModelAdapter(parentPart.getModelAdapter());
            part.setParent(context);
        	assert context != null;
        	return part;
        }
        else if (model instanceof DesignPaletteDrawerGroup) 
        {
            part = new DrawerGroupEditPart((DesignPaletteDrawerGroup)model);
        } 
        else if (model instanceof DesignPaletteDrawer) 
        {
            part = new DesignPaletteDrawerEditPart((DesignPaletteDrawer)model);
            part.setParent(context);
        } 
        else if (model instanceof DesignPaletteEntry) 
        {
            part = new CorePaletteEditPart((PaletteTemplateEntry)model);
            part.setParent(context);
        } 
        else 
        {
            part = super.createEditPart(context, model);
            part.setParent(context);
        }
        return part;
    }

    protected static TreePaletteEditPartFactory instance;
}
