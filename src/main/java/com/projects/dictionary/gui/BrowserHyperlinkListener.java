package com.projects.dictionary.gui;

import com.projects.dictionary.actions.BrowserControl;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Opens a clicked link of a result tab in the system's browser.
 */
public class BrowserHyperlinkListener implements HyperlinkListener {

	@Override
	public void hyperlinkUpdate(HyperlinkEvent e) {
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			BrowserControl.displayURL(e.getURL() != null ? e.getURL().toString() : e.getDescription());
		}
	}
}
