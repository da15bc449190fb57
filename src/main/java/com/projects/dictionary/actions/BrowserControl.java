package com.projects.dictionary.actions;

import java.awt.Desktop;
import java.net.URI;

/**
 * Hands an address to the system's browser.
 */
public class BrowserControl {

	private BrowserControl() {
	}

	/**
	 * Uses java.awt.Desktop where it can browse, and xdg-open otherwise. An address without a
	 * scheme, such as a translator's service name, is a web address.
	 */
	public static void displayURL(String url) {
		if (!url.contains(":")) {
			url = "http://" + url;
		}
		try {
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				Desktop.getDesktop().browse(new URI(url));
			} else {
				new ProcessBuilder("xdg-open", url).inheritIO().start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
