/*
 * Reads the palette categories and items declared under the declarative palette contributions
 * extension point and serves them by contributor ID. A lazily created singleton scans each
 * paletteContributor element once, in its constructor. For each element, parsePaletteContributor
 * builds the categories with parseCategory and attaches items from parsePaletteItem to categories
 * of that same element, matched by category ID. It then sorts each category's items by label and
 * appends the categories to the list kept for the contributor ID. getPaletteContributions is the
 * only public lookup: it returns a fresh copy of that list, or an empty list plus a logged warning
 * when the ID has none.
 */
package com.bea.workshop.common.ui.palette.internal;

import com.bea.workshop.common.ui.palette.model.PaletteCategory;
import com.bea.workshop.common.ui.palette.model.PaletteCategoryGroup;
import com.bea.workshop.common.ui.palette.model.PaletteContributor;
import com.bea.workshop.common.ui.palette.model.PaletteItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.eclipse.tools.common.ui.util.ImageUtil;
import oracle.eclipse.tools.common.util.ResourceLoader;
import oracle.eclipse.tools.common.util.logging.LoggingService;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;

public class DeclarativeContributorEntryRegistry
{

  /**
   * Supplies the localized warning texts looked up by key in this class.
   */
  private static final ResourceLoader _resourceLoader = new ResourceLoader(DeclarativeContributorEntryRegistry.class);

  public static final String PALETTE_CONTRIBUTION_EXTENSION_POINT_ID="com.bea.workshop.common.ui.palette.DeclarativePaletteContributions";

  public static final String ELEMENT_PALETTECONTRIBUTOR="paletteContributor";
  public static final String ELEMENTATTR_PALETTECONTRIBUTOR_CONTRIBUTORID="contributorID";

  public static final String ELEMENT_PALETTECATEGORY="paletteCategory";
  public static final String ELEMENTATTR_PALETTECATEGORY_ID="id";
  public static final String ELEMENTATTR_PALETTECATEGORY_LABEL="label";
  public static final String ELEMENTATTR_PALETTECATEGORY_PRIORITY="priority";
  public static final String ELEMENTATTR_PALETTECATEGORY_INITIALLYOPEN="isInitiallyOpen";
  public static final String ELEMENTATTR_PALETTECATEGORY_GROUPNAME="groupName";
  public static final String ELEMENTATTR_PALETTECATEGORY_GROUPPRIORITY="groupPriority";

  public static final String ELEMENT_PALETTEITEM="paletteItem";
  public static final String ELEMENTATTR_PALETTEITEM_ID="id";
  public static final String ELEMENTATTR_PALETTEITEM_CATEGORYID="categoryID";
  public static final String ELEMENTATTR_PALETTEITEM_DRAGCOMMANDID="dragCommandID";
  public static final String ELEMENTATTR_PALETTEITEM_FEEDBACKCLASS="feedbackClass"; 
  public static final String ELEMENTATTR_PALETTEITEM_LABEL="label";
  public static final String ELEMENTATTR_PALETTEITEM_LARGEICON="largeIcon";
  public static final String ELEMENTATTR_PALETTEITEM_SMALLICON="smallIcon"; 

  /**
   * Created on the first call to get() and reused by every later lookup.
   */
  private static DeclarativeContributorEntryRegistry _instance = null;

  /**
   * Contributor ID to every category declared for it, across all paletteContributor elements that
   * carry that ID; each list grows in extension registry order.
   */
  private Map<String,List<PaletteCategory>> _contributorIDCategoryMap = new HashMap<String,List<PaletteCategory>>();

  private DeclarativeContributorEntryRegistry()
  {    
    IExtensionRegistry extensionRegistry = Platform.getExtensionRegistry();
    // Only top-level elements named paletteContributor are parsed; any other element under the
    // extension point is ignored.
    IConfigurationElement[] entries = extensionRegistry.getConfigurationElementsFor(PALETTE_CONTRIBUTION_EXTENSION_POINT_ID);
    for (IConfigurationElement entry : entries)
    	if(entry.getName().equals(ELEMENT_PALETTECONTRIBUTOR))
    		parsePaletteContributor(entry);
  }

