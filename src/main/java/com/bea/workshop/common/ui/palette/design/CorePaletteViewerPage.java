package com.bea.workshop.common.ui.palette.design;

import com.bea.workshop.common.ui.palette.IPalette;
import com.bea.workshop.common.ui.palette.core.PalettePlugin;
import com.bea.workshop.common.ui.palette.dnd.CommandTransfer;
import com.bea.workshop.common.ui.palette.dnd.CommandTransferType;
import com.bea.workshop.common.ui.palette.dnd.NoEffectTransfer;
import com.bea.workshop.common.ui.palette.editparts.GraphicsConstants;
import com.bea.workshop.common.ui.palette.editparts.PaletteTreeNodeEditPart;
import com.bea.workshop.common.ui.palette.editparts.PaletteTreeRootEditPart;
import com.bea.workshop.common.ui.palette.internal.PaletteRegistry;
import com.bea.workshop.common.ui.palette.model.PaletteCategory;
import com.bea.workshop.common.ui.palette.model.PaletteContributor;
import com.bea.workshop.common.ui.palette.model.PaletteItem;
import com.bea.workshop.common.ui.palette.model.PaletteTree;
import com.bea.workshop.common.ui.palette.model.PaletteTreeItem;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.eclipse.tools.common.util.ResourceLoader;
import oracle.eclipse.tools.common.util.logging.LoggingService;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.core.runtime.Status;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.internal.ui.palette.editparts.DrawerEditPart;
import org.eclipse.gef.internal.ui.palette.editparts.TemplateEditPart;
import org.eclipse.gef.palette.PaletteDrawer;
import org.eclipse.gef.palette.PaletteEntry;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.palette.PaletteSeparator;
import org.eclipse.gef.ui.views.palette.PalettePage;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.jface.util.TransferDragSourceListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.part.IPageSite;
import org.eclipse.ui.part.Page;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.progress.UIJob;

