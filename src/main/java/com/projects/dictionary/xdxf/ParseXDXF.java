/*
 * Reads an XDXF file as UTF-8 up to its first <ar> tag and pulls six header values out of that
 * text with regular expressions. A value whose pattern does not match becomes "", so no field is
 * null after construction.
 */
package com.projects.dictionary.xdxf;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The header of an XDXF file: the text before its first article.
 */
public class ParseXDXF {

	String from;
	String to;
	String format;
	String name;
	String description;
	String abbreviations;

	ParseXDXF(File xdxf) throws IOException {
		StringBuilder header = new StringBuilder();
		try (BufferedReader reader = Files.newBufferedReader(xdxf.toPath(), StandardCharsets.UTF_8)) {
			String line;
			while ((line = reader.readLine()) != null) {
				int article = line.indexOf("<ar>");
				// Keeps the part of a line before <ar>, so a header that shares a line with the
				// first article still parses; the loop stops there and no article is read.
				header.append(article == -1 ? line : line.substring(0, article)).append('\n');
				if (article != -1) {
					break;
				}
			}
		}
		from = find(header, "lang_from=\"([^\"]*)\"");
		to = find(header, "lang_to=\"([^\"]*)\"");
		// Format counts only when it sits inside the <xdxf> tag itself.
		format = find(header, "<xdxf[^>]*format=\"([^\"]*)\"");
		name = find(header, "<full_name>(.*?)</full_name>").trim();
		description = find(header, "<description>(.*?)</description>").trim();
		abbreviations = find(header, "<abbreviations>(.*?)</abbreviations>").trim();
	}

	private static String find(CharSequence text, String regex) {
		// DOTALL lets the non-greedy group span line breaks, so a multi-line description is
		// captured up to the first close tag.
		Matcher matcher = Pattern.compile(regex, Pattern.DOTALL).matcher(text);
		return matcher.find() ? matcher.group(1) : "";
	}

	public String getName() {
		return name;
	}
}
