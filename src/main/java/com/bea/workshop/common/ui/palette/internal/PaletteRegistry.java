/*
 * Gathers palette configuration from four extension points into one PaletteInfo per palette ID,
 * held by a lazily created singleton: category sorts, status providers, selection adapters and
 * contributors. Every loader goes through makePaletteInfo, so declarations for the same palette ID
 * merge into one PaletteInfo whatever extension point names it. At startup, contributors are
 * recorded only as a class name and bundle, and their IDs are linked to editor class names in a
 * semicolon-joined map. getPaletteContributors then instantiates, on each call, the contributors
 * listed for the palette's active editor class. A selection adapter is created once per palette on
 * first request, falling back to a default adapter that wraps the item itself.
 */
package com.bea.workshop.common.ui.palette.internal;

import com.bea.workshop.common.ui.palette.IPalette;
import com.bea.workshop.common.ui.palette.design.AbstractCategoryComparator;
import com.bea.workshop.common.ui.palette.model.IPaletteSelectionAdapter;
import com.bea.workshop.common.ui.palette.model.PaletteContributor;
import com.bea.workshop.common.ui.palette.model.PaletteItem;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.eclipse.tools.common.util.Pair;
import oracle.eclipse.tools.common.util.ResourceLoader;
import oracle.eclipse.tools.common.util.logging.LoggingService;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.part.EditorPart;
import org.osgi.framework.Bundle;

public class PaletteRegistry
{
  /**
   * Supplies the localized message texts looked up by key in this class.
   */
  private static final ResourceLoader _resourceLoader = new ResourceLoader(PaletteRegistry.class);

  public static final String PALETTE_SELECTION_ADAPTERS_EXTENSION_POINT_ID="com.bea.workshop.common.ui.palette.DesignPaletteSelectionAdapter";
  public static final String ELEMENT_SELECTION_ADAPTER="selectionAdapter";
  public static final String ELEMENTATTR_ADAPTER_CLASS="adapterClass";

  public static final String PALETTE_STATUS_PROVIDERS_EXTENSION_POINT_ID="com.bea.workshop.common.ui.palette.DesignPaletteStatusProvider";
  public static final String ELEMENT_STATUS_PROVIDER="statusProvider";
  public static final String ELEMENTATTR_PALETTE_ID="paletteID"; 
  public static final String ELEMENTATTR_PROVIDER_CLASS="providerClass";

  public static final String PALETTE_SORT_EXTENSION_POINT_ID="com.bea.workshop.common.ui.palette.DesignPaletteSort";
  public static final String ELEMENT_SORT="categorySort";
  public static final String ELEMENTATTR_SORT_PALETTEVIEWID="paletteViewID";
  public static final String ELEMENTATTR_SORT_COMPARATORCLASS="comparatorClass";

  public static final String PALETTE_CONTRIBUTORS_EXTENSION_POINT_ID="com.bea.workshop.common.ui.palette.DesignPaletteContributors";
  public static final String ELEMENT_CONTRIBUTOR="contributor";
  public static final String ELEMENTATTR_CONTRIBUTOR_ID="id";
  public static final String ELEMENTATTR_CONTRIBUTOR_CLASS="class";
  public static final String ELEMENTATTR_CONTRIBUTOR_PALETTEVIEWID="paletteViewID";
  public static final String ELEMENTATTR_CONTRIBUTOR_EDITORPARTCLASSNAME = "editorPartClassName";

  /**
   * Created on the first call to get() and reused afterwards.
   */
  private static PaletteRegistry _instance = null; 

  /**
   * Palette ID to its merged configuration, filled during loading and also by comparator lookups
   * for unknown IDs.
   */
  private Map<String,PaletteInfo> _paletteInfos = new HashMap<String,PaletteInfo>();
  /**
   * Editor class name to contributor IDs joined by semicolons, such as "a;b"; this map is shared
   * by contributors of all palettes.
   */
  private Map<String,String> _mapEditorPartToContributorList = new HashMap<String,String>();
  
