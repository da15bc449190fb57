package com.projects.dictionary.models;

/**
 * The Class LanguagePair. Contains two strings for the concrete translator.
 *
 */
public class LanguagePair {

	/** The first. */
	String first;

	/** The second. */
	String second;

	/**
	 * Instantiates a new language pair.
	 *
	 * @param first the first
	 * @param second the second
	 */
	public LanguagePair(String first, String second) {
		this.first = first;
		this.second = second;
	}

	/**
	 * Gets the first.
	 *
	 * @return the first
	 */
	public String getFirst() {
		return first;
	}

	/**
	 * Gets the second.
	 *
	 * @return the second
	 */
	public String getSecond() {
		return second;
	}
}
