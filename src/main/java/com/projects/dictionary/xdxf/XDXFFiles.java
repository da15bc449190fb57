package com.projects.dictionary.xdxf;

import com.projects.dictionary.sql.SQLFactoryMethod;
import com.projects.dictionary.sql.SQLManager;
import com.projects.dictionary.util.MiscUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads XDXF files and stores them in the dictionaries database.
 */
public class XDXFFiles {

	private static final int ARTICLE_BATCH = 500;

	private XDXFFiles() {
	}

	public static ParseXDXF getParseXDXF(File xdxf) throws IOException {
		return new ParseXDXF(xdxf);
	}

	public static int getArticleCount(File xdxf) throws IOException {
		return getArticles(xdxf).size();
	}

	/**
	 * Stores the header in the dics table and gives the new dictionary's id.
	 */
	public static int addDictionary(File xdxf, File icon) throws Exception {
		ParseXDXF header = getParseXDXF(xdxf);
		SQLManager manager = SQLFactoryMethod.getSQLFactoryMethod().getSQLManager("h2");
		manager.createIfNotExsistDicListTable();
		return manager.addDictionary(header.name, header.description, header.from, header.to, header.format,
				header.abbreviations, (icon != null) ? icon.getAbsolutePath() : "", xdxf.length());
	}

	/**
	 * Stores the header, then every article in the dictionary's own table, keyed by its headword,
	 * and gives the new dictionary's id.
	 */
	public static int importDictionary(File xdxf, File icon) throws Exception {
		int id = addDictionary(xdxf, icon);
		SQLManager manager = SQLFactoryMethod.getSQLFactoryMethod().getSQLManager("h2");
		manager.createDictionaryTable(id);
		try (PreparedStatement prep = manager.getConnection().prepareStatement("insert into table" + id + " (keyword, value) values (?, ?)")) {
			int count = 0;
			for (String article : getArticles(xdxf)) {
				prep.setString(1, MiscUtils.getTagsContent(new StringBuffer(article), "<k>", "</k>"));
				prep.setString(2, article);
				prep.addBatch();
				if (++count % ARTICLE_BATCH == 0) {
					prep.executeBatch();
				}
			}
			prep.executeBatch();
		}
		manager.creatIndex(id);
		return id;
	}

	/**
	 * Every article of the file, from its <ar> to its </ar>.
	 */
	private static List<String> getArticles(File xdxf) throws IOException {
		String text = new String(Files.readAllBytes(xdxf.toPath()), StandardCharsets.UTF_8);
		List<String> articles = new ArrayList<String>();
		int begin = text.indexOf("<ar>");
		while (begin != -1) {
			int end = text.indexOf("</ar>", begin);
			if (end == -1) {
				break;
			}
			articles.add(text.substring(begin, end + "</ar>".length()));
			begin = text.indexOf("<ar>", end);
		}
		return articles;
	}
}
