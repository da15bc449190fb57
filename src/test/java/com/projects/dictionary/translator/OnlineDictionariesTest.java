package com.projects.dictionary.translator;

import static com.projects.dictionary.AppTestSupport.tabText;
import static com.projects.dictionary.AppTestSupport.tabTitles;
import static com.projects.dictionary.AppTestSupport.translate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.projects.dictionary.AppTestSupport;
import com.projects.dictionary.actions.ActionFactory;
import com.projects.dictionary.app.Application;
import com.projects.dictionary.models.SettingsModel;
import com.projects.dictionary.resources.Resources;

import java.awt.SystemTray;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import sites.DictionarySites;

public class OnlineDictionariesTest {

	private static final File SITES = new File("stubs/sites");
	private static DictionarySites sites;

	@BeforeClass
	public static void start() throws Exception {
		AppTestSupport.freshHome();
		sites = AppTestSupport.startSites(SITES, null, null);
		AppTestSupport.startApplication();
	}

	/**
	 * Undoes the short view, font size and language changes a test makes, so every test starts
	 * from English to Russian.
	 */
	@After
	public void defaultView() {
		SettingsModel.getInstance().setIsShort(false);
		SettingsModel.getInstance().setFontSize(0);
		Translator.setLanguageIdFrom("eng");
		Translator.setLanguageIdTo("rus");
	}

	@Test
	public void aWordGivesOneTabADictionaryInListOrderWithItsArticleAndCopyright() {
		translate("cat");

		assertEquals(List.of("ABBYY Lingvo", "Google", "Multitran"), tabTitles());
		assertTrue(tabText("ABBYY Lingvo").contains("кошка, кот"));
		assertTrue(tabText("ABBYY Lingvo").contains("© 2001—2009 Yandex"));
		assertTrue(tabText("Google").contains("кошка, кот"));
		assertTrue(tabText("Google").contains("Powered by Google"));
		assertTrue(tabText("Multitran").contains("кошка; кот"));
		assertTrue(tabText("Multitran").contains("© Multitran"));
	}

	@Test
	public void aPhraseReachesEachSiteAsItsTranslatorEncodesIt() {
		// The space in the phrase must be encoded for each site's own URL scheme for every tab to
		// find the article.
		translate("ice cream");

		for (String title : tabTitles()) {
			assertTrue(title, tabText(title).contains("мороженое"));
		}
	}

	@Test
	public void aMissingWordGivesEachSitesNoTranslationText() {
		translate("qwertyuiop");

		for (String title : List.of("ABBYY Lingvo", "Google", "Multitran")) {
			assertEquals(title, "No translation found", tabText(title).trim());
		}
	}

	@Test
	public void theCutKeepsTheArticleAndTheShortViewDropsTheExamplesOfGoogleAndMultitran() {
		// The full view keeps the examples and drops the page navigation. In the short view only
		// the first translator keeps "a big dog".
		translate("dog");
		for (String title : tabTitles()) {
			assertTrue(title, tabText(title).contains("a big dog"));
			assertFalse(title, tabText(title).contains("Search Dictionary"));
		}

		SettingsModel.getInstance().setIsShort(true);
		translate("dog");

		assertTrue(tabText("ABBYY Lingvo").contains("a big dog"));
		assertTrue(tabText("Google").contains("собака, пёс"));
		assertFalse(tabText("Google").contains("a big dog"));
		assertTrue(tabText("Multitran").contains("собака; пёс"));
		assertFalse(tabText("Multitran").contains("a big dog"));
	}

	@Test
	public void ctrlPlusRendersTheTabsAStepLarger() {
		// At normal size every result carries "font-size: 15". One increase step re-renders all
		// results at 20, and a reload of the first translator keeps 20.
		SettingsModel.getInstance().setFontSize(SettingsModel.FONT_SIZE_NORMAL);
		translate("book");
		for (Translator translator : Application.translatorList) {
			assertTrue(translator.getName(), translator.getLastResult().contains("font-size: 15"));
		}

		ActionFactory.ENCREASE.actionPerformed(null);
		AppTestSupport.waitFor("the larger tabs", () -> Application.translatorList.stream()
				.allMatch(translator -> translator.getLastResult().contains("font-size: 20")));

		OnlineTranslator lingvo = (OnlineTranslator) Application.translatorList.get(0);
		lingvo.reload();
		assertTrue(lingvo.getLastResult().contains("книга"));
		assertTrue(lingvo.getLastResult().contains("font-size: 20"));
	}

	@Test
	public void theSitesAreAskedWithTheCodesOfSpanishAndOfLatin() {
		// Spanish is sent to the second translator as "es".
		Translator.setLanguageIdTo("spa");
		assertEquals("es", ((OnlineTranslator) Application.translatorList.get(1)).getLanguageTo());

		Translator.setLanguageIdFrom("rus");
		Translator.setLanguageIdTo("lat");
		// The first translator prints the address it requests. It must contain the word and the
		// Russian name of Latin, each URL-encoded in UTF-8, as consecutive path segments.
		String printed = printedBy(() -> Application.translatorList.get(0).translate("кошка"));
		assertTrue(printed, printed.contains("/" + URLEncoder.encode("кошка", StandardCharsets.UTF_8) + "/"
				+ URLEncoder.encode("по-латински", StandardCharsets.UTF_8) + "/"));
	}

	@Test
	public void aSiteThatDoesNotAnswerGreysTheTrayUntilTheNextGoodAnswer() throws Exception {
		int port = sites.getPort();
		// With the sites stopped, the tray shows the disconnected image and the first translator
		// reports it is not alive. A new server on the same port brings back the connect image on
		// the next good answer.
		sites.stop();
		translate("house");
		assertSame(Resources.DISCONNECT_IMAGE, SystemTray.getSystemTray().getTrayIcons()[0].getImage());
		assertFalse(((OnlineTranslator) Application.translatorList.get(0)).isAlive());

		sites = new DictionarySites(port, SITES, null, null);
		sites.start();
		translate("house");
		assertSame(Resources.CONNECT_IMAGE, SystemTray.getSystemTray().getTrayIcons()[0].getImage());
		assertTrue(tabText("Google").contains("дом, здание"));
	}

	@Test
	public void googleAjaxTranslatorMainPrintsTheServicesTranslationOfTheWholePhrase() {
		// main prints the translation of a fixed phrase. The second call shows that an ampersand
		// in the text passes through encoding and comes back unchanged.
		assertEquals("важный занятой конечно", printedBy(() -> GoogleAjaxTranslator.main(new String[0])).trim());
		assertEquals("мороженое & кошка", new GoogleAjaxTranslator().translate("ice cream & cat"));
	}

	/** What the program prints to the standard output while it runs. */
	private static String printedBy(Runnable run) {
		// Swaps System.out for a UTF-8 buffer and restores the original in finally, even when the
		// run throws. The capture is decoded with the same charset it was written in.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
		try {
			run.run();
		} finally {
			System.setOut(out);
		}
		return printed.toString(StandardCharsets.UTF_8);
	}
}
