/*
 * Keyboard handling for the palette viewer, checked in order: F1 on an item entry routes its help
 * ID to the item's contributor; keys on a tree node part drive navigation, expansion and actions;
 * Enter on any other entry runs that item's drop command on the active editor. Keys not handled
 * here go to the GEF handler for default palette navigation.
 */
package com.bea.workshop.common.ui.palette.design;

import com.bea.workshop.common.ui.palette.editparts.PaletteTreeNodeEditPart;
import com.bea.workshop.common.ui.palette.model.PaletteContributor;
import com.bea.workshop.common.ui.palette.model.PaletteItem;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.ui.palette.PaletteViewer;
import org.eclipse.gef.ui.parts.PaletteViewerKeyHandler;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;

/**
 * KeyHandler - supports keyboard shortcuts in the palette
 * 
 * Derived from the GEF PaletteViewerKeyHandler
 * 
 */
class DesignPaletteKeyHandler extends PaletteViewerKeyHandler 
{
    /**
     * Constructor
     * @param viewer
     */
    public DesignPaletteKeyHandler(PaletteViewer viewer) 
    {
        super(viewer);
    }	

    /**
     * accepts Enter and keypad Enter events to dispatch palette item activations
     * 
     * @param key
     * @return paletteEntry of activated
     */
    private DesignPaletteEntry acceptActivatePaletteItem(KeyEvent key) 
    {
        DesignPaletteEntry paletteEntry = null;

        // Only Enter and keypad Enter count; null means no item is activated, either because
        // another key was pressed or because the focused part does not model a DesignPaletteEntry.
        if ((key.keyCode == SWT.CR) || (key.keyCode == SWT.KEYPAD_CR)) 
        {
            // Enter on a tool will activate it
            GraphicalEditPart part = getFocusEditPart();
            if (part != null) {
                Object model = part.getModel();
                if (model instanceof DesignPaletteEntry) 
                {
                    paletteEntry = (DesignPaletteEntry)model;
                }
            }
        }

        return paletteEntry;
    }
    
    @Override
    public boolean keyPressed(KeyEvent key) {
        GraphicalEditPart part = getFocusEditPart();
        
        if (part != null) {
            if(key.keyCode == SWT.F1)
            {
                Object model = part.getModel();
                if (model instanceof DesignPaletteEntry) 
                {
                    DesignPaletteEntry paletteEntry = (DesignPaletteEntry)model;
                    PaletteItem palItem = paletteEntry.getPaletteItem();
                    // Without a help ID or a contributor, F1 is not consumed here and continues to
                    // the checks below and finally to the inherited handler.
                    if(palItem.getHelpId() != null)
                    {
                    	String helpId = palItem.getHelpId();
                    	PaletteContributor aContributor = palItem.getPaletteContributor();
                    	if(aContributor != null)
                    	{
                    		//this lets the contributor handle custom helpID's
                    		aContributor.onHelp(helpId);
                    		//don't ripple this up the chain
                    		return false;
                    	}
                    }
                }
            }
            
            // Every key on a tree node part is consumed and returns true, including keys it does
            // not act on, so the inherited handler never sees them.
            if (part instanceof PaletteTreeNodeEditPart) {
            	PaletteTreeNodeEditPart thePart = (PaletteTreeNodeEditPart)part;
            	if((key.keyCode == SWT.CR) || (key.keyCode == SWT.KEYPAD_CR)) thePart.executeAction();
            	else if(key.keyCode == SWT.ARROW_DOWN) {
            		//trick to set focus correctly without losing selection
            		EditPart next = thePart.getNext();
            		// Selecting and revealing the neighbour moves focus together with the
            		// selection; at the last node the selection stays put.
            		if(next != null) {
            			getViewer().select(next);
            			getViewer().reveal(next);
            		}
            	}
            	else if(key.keyCode == SWT.ARROW_UP) {
            		//trick to set focus correctly without losing selection
            		EditPart prev = thePart.getPrevious();
            		if(prev != null) {
            			getViewer().select(prev);
            			getViewer().reveal(prev);
            		} else {
            			// Up from the first node selects the parent part instead.
            			getViewer().select(thePart.getParent());
            		}
            	}
            	else if(key.keyCode == SWT.ARROW_LEFT) thePart.setExpanded(false);
            	else if(key.keyCode == SWT.ARROW_RIGHT) thePart.setExpanded(true);
            	return true;
            } else {
                DesignPaletteEntry paletteEntry = acceptActivatePaletteItem(key);
                if (paletteEntry != null) 
                {
                    // The key event is passed as the triggering event, and the target is whichever
                    // editor is active when the adapter is constructed.
                    new DelegatingCommandDropActionAdapter(paletteEntry, key).execute();
                    return true;
                }
            }
        }

        return super.keyPressed(key);
    }
}
