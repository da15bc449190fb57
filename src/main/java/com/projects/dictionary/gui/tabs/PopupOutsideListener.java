package com.projects.dictionary.gui.tabs;

import java.awt.event.MouseEvent;
import java.util.EventListener;

/**
 * The listener interface for receiving popupOutside events. The class that is
 * interested in processing a popupOutside event implements this interface, and the
 * object created with that class is registered with a component using the
 * component's addPopupOutsideListener method. When the popupOutside event occurs, that
 * object's appropriate method is invoked.
 * */
public interface PopupOutsideListener extends EventListener{
	
	/**
	 * Popup outside operation.
	 *
	 * @param event the event
	 */
	public void popupOutsideOperation(MouseEvent event);
}
