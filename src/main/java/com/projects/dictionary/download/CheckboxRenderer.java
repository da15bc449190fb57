package com.projects.dictionary.download;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Shows a dictionary row as a check box with its name, ticked while it is enabled and greyed
 * while it downloads, as CheckboxCellEditor does.
 */
class CheckboxRenderer extends JCheckBox implements TableCellRenderer {

	private static final long serialVersionUID = 1L;

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		Dictionary dictionary = (Dictionary) value;
		setText(dictionary.getName());
		setEnabled(dictionary.getStatus() != Dictionary.DOWNLOADING);
		setSelected(dictionary.isEnable());
		setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		return this;
	}
}