  //////////////////////////////////////////////////  
  // Singleton Definition and Initialization Methods
  //////////////////////////////////////////////////

  /**
   * Get the global singleton instance, initializing if necessary.
   */
  private static DeclarativeContributorEntryRegistry get()
  {
    // The first call runs the whole extension scan; later calls reuse the already filled map.
    if (_instance == null)
      _instance = new DeclarativeContributorEntryRegistry();
    return _instance;
  }

  ///////////////////////////////////////////////////////////
  // Contribution to Palette Lookup methods
  //////////////////////////////////////////////////////////

  /**
   * Return a list of declarative contributions for the request PaletteContributor
   */
  public static List<PaletteCategory> getPaletteContributions(PaletteContributor contributor)
  {
    String contributorID = contributor.getID();
    // Calling get() here is what triggers the one-time scan on the first lookup.
    List<PaletteCategory> paletteCategoryContributions  = get()._contributorIDCategoryMap.get(contributorID);
    
    if (paletteCategoryContributions == null)
    {
      // An unknown contributor ID is logged and answered with a new empty list, so callers can
      // iterate the result without a null check.
      LoggingService.logWarning("com.bea.workshop.common.ui.palette", _resourceLoader.resource("warning.noContributionsFoundForCategory", new Object[] { contributorID }));
      return new ArrayList<PaletteCategory>();
    }
    else
    {
      // copy the list to prevent alteration
      List<PaletteCategory> result = new ArrayList<PaletteCategory>();
      result.addAll(paletteCategoryContributions);
      return result;
    }      
  }

  ///////////////////////////////////////////////////////////
  // Internal utilities for parsing contributions
  //////////////////////////////////////////////////////////
  
  private PaletteCategory parseCategory(IConfigurationElement entry)
  {
    String category_id = entry.getAttribute(ELEMENTATTR_PALETTECATEGORY_ID);
    String category_label = entry.getAttribute(ELEMENTATTR_PALETTECATEGORY_LABEL);
    String category_priority = entry.getAttribute(ELEMENTATTR_PALETTECATEGORY_PRIORITY);
    // -1 is the category priority when the attribute is absent or not an integer.
    int priority = -1;
    if (category_priority != null)
    {
      try
      {
        priority = Integer.parseInt(category_priority);
      }
      catch(NumberFormatException exc)
      {
        // With assertions enabled the assert below stops here; otherwise the value is only logged
        // and the priority stays -1, so priority="high" yields -1.
        LoggingService.logException("com.bea.workshop.common.ui.palette", exc);
        assert false;
      }
    }
    String category_initiallyopen = entry.getAttribute(ELEMENTATTR_PALETTECATEGORY_INITIALLYOPEN);
    // parseBoolean is true only for "true" in any letter case; a missing attribute or any other
    // text gives false.
    boolean initiallyOpen = Boolean.parseBoolean(category_initiallyopen);

    PaletteCategory category = new PaletteCategory(category_id,category_label,priority,initiallyOpen);

    String category_groupname = entry.getAttribute(ELEMENTATTR_PALETTECATEGORY_GROUPNAME);

    // A group is attached only when groupName is present; a groupPriority without a groupName is
    // ignored.
    if (category_groupname != null)
    {
      String category_grouppriority = entry.getAttribute(ELEMENTATTR_PALETTECATEGORY_GROUPPRIORITY);
      // Group priority defaults to 0, unlike the category priority default of -1; a bad value is
      // logged and stays 0.
      int grouppriority = 0;
      if (category_grouppriority != null)
      {
        try
        {
          grouppriority = Integer.parseInt(category_grouppriority);
        }
        catch(NumberFormatException exc)
        {
          LoggingService.logException("com.bea.workshop.common.ui.palette", exc);
          assert false;
        }        
      }
      // Each category gets its own group object, even when several categories name the same group.
      PaletteCategoryGroup category_group = new PaletteCategoryGroup(category_groupname, grouppriority, null);
      category.setGroup(category_group);
    }
    return category;
  }

  

