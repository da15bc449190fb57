/*
 * Checks that with the preference code set 16 days in the past, pressing Later reopens the licence
 * window: a second later the launch thread is still alive and no tray icon exists.
 */
package com.projects.dictionary.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.projects.dictionary.AppTestSupport;
import com.projects.dictionary.gui.SerialNumberWindow;

import java.awt.SystemTray;
import java.util.prefs.Preferences;

import org.junit.Test;

public class ExpiredTrialTest {

	@Test
	public void laterBringsTheLicenceWindowBackOnceTheTrialIsOver() throws Exception {
		AppTestSupport.freshHome();
		// 16L keeps the product in long; 16 days is 1,382,400,000 ms, and any count above 24 days
		// would overflow int.
		Preferences.userRoot().node("/com/projects/dictionary").putLong("code", System.currentTimeMillis() - 16L * 24 * 3600 * 1000);
		Thread start = new Thread(() -> AppTestSupport.launch());
		// Daemon, so the launch left waiting cannot keep the JVM running after the test.
		start.setDaemon(true);
		start.start();

		AppTestSupport.press("Later");
		AppTestSupport.waitFor("the licence window again", () -> SerialNumberWindow.getInstance().isVisible()
				&& !SerialNumberWindow.getInstance().isLaterPressed());
		Thread.sleep(1000);
		assertTrue(start.isAlive());
		assertEquals(0, SystemTray.getSystemTray().getTrayIcons().length);
	}
}
