package com.projects.dictionary.models;

import java.util.HashMap;
import java.util.Map;

/**
 * The Class Locales. It is needed for converting Locales to short language identifiers used by Translators
 */
public class Locales {
	
	/** The instance of the object Locales (Singleton)*/
	private static Locales instance = null;

	/** The local map containing <locale, language id> (<uk, ukr>). */
	protected final Map<String, String> localMap = new HashMap<String, String>();

	/**
	 * Instantiates a new object Locales.
	 */
	Locales() {
		localMap.put("en", "eng");
		localMap.put("af", "afr");
		localMap.put("bg", "bul");
		localMap.put("ar", "ara");
		localMap.put("zh", "chi");
		localMap.put("et", "est");
		localMap.put("eo", "spa");
		localMap.put("he", "heb");
		localMap.put("hi", "hin");
		localMap.put("fi", "fin");
		localMap.put("fr", "fre");
		localMap.put("de", "ger");
		localMap.put("el", "gre");
		localMap.put("it", "ita");
		localMap.put("ja", "jpn");
		localMap.put("ko", "kor");
		localMap.put("la", "lat");
		localMap.put("lv", "lav");
		localMap.put("pt", "por");
		localMap.put("ru", "rus");
		localMap.put("sh", "srp");
		localMap.put("es", "spa");
		localMap.put("th", "tha");
		localMap.put("uk", "ukr");
	}

	/**
	 * Gets the instance of the object Locales.
	 *
	 * @return the instance
	 */
	public static Locales getInstance() {
		if (instance == null)
			instance = new Locales();
		return instance;
	}

	/**
	 * Gets the locale map.
	 *
	 * @return the local map
	 */
	public Map<String, String> getLocalMap() {
		return localMap;
	}
}
