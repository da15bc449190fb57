package com.projects.dictionary.gui;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.zip.CRC32;

/**
 * Computes the check part of a serial number from its first twelve characters.
 */
public class Generator {

	private static final int SUM_LENGTH = 4;

	private Generator() {
	}

	/**
	 * Four base-36 characters taken from the CRC32 of the upper-cased body.
	 */
	public static String getSum(String body) {
		CRC32 crc = new CRC32();
		crc.update(body.toUpperCase(Locale.ROOT).getBytes(StandardCharsets.US_ASCII));
		long range = (long) Math.pow(Character.MAX_RADIX, SUM_LENGTH);
		String sum = Long.toString(crc.getValue() % range, Character.MAX_RADIX).toUpperCase(Locale.ROOT);
		while (sum.length() < SUM_LENGTH) {
			sum = "0" + sum;
		}
		return sum;
	}
}
