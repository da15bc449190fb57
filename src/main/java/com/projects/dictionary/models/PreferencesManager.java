package com.projects.dictionary.models;

import com.projects.dictionary.app.Application;
import com.projects.dictionary.translator.Translator;
import com.projects.dictionary.util.ProxyAuthenticator;

import java.net.Authenticator;
import java.util.Vector;
import java.util.prefs.Preferences;

/**
 * The Class PreferencesManager gives access to the java.util.prefs.Preferences
 * for modules. It is used to save different settings running application. Also,
 * all preferences are applied automatically when application starts.
 */
public class PreferencesManager {

	/** The preferences. */
	public final static Preferences PREFERENCES = Preferences.userRoot().node("/com/projects/dictionary");

	/**
	 * Save the lates window values to the Preferences.
	 */
	public static void saveWindowPreferences() {
		PREFERENCES.put("windowX", String.valueOf(SettingsModel.getInstance().getWindowX()));
		PREFERENCES.put("windowY", String.valueOf(SettingsModel.getInstance().getWindowY()));
		PREFERENCES.put("windowWidth", String.valueOf(SettingsModel.getInstance().getWindowWidth()));
		PREFERENCES.put("windowHeigth", String.valueOf(SettingsModel.getInstance().getWindowHeigth()));
	}

	/**
	 * Save applied settings from Preference window to the
	 * Preferences.
	 */
	public static void saveAppliedPreferences() {
		PREFERENCES.putInt("http.proxyType", SettingsModel.getInstance().getAuthType());
		PREFERENCES.put("http.proxyHost", SettingsModel.getInstance().getHost());
		PREFERENCES.put("http.proxyPort", SettingsModel.getInstance().getPort());
		PREFERENCES.put("http.user", SettingsModel.getInstance().getUser());
		PREFERENCES.put("http.password", SettingsModel.getInstance().getPassword());
		//TODO maybe don't save, but just keep in mind?
		PREFERENCES.put("fromLanguage", String.valueOf(Translator.getLanguageIdFrom()));
		PREFERENCES.put("toLanguage", String.valueOf(Translator.getLanguageIdTo()));
		PREFERENCES.put("isShort", String.valueOf(SettingsModel.getInstance().getIsShort()));
		PREFERENCES.put("fontSize", String.valueOf(SettingsModel.getInstance().getFontSize()));
		saveEnabledState();
	}

	/**
	 * Saves 'enabled'/'disabled' state of Translators and their Service names
	 * (Used for Net Dictionaries only).
	 */
	public static void saveEnabledState() {
		for (Translator tr : Application.translatorList) {
			if (tr.isXDXF() == false) {
				PREFERENCES.put(tr.getName(), String.valueOf(tr.isEnabled()));
				PREFERENCES.put(tr.getName() + "_servicename", tr.getServiceName());
			}
		}
	}

	/**
	 * Initializes the Online (Net) Translators.
	 */
	private static void initializeOnlineTranslators() {
		for (Translator tr : Application.translatorList) {
			if (!"com.projects.dictionary.translator.XDXFTranslator".equals(tr.getClass().getName())) {
				String enabled = PREFERENCES.get(tr.getName(), null);
				if (enabled != null && (enabled.equals("true") || enabled.equals("false")))
					tr.setEnable(Boolean.valueOf(enabled));
				tr.setServiceName(PREFERENCES.get(tr.getName() + "_servicename", tr.getDefaultServiceName()));
			}
		}
	}

	/**
	 * Initialize settings model with the values got from Preferences.
	 * 
	 * @param sModel
	 *            the settings model
	 */
	public static void initializeSettingsModel(SettingsModel sModel) {
		String fromLanguage = PREFERENCES.get("fromLanguage", null);
		String toLanguage = PREFERENCES.get("toLanguage", null);
		String isShort = PREFERENCES.get("isShort", null);
		String fontSize = PREFERENCES.get("fontSize", null);
		String host = PREFERENCES.get("http.proxyHost", null);
		String port = PREFERENCES.get("http.proxyPort", null);
		sModel.setAuthType(PREFERENCES.getInt("http.proxyType", 0));
		initializeOnlineTranslators();
		Vector<Language> fromLanguages = sModel.getFromLanguages();

		if (fromLanguage != null) {
			Translator.setLanguageIdFrom(fromLanguage);
		}
		if (toLanguage != null) {
			Translator.setLanguageIdTo(toLanguage);
		}
		// Language has no equals(), so look the saved language up by id
		boolean containsFrom = false;
		for (Language lang : fromLanguages) {
			if (lang.getId().equals(Translator.getLanguageIdFrom())) {
				containsFrom = true;
				break;
			}
		}
		if (containsFrom)
			sModel.fillToLanguages(Translator.getLanguageIdFrom());
		else {
			sModel.fillToLanguages(fromLanguages.get(0).getId());
		}
		sModel.setUser(PREFERENCES.get("http.user", ""));
		sModel.setPassword(PREFERENCES.get("http.password", ""));
		if (host != null && port != null) {
			System.setProperty("http.proxyHost", host);
			System.setProperty("http.proxyPort", port);
			sModel.setPort(port);
			sModel.setHost(host);
			if (sModel.getAuthType() != 0)
				Authenticator.setDefault(new ProxyAuthenticator(sModel.getUser(), sModel.getPassword()));
		}
		if (isShort != null) {
			sModel.setIsShort(Boolean.parseBoolean(isShort));
		}
		if (fontSize != null) {
			sModel.setFontSize(Integer.parseInt(fontSize));
		}

		String windowX = PREFERENCES.get("windowX", null);
		String windowY = PREFERENCES.get("windowY", null);
		String windowWidth = PREFERENCES.get("windowWidth", null);
		String windowHeigth = PREFERENCES.get("windowHeigth", null);
		if (windowX != null) {
			sModel.setWindowX(Integer.parseInt(windowX));
		}
		if (windowY != null) {
			sModel.setWindowY(Integer.parseInt(windowY));
		}
		if (windowWidth != null) {
			sModel.setWindowWidth(Integer.parseInt(windowWidth));
		}
		if (windowHeigth != null) {
			sModel.setWindowHeigth(Integer.parseInt(windowHeigth));
		}
	}
}
