/*
 * Swing actions for the language combo boxes and the dictionary check boxes. Each handler reads
 * its source component, writes the choice into Translator's static language ids or into a
 * translator's enabled flag, and ends by refreshing ResultWindow's dictionaries toolbar. A
 * source-language change also rebuilds the target list and brings the target combo boxes of both
 * windows to the new selection.
 */
package com.projects.dictionary.actions;

import com.projects.dictionary.app.Application;
import com.projects.dictionary.gui.MyCheckBox;
import com.projects.dictionary.gui.ResultWindow;
import com.projects.dictionary.gui.SettingsWindow;
import com.projects.dictionary.models.Language;
import com.projects.dictionary.models.SettingsModel;
import com.projects.dictionary.translator.Translator;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComboBox;

public abstract class SettingsActions extends AbstractAction {

	private static final long serialVersionUID = 1L;
	/**
	 * The source id is set first, then the target list is rebuilt for it. Both target combo boxes
	 * and Translator's target id are then taken from the model's new selection, which must not be
	 * null.
	 */
	public static final Action FROM_CB_CHANGED = new AbstractAction() {
		
		private static final long serialVersionUID = 1L;

		@Override
		public void actionPerformed(ActionEvent e) {
			@SuppressWarnings("rawtypes")
			JComboBox cb = (JComboBox)e.getSource();
			// The selected item must be a non-null Language.
			String fromLanguage = ((Language)cb.getSelectedItem()).getId();
			Translator.setLanguageIdFrom(fromLanguage);
			SettingsModel.getInstance().recreateToLanguages(fromLanguage);								
			SettingsWindow.getInstance().getToCB().setSelectedItem(SettingsModel.getInstance().getToSelectedItem());
			ResultWindow.getInstance().getToCB().setSelectedItem(SettingsModel.getInstance().getToSelectedItem());
			// Both target combo boxes are revalidated and repainted after their selection is set,
			// so the rebuilt list is shown.
			SettingsWindow.getInstance().getToCB().revalidate();
			SettingsWindow.getInstance().getToCB().repaint();
			ResultWindow.getInstance().getToCB().revalidate();
			ResultWindow.getInstance().getToCB().repaint();			
			Translator.setLanguageIdTo(SettingsModel.getInstance().getToSelectedItem().getId());
			if (Application.DEBUG) {
				System.out.println("FROM_CB_CHANGED");
			}
			ResultWindow.getInstance().refreshDictionariesToolbar();			
		}
	};
    
    public static final Action CHECK_BOX_CHANGED = new AbstractAction() {
		
		private static final long serialVersionUID = 1L;

		@Override
		public void actionPerformed(ActionEvent e) {
			((MyCheckBox)e.getSource()).translator.setEnable(((MyCheckBox)e.getSource()).isSelected());
			ResultWindow.getInstance().refreshDictionariesToolbar();
		}
	};
	
	public static final Action TO_CB_CHANGED = new AbstractAction() {
		
		private static final long serialVersionUID = 1L;

		@Override
		public void actionPerformed(ActionEvent e) {
			@SuppressWarnings("rawtypes")
			JComboBox cb = (JComboBox)e.getSource();
			// Only the target id changes here; unlike FROM_CB_CHANGED, no language list is
			// rebuilt.
			String toLanguage = ((Language)cb.getSelectedItem()).getId();		
			Translator.setLanguageIdTo(toLanguage);
			ResultWindow.getInstance().refreshDictionariesToolbar();
		}		
	};	
}
