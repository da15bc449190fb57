/*
 * Serves a stub site whose version file names a newer release, starts the application and waits
 * for the result window to show a notice pane with the version text and a link. The site's version
 * is then lowered, and the private checkNewVersion is run against an empty panel to show that no
 * notice is added when the versions match.
 */
package com.projects.dictionary.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.projects.dictionary.AppTestSupport;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

import javax.swing.JPanel;
import javax.swing.JTextPane;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NewVersionTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void aNewerVersionOnTheSiteShowsTheNoticeWithItsLinkAndTheSameVersionNone() throws Exception {
		AppTestSupport.freshHome();
		File sites = folder.getRoot();
		Files.copy(new File("stubs/sites/eng-rus.xdxf").toPath(), new File(sites, "eng-rus.xdxf").toPath());
		File version = new File(sites, "version.txt");
		Files.writeString(version.toPath(), "2.2\n");
		AppTestSupport.startSites(sites, null, null);
		AppTestSupport.startApplication();

		ResultWindow window = AppTestSupport.onEdt(() -> ResultWindow.getInstance());
		// The notice comes from a background check, so the test polls for the text pane instead of
		// reading it at once.
		AppTestSupport.waitFor("the notice", () -> AppTestSupport.find(window.getContentPane(), JTextPane.class) != null);
		JTextPane pane = AppTestSupport.find(window.getContentPane(), JTextPane.class);
		// The document text drops the HTML markup, so the visible wording is compared here and the
		// link is checked separately in the HTML.
		String text = AppTestSupport.onEdt(() -> pane.getDocument().getText(0, pane.getDocument().getLength()));
		assertEquals("A new version is out: Dictionary v2.2", text.trim());
		assertTrue(AppTestSupport.onEdt(() -> pane.getText()).contains("<a href=\"http://www.dictionary-app.example\">"));

		Files.writeString(version.toPath(), "2.1\n");
		JPanel inputPanel = new JPanel();
		// Calls the private check directly with a fresh panel, so any notice would land there and
		// not in the window.
		Method check = ResultWindow.class.getDeclaredMethod("checkNewVersion", JPanel.class);
		check.setAccessible(true);
		check.invoke(window, inputPanel);
		// The check answers asynchronously. After 1.5 seconds, a notice would already have been
		// added to the empty panel.
		Thread.sleep(1500);
		assertEquals(0, AppTestSupport.onEdt(() -> inputPanel.getComponentCount()).intValue());
	}
}
