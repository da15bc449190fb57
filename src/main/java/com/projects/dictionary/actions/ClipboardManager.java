package com.projects.dictionary.actions;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;

/**
 * Reads and writes the text on the system clipboard.
 */
public class ClipboardManager {

	private static final ClipboardManager instance = new ClipboardManager();

	private ClipboardManager() {
	}

	public static ClipboardManager getInstance() {
		return instance;
	}

	/**
	 * Gives null when the clipboard holds no text or cannot be read.
	 */
	public String getClipboardContents() {
		try {
			Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			if (clipboard.isDataFlavorAvailable(DataFlavor.stringFlavor)) {
				return (String) clipboard.getData(DataFlavor.stringFlavor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public void setClipboardContents(String text) {
		StringSelection selection = new StringSelection(text);
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
	}
}