public class CorePaletteViewerPage extends Page 
    implements PalettePage, IPalette, ISelectionChangedListener, IAdaptable 
{
	private static final ResourceLoader _resourceLoader = new ResourceLoader(CorePaletteViewerPage.class);
	
	private static final String NAME = "name";
	private static final String SUB_CATEGORY_INDENT = "  ";
    private static final String PALETTE_HELP_ID = "com.bea.workshop.common.ui.palette.PaletteViewer";
	
	public static final String CORE_PALETTE_ICON_PATH = "icons/core_palette.gif";
	private List<PaletteContributor> _paletteContributors = new ArrayList<PaletteContributor>();
    private CorePaletteView _paletteView;
    protected CorePaletteViewer _paletteViewer;
    
    private Combo filter;
    private EditorPart _editorPart;
    private NoEffectTransfer _noEffectTransferInstance = new NoEffectTransfer();
    
	private AbstractCategoryComparator _categoryComparator;
    private static PaletteSeparator PALETTE_SEPARATOR = new PaletteSeparator();

	private boolean _isRunning = false;
	private Map<String, PaletteItem> _activePaletteItems = new HashMap<String, PaletteItem>();

	private List<DesignPaletteDrawer> _activePaletteCategories = new ArrayList<DesignPaletteDrawer>();
	private List<DesignPaletteDrawerGroup> _activePaletteCategoryGroups = new ArrayList<DesignPaletteDrawerGroup>();

	private Set<String> _expandedBefore = new HashSet<String>();
	private Set<String> _expandedPaletteTree = new HashSet<String>();

    private Composite _container = null;
    
    private String filterString = "";
    private boolean isFilterCategory = false;

    // UIJob for filtering the palette with 1 second delay between 
    // receiving the request and processing it. Repeated filter request
    // during the 1 sec time period are chucked.
    private PaletteFilterJob defaultPaletteFilterJob;
	private PaletteFilterJob resetPaletteFilterJob;

	public CorePaletteViewerPage (CorePaletteView paletteView, EditorPart editorPart)
	{
		super();
		this.defaultPaletteFilterJob = new PaletteFilterJob("Filtering Design Palette Items");
		this.resetPaletteFilterJob = new PaletteFilterJob("Resetting Design Palette Filter", false);
		_paletteView = paletteView;
		_editorPart  = editorPart;
	}
	
	public void createControl(final Composite parent)
    {
	    _paletteContributors = PaletteRegistry.getPaletteContributors(this);
	    _container = new Composite(parent, SWT.NONE);
	    GridLayout containerLayout = new GridLayout(1, true);
	    _container.setLayout(containerLayout);
	    
	    // create a composite to add the Filter Combo
		Composite filterComposite = new Composite (_container, SWT.BORDER);
		GridLayout filterCompositeLayout = new GridLayout(2, false);
		filterComposite.setLayout(filterCompositeLayout);
	    GridData gridData = new GridData(SWT.FILL, SWT.TOP, true, false);
	    filterComposite.setLayoutData(gridData);

	    // create a filter Combo in this composite
	    filter = new Combo(filterComposite, SWT.DROP_DOWN);
		filter.setFont(GraphicsConstants.mediumFont);
		filter.setToolTipText(_resourceLoader.resource("type.to.filter"));
	    gridData = new GridData(SWT.FILL, SWT.TOP, true, false);
	    filter.setLayoutData(gridData);
	    // Room for about 20 labels so most groups and drawers fit without scrolling.
	    filter.setVisibleItemCount(20);  // having enough room for most categories
	    // add an EMPTY (default) element to the Combo
	    resetFilter();

	    _paletteViewer = new CorePaletteViewer();
	    _paletteViewer.setPaletteViewerPreferences(CorePaletteViewerPreferences.CORE_PALETTE_PREFERENCE_STORE);
	    _paletteViewer.enableVerticalScrollbar(true);
	    _paletteViewer.setKeyHandler(new DesignPaletteKeyHandler(_paletteViewer));
	    
	    _paletteViewer.addSelectionChangedListener(this);
	    _paletteViewer.createControl(_container);
	    _paletteViewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
	    
	    this.hookContextMenu();
	    _paletteViewer.addDragSourceListener(new PaletteDragListener());
	    _paletteViewer.getControl().addMouseListener(new InsertMouseListener ());
	    _paletteViewer.getControl().setData(NAME, "com.bea.workshop.common.ui.CorePaletteView");
	    // get PaletteCategoryComparator using registry
	    _categoryComparator = PaletteRegistry.getPaletteCategoryComparator(this);
	    // Runs after the comparator is set so the first palette is already sorted.
	    refresh();
	    filter.addSelectionListener(new SelectionListener () {
			
			public void widgetSelected(SelectionEvent event) {
				isFilterCategory = true;
				doFilterCategory ();
				
			}

			public void widgetDefaultSelected(SelectionEvent event) {
				
			}
	    	
	    });
	    filter.addModifyListener(new ModifyListener () {
			
			public void modifyText(ModifyEvent event) {
				// While refresh() runs, text changes come from resetFilter() and the label list
				// being rebuilt; those schedule the reset job, which restores drawers without
				// collapsing them, so a refresh never collapses what it just restored.
				if (_isRunning) {
					// Each change reschedules the job 1000 ms ahead, so a burst of typing leads to
					// one filter run about a second after the last key.
					resetPaletteFilterJob.schedule(1000);
				} else {
					defaultPaletteFilterJob.schedule(1000);
				}
				
			}
	    	
	    });
	    
	    filter.addKeyListener(new KeyListener () {

			public void keyPressed( KeyEvent e )
			{
				// Filter right away on Enter
				if (e.character == '\r') {
				    doFilter();
				}
			}

			public void keyReleased( KeyEvent e )
			{
				
			}
			
		});
	    
	    // Registered only after the viewer and filter exist and the first refresh is done.
	    PaletteRegistry.paletteActivated(this);

	    PlatformUI.getWorkbench().getHelpSystem().setHelp(_container, PALETTE_HELP_ID);
    }
	
	protected void resetFilter ()
	{
		// Callers lock on the same Combo, so resetting and filtering do not interleave. The
		// disposed check matters because jobs scheduled with a delay can run after the page is
		// closed.
		synchronized (filter) {
			// Check to make sure that the filter is not disposed already!
			if (!filter.isDisposed()) {
				// Index 0 must always be "show all": the filter code reads selection index 0 as
				// "no filter".
				filter.removeAll();
				filter.add(_resourceLoader.resource("show.all"));
				filter.select(0);
			}
		}
	}
    
	/*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.part.IPage#init(org.eclipse.ui.part.IPageSite)
     */
	public void init(IPageSite pageSite)
	{
		super.init(pageSite);
        pageSite.setSelectionProvider(new ISelectionProvider() {
            private ListenerList listeners = new ListenerList(ListenerList.IDENTITY);
            ISelection selection = StructuredSelection.EMPTY;

            public void addSelectionChangedListener(ISelectionChangedListener listener)
            {
                if (listener != null)
                    listeners.add(listener);
            }

            public ISelection getSelection()
            {
                return selection;
            }

            public void removeSelectionChangedListener(ISelectionChangedListener listener)
            {
                if (listener != null)
                    listeners.remove(listener);
            }

            public void setSelection( ISelection selection )
            {
                // A null selection is stored as the empty selection, and listeners hear only of
                // real changes.
                if (selection == null)
                    selection = StructuredSelection.EMPTY;
                if (!selection.equals(this.selection)) {
                    this.selection = selection;
                    fireSelectionChanged(new SelectionChangedEvent(this, selection));
                }
            }

            protected void fireSelectionChanged(final SelectionChangedEvent event) {
            	Object[] listenerArray = listeners.getListeners();
    			for (int i=0; i<listenerArray.length; i++) {
    				final ISelectionChangedListener l = (ISelectionChangedListener)listenerArray[i];
    				// Each listener runs through SafeRunner, so one failing listener does not stop
    				// the rest.
    				SafeRunner.run(new SafeRunnable() {
    					@Override
						public void run() {
    						l.selectionChanged(event);
    					}
    				});
    			}
            }
        });
	}
	
    protected void filterPaletteEntries() {
		// Filter the entries of each drawer, then show or hide the drawer
		List entries = _paletteViewer.getPaletteRoot().getChildren();
		for( int i = 0; i < entries.size(); i++ ) {
			PaletteEntry entry = (PaletteEntry) entries.get( i );
			if (entry instanceof DesignPaletteDrawerGroup) {
				// groups are left as they are
				continue;
			} 
			if (entry instanceof DesignPaletteDrawer) {
				DesignPaletteDrawer drawer = (DesignPaletteDrawer) entry;
				// When the Palette Tree Drawer, show everything. (always!)
				if (isPaletteTreeDrawer(drawer)) continue;
				
				boolean atLeastOneItemInThisDrawerDisplayed = false;
				
				// Filter the Drawer at Entry level
				List children = drawer.getChildren();
				for (int j = 0; j < children.size(); j++) {
					DesignPaletteEntry match = (DesignPaletteEntry) children.get(j);
					// if this one entry does not match filterString, then hide it
					if (match.getLabel().toLowerCase().indexOf(filterString.toLowerCase()) < 0) {
						// unless it is a PaletteTree
						if (match.getPaletteItem() instanceof PaletteTree) {
							atLeastOneItemInThisDrawerDisplayed = true;
						} else {
							match.setVisible(false);
						}
					} else {
						// we found a matching child entry
						atLeastOneItemInThisDrawerDisplayed = true;
						match.setVisible(true);
					}
				}
				// if no entries in this Drawer are displayed, then hide this drawer, too
				if (!atLeastOneItemInThisDrawerDisplayed) {
					if (drawer.isVisible()) {
						drawer.setVisible(false);
					}
				} else {
					// at least one Item has been displayed in this Drawer
					if (!drawer.isVisible()){
						drawer.setVisible(true);
							}
					// finally make sure that Drawer is expanded
					DrawerEditPart drawerEditPart = (DrawerEditPart) _paletteViewer.getEditPartRegistry().get(drawer);
					if (drawerEditPart != null) {
						if (!drawerEditPart.isExpanded()) {
							drawerEditPart.setExpanded(true);
						}
					}
				}
			}
		}
		
	}

	// Implementation of PalettePage API
    public void makeContributions(IMenuManager menuManager,
        IToolBarManager toolBarManager, IStatusLineManager statusLineManager)
    {
        super.makeContributions(menuManager, toolBarManager, statusLineManager);

        this.fillToolBar(toolBarManager);
        this.fillPullDownMenu(menuManager);
    }
    
    private void fillPullDownMenu (IMenuManager menuManager)
    {
        for (int i = 0; i < _paletteContributors.size(); i++)
        {
            PaletteContributor next = _paletteContributors.get(i);
            next.fillPullDownMenu(menuManager);
        }
    }

    private void fillToolBar (IToolBarManager toolBarManager)
    {
        for (int i = 0; i < _paletteContributors.size(); i++)
        {
            PaletteContributor next = _paletteContributors.get(i);
            next.fillToolBar(toolBarManager);
        }
    }
    
    @SuppressWarnings("unchecked")
	public void refresh()
    {
		// Ensure no recursive refresh calls
		if (_isRunning)
			return;
		_isRunning = true;

		// We do not want any errors
		try {

			// get some important details in order to preserve them during the reset
			if (_activePaletteCategories.size() > 0) {
				_expandedBefore.clear();
				_expandedBefore = this.getExpandedCategoryIDs();
				_expandedPaletteTree = this.getExpandedPaletteTreeIDs();
			}

			_activePaletteCategories.clear();
			_activePaletteItems.clear();
			PaletteRoot paletteRoot = new PaletteRoot();
			
			boolean categoriesFound = false;
			Map<String, PaletteCategory> categories = new HashMap<String, PaletteCategory>();
			for( PaletteContributor contributor : _paletteContributors) {
				if (contributor == null) continue;
				for (PaletteCategory c : contributor.getContributions()) {
					String cID = c.getID();
					categoriesFound = true;
					// merge categories with the same ID from various contributors
					if (categories.containsKey(cID)) {
						PaletteCategory category = categories.get(cID);
						category.addAll(c);
						// this will make sure we have proper priorities
						category.sortItemsByLabel();
					} else {
						categories.put(cID, new PaletteCategory(c));
					}
				}
			}

			for( PaletteCategory category : categories.values()) {
				DesignPaletteDrawer drawerEntry = toDrawer (category, _expandedBefore, _activePaletteItems);
				_activePaletteCategories.add (drawerEntry);
			}
			if (_categoryComparator != null) {
				Collections.sort(_activePaletteCategories, _categoryComparator);
			}

			// Add all Drawers at the end. A separator is inserted before the first drawer
			// without priority, unless that drawer is the first one.
			boolean hasEtherDrawer = false;
			boolean atTopLevel = true;
			String currentCategoryGroupLabel = "";
			ImageDescriptor commonPaletteImage, groupImage;
			commonPaletteImage = getImageDescriptorFromRoot (CorePaletteViewerPage.CORE_PALETTE_ICON_PATH);
            // The code that synchronizes the filter part of the View
			// with the palette part - reset filter does NOT have to be
			// conditional, but better put it here also since we just
			// changed the drawers!
			synchronized (filter) {
				
				resetFilter();
				
				// Add the group and drawer labels to the filter.
				for( DesignPaletteDrawer drawer : this._activePaletteCategories) {
					PaletteCategory paletteCategory = drawer.getCategoryModel();
					String groupLabel = paletteCategory.getGroup().getLabel();
					// Drawers arrive sorted, so drawers of one group are expected to be adjacent;
					// a group entry is added to the root only when the group label changes, and an
					// empty group label adds none. If the comparator splits a group, the same
					// group label gets a second group entry.
					if (groupLabel.length() > 0 && !currentCategoryGroupLabel.equals(groupLabel)) {
						groupImage = commonPaletteImage;
						if (drawer.getCategoryModel().getGroup().getIcon() != null) {
							groupImage = drawer.getCategoryModel().getGroup().getIcon();
						}
						DesignPaletteDrawerGroup drawerGroup = new DesignPaletteDrawerGroup (groupLabel,  groupImage);
						// The group label is added to the Combo only once even if the group
						// appears again later in the sorted order.
						if (!filter.isDisposed() && filter.indexOf(groupLabel) < 0) {
							filter.add(groupLabel);
						}
						filter.add(SUB_CATEGORY_INDENT+drawer.getLabel());
						_activePaletteCategoryGroups.add(drawerGroup);
						paletteRoot.add(drawerGroup);
						currentCategoryGroupLabel = groupLabel;
					} else {
						filter.add(SUB_CATEGORY_INDENT+drawer.getLabel());
					}
					// A separator goes in front of the first drawer without priority, at most
					// once. If the very first drawer has no priority, the flag is set without a
					// separator, so the palette never starts with one.
					if (!hasEtherDrawer && !drawer.hasPriority() && !atTopLevel) {
						// insert Separator in the Palette and turn EtherDrawer ON
						paletteRoot.add(PALETTE_SEPARATOR);
						hasEtherDrawer = true;
					} else if (atTopLevel && !drawer.hasPriority()) {
						// Default: DO NOT Insert an Ether drawer at the root!
						hasEtherDrawer = true;
					}
					paletteRoot.add(drawer);
					atTopLevel = false;
				}
			
            if (_paletteViewer != null) {
                _paletteViewer.setPaletteRoot(paletteRoot);
                // Now unconditionally restore who was expanded
                restoreExpandedPaletteTree(_expandedPaletteTree);
            }

			// hide the pulldown and the viewer if no categories are given!
			if (!categoriesFound) {
				// No categories from any contributor: the filter composite and the viewer are
				// hidden. Nothing here shows them again once a later refresh finds categories.
				if (filter.isDisposed()) return;
				filter.getParent().setVisible(false);
				_paletteViewer.getControl().setVisible(false);
			}
			}
			
		} catch (Throwable e) {
			e.printStackTrace();
			return;
		} finally {
			_isRunning = false;
		}

    }

	/**
	 * Restore which Palette Tree(s) were expanded during the last palette refresh
	 * @param expandedPaletteTrees, the IDs of the PaletteTree objects that were expanded right 
	 * 		before the refresh call of this page.
	 */
	private void restoreExpandedPaletteTree (Set<String> expandedPaletteTrees)
	{
		List entries = _paletteViewer.getPaletteRoot().getChildren();
		for( int i = 0; i < entries.size(); i++ ) {
			PaletteEntry entry = (PaletteEntry) entries.get( i );
			if (!(entry instanceof DesignPaletteDrawerGroup)) {
				if( entry instanceof DesignPaletteDrawer ) {
					DesignPaletteDrawer drawer = (DesignPaletteDrawer) entry;
					for (PaletteItem item : drawer.getCategoryModel().getPaletteItems()) {
						if (item instanceof PaletteTree) {
							PaletteTreeNodeEditPart editPart = (PaletteTreeNodeEditPart) _paletteViewer.getEditPartRegistry().get(item);
							// Every PaletteTree not in the saved set is collapsed, so after a
							// refresh only previously expanded trees are open. Trees without an
							// edit part, e.g. in a closed drawer, are skipped.
							if (editPart != null && expandedPaletteTrees.contains(item.getID())) {
								editPart.setExpanded(true);
							} else if (editPart != null) {
								editPart.setExpanded(false);
							}
						}
					}
    				
				}
			}
		}
	}
	
	public static ImageDescriptor getImageDescriptorFromRoot(String fileName)
	{
		ImageDescriptor imageDescriptor = null;

		// Looks the icon up in the palette bundle; a read failure is logged and null is returned.
		URL url = FileLocator.find(PalettePlugin.getPaletteBundle(),
				new Path(fileName), null);
		try {
			imageDescriptor = ImageDescriptor.createFromURL(FileLocator.toFileURL(url));
		} catch (IOException e) {
            LoggingService.logException("com.bea.workshop.common.ui.palette", e);
		}	

		return imageDescriptor;
	}
	/**
	 * Returns a new DesignPaletteDrawer
	 * @param paletteCategory
	 * @param expandedPaletteList, IDs of the categories whose drawer is opened
	 * @param paletteItems, updated as this new Drawer is constructed.
	 * @return newly created drawer, never null.
	 */
	private DesignPaletteDrawer toDrawer (PaletteCategory paletteCategory, Set<String> expandedPaletteList, Map<String, PaletteItem> paletteItems)
	{
		DesignPaletteDrawer paletteDrawer = null;
		String categoryLabel = paletteCategory.getLabel();

		// A drawer opens when it was open before the refresh or its category asks to start open;
		// only closed drawers get the category tooltip as description.
		if (expandedPaletteList.contains(paletteCategory.getID()) || paletteCategory.isInitiallyOpen()) {
			paletteDrawer = new DesignPaletteDrawer (categoryLabel, paletteCategory.getDefaultSmallItemIcon(), paletteCategory);
			paletteDrawer.setInitialState(PaletteDrawer.INITIAL_STATE_OPEN);
		} else {
			paletteDrawer = new DesignPaletteDrawer (categoryLabel, paletteCategory.getDefaultSmallItemIcon(), paletteCategory);
			paletteDrawer.setInitialState(PaletteDrawer.INITIAL_STATE_CLOSED);
			paletteDrawer.setDescription(paletteCategory.getToolTip());
		}
		
		// now populate with the palette items
		for (PaletteItem paletteItem : paletteCategory.getPaletteItems()) {
			// Items are keyed by ID; a later item with the same ID replaces the earlier one in the
			// lookup used by getActivePaletteItemByID, while both stay in the drawer.
			paletteItems.put(paletteItem.getID(), paletteItem);
			paletteDrawer.add(new DesignPaletteEntry (paletteItem));
		}
		return paletteDrawer;
	}
	
	
    /**
     * @return the category IDs of the drawers that are currently expanded
     */
    public synchronized Set<String> getExpandedCategoryIDs() 
    {
    	final Set<String> expandedCategoryIDs = new HashSet<String>();
    	Display display = Display.getDefault();
    	assert (display != null);
    	// syncExec runs the scan on the UI thread and blocks until done, so this can be called
    	// from any thread and the result is complete when returned.
    	display.syncExec ( new Runnable () {
			@SuppressWarnings("synthetic-access")
			public void run() {
		    	for (DesignPaletteDrawer drawer : CorePaletteViewerPage.this._activePaletteCategories) {
		    		if (CorePaletteViewerPage.this._paletteViewer != null && CorePaletteViewerPage.this._paletteViewer.isExpanded(drawer)) {
		    			expandedCategoryIDs.add(drawer.getCategoryModelID());
		    		}
		    	}
				
			}
    	});
    	return expandedCategoryIDs;
    }
    
    /**
     * Get a set of IDs of the PaletteTrees in expanded drawers
     * that are currently expanded. Must be called in a synchronized way!
     * @return the IDs of the expanded PaletteTrees
     */
	public synchronized Set<String> getExpandedPaletteTreeIDs()
	{
		final Set<String> expandedPaletteTreeIDs = new HashSet<String>();
		Display display = Display.getDefault();
		assert (display != null);
		display.syncExec ( new Runnable () {
			@SuppressWarnings("synthetic-access")
			public void run() {
				for (DesignPaletteDrawer drawer : _activePaletteCategories) {
					if (_paletteViewer != null && _paletteViewer.isExpanded(drawer)) {
						for (PaletteItem item : drawer.getCategoryModel().getPaletteItems()) {
							if (item instanceof PaletteTree) {
								// only when this node is expanded!
								PaletteTree tree = (PaletteTree) item;
								PaletteTreeNodeEditPart editPart = (PaletteTreeNodeEditPart) _paletteViewer.getEditPartRegistry().get(tree);
								// Only trees in expanded drawers are checked, so a tree inside a
								// closed drawer is never recorded as expanded.
								if (editPart != null && editPart.isExpanded()) {
									expandedPaletteTreeIDs.add(item.getID());
								}
							}
						}
	    			}
				}
			}
    	});
		return expandedPaletteTreeIDs;
	}

    /**
     * @return the category IDs of the drawers that are currently collapsed
     */
    public synchronized Set<String> getCollapsedCategoryIDs() 
    {
    	final Set<String> collapsedCategoryIDs = new HashSet<String>();
    	Display display = Display.getDefault();
    	assert (display != null);
    	display.syncExec ( new Runnable () {
			@SuppressWarnings("synthetic-access")
			public void run() {
		    	for (DesignPaletteDrawer drawer : CorePaletteViewerPage.this._activePaletteCategories) {
		    		if (CorePaletteViewerPage.this._paletteViewer != null && !CorePaletteViewerPage.this._paletteViewer.isExpanded(drawer)) {
		    			collapsedCategoryIDs.add(drawer.getCategoryModelID());
		    		}
		    	}
				
			}
    	});
    	return collapsedCategoryIDs;
    }
    
	@Override
    public void dispose()
    {
        super.dispose();
        
        for( PaletteContributor contributor : _paletteContributors) {
        	if (contributor == null) continue;
        		contributor.dispose();
        }
        PaletteRegistry.paletteDeactivated(this);
    }
	
    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.core.runtime.IAdaptable#getAdapter(java.lang.Class)
     */
    public Object getAdapter(Class c)
    {
        if ((c == EditPart.class) && (_paletteViewer != null)) {
            return (_paletteViewer.getEditPartRegistry().get(_paletteViewer.getPaletteRoot()));
        }
        else if ((c == IFigure.class) && (_paletteViewer != null)) {
            Object ep = _paletteViewer.getEditPartRegistry().get(_paletteViewer.getPaletteRoot());

            if (ep instanceof GraphicalEditPart)
                return ((GraphicalEditPart)ep).getFigure();
        }

        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.gef.ui.views.palette.PalettePage#getControl()
     */
    public Control getControl()
    {
        return _container;
    }
    
    public void setFocus()
    {
        this.getControl().setFocus();
    }
    
    public String getPaletteID()
    {
        return "com.bea.workshop.common.ui.CorePaletteView";
    }

    public Collection<PaletteCategory> getActivePaletteCategories()
    {
    	List<PaletteCategory> categories = new ArrayList<PaletteCategory>();
    	for (DesignPaletteDrawer drawer : _activePaletteCategories)
    		categories.add(drawer.getCategoryModel());
    	return categories;
    }

    public PaletteItem getActivePaletteItemByID( String paletteItemID )
    {
        return _activePaletteItems.get(paletteItemID);
    }

    public ViewPart getViewPart() {
        return _paletteView;
    }
    
    public EditorPart getActiveEditor() {
        return _editorPart;
    }

    public void hookContextMenu()
    {
        MenuManager menuMgr = new MenuManager("#PopupMenu");
        menuMgr.setRemoveAllWhenShown(true);
        menuMgr.addMenuListener(new IMenuListener() {
            public void menuAboutToShow( IMenuManager manager )
            {
                fillContextMenu(manager);
            }
        });
        _paletteViewer.setContextMenu(menuMgr);
    }

    protected void fillContextMenu( IMenuManager manager )
    {   
        // Only the first selected edit part is passed, as its palette item or tree model, or null
        // for other parts or no selection.
        List selected = _paletteViewer.getSelectedEditParts();

        Object model = null;
        Object selectedModel = selected.isEmpty() ? null : ((EditPart)selected.get(0)).getModel();

        if (selectedModel instanceof DesignPaletteEntry) {
            model = ((DesignPaletteEntry)selectedModel).getPaletteItem();
        }
        else if (selectedModel instanceof PaletteTreeItem) {
            model = ((PaletteTreeItem)selectedModel).getModel();
        }
        
        for (int i = 0; i < _paletteContributors.size(); i++)
        {
            PaletteContributor next = _paletteContributors.get(i);
            next.fillContextMenu(manager, model);
        }
    }
    public EditPart findEditPart(Object model)
    {
        EditPart result = null;

    	/*
    	 * If model is an EditPart, just return it
    	 */
        if (model instanceof EditPart) {
            result = (EditPart)model;
        }
        else if (model instanceof PaletteItem) {
            result = (EditPart)_paletteViewer.getEditPartRegistry().get(model);
        }
        else {
            Map partMap = _paletteViewer.getEditPartRegistry();
            Set keys = partMap.keySet();
            Iterator nodes = keys.iterator();
            while (nodes.hasNext()) {
                Object node = nodes.next();

                Object next = partMap.get(node);
                if (next instanceof EditPart) {
                    EditPart nodePart = (EditPart)next;

                    /*
                     * Palette Tree structures have an additional NodeEditPart that is really the same thing as the outmost NodeEditPart of the PaletteTree (?)
                     * Consequently, we are comparing outermost NodeEditParts here and providing the request outmost NodeEditPart of the tree should be
                     * included in Set
                     */
                    if ((nodePart instanceof PaletteTreeNodeEditPart) && !(nodePart instanceof PaletteTreeRootEditPart)) {
                        Object compareTo = ((PaletteTreeItem)((PaletteTreeNodeEditPart)nodePart).getModel()).getModel();   
                        if (compareTo.equals(model)) {
                            result = nodePart;
                            break;
                        }
                    }
                }
            }
        }

        return result;
    }

    public void expandNode( Object model, boolean collapse )
    {
        // Selection and expansion are skipped while the palette view is not visible.
        if (!PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().isPartVisible(_paletteView)) {
            // It is not visible, do not modify SELECTION!
            return;
        }

        EditPart node = findEditPart(model);
        if ((node != null) && node instanceof PaletteTreeNodeEditPart) {
        	PaletteTreeNodeEditPart nodePart = (PaletteTreeNodeEditPart)node;
            if (!nodePart.isExpanded()) {
                nodePart.setExpanded(true);
            }
            else if (collapse) {
                // Collapsing and expanding again makes an already open node rebuild its children.
                nodePart.setExpanded(false);
                nodePart.setExpanded(true);
            }
        }
    }

    public void refreshNode( Object model )
    {
        EditPart node = findEditPart(model);
        if ((node != null) && (node instanceof PaletteTreeNodeEditPart)) {
            PaletteTreeNodeEditPart nodePart = (PaletteTreeNodeEditPart)node;
            nodePart.refresh(); 
        }
    }
    
    public void selectNode( final Object model )
    {
        if (!PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().isPartVisible(_paletteView)) {
            // It is not visible, do not modify SELECTION!
            return;
        }

        if (model == null) {
            _paletteViewer.deselectAll();
        }
        else {
            EditPart node = findEditPart(model);
            if ((node != null) && node instanceof PaletteTreeNodeEditPart) {
                _paletteViewer.deselectAll();  
                PaletteTreeNodeEditPart nodePart = (PaletteTreeNodeEditPart)node;
                PaletteTreeNodeEditPart parentPart = (PaletteTreeNodeEditPart)nodePart.getParent();
                // A parent that is collapsed is opened first so the selected node can be revealed.
                if ((parentPart == null) || parentPart.isExpanded()) {
                    assert (parentPart != null);                   
                }
                else {
                    parentPart.setExpanded(true);
                }
                _paletteViewer.reveal(nodePart);
                _paletteViewer.select(nodePart);
            }
        }
    }
    
    public void selectionChanged( SelectionChangedEvent event )
    {
        List selection = _paletteViewer.getSelectedEditParts();
        if ((selection == null) || selection.isEmpty())
            return;

        Object selectedObject = null;

        // Only the first selected part is used; contributors are told before the page's own
        // selection provider fires.
        EditPart part = (EditPart)selection.get(0);
        Object model = part.getModel();
        if (model == null)
            return;
        
        if (model instanceof TemplateEditPart) {
            TemplateEditPart entryPart = (TemplateEditPart)model;  
            DesignPaletteEntry entry = (DesignPaletteEntry)entryPart.getModel();
            selectedObject = entry.getPaletteItem();
        }
        else if (model instanceof PaletteTreeItem) {
            selectedObject = model;
        }
        else if (model instanceof DesignPaletteEntry) {
            // Category entry selected ...
            selectedObject = ((DesignPaletteEntry)model).getPaletteItem();
        }
        else {
            selectedObject = model;
        }

        for (int i = 0; i < _paletteContributors.size(); i++)
        {
            PaletteContributor next = _paletteContributors.get(i);
            next.selectionChanged(selectedObject);
        }
        
        // Make sure that the DesignPaletteView always listens for palette selection
        // Implemented here via a SelectionProvider
        getSite().getSelectionProvider().setSelection(new StructuredSelection(selectedObject));

    }

    public List getModelChildren( Object model )
    {
        EditPart part = (EditPart)_paletteViewer.getEditPartRegistry().get(model);
        return (null == part) ? Collections.EMPTY_LIST : part.getChildren();
    }

    private class InsertMouseListener implements MouseListener
    {
        public void mouseDoubleClick( MouseEvent event )
        {
        	
            // Only a left-button double click on a palette entry runs its command, as if it had
            // been dropped.
            if (event.button == 1) {
                EditPart part = _paletteViewer.findObjectAt(new Point(event.x, event.y));
                if (part != null) {
                    Object model = part.getModel();
                    if (model instanceof DesignPaletteEntry) {
                        DesignPaletteEntry entry = (DesignPaletteEntry) model;
                        DelegatingCommandDropActionAdapter dropAdapter = new DelegatingCommandDropActionAdapter (entry, event);            
                        dropAdapter.execute();
                    }
                }
            }
        }

        public void mouseDown( MouseEvent event )
        {
        	
        }

        public void mouseUp( MouseEvent event )
        {
        	

        }
    }
    
    private class PaletteDragListener implements TransferDragSourceListener
    {
		public void dragFinished(DragSourceEvent event)
        {
            PalettePlugin.getDefault().setActivePaletteItem(null);
        }

        public void dragSetData(DragSourceEvent event)
        {
            List selection = _paletteViewer.getSelectedEditParts();

            if (!selection.isEmpty()) {
                Object selectedObject = selection.get(0);

                if (selectedObject instanceof TemplateEditPart) {
                    TemplateEditPart entryPart = (TemplateEditPart)selection.get(0);
                    
                    DesignPaletteEntry entry = (DesignPaletteEntry)entryPart.getModel();
                    
                    CommandTransferType commandType = new CommandTransferType(entry.getCommandID(), getPaletteID(), entry.getItemID());

                    commandType.setPaletteItem(entry.getPaletteItem());
                    
                    event.data = commandType;
                }

                if (selectedObject instanceof PaletteTreeNodeEditPart) {
                    PaletteTreeNodeEditPart nodePart = (PaletteTreeNodeEditPart)selectedObject;
                    if (nodePart.getModel() instanceof PaletteTreeItem) {
                        PaletteTreeItem model = (PaletteTreeItem) nodePart.getModel();
                        
                        CommandTransferType commandType = new CommandTransferType(model.getDragCommandID(), getPaletteID(), model.getID());
                        commandType.setPaletteItem(model);
                        
                        event.data = commandType;
                    }
                }
            }
        }
        
        public void dragStart(DragSourceEvent event)
        {
            List selection = _paletteViewer.getSelectedEditParts();
            
            if (!selection.isEmpty()) {
                Object selectedObject = selection.get(0);
                
                if (selectedObject instanceof PaletteTreeNodeEditPart) {
                    PaletteTreeNodeEditPart nodePart = (PaletteTreeNodeEditPart)selectedObject;
                    if (nodePart.getModel() instanceof PaletteTreeItem) {
                        PaletteTreeItem model = (PaletteTreeItem) nodePart.getModel();
                        // A tree node without a drag command cannot be dragged.
                        if (model.getDragCommandID() == null) {
                            event.doit = false;
                        }
                    }
                }
            }           
        }

        public Transfer getTransfer()
        {
         // Selections that support no drop use a transfer that accepts nothing; the active palette
         // item is set here and cleared when the drag ends.
         Transfer transfer = _noEffectTransferInstance;
            
            List selection = _paletteViewer.getSelectedEditParts();
            
            if (!selection.isEmpty()) {
                Object selectedObject = selection.get(0);
                
                if (selectedObject instanceof TemplateEditPart) {
                    TemplateEditPart entryPart = (TemplateEditPart)selectedObject;
                    
                    DesignPaletteEntry entry = (DesignPaletteEntry)entryPart.getModel();
                    
                    PaletteItem paletteItem = entry.getPaletteItem();
                    
                    if (entry.canSupportDrop()) {
                        transfer = CommandTransfer.getInstance();   
                    }
                    
                    PalettePlugin.getDefault().setActivePaletteItem(paletteItem);                   
                }
                
                if (selectedObject instanceof PaletteTreeNodeEditPart) {
                    PaletteTreeNodeEditPart nodePart = (PaletteTreeNodeEditPart)selectedObject;
                    if (nodePart.getModel() instanceof PaletteTreeItem) {
                        PaletteTreeItem treeItem = (PaletteTreeItem) nodePart.getModel();
                        transfer = CommandTransfer.getInstance();
                        PalettePlugin.getDefault().setActivePaletteItem(treeItem);  
                    }
                }               
            }           
            
            return transfer;
        }        
    }    
    
    private void refreshDrawers()
    {
    	// Collapse immediately
    	this.refreshDrawers(true);
    }
    /**
     * Reintroduce the Drawers that ARE Drawers and make all PaletteCategory entries in them visible.
     * The Drawers are collapsed only when collapseDrawer is true.
     */
    private void refreshDrawers(boolean collapseDrawer)
    {
        List entries = _paletteViewer.getPaletteRoot().getChildren();
        for( int i = 0; i < entries.size(); i++ ) {
        	PaletteEntry entry = (PaletteEntry) entries.get( i );
        	if (entry instanceof DesignPaletteDrawer) {
        		DesignPaletteDrawer drawer = (DesignPaletteDrawer) entry;
        		// always show PaletteTree Drawer!
        		// Never filter a PaletteTree
        		if (!isPaletteTreeDrawer(drawer)) {
        			// Tree drawers are shown but never collapsed and their entries are left as
        			// they are.
        			drawer.setVisible(true);
        			if (collapseDrawer) {
        				DrawerEditPart paletteDrawer = (DrawerEditPart) _paletteViewer.getEditPartRegistry().get(drawer);
        				if (paletteDrawer != null && paletteDrawer.isExpanded()) {
        					paletteDrawer.setExpanded(false);
        				}
        			}
        			List children = drawer.getChildren();
        			for (int j = 0; j < children.size(); j++) {
        				DesignPaletteEntry entryChild = (DesignPaletteEntry) children.get(j);
        				entryChild.setVisible(true);
        			}
        		} else {
        			drawer.setVisible(true);
        		}
   			} else if (entry instanceof DesignPaletteDrawerGroup) {
   				((DesignPaletteDrawerGroup) entry).setVisible(true);
   			}
        }
    }
    
    /**
     * Go through the list of Category "Groups" and then through each Category to find new matches.
     * A matching drawer is shown with all its entries; if a Group matches, all its drawers are shown.
     * A non-matching Group stays visible only when at least one of its drawers is shown.
     */
    private void filterPaletteCategories ()
    {
        List entries = _paletteViewer.getPaletteRoot().getChildren();
        boolean currentGroupVisible = false;
        boolean atLeastOneDrawerInCurrentGroupVisible = false;
        
        DesignPaletteDrawerGroup currentActiveGroup = null;

        for( int i = 0; i < entries.size(); i++ ) {
        	PaletteEntry entry = (PaletteEntry) entries.get( i );
        	if (entry instanceof DesignPaletteDrawerGroup) {
        		// Settle the visibility of the previous non-matching group:
        		// hide it if none of its drawers was made visible
        		if (!atLeastOneDrawerInCurrentGroupVisible && currentActiveGroup != null) {
        			currentActiveGroup.setVisible(false);
        		} else {
        			if (currentActiveGroup != null)
        				currentActiveGroup.setVisible(true);
        		}
        		atLeastOneDrawerInCurrentGroupVisible = false;
        		currentGroupVisible = false;
        		currentActiveGroup = null;
        		DesignPaletteDrawerGroup groupEntry = (DesignPaletteDrawerGroup) entry;
        		if (groupEntry.getLabel().toLowerCase().indexOf(filterString.toLowerCase()) < 0) {
        			// this Category Group does NOT match.
        			currentActiveGroup = groupEntry;
      			} else {
       				// current Group matches. SHOW its drawers until next group is found
       				groupEntry.setVisible(true);
       				currentGroupVisible = true;
       			}
   			} else if (entry instanceof DesignPaletteDrawer) {
   				DesignPaletteDrawer drawer = (DesignPaletteDrawer) entry;
   				// A drawer shows when its own label matches or its group label matched; a shown
   				// drawer gets all its entries back, undoing an earlier entry filter.
   				if (drawer.getLabel().toLowerCase().indexOf(filterString.toLowerCase()) >= 0
   					|| currentGroupVisible) {
   					// show drawer and all children!
   					atLeastOneDrawerInCurrentGroupVisible = true;
   					drawer.setVisible(true);
   					List children = drawer.getChildren();
        			for (int j = 0; j < children.size(); j++) {
        				DesignPaletteEntry entryChild = (DesignPaletteEntry) children.get(j);
        				entryChild.setVisible(true);
        			}
  				} else {
  					drawer.setVisible(false);
  				}
   			}
        }
        // The last non-matching group stays visible only
        // when at least ONE of its Drawers is, else hide it
        if (!atLeastOneDrawerInCurrentGroupVisible && currentActiveGroup != null) {
			currentActiveGroup.setVisible(false);
		}
    }

    /**
     * Assert(drawer != null)
     * just a check to see if this is a Tree and does not need filtering at all
     * @param drawer
     * @return true if the drawer holds a PaletteTree
     */
    private boolean isPaletteTreeDrawer (DesignPaletteDrawer drawer)
	{
		List children = drawer.getChildren();
		for (int j = 0; j < children.size(); j++) {
			DesignPaletteEntry entry = (DesignPaletteEntry) children.get(j);
			// True as soon as any entry wraps a PaletteTree; an empty drawer gives false.
			if (entry.getPaletteItem() instanceof PaletteTree) {
				return true;
			}
		}
		return false;
	}

	/**
     * This is the case where we filtered the Category drawers themselves and
     * NOT the Entries. Therefore, we have to open them all with all their Entries
     * to ensure selection can take place.
     */
    private void doFilterCategory()
    {
        synchronized (filter) {
	        // Check to make sure that the filter is not disposed already!
	        if (!filter.isDisposed()) {
		        // Index 0 is the "show all" item added by resetFilter(), so picking it restores
		        // every drawer.
		        if( filter.getSelectionIndex() == 0 ) {
		        	// set back to empty filter - restores always!
		        	refreshDrawers();
		        	return;
		        }
		
		        filterString = filter.getText();
		        // A blank or whitespace-only text restores everything rather than matching all
		        // labels by the empty substring.
		        if( filterString.trim().length() == 0 ) {
		            // If empty filterString - restore all entries
		        	refreshDrawers();
		        	return;
		        }
		        if (filterString.startsWith(SUB_CATEGORY_INDENT))
		        {
		        	// Drawer labels are added to the Combo with SUB_CATEGORY_INDENT in front,
		        	// group labels without it, so the prefix is what tells a picked drawer from a
		        	// picked group. Example: "  Controls" becomes the filter "Controls" and
		        	// drawers are matched by label.
		        	filterString = filterString.substring(SUB_CATEGORY_INDENT.length());
		        	 filterPaletteCategories();
		        }
		        else
		        {
		        	filterCategoryGroup();
		        }
	        }
        }    	
    }

    /**
     * Trigger a Filter operation
     */
    private void doFilter() 
    {
    	this.doFilter(true);
    }
    
    /**
     * Trigger a Filter operation
     */
    private void doFilter(boolean collapseDrawer)
    {
        synchronized (filter) {
	        // Check to make sure that the filter is not disposed already!
	        if (!filter.isDisposed()) {
		        // Same "show all" and blank rules as category filtering; here the drawers are
		        // collapsed only when the caller asks, so the reset job can keep open drawers
		        // open.
		        if( filter.getSelectionIndex() == 0 ) {
		        	// set back to empty filter - restores always!
		        	refreshDrawers(collapseDrawer);
		        	return;
		        }
		        filterString = filter.getText();
		        if( filterString.trim().length() == 0 ) {
		            // If empty filterString - restore all entries
		        	refreshDrawers(collapseDrawer);
		        	return;
		        }
		        filterPaletteEntries();
	        }
        }
    }

    private void filterCategoryGroup()
    {
        List entries = _paletteViewer.getPaletteRoot().getChildren();
        // True while the current group does not match, so its drawers are hidden. Drawers before
        // the first group count as not matching.
        boolean currentGroupHidden = true;
        for( int i = 0; i < entries.size(); i++ ) {
        	PaletteEntry entry = (PaletteEntry) entries.get( i );
        	if (entry instanceof DesignPaletteDrawerGroup) {
        		DesignPaletteDrawerGroup groupEntry = (DesignPaletteDrawerGroup) entry;
        		if (groupEntry.getLabel().toLowerCase().indexOf(filterString.toLowerCase()) < 0) {
        			// this Category Group does NOT match. So none of the drawers either
        			groupEntry.setVisible(false);
        			currentGroupHidden = true;
      			} else {
       				// current Group matches. Drawers of this Group are shown, too
       				groupEntry.setVisible(true);
       				currentGroupHidden = false;
       			}
   			} else if (entry instanceof DesignPaletteDrawer) {
   				DesignPaletteDrawer drawer = (DesignPaletteDrawer) entry;
   				if (!currentGroupHidden) {
   					drawer.setVisible(true);
   					List children = drawer.getChildren();
        			for (int j = 0; j < children.size(); j++) {
        				DesignPaletteEntry entryChild = (DesignPaletteEntry) children.get(j);
        				entryChild.setVisible(true);
        			}
   				} else {
   					drawer.setVisible(false);
   				}
   			}
        }
    }
    
    public CorePaletteView getPaletteView ()
    {
    	return _paletteView;
    }

    /**
     * UIJob that filters the palette entries. A run right after a category
     * was picked from the filter Combo is skipped.
     */
    class PaletteFilterJob extends UIJob
    {
        private boolean collapseDrawersOnReset = true;

        public PaletteFilterJob(String name)
        {
            super(name);
        }

        public PaletteFilterJob(String name, boolean collapseDrawersOnReset)
        {
            this(name);
            this.collapseDrawersOnReset = collapseDrawersOnReset;
        }

        public IStatus runInUIThread(IProgressMonitor monitor)
        {
            // the category selection has already filtered the palette
            if (isFilterCategory) {
                isFilterCategory = false;
                return Status.OK_STATUS;
            }
            doFilter(collapseDrawersOnReset);
            return Status.OK_STATUS;
        }
    }

}
