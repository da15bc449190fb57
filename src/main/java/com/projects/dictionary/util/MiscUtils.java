package com.projects.dictionary.util;

import java.net.HttpURLConnection;
import java.net.URL;

public class MiscUtils {

	private static final int TIMEOUT = 5000;

	private MiscUtils() {
	}

	/**
	 * Whether the host of the service answers an HTTP request.
	 */
	public static boolean isAlive(String serviceName) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL("http://" + serviceName).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.getResponseCode();
			connection.disconnect();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * The text between the first open tag and the close tag after it, or "" when either is
	 * missing.
	 */
	public static String getTagsContent(StringBuffer text, String open, String close) {
		int begin = text.indexOf(open);
		if (begin == -1) {
			return "";
		}
		begin += open.length();
		int end = text.indexOf(close, begin);
		if (end == -1) {
			return "";
		}
		return text.substring(begin, end);
	}
}
