package com.projects.dictionary.models;

import com.projects.dictionary.app.Application;
import com.projects.dictionary.gui.ResultWindow;
import com.projects.dictionary.resources.Resources;
import com.projects.dictionary.translator.Translator;

import java.util.Collections;
import java.util.Vector;

/**
 * The Class SettingsModel. Contains different settings of java.util.prefs.Preferences
 */
public class SettingsModel {

	/** The size of the font - Normal */
	public static final int FONT_SIZE_NORMAL = 15;
	
	/** The size of the font - Large */
	public static final int FONT_SIZE_LARGE = 20;
	
	/** The size of the font - Largest */
	public static final int FONT_SIZE_LARGEST = 30;
	
	/** The current font size. */
	private int currentFontSize = 0;
	
	/** A flag showing that the view is 'short'. */
	private boolean isShort = false;

	/** The proxy connection type. */
	private int authType;

	/** The proxy host. */
	private String host;

	/** The proxy port. */
	private String port;

	/** Name of user. */
	private String user;

	/** The password of user. */
	private String password;

	/** The use of the authentication. */
	private String useAuth;

	/** The instance of the SettingsModel (Singleton). */
	private static SettingsModel instance;

	/** The list of languages which will be displayed in the 'FROM' selection box. */
	private Vector<Language> fromLanguages;

	/** The list of languages which will be displayed in the 'TO' selection box. */
	private Vector<Language> toLanguages = new Vector<Language>();

	/** The x location of the Window. */
	private int windowX = (ResultWindow.SCREEN_SIZE.width - ResultWindow.DEFAULT_WIDHT) / 2;
	
	/** The y location of the Window. */
	private int windowY = (ResultWindow.SCREEN_SIZE.height - ResultWindow.DEFAULT_HEIGHT) / 2;
	
	/** The width of the Window. */
	private int windowWidth = ResultWindow.DEFAULT_WIDHT;
	
	/** The height of the Window. */
	private int windowHeigth = ResultWindow.DEFAULT_HEIGHT;

	/**
	 * Gets the current font size.
	 *
	 * @return the current font size
	 */
	public int getFontSize() {
		return currentFontSize;
	}

	/**
	 * Sets the current font size.
	 *
	 * @param fontsize the new fontsize
	 */
	public void setFontSize(int fontsize) {
		this.currentFontSize = fontsize;
	}

	/**
	 * Encrease font size.
	 */
	public void encreaseFontSize() {
		switch (currentFontSize) {
		case FONT_SIZE_NORMAL:
			currentFontSize = FONT_SIZE_LARGE;
			break;
		case FONT_SIZE_LARGE:
			currentFontSize = FONT_SIZE_LARGEST;
			break;
		}
	}

	/**
	 * Decrease font size.
	 */
	public void decreaseFontSize() {
		switch (currentFontSize) {
		case FONT_SIZE_LARGE:
			currentFontSize = FONT_SIZE_NORMAL;
			break;
		case FONT_SIZE_LARGEST:
			currentFontSize = FONT_SIZE_LARGE;
			break;
		}
	}

	/**
	 * Instantiates a new setting model.
	 */
	private SettingsModel() {
		PreferencesManager.initializeSettingsModel(this);
	}

	/**
	 * Gets the single instance of SettingsModel.
	 *
	 * @return single instance of SettingsModel
	 */
	public static SettingsModel getInstance() {
		if (instance == null)
			instance = new SettingsModel();

		return instance;
	}
	
	/**
	 * Gets the short view flag.
	 *
	 * @return true or false
	 */
	public boolean getIsShort(){
		return this.isShort;
	}
	
	/**
	 * Sets the short view flag.
	 *
	 * @param isShort the new short view flag.
	 */
	public void setIsShort(boolean isShort){
		this.isShort = isShort;
	}
	
	/**
	 * Gets the previously selected item of the FROM JComboBox.
	 *
	 * @return the from selected item
	 */
	public Language getFromSelectedItem(){
		getFromLanguages();
		for (int i = 0; i < fromLanguages.size(); i++) {
			if (fromLanguages.get(i).getId().equals(Translator.getLanguageIdFrom()))
				return fromLanguages.get(i);
		}
		return fromLanguages.get(0);
	}
	
	/**
	 * Gets the previously selected item of the TO JComboBox.
	 *
	 * @return the to selected item
	 */
	public Language getToSelectedItem(){
		for (int i = 0; i < toLanguages.size(); i++) {
			if (toLanguages.get(i).getId().equals(Translator.getLanguageIdTo()))
				return toLanguages.get(i);
		}
		return toLanguages.get(0);
	}
	
	/**
	 * Gets the previously selected language of the FROM JComboBox as simple String.
	 *
	 * @return the from selected language as string
	 */
	public String getFromLanguageAsString(){
		Language lang = new Language(Translator.getLanguageIdFrom());
		return lang.toString();
	}

	/**
	 * Gets the previously selected language of the TO JComboBox as simple String.
	 *
	 * @return the to selected language as string
	 */
	public String getToLanguageAsString(){
		Language lang = new Language(Translator.getLanguageIdTo());
		return lang.toString();
	}
	