  private void parsePaletteContributor(IConfigurationElement contributorEntry)
  {
    String contributorID = contributorEntry.getAttribute(ELEMENTATTR_PALETTECONTRIBUTOR_CONTRIBUTORID);
        
    StringBuilder sb = new StringBuilder();
    sb.append("Adding palette categories for contributor: ");
    sb.append(contributorID);
    LoggingService.logDebug("com.bea.workshop.common.ui.palette", sb.toString());

    // Several paletteContributor elements may share one ID; their categories all end up in the
    // same list.
    List<PaletteCategory> paletteCategoryContributions = _contributorIDCategoryMap.get(contributorID);
    
    if (paletteCategoryContributions == null)
    {
      paletteCategoryContributions = new ArrayList<PaletteCategory>();
      _contributorIDCategoryMap.put(contributorID, paletteCategoryContributions);
    }

    // Category IDs are resolved only within this one element, so items cannot target a category
    // declared by another element.
    Map<String,PaletteCategory> categories = new HashMap<String,PaletteCategory>();

    IConfigurationElement[] categories_entries = contributorEntry.getChildren(ELEMENT_PALETTECATEGORY);
    for (IConfigurationElement category_entry : categories_entries)
    {
      PaletteCategory category = parseCategory(category_entry);

      if (category == null)
        continue;
      
      String category_id = category.getID();
      // The first definition of an ID within this element wins, and later duplicates are dropped
      // with a warning. A separate element, even one with the same contributor ID, has its own
      // map, so its definition is kept and appended.
      PaletteCategory existing_category = categories.get(category_id);
      if (existing_category == null)
        categories.put(category_id, category);
      else
      {
        // the same ID cannot be defined by two items for the same contributor
        // it may, however, be re-defined by another contributor
        LoggingService.logWarning("com.bea.workshop.common.ui.palette", _resourceLoader.resource("warning.paletteRedefined", new Object[] { category_id }));
      }
    }

    IConfigurationElement[] item_entries = contributorEntry.getChildren(ELEMENT_PALETTEITEM);
    for (IConfigurationElement item_entry : item_entries)
    {
      // Items are handled after all categories, so their order relative to categories in the
      // declaration does not matter. An item naming an unknown category ID is logged and dropped.
      String category_id = item_entry.getAttribute(ELEMENTATTR_PALETTEITEM_CATEGORYID);
      PaletteCategory existing_category = categories.get(category_id);
      if (existing_category != null)
      {
        PaletteItem item = parsePaletteItem(item_entry);
        existing_category.addPaletteItem(item);
      }
      else
      {
        LoggingService.logWarning("com.bea.workshop.common.ui.palette", _resourceLoader.resource("warning.paletteCategoryNotFound", new Object[] { category_id }));
      }      
    }
    
    // HashMap values come back in no declared order, so categories are appended unordered. Items
    // are sorted only after every item has been attached.
    Collection<PaletteCategory> category_instances = categories.values();
    for (PaletteCategory category_instance : category_instances)
      category_instance.sortItemsByLabel();
    paletteCategoryContributions.addAll(category_instances);    
  }
      
  private PaletteItem parsePaletteItem(IConfigurationElement entry)
  {
    String item_id = entry.getAttribute(ELEMENTATTR_PALETTEITEM_ID);
    String item_label = entry.getAttribute(ELEMENTATTR_PALETTEITEM_LABEL);
    String dragCommandId = entry.getAttribute(ELEMENTATTR_PALETTEITEM_DRAGCOMMANDID);
    // Icons are resolved by ImageUtil from the named attributes of this element.
    ImageDescriptor smallIcon = ImageUtil.getImageFromPlugin(ELEMENTATTR_PALETTEITEM_SMALLICON,entry);
    ImageDescriptor largeIcon = ImageUtil.getImageFromPlugin(ELEMENTATTR_PALETTEITEM_LARGEICON,entry);

    return new PaletteItem(item_id, item_label, smallIcon, largeIcon, dragCommandId);
  }
}
