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
	 * checkbox stays disabled while the dictionary downloads.
	 */
	public Component  getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int rowIndex, int vColIndex)
	{
		dictionary = (Dictionary)value;
		checkbox = new JCheckBox();
		checkbox.setText(dictionary.getName());
		checkbox.setEnabled(dictionary.getStatus() != Dictionary.DOWNLOADING);
		checkbox.setSelected(dictionary.isEnable());
		checkbox.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {

				// Selecting a dictionary that is not present starts its download and disables the
				// checkbox; nothing else happens in this event.
				if (checkbox.isSelected() && dictionary.getStatus() == Dictionary.NOT_PRESENT) {
					dictionary.download();
					checkbox.setEnabled(false);
					return;
				}
				// Dictionaries gives the statuses enabled and disabled to dictionaries already
				// loaded as translators. A toggle updates the row, the translator and the
				// toolbar; other statuses are ignored.
				if (dictionary.getStatus() == Dictionary.ENABLED  || dictionary.getStatus() == Dictionary.DISABLED){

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
