package com.projects.dictionary.gui.tabs;

import java.awt.event.MouseEvent;
import java.util.EventListener;

/**
 * The listener interface for receiving max events. The class that is
 * interested in processing a max event implements this interface, and the
 * object created with that class is registered with a component using the
 * component's addMaxListener method. When the max event occurs, that
 * object's appropriate method is invoked.
 */
public interface MaxListener extends EventListener{
	
	/**
	 * Max operation.
	 *
	 * @param event the event
	 */
	public void maxOperation(MouseEvent event);
}
