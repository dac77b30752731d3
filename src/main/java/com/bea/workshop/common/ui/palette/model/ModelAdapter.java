/*
 * Gives property-style access to a palette model: callers ask getProperty for a node's value under
 * one of these names, and registered listeners hear through firePropertyChanged when a node's
 * property changes.
 */
package com.bea.workshop.common.ui.palette.model;

public interface ModelAdapter {
	
	public final static String CHILDREN_PROPERTY = "CHILDREN_PROPERTY"; 
	public final static String LABEL_PROPERTY = "LABEL_PROPERTY";
	public final static String IMAGE_PROPERTY = "IMAGE_PROPERTY";
	public final static String DETAIL_PROPERTY = "DETAIL_PROPERTY";
	public final static String READONLY_PROPERTY = "READONLY_PROPERTY";
	public final static String TOOLTIP_PROPERTY = "TOOLTIP_PROPERTY";
	
	public void addListener(ModelAdapterListener listener);
	public void removeListener(ModelAdapterListener listener);
	
	public Object getProperty(Object object, String propertyName);
	public void firePropertyChanged(Object object, String property);
}
