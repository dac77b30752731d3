/*
 * Callback receiving the changed node and the property name constant.
 */
package com.bea.workshop.common.ui.palette.model;

public interface ModelAdapterListener {
	public void propertyChanged(Object object, String property); 

}
