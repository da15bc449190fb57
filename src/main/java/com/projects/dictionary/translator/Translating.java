/*
 * Single-method contract that turns an input string into its translation; Translator implements
 * it.
 */
package com.projects.dictionary.translator;

public interface Translating {
	String translate(String input);
}
