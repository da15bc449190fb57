/*
 * Draws a Dictionary table cell as a progress bar filled to that dictionary's progress, with one
 * bar shared by every row it paints.
 */
package com.projects.dictionary.download;

import java.awt.Component;

import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Shows the progress of a dictionary row's download or import.
 */
class ProgressRenderer extends JProgressBar implements TableCellRenderer {

	private static final long serialVersionUID = 1L;

	public ProgressRenderer(int min, int max) {
		super(min, max);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// The cell value must be a Dictionary; the one bar is set again for each row, so it shows
		// only that row's progress.
		setValue((int) ((Dictionary) value).getProgress());
		return this;
	}
}