	/**
	 * Checks if vector of languages contains language with concrete id.
	 * 
	 * @param langs
	 *            the langs
	 * @param id
	 *            the id
	 * @return true if is contained
	 */
	private boolean isContained(Vector<Language> langs, String id) {
		for (int i = 0; i < langs.size(); i++) {
			if (langs.get(i).getId().equals(id)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Gets the vector of available to languages for concrete "from language".
	 *
	 * @param from
	 *            the from
	 * @return the to languages
	 */
	public Vector<Language> getToLanguages(String from) {
		if (toLanguages == null) {
			toLanguages = new Vector<Language>();
		}
			fillToLanguages(from);
		return toLanguages;
	}
	
	/**
	 * Recreate to languages.
	 *
	 * @param from the from
	 * @return the vector
	 */
	public Vector<Language> recreateToLanguages(String from){
		toLanguages.removeAllElements();
		fillToLanguages(from);
		return toLanguages;
	}
	
	/**
	 * Fill to languages.
	 *
	 * @param fromLanguage the from language
	 */
	public void fillToLanguages(String fromLanguage){
		for (Translator tr : Application.translatorList) {
			for (int i = 0; i < tr.getPairs().size(); i++) {
				if (tr.getPairs().get(i).getFirst().equals(fromLanguage)
						&& !isContained(toLanguages, tr.getPairs().get(i).getSecond()))
					toLanguages.add(new Language(tr.getPairs().get(i).getSecond()));
			}
		}
		Collections.sort(toLanguages);
	}

	/**
	 * Gets the vector of available from languages.
	 *
	 * @return available from languages
	 */
	public Vector<Language> getFromLanguages() {
		if (fromLanguages == null) {
			fromLanguages = new Vector<Language>();

			for (Translator tr : Application.translatorList) {
				for (int i = 0; i < tr.getPairs().size(); i++) {
					if (!isContained(fromLanguages, tr.getPairs().get(i).getFirst()))
						fromLanguages.add(new Language(tr.getPairs().get(i).getFirst()));
				}
			}
		}
		Collections.sort(fromLanguages);
		return fromLanguages;
	}
	
	/**
	 * Recreate from languages.
	 *
	 * @return the vector
	 */
	public Vector<Language> recreateFromLanguages() {
		if(fromLanguages==null)
			fromLanguages = new Vector<Language>();
		fromLanguages.removeAllElements();
		
		for (Translator tr : Application.translatorList) {
			for (int i = 0; i < tr.getPairs().size(); i++) {
				if (!isContained(fromLanguages, tr.getPairs().get(i).getFirst()))
					fromLanguages.add(new Language(tr.getPairs().get(i).getFirst()));
			}
		}
		Collections.sort(fromLanguages);
		return fromLanguages;
	}

	/**
	 * Gets the available fonts model.
	 *
	 * @return the font type model
	 */
	public Vector<String> getFontModel() {
		Vector<String> fonts = new Vector<String>();
		fonts.add(Resources.getString("settings.font.1"));
		fonts.add(Resources.getString("settings.font.2"));
		fonts.add(Resources.getString("settings.font.3"));
		return fonts;
	}

	/**
	 * Sets the port.
	 *
	 * @param port the new port
	 */
	public void setPort(String port) {
		this.port = port;
	}

	/**
	 * Sets the host.
	 *
	 * @param host the new host
	 */
	public void setHost(String host) {
		this.host = host;
	}

	/**
	 * Sets the user.
	 *
	 * @param user the new user
	 */
	public void setUser(String user) {
		this.user = user;
	}

	/**
	 * Sets the password.
	 *
	 * @param password the new password
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Sets the auth type.
	 *
	 * @param authType the new auth type
	 */
	public void setAuthType(int authType) {
		this.authType = authType;
	}

	/**
	 * Sets the use of the authentication.
	 *
	 * @param useAuth the new use auth
	 */
	public void setUseAuth(String useAuth) {
		this.useAuth = useAuth;
	}

	/**
	 * Gets the port.
	 *
	 * @return the port
	 */
	public String getPort() {
		return port;
	}

	/**
	 * Gets the host.
	 *
	 * @return the host
	 */
	public String getHost() {
		return host;
	}

	/**
	 * Gets the use auth.
	 *
	 * @return the use auth
	 */
	public String getUseAuth() {
		return useAuth;
	}

	/**
	 * Gets the user.
	 *
	 * @return the user
	 */
	public String getUser() {
		return user;
	}

	/**
	 * Gets the password.
	 *
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * Gets the auth type.
	 *
	 * @return the auth type
	 */
	public int getAuthType() {
		return authType;
	}

	/**
	 * Gets the window x location.
	 *
	 * @return the window x location
	 */
	public int getWindowX() {
		return windowX;
	}

	/**
	 * Gets the window y location.
	 *
	 * @return the window y location
	 */
	public int getWindowY() {
		return windowY;
	}

	/**
	 * Sets the window x location.
	 *
	 * @param x the new window x location
	 */
	public void setWindowX(int x) {
		windowX = x;
	}

	/**
	 * Sets the window Y location.
	 *
	 * @param y the new window Y location
	 */
	public void setWindowY(int y) {
		windowY = y;
	}

	/**
	 * Gets the window width.
	 *
	 * @return the window width
	 */
	public int getWindowWidth() {
		return windowWidth;
	}

	/**
	 * Gets the windows height.
	 *
	 * @return the windows height
	 */
	public int getWindowHeigth() {
		return windowHeigth;
	}

	/**
	 * Sets the width of the window.
	 *
	 * @param x the new width of the window
	 */
	public void setWindowWidth(int x) {
		windowWidth = x;
	}

	/**
	 * Sets the height of the window.
	 *
	 * @param y the new height of the window
	 */
	public void setWindowHeigth(int y) {
		windowHeigth = y;
	}
}
