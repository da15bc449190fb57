/*
 * Tests the XDXF helpers against fixture files under stubs/sites, which are read relative to the
 * working directory, and against text the test writes itself. It covers header fields, article
 * counts, and the HTML that ParseXDXFArticle makes from one article in the visual and logical
 * formats.
 */
package com.projects.dictionary.xdxf;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XDXFFilesTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void readsTheHeaderBeforeTheFirstArticle() throws Exception {
		ParseXDXF header = XDXFFiles.getParseXDXF(new File("stubs/sites/dictionaries/english-german/english-german.xdxf"));

		assertEquals("English-German", header.getName());
		assertEquals("ENG", header.from);
		assertEquals("GER", header.to);
		assertEquals("visual", header.format);
		assertEquals("A small English-German dictionary.", header.description);
		// The abbreviation list comes back as raw markup, with its abr_def tags as they stand in
		// the file.
		assertEquals("<abr_def><k>n</k><v>noun</v></abr_def><abr_def><k>v</k><v>verb</v></abr_def>", header.abbreviations);
	}

	@Test
	public void countsTheArticlesWhetherOnOneLineOrMany() throws Exception {
		assertEquals(8, XDXFFiles.getArticleCount(new File("stubs/sites/eng-rus.xdxf")));

		File oneLine = folder.newFile("one-line.xdxf");
		// The whole document sits on one line with two ar elements, so the count must not rely on
		// line breaks: it gives 2 articles and the name x.
		Files.writeString(oneLine.toPath(), "<xdxf><full_name>x</full_name><ar><k>a</k>b</ar><ar><k>c</k>d</ar></xdxf>");
		assertEquals(2, XDXFFiles.getArticleCount(oneLine));
		assertEquals("x", XDXFFiles.getParseXDXF(oneLine).getName());
	}

	@Test
	public void turnsAnArticleIntoHtmlKeepingTheLinesOfTheVisualFormatOnly() {
		String article = "<ar><k>cat</k>\n <tr>kæt</tr> <abr>n</abr>\n die <dtrn>Katze</dtrn>\n <ex>a <kref>cat</kref></ex> <c c=\"red\">x</c><def>y</def></ar>";

		// k becomes b, tr goes into brackets, abr and ex become i, kref becomes u, c with c="red"
		// becomes a red font tag, and dtrn and def lose their tags. The visual format turns each
		// newline into br; the logical format keeps it.
		assertEquals("<b>cat</b><br> [kæt] <i>n</i><br> die Katze<br> <i>a <u>cat</u></i> <font color=\"red\">x</font>y",
				new ParseXDXFArticle(article, "visual").getTranslation());
		assertEquals("<b>cat</b>\n [kæt] <i>n</i>\n die Katze\n <i>a <u>cat</u></i> <font color=\"red\">x</font>y",
				new ParseXDXFArticle(article, "logical").getTranslation());
	}
}
