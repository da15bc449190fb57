package com.projects.dictionary.gui.tabs;

import java.awt.event.MouseEvent;
import java.util.EventListener;

/**
 * The listener interface for receiving close events. The class that is
 * interested in processing a close event implements this interface, and the
 * object created with that class is registered with a component using the
 * component's addCloseListener method. When the close event occurs, that
 * object's appropriate method is invoked.
 */
public interface CloseListener extends EventListener{
	
	/**
	 * Close operation.
	 *
	 * @param event the event
	 * @param tabIndex the tab index
	 */
	public void closeOperation(MouseEvent event, int tabIndex);
}