  /**
   * This selection adapter is loaded when no selection adapter has been specified.
   */
  private static class DefaultPaletteSelectionAdapter
    implements IPaletteSelectionAdapter
  {      
    @Override
    public IStructuredSelection getSelection(PaletteItem item)
    {
      // The item itself becomes the single element of the selection.
      return new StructuredSelection(item);
    }
  }

  private PaletteRegistry()
  {
    // The loading order has no effect on the merged result, since every loader adds to the
    // PaletteInfo returned by makePaletteInfo.
    parseComparators();

    IExtensionRegistry extensionRegistry = Platform.getExtensionRegistry();
    IConfigurationElement[] entries = extensionRegistry.getConfigurationElementsFor(PALETTE_STATUS_PROVIDERS_EXTENSION_POINT_ID); 
    for (IConfigurationElement entry : entries)
      if(entry.getName().equals(ELEMENT_STATUS_PROVIDER))
        preloadStatusProvider(entry);

    entries = extensionRegistry.getConfigurationElementsFor(PALETTE_SELECTION_ADAPTERS_EXTENSION_POINT_ID); 
    for (IConfigurationElement entry : entries)
      if(entry.getName().equals(ELEMENT_SELECTION_ADAPTER))
        preloadSelectionAdapter(entry);

    entries = extensionRegistry.getConfigurationElementsFor(PALETTE_CONTRIBUTORS_EXTENSION_POINT_ID);    
    for (IConfigurationElement entry : entries)
      if(entry.getName().equals(ELEMENT_CONTRIBUTOR))
        preloadContributor(entry);      
  }

  //////////////////////////////////////////////////  
  // Singleton Definition and Initialization Methods
  //////////////////////////////////////////////////

  /**
   * Get the global singleton instance, initializing if necessary.
   */
  private static PaletteRegistry get()
  {
    if (_instance == null)
      _instance = new PaletteRegistry();
    return _instance;
  }

  /**
   * Get the palette category comparator for the given palette.
   * @param palette The palette for which a category sorter is required, not null.
   */
  public static AbstractCategoryComparator getPaletteCategoryComparator(IPalette palette)
  {
    // makePaletteInfo creates an empty PaletteInfo for an unknown palette ID, so the result is
    // null when no categorySort was declared for that palette.
    return get().makePaletteInfo(palette.getPaletteID()).getCategoryComparator();
  }

  /**
   * Returns the preloaded contributors registered for the palette's active editor.
   */
  public static List<PaletteContributor> getPaletteContributors(IPalette palette)
  {
    return get().getRegisteredContributors(palette);
  }

  public static boolean hasPaletteContributor(EditorPart editor)
  {
    String editorName = editor.getClass().getName();
    // Matches the exact runtime class name only; a subclass of a registered editor class does not
    // match.
    if(get()._mapEditorPartToContributorList.get(editorName) != null)
    	return true; 
    return false;
  }

  private List<PaletteContributor> getRegisteredContributors(IPalette palette)
  {
    List<PaletteContributor> contributors = new ArrayList<PaletteContributor>();    
    // Unlike the comparator lookup, an unknown palette ID gives an empty list and creates no
    // PaletteInfo.
    PaletteInfo paletteInfo = _paletteInfos.get(palette.getPaletteID());
    if (paletteInfo != null)    
      contributors.addAll(paletteInfo.getRegisteredContributors(palette));
    return contributors;
  }

  /**
   * Get the selection adapter for the given palette.
   * @param palette
   * @return The selection adapter, or null if nothing was registered for the palette.
   */
  private IPaletteSelectionAdapter getRegisteredSelectionAdapter(IPalette palette)
  {
    PaletteInfo paletteInfo = _paletteInfos.get(palette.getPaletteID());
    IPaletteSelectionAdapter selectionAdapter = null;

    if(paletteInfo != null)
      selectionAdapter= paletteInfo.getSelectionAdapter(palette);
    return selectionAdapter;
  }

  /**
   * Get a selection adapter for the given palette.
   * @param palette
   * @return An existing selection adapter, may be the default selection adapter.
   */
  public static IPaletteSelectionAdapter getPaletteSelectionAdapter(IPalette palette)
  {
    // Returns null for a palette ID that no extension or earlier lookup created an entry for.
    return get().getRegisteredSelectionAdapter(palette);
  }

