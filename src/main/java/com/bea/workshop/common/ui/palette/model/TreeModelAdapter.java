/*
 * Base for adapters that expose an external tree through the ModelAdapter property interface.
 * getProperty maps each property name to one of the protected lookups that subclasses implement,
 * and the shared listener list receives the change notices sent through firePropertyChanged.
 */
package com.bea.workshop.common.ui.palette.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public abstract class TreeModelAdapter implements ModelAdapter{
	protected List<ModelAdapterListener> listenerList = new ArrayList<ModelAdapterListener>();
	/**
	 * Set from the constructor's LabelProvider argument and used by subclasses for text and
	 * images.
	 */
	protected ILabelProvider labelProvider = null;
	
	public TreeModelAdapter(LabelProvider labelProvider) {
		this.labelProvider = labelProvider;
	}
	
	public void addListener(ModelAdapterListener listener) {
		// Adding a listener already present, by equals, does nothing, so each listener is held
		// once.
		if (!listenerList.contains(listener)) {
			listenerList.add(listener);
		}
	}
	
	public void removeListener(ModelAdapterListener listener) {
		if (listenerList.contains(listener)) {
			listenerList.remove(listener);
		}
	}
	
	public void firePropertyChanged(Object object, String property) {
		// iterate over a copy so listeners may (un)register while being notified
		List<ModelAdapterListener> tempList = new ArrayList<ModelAdapterListener>();
		tempList.addAll(listenerList);
		Iterator<ModelAdapterListener> it = tempList.iterator();
		while(it.hasNext()) {
			ModelAdapterListener listener = it.next();
			// Each listener is called once per event.
			listener.propertyChanged(object, property);
		}
	}
	
	public Object getProperty(Object object, String property) {
		Object returnValue=null;
		// The property name must not be null; DETAIL_PROPERTY and any unknown name return null,
		// and READONLY_PROPERTY returns a boxed Boolean.
		if (property.equals(CHILDREN_PROPERTY))
			returnValue = getChildren(object);
		else if (property.equals(LABEL_PROPERTY))
			returnValue = getLabel(object);
		else if (property.equals(IMAGE_PROPERTY))
			returnValue = getImage(object);
		else if (property.equals(TOOLTIP_PROPERTY))
			returnValue = getToolTipText(object);
		else if (property.equals(READONLY_PROPERTY))
			returnValue = isReadonly(object);
		return returnValue;
	}
	
	abstract protected List<PaletteTreeItem> getChildren(Object object);
	protected String getToolTipText(Object object) {
		// A PaletteTreeItem built by the adapters has a null tooltip unless one is set on it; any
		// other object gives null.
		if (object instanceof PaletteTreeItem) {
			PaletteTreeItem item = (PaletteTreeItem) object;
			return item.getToolTipText();
		}
		return null;
	}
	abstract protected String getLabel(Object object);
	abstract protected Image getImage(Object object);
	abstract protected boolean isReadonly(Object object);
	
	abstract public Object getRoot();

}
