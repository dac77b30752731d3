/*
 * Palette view that shows one palette page per active editor. doCreatePage first tries the
 * inherited GEF page creation and otherwise builds a CorePaletteViewerPage for editors that have a
 * registered palette contributor. Only editor activations switch pages. The remaining methods
 * reach into the current CorePaletteViewerPage's palette viewer to refresh it, expand tree nodes
 * and list child edit parts, so they assume such a page is showing.
 */
package com.bea.workshop.common.ui.palette.design;

import com.bea.workshop.common.ui.palette.editparts.PaletteTreeNodeEditPart;
import com.bea.workshop.common.ui.palette.internal.PaletteRegistry;

import java.util.Collections;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.ui.views.palette.PaletteView;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.EditorPart;

public class CorePaletteView 
    extends PaletteView 
{
    public static final String CORE_PALETTE_ID = "com.bea.workshop.common.ui.CorePaletteView";
    
    /**
     * Constructs this palette view.
     */
    public CorePaletteView()
    {
        super();
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.ui.IWorkbenchPart#createPartControl(org.eclipse.swt.widgets.Composite)
     */
    public void createPartControl(Composite parent) 
    {
        super.createPartControl(parent);
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.ui.PageBookView#partActivated(org.eclipse.ui.IWorkbenchPart)
     */
    public void partActivated(final IWorkbenchPart thePart)
    {
        // The inherited activation handling is queued on the UI thread and runs after the current
        // event finishes, not inside this callback.
        Display.getDefault().asyncExec(
                        new Runnable() 
                        {
                            public void run() 
                            {
                                CorePaletteView.super.partActivated(thePart);
                            }
                        });
    }

    protected PageRec doCreatePage(IWorkbenchPart part)
    {
        PageRec result = super.doCreatePage(part);
        // A page from the inherited mechanism always wins; the contributor-based page is only
        // built when that yields none.
        if (result != null)
        {
            return result;
        }
        if (part instanceof EditorPart)
        {
            EditorPart editor = (EditorPart)part;
            editor.getEditorInput();
            //Check if there is palette contributor for the editor
            if(PaletteRegistry.hasPaletteContributor(editor))
            {
                // The page's control is created inside the page book and the page is initialised
                // before it is recorded, so the view can show it once this editor is active.
                CorePaletteViewerPage page = new CorePaletteViewerPage(this, editor);
                page.createControl(getPageBook());
                initPage(page);
                return new PageRec(part, page);
            }
            
        }
        //There is no page for the palette to display
        return null;
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.PageBookView#isImportant(org.eclipse.ui.IWorkbenchPart)
     */
    protected boolean isImportant(IWorkbenchPart part) {
        // Only editor activations switch the palette page; activating a view leaves the current
        // page in place.
        return (part instanceof IEditorPart);
    }
    
    public void refresh()
    {
        ((CorePaletteViewerPage)getCurrentPage()).refresh();
    }
    
    public void expandNode(Object node)
    {
        CorePaletteViewerPage viewerPage = (CorePaletteViewerPage)getCurrentPage();
        EditPart part;
        if(node instanceof EditPart)
        {
            part = (EditPart)node;
        }
        else
        {
            // A node that is not an edit part is treated as a model object and mapped to its edit
            // part through the viewer's registry; an unregistered model gives null and nothing is
            // expanded.
            part = (EditPart)viewerPage._paletteViewer.getEditPartRegistry().get(node);
        }

        if(part != null && part instanceof PaletteTreeNodeEditPart)
        {
            ((PaletteTreeNodeEditPart)part).setExpanded(true);
            part.refresh();
        }
    }

    /**
     * Returns the child edit parts of the element's edit part, not model objects, or an empty list
     * when the element has no registered part.
     */
    public List getModelChildren(Object element)
    {
        CorePaletteViewerPage viewerPage = (CorePaletteViewerPage)getCurrentPage();
        // build the content
        EditPart part = (EditPart)viewerPage._paletteViewer.getEditPartRegistry().get(element);
        if(part == null) return Collections.EMPTY_LIST;
        return part.getChildren();
    }
    
    public void showDefaultPage() 
    {   
        // Only raises the control in the page book; the view's page record for the active part is
        // left unchanged.
        getPageBook().showPage(getDefaultPage().getControl());
    }
    
    public void showPage(Control control) {
        getPageBook().showPage(control);
    }

}