  ///////////////////////////////////////////////////////////
  // Internal Loading and Dispatching Methods
  //////////////////////////////////////////////////////////

  /**
   * Retrieve the palette info for the given pallette ID, creating if necessary.
   */
  private PaletteInfo makePaletteInfo(String paletteID)
  {
    PaletteInfo paletteInfo = _paletteInfos.get(paletteID);
    if (paletteInfo == null)
    {
      paletteInfo = new PaletteInfo();
      _paletteInfos.put(paletteID,paletteInfo);
    }
    return paletteInfo;
  }

  public static void paletteActivated(IPalette palette)
  {
    // Precondition: a PaletteInfo must already exist for this palette ID, because this lookup does
    // not create one.
    assert palette != null;
    get()._paletteInfos.get(palette.getPaletteID()).setActivePalette(palette);
  }

  public static void paletteDeactivated(IPalette palette)
  {
    assert palette != null;
    get()._paletteInfos.get(palette.getPaletteID()).removeActivePalette();
  }

  ///////////////////////////////////////////////////////////
  // Comparator Loading Methods
  //////////////////////////////////////////////////////////

  private void parseComparators()
  {
    IExtensionRegistry extensionRegistry = Platform.getExtensionRegistry();
    IConfigurationElement[] entries = extensionRegistry.getConfigurationElementsFor(PALETTE_SORT_EXTENSION_POINT_ID);
    for (IConfigurationElement entry : entries)
    {
      if(entry.getName().equals(ELEMENT_SORT))
      {
        String paletteID = entry.getAttribute(ELEMENTATTR_SORT_PALETTEVIEWID);
        // These asserts are checked only when assertions are enabled.
        assert paletteID != null;
          
        String comparatorClassName = entry.getAttribute(ELEMENTATTR_SORT_COMPARATORCLASS);
        assert comparatorClassName != null;
        
        // Classes are loaded through the bundle that declared the extension, so they resolve
        // against that plugin's class path.
        Bundle bundle = Platform.getBundle(entry.getNamespaceIdentifier());
        assert bundle != null;

        try
        {
          Class<?> comparatorClass = bundle.loadClass(comparatorClassName);
	        Object comparator = comparatorClass.newInstance(); 
          // With assertions off, a wrong type reaches the cast and throws ClassCastException,
          // which the catch below logs.
          assert comparator instanceof AbstractCategoryComparator;
          // A second categorySort for the same palette ID replaces the first.
          makePaletteInfo(paletteID).setCategoryComparator((AbstractCategoryComparator) comparator);
        }
        catch (ClassNotFoundException exc)
        {
          LoggingService.logException("com.bea.workshop.common.ui.palette", exc);
        }
        catch (InstantiationException exc)
        {
          LoggingService.logException("com.bea.workshop.common.ui.palette", exc);
        }
        catch (IllegalAccessException exc)
        {
          LoggingService.logException("com.bea.workshop.common.ui.palette", exc);
        }
        catch (ClassCastException exc)
        {
          LoggingService.logException("com.bea.workshop.common.ui.palette", exc);
        }
      }
    }
  }

  ///////////////////////////////////////////////////////////
  // Contributor Loading Methods
  //////////////////////////////////////////////////////////

  private PaletteContributor parseContributorDefinition(String id, String className, Bundle bundle, IPalette palette)
  {
    PaletteContributor result = null;
    
    try
    {
      Class<?> contributorClass = bundle.loadClass(className);
      
      // A contributor class must offer a public constructor taking the contributor ID and the
      // palette.
      Constructor<?> contributorClassConstructor = contributorClass.getConstructor(new Class<?>[] { String.class, IPalette.class });
      
      // A new contributor instance is created on every call.
      Object loadedObject = contributorClassConstructor.newInstance(new Object[] {id, palette});
      
      if (loadedObject instanceof PaletteContributor)
        result = (PaletteContributor) loadedObject;
      else
        assert false : className + " is not an instance of " + PaletteContributor.class.getName();      
    }
    catch (Exception exc)
    {
      // Failures are logged with the class name; the assert only checks that the exception is one
      // of the expected reflective kinds.
      LoggingService.logException("com.bea.workshop.common.ui.palette", exc, _resourceLoader.resource("exception.failedToLoadPaletteContributorClass", new Object[] { className }));
      assert exc instanceof ClassNotFoundException || 
             exc instanceof NoSuchMethodException ||
             exc instanceof IllegalAccessException ||
             exc instanceof InstantiationException ||
             exc instanceof InvocationTargetException : "Unexpected exception type: " + exc.getClass().getName(); 
    } 
    
    // Null on any failure; the caller leaves it out of the contributor list.
    return result;
  }

