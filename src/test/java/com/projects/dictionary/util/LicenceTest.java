/*
 * Starts the program on a fresh home and has the licence window refuse a six-character serial and
 * a sixteen-character one. It then presses Later and checks that start-up completes in trial mode,
 * with one tray icon and an About text that contains Dictionary v2.1 and Not registered.
 */
package com.projects.dictionary.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.projects.dictionary.AppTestSupport;
import com.projects.dictionary.gui.AboutWindow;
import com.projects.dictionary.gui.SerialNumberWindow;

import java.awt.SystemTray;

import javax.swing.JTextField;
import javax.swing.JTextPane;

import org.junit.Test;

public class LicenceTest {

	@Test
	public void refusesAShortSerialAndOneWithTheWrongCheckThenLaterStartsTheTrial() throws Exception {
		AppTestSupport.freshHome();
		Thread start = new Thread(() -> AppTestSupport.launch());
		start.start();

		enter("ABC123");
		assertEquals("The serial number is not valid", AppTestSupport.closeMessage());
		enter("ABCDEFGHIJKLZZZZ");
		assertEquals("The serial number is not valid", AppTestSupport.closeMessage());
		AppTestSupport.press("Later");

		// Waits at most 20 s for the launch to return; the checks below run even if it has not.
		start.join(20000);
		assertEquals(1, SystemTray.getSystemTray().getTrayIcons().length);
		assertTrue(SecurityManager.isTrial());
		String about = AppTestSupport.find(AboutWindow.getInstance().getContentPane(), JTextPane.class).getText();
		assertTrue(about.contains("Dictionary v2.1") && about.contains("Not registered"));
	}

	private static void enter(String serial) {
		// Requiring OK to read as not pressed makes the second call wait until the window is ready
		// again after the first OK.
		AppTestSupport.waitFor("the licence window", () -> SerialNumberWindow.getInstance().isVisible()
				&& !SerialNumberWindow.getInstance().isOkPressed());
		AppTestSupport.onEdt(() -> {
			AppTestSupport.find(SerialNumberWindow.getInstance().getContentPane(), JTextField.class).setText(serial);
			return null;
		});
		AppTestSupport.press("OK");
	}
}
