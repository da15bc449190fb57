/*
 * Holds the program's shared Swing actions and the static entry points that start a translation or
 * a hint lookup. translate and suggest store the request in static fields, then setResult or
 * setHints shows a waiting view and starts one thread for every translator that is enabled, valid
 * and offers the current language pair. Each thread hands its translator to ResultWindow or
 * WordHintPanel on the Swing event thread. The other actions open windows, change the font size
 * and re-run the last word, save settings, or save state and exit.
 */
package com.projects.dictionary.actions;

import com.projects.dictionary.app.Application;
import com.projects.dictionary.download.DownloadManager;
import com.projects.dictionary.gui.AboutWindow;
import com.projects.dictionary.gui.ResultWindow;
import com.projects.dictionary.gui.SettingsWindow;
import com.projects.dictionary.gui.Tray;
import com.projects.dictionary.gui.WordHintPanel;
import com.projects.dictionary.models.PreferencesManager;
import com.projects.dictionary.models.SettingsModel;
import com.projects.dictionary.resources.Resources;
import com.projects.dictionary.sql.SQLFactoryMethod;
import com.projects.dictionary.translator.OnlineTranslator;
import com.projects.dictionary.translator.Translator;
import com.projects.dictionary.translator.XDXFTranslator;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The last requested word and hint letters are kept in static fields. Each worker keeps the value
 * it was started with, so a later call does not change what an earlier worker uses.
 */
public abstract class ActionFactory extends AbstractAction {
	/**
	 * Last looked-up word; ENCREASE and DECREASE call setResult again with it.
	 */
	static String word;
	/**
	 * Hint prefix last passed to suggest.
	 */
	static String letters;
	
	/**
	 * Stores the letters and starts a hint lookup, which setHints skips when no XDXF dictionary is
	 * enabled and available.
	 */
	public static void suggest(String hintLetters) {
		letters = hintLetters;
		setHints();
	}
	
	public static void translate(String translatingWord) {
		// A null argument, as TRANSLATE passes, means the text is read from the clipboard.
		if (translatingWord==null) {		
			word = ClipboardManager.getInstance().getClipboardContents();
		} else {
			word = translatingWord;
		}
		// An empty clipboard ends the call here, before the tray status or any window changes;
		// word is left null.
		if (word==null) {
			return;
		}
		// Trimming means " cat " is looked up as "cat".
		word = word.trim();		
		Tray.getInstance().setStatus(Tray.STATUS_WAITING);	
		setResult();		
	}	
	
	// Every online service except Lingvo expects spaces in the query encoded as '+'
	static String processOnlineWord(String word, Translator translator) {
		// The match is on the exact class name string, so only that class keeps spaces; for the
		// others "ice cream" becomes "ice+cream".
		if (!translator.getClass().getName().equals("com.projects.dictionary.translator.LingvoTranslator") &&
				word.contains(" ")) {
			word = word.replaceAll(" ", "+");
		}
		return word;
	}
	
	private static void setResult() {		
		// No worker would start without a usable translator, so the no-translators window is shown
		// instead of the waiting one.
		if (ResultWindow.getInstance().getEnabledValidAndAvailableTraslatorsCount()==0) {
			ResultWindow.getInstance().showNoTranslatorsWindow();
			return;
		}
		ResultWindow.getInstance().showWaitingWindow(word);
		// Snapshot read by the worker threads below.
		final String requested = word;
		for (Translator translator : Application.translatorList) {
			// A translator gets a thread only if it is enabled, valid and has the current pair;
			// translate then runs off the event thread.
			if (translator.isEnabled() && translator.isValid() && translator.isActualPairAvailable()) {
				Thread worker = new Thread() {
					@Override
					public void run() {
						// XDXF dictionaries get the word unchanged; online translators get it
						// through processOnlineWord.
						if (translator.isXDXF()) {
							translator.translate(requested);
						} else {
							translator.translate(processOnlineWord(requested, translator));
						}
						// ResultWindow is updated on the Swing event thread, only after translate
						// has returned.
						SwingUtilities.invokeLater(new Runnable() {							
							@Override
							public void run() {					
								ResultWindow.getInstance().setResult(translator);									
							}
						});						
					}
				};
				worker.start();
			}
		}
	}
	
	private static void setHints() {		
		// Hints come only from XDXF dictionaries, so without an enabled, available one nothing
		// happens.
		if (Application.getXDXFEnabledAndAvaoilableTranslatorsCount()>0) {
			if (ResultWindow.getInstance().getEnabledValidAndAvailableTraslatorsCount()==0) {
				ResultWindow.getInstance().showNoTranslatorsWindow();
				return;
			}
			// Clearing the list before any worker starts drops the hints of the previous request.
			WordHintPanel.getInstance().getSortedListModel().clear();
			WordHintPanel.getInstance().showWaitingWindow();			
			final String requested = letters;
			for (Translator translator : Application.translatorList) {
				if (translator.isXDXF() && translator.isEnabled() && translator.isValid() && translator.isActualPairAvailable()) {
					Thread worker = new Thread() {
						@Override
						public void run() {				
								// Both calls run on the event thread; the lookup uses this
								// dictionary's id.
								SwingUtilities.invokeLater(new Runnable() {							
									@Override
									public void run() {						
										WordHintPanel.getInstance().suggest(requested, ((XDXFTranslator)translator).getId());
										WordHintPanel.getInstance().setResult((XDXFTranslator) translator);
									}
								});
						}
					};
					worker.start();
				}
			}
		}
	}
	