  private void preloadContributor(IConfigurationElement entry)
  {
    String paletteID = entry.getAttribute(ELEMENTATTR_CONTRIBUTOR_PALETTEVIEWID);
    PaletteInfo paletteInfo = makePaletteInfo(paletteID);

    String id = entry.getAttribute(ELEMENTATTR_CONTRIBUTOR_ID);
    assert id != null;
    
    String className = entry.getAttribute(ELEMENTATTR_CONTRIBUTOR_CLASS);
    assert className != null;

    Bundle bundle = Platform.getBundle(entry.getNamespaceIdentifier());
    assert bundle != null;

    String editorPartName = entry.getAttribute(ELEMENTATTR_CONTRIBUTOR_EDITORPARTCLASSNAME);
    // A contributor without editorPartClassName is still stored, but getRegisteredContributors
    // never selects it, since selection goes through this editor map.
    if(editorPartName != null)
    {
    	if(_mapEditorPartToContributorList.get(editorPartName)== null)
    		_mapEditorPartToContributorList.put(editorPartName, id);
    	else
    	{	
    		//add semicolon for more contributors
    		String newstr = _mapEditorPartToContributorList.get(editorPartName); 
    		// For example, IDs "a" then "b" for one editor class give "a;b".
    		newstr = newstr + ';' + id ;
    		_mapEditorPartToContributorList.put(editorPartName, newstr);
    	}
    }
    // A repeated contributor ID within one palette replaces the earlier class name and bundle.
    paletteInfo.addContributor(id, className, bundle);    
  }

  ///////////////////////////////////////////////////////////
  // Selection Adapter Loading Methods
  //////////////////////////////////////////////////////////

  private void preloadSelectionAdapter(IConfigurationElement entry)
  {
    String paletteID = entry.getAttribute(ELEMENTATTR_PALETTE_ID);      
    String className = entry.getAttribute(ELEMENTATTR_ADAPTER_CLASS);
    assert className != null;
    
    Bundle bundle = Platform.getBundle(entry.getNamespaceIdentifier());
    assert bundle != null;
    
    try
    {
      Class<?> clazz = bundle.loadClass(className);
      // The PaletteInfo is created only after the class loads, so a missing class adds nothing for
      // that palette.
      PaletteInfo paletteInfo = makePaletteInfo(paletteID);
      paletteInfo.setSelectionAdapterClass(clazz);
    }
    catch (ClassNotFoundException exc)
    {
      // The failure is logged and loading continues with the next entry.
      LoggingService.logFatal("com.bea.workshop.common.ui.palette", exc);
    }                  
  }

  ///////////////////////////////////////////////////////////
  // Status Block Provider Loading Methods
  //////////////////////////////////////////////////////////

  private void preloadStatusProvider(IConfigurationElement entry)
  {
    String paletteID = entry.getAttribute(ELEMENTATTR_PALETTE_ID);      
    String className = entry.getAttribute(ELEMENTATTR_PROVIDER_CLASS);
    assert className != null;
    
    Bundle bundle = Platform.getBundle(entry.getNamespaceIdentifier());
    assert bundle != null;
    
    try
    {
      Class<?> clazz = bundle.loadClass(className);
      PaletteInfo paletteInfo = makePaletteInfo(paletteID);
      // The last status provider declared for a palette ID replaces any earlier one.
      paletteInfo.setStatusProviderClass(clazz);
    }
    catch (ClassNotFoundException exc)
    {
      LoggingService.logFatal("com.bea.workshop.common.ui.palette", exc);
    }                  
  }

