/*
 * Checks that the exit action stores the result window's bounds and keeps the proxy settings, by
 * reading them back through a new SettingsModel as the next start would. The test stores a proxy
 * type of 1 in the preferences, starts the program behind its licence window, and moves the
 * window. It then triggers exit and catches the exit call instead of letting the JVM end.
 */
package com.projects.dictionary.actions;

import static org.junit.Assert.assertEquals;

import com.projects.dictionary.AppTestSupport;
import com.projects.dictionary.gui.ResultWindow;
import com.projects.dictionary.models.SettingsModel;

import java.awt.event.WindowEvent;
import java.io.File;
import java.security.Permission;
import java.util.prefs.Preferences;

import org.junit.Test;

import sites.DictionarySites;

public class ExitTest {

	@Test
	public void exitStoresWhereTheWindowWasLeftAndKeepsTheProxyForTheNextStart() throws Exception {
		AppTestSupport.freshHome();
		DictionarySites sites = AppTestSupport.startSites(new File("stubs/sites"), null, null);
		Preferences stored = Preferences.userRoot().node("/com/projects/dictionary");
		stored.putInt("http.proxyType", 1);
		stored.put("http.proxyHost", "127.0.0.1");
		stored.put("http.proxyPort", String.valueOf(sites.getPort()));
		AppTestSupport.startApplication();
		AppTestSupport.onEdt(() -> {
			ResultWindow result = ResultWindow.getInstance();
			result.setBounds(120, 90, 420, 460);
			// Fires the window's first focus listener by hand, as losing focus would, after the
			// new bounds are set.
			result.getWindowFocusListeners()[0].windowLostFocus(new WindowEvent(result, WindowEvent.WINDOW_LOST_FOCUS));
			return result;
		});

		// Allows every permission but turns System.exit into a SecurityException carrying the
		// status, so the test keeps running and can check the status was 0.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		String exit = null;
		try {
			ActionFactory.EXIT.actionPerformed(null);
		} catch (SecurityException e) {
			exit = e.getMessage();
		} finally {
			// Removed in finally, so later code can exit normally whatever happened.
			System.setSecurityManager(null);
		}
		assertEquals("exit 0", exit);

		SettingsModel restarted = AppTestSupport.restartedSettings();
		assertEquals(120, restarted.getWindowX());
		assertEquals(90, restarted.getWindowY());
		assertEquals(420, restarted.getWindowWidth());
		assertEquals(460, restarted.getWindowHeigth());
		// The proxy type of 1 set before start is still stored after exit.
		assertEquals(1, restarted.getAuthType());
	}
}
