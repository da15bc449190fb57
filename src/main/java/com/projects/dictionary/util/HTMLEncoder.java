package com.projects.dictionary.util;

import java.net.URLEncoder;
import java.nio.charset.Charset;

/**
 * Percent-encodes a word in windows-1251, the charset of the Multitran site.
 */
public class HTMLEncoder {

	private static final Charset WINDOWS_1251 = Charset.forName("windows-1251");

	private HTMLEncoder() {
	}

	public static String encode(String word) {
		return URLEncoder.encode(word, WINDOWS_1251);
	}
}