	public static final Action TRANSLATE = new AbstractAction(Resources.getString("menu.translate")) {		
		@Override
		public void actionPerformed(ActionEvent e) {
			translate(null);			
		}
	};	
	
	public static final Action XDXF = new AbstractAction(Resources.getString("menu.xdxf")) {	
		@Override
		public void actionPerformed(ActionEvent e) {
			DownloadManager.getInstance().setVisible(true);			
		}
	};
	
	/**
	 * Run after a dictionary install: rebuilds the source list, then the target list for the
	 * current source id, then the toolbar.
	 */
	public static final Action AFTER_XDXF_INSTALL = new AbstractAction() {	
		@Override
		public void actionPerformed(ActionEvent e) {
			SettingsModel.getInstance().recreateFromLanguages();
			SettingsModel.getInstance().recreateToLanguages(Translator.getLanguageIdFrom());
			ResultWindow.getInstance().refreshDictionariesToolbar();
		}
	};
	
	/**
	 * Enlarges the font, sets OnlineTranslator's reload flag, then re-runs setResult on the stored
	 * word.
	 */
	public static final Action ENCREASE = new AbstractAction() {	
		@Override
		public void actionPerformed(ActionEvent e) {
			SettingsModel.getInstance().encreaseFontSize();
			OnlineTranslator.setJustReload(true);
			setResult();			
		}
	};
	
	public static final Action DECREASE = new AbstractAction() {	
		@Override
		public void actionPerformed(ActionEvent e) {
			SettingsModel.getInstance().decreaseFontSize();
			OnlineTranslator.setJustReload(true);
			setResult();			
		}
	};
	
	public static final Action HELP = new AbstractAction(Resources.getString("menu.help")) {	
		@Override
		public void actionPerformed(ActionEvent e) {
			// The help page lies under the stored InstallDir, or under the default one from
			// resources.
			BrowserControl.displayURL("file:///"+PreferencesManager.PREFERENCES.get("InstallDir", Resources.getString("installdir"))+"/help/index.html");					
		}
	};
	
	public static final Action ABOUT = new AbstractAction() {				
		@Override
		public void actionPerformed(ActionEvent e) {			
			AboutWindow.getInstance().setVisible(true);						
		}
	};
	
	public static final Action EXIT = new AbstractAction() {				
		@Override
		public void actionPerformed(ActionEvent e) {	
			// Preferences and settings are saved before the H2 connection and the anchor stream
			// are closed.
			try {
				PreferencesManager.saveWindowPreferences();
				SettingsWindow.getInstance().saveState();
				PreferencesManager.saveAppliedPreferences();
				SQLFactoryMethod.getSQLFactoryMethod().getSQLManager("h2").getConnection().close();
				Application.anchorStream.close();
			} catch (IOException ex) {
				if (Application.DEBUG) {
					ex.printStackTrace();
				}
				// The finally block calls System.exit(0) both on success and after any exception,
				// so this return still ends the program.
				return;
			} catch (Exception ex) {
				if (Application.DEBUG) {
					ex.printStackTrace();
				}
				return;
			} finally {				
				System.exit(0);				
			}					
		}
	};	
		
	public static final Action SETTINGS = new AbstractAction(Resources.getString("menu.settings")) {		
		@Override
		public void actionPerformed(ActionEvent e) {
			SettingsWindow.getInstance().setControls();
			SettingsWindow.getInstance().setVisible(true);						
		}
	};
	
	public static final Action SETTINGS_CHEKBOX = new AbstractAction(Resources.getString("settings.checkAuthentication")) {
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// The source must be a JCheckBox; its state turns the login and password fields on or
			// off.
			boolean isEnabled = ((JCheckBox)e.getSource()).isSelected();
			SettingsWindow.getInstance().setLoginPasswordEnable(isEnabled);
		}
	};
	
	public static final Action SETTINGS_APPLY = new AbstractAction(Resources.getString("apply")) {
		
		@Override
		public void actionPerformed(ActionEvent e) {	
			// Hides the window, then copies the controls into settings and persists them.
			SettingsWindow.getInstance().setVisible(false);
			SettingsWindow.getInstance().saveState();
			PreferencesManager.saveAppliedPreferences();
		}
	};
	
	public static final Action XDXF_SETTINGS_APPLY = new AbstractAction(Resources.getString("apply")) {
		
		@Override
		public void actionPerformed(ActionEvent e) {			
			// Persists only the enabled state.
			PreferencesManager.saveEnabledState();
		}
	};
	
	public static final Action SETTINGS_RESTOREDEFAULTS = new AbstractAction(Resources.getString("restore_defaults")) {		
		@Override
		public void actionPerformed(ActionEvent e) {
			// comps must hold one JTextField per non-XDXF translator in translatorList order,
			// since i advances only for those; with XDXF, online A, online B, field 0 gets A's
			// default and field 1 gets B's.
			Component[] comps = SettingsWindow.getInstance().getServiceNamesFieldArray();
			int i=0;
			for (Translator tr : Application.translatorList) {
				if (!tr.isXDXF()) {
					tr.setServiceName(tr.getDefaultServiceName());
					((JTextField) comps[i++]).setText(tr.getDefaultServiceName());					
				}
			}			
		}
	};	
}
