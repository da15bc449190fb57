package com.projects.dictionary.models;

import com.projects.dictionary.resources.Resources;

import javax.swing.Icon;

/**
 * The Class Language is used to create ComboBoxModel which contains strings
 * corresponding to languages, for example "German", "English".
 */
public class Language implements Comparable<Language> {

	/** The language. */
	private String language;

	/** The flag icon. */
	private Icon flag;

	/** The id. */
	private String id;

	/**
	 * Instantiates a new language.
	 *
	 * @param id the id
	 */
	public Language(String id) {
		this.id = id;
		this.language = getLanguageById(id);
		this.flag = this.getFalgById(id);
	}

	/**
	 * Gets the language.
	 *
	 * @return the language
	 */
	public String getLanguage() {
		return language;
	}

	/**
	 * Gets the flag.
	 *
	 * @return the flag
	 */
	public Icon getFlag() {
		return flag;
	}

	/**
	 * Gets the id.
	 *
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return language;
	}

	/**
	 * Gets the falg by id.
	 *
	 * @param id the id
	 * @return the falg by id
	 */
	private Icon getFalgById(String id) {
		if (id.equals("rus")) { return Resources.getFlag("Russia"); }
		if (id.equals("ger")) { return Resources.getFlag("Germany"); }
		if (id.equals("chi")) { return Resources.getFlag("China"); }
		if (id.equals("cze")) { return Resources.getFlag("Czech-Republic"); }
		if (id.equals("fre")) { return Resources.getFlag("France"); }
		if (id.equals("ita")) { return Resources.getFlag("Italy"); }
		if (id.equals("jpn")) { return Resources.getFlag("Japan"); }
		if (id.equals("kor")) { return Resources.getFlag("Korea"); }
		if (id.equals("afr")) { return Resources.getFlag("South-Africa"); }
		if (id.equals("eng")) { return Resources.getFlag("United-Kingdom"); }
		if (id.equals("ukr")) { return Resources.getFlag("Ukraine"); }
		if (id.equals("spa")) { return Resources.getFlag("Spain"); }
		return Resources.getFlag("default");
	}

	/**
	 * Gets the language by id.
	 *
	 * @param id the id
	 * @return the language by id
	 */
	private String getLanguageById(String id) {
		return Resources.getString("language." + id);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(Language o) {
		return this.language.compareTo(o.getLanguage());
	}
}
