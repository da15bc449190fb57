package com.projects.dictionary.download;

import com.projects.dictionary.app.Application;
import com.projects.dictionary.gui.ResultWindow;
import com.projects.dictionary.translator.XDXFTranslator;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

class CheckboxCellEditor extends AbstractCellEditor implements TableCellEditor
{
	
	private static final long serialVersionUID = 1L;
	JCheckBox checkbox;
	Dictionary dictionary;

	/**
	 * A new checkbox and listener are built on every edit, bound to the dictionary in value. The
	 * checkbox stays disabled while the status is 0.
	 */
	public Component  getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int rowIndex, int vColIndex)
	{
		dictionary = (Dictionary)value;
		checkbox = new JCheckBox();
		checkbox.setText(dictionary.getName());
		checkbox.setEnabled(dictionary.getStatus() != 0);
		checkbox.setSelected(dictionary.isEnable());
		checkbox.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {

				// Selecting a dictionary with status 5 starts its download and disables the
				// checkbox; nothing else happens in this event.
				if (checkbox.isSelected() && dictionary.getStatus() == 5) {
					dictionary.download();
					checkbox.setEnabled(false);
					return;
				}
				// Dictionaries gives statuses 7 and 8 to dictionaries already loaded as
				// translators, enabled or not. A toggle updates the row, the translator and the
				// toolbar; other statuses are ignored.
				if (dictionary.getStatus() == 7  || dictionary.getStatus() == 8){

					dictionary.setEnable(checkbox.isSelected());
					XDXFTranslator tr = Application.getXDXFTranslatorsByName(dictionary.getName());
					tr.setEnable(checkbox.isSelected());
					ResultWindow.getInstance().refreshDictionariesToolbar();

				}
			}
		});
		return checkbox;
	}

	public Object getCellEditorValue()
	{
		return dictionary;
	}
}