  ///////////////////////////////////////////////////////////
  // internal objects
  //////////////////////////////////////////////////////////

  private class PaletteInfo
  {
    /**
     * Set and cleared by paletteActivated and paletteDeactivated.
     */
    private IPalette _activePalette;
    /**
     * Contributor ID to the class name and declaring bundle used to instantiate it on demand.
     */
    private Map<String,Pair<String,Bundle>> _contributorLoaders = new HashMap();
    private Class<?> _statusProviderClass;
    private Class<?> _selectionAdapterClass;
    /**
     * Cached after the first request, whether loaded or the default.
     */
    private IPaletteSelectionAdapter _selectionAdapter;    
    private AbstractCategoryComparator _categoryComparator;

    public PaletteInfo()
    {
    }

    /**
     * @param id The ID of the contributor for which a contribution (category, item) was defined.
     */
    public void addContributor(String id, String className, Bundle bundle)
    {
      Pair<String,Bundle> entry = new Pair<String,Bundle>(className,bundle);
      _contributorLoaders.put(id, entry);
    }

    public AbstractCategoryComparator getCategoryComparator()
    {
      return _categoryComparator;
    }

    /**
     * Returns a list of all loaded contributors for the palette.
     */
    public List<PaletteContributor> getRegisteredContributors(IPalette palette)
    {
      List<PaletteContributor> loadedContributors = new ArrayList<PaletteContributor>();

      //only activate contributors for active editors      
      for(String strID: _contributorLoaders.keySet())
      {      
    	//use the full name (with packages) to differentiate the same classes in different packages
    	String activeEditID = palette.getActiveEditor().getClass().getName();

        String contributors = _mapEditorPartToContributorList.get(activeEditID);
        // skip the contributor if it does not belong to this editor
        if(contributors == null || (';' + contributors + ';').indexOf(';' + strID + ';') < 0)
        	continue;
        Pair<String,Bundle> loader = _contributorLoaders.get(strID);
        assert loader != null;
        String className = loader.getFirst();
        assert className != null;
        Bundle bundle = loader.getSecond();
        assert bundle != null;
        // A failed load yields null and the contributor is simply left out of this call's result.
        PaletteContributor contributor = parseContributorDefinition(strID,className,bundle,palette);
        if (contributor != null)
          loadedContributors.add(contributor);
      }
      return loadedContributors;
    }

    public IPaletteSelectionAdapter getSelectionAdapter(IPalette palette)
    {
      // The class is tried only once, because a failed attempt leaves the field null and the
      // default below is then cached in it.
      if (_selectionAdapter == null && _selectionAdapterClass != null)
      {        
        try
        {
          Object loadedObject = _selectionAdapterClass.newInstance();
          
          if (loadedObject instanceof IPaletteSelectionAdapter)
            _selectionAdapter = (IPaletteSelectionAdapter) loadedObject;
          else
          {
            LoggingService.logFatal("com.bea.workshop.common.ui.palette", _resourceLoader.resource("exception.selectionAdapterShouldImplement", new Object[] { _selectionAdapterClass }));
          }
        }
        catch (InstantiationException exc)
        {
          LoggingService.logFatal("com.bea.workshop.common.ui.palette", exc);
        }
        catch (IllegalAccessException exc)
        {
          LoggingService.logFatal("com.bea.workshop.common.ui.palette", exc);
        }
      }
      // Covers both the case with no registered class and a failed instantiation.
      if (_selectionAdapter == null)
        _selectionAdapter = new DefaultPaletteSelectionAdapter();
      return _selectionAdapter;
    }

    public void removeActivePalette()
    {   
      _activePalette = null;
    }

    public void setActivePalette(IPalette palette)
    {    
      _activePalette = palette;
    }

    public void setCategoryComparator(AbstractCategoryComparator categoryComparator)
    {
      _categoryComparator = categoryComparator;
    }

    public void setSelectionAdapterClass(Class<?> selectionAdapterClass)
    {
      _selectionAdapterClass = selectionAdapterClass;
    }

    public void setStatusProviderClass(Class<?> statusProviderClass)
    {
      _statusProviderClass = statusProviderClass;
    }
  }
}
