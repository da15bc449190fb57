/*
 * Fills the settings window, applies it and checks three things: the stored preferences, a
 * settings model rebuilt from them (with the proxy system properties and the default authenticator
 * cleared first) and a translation routed through the stub sites acting as an authenticating HTTP
 * proxy. Two more methods cover switching the proxy off, and a non-default service name that
 * invalidates its translator until defaults are restored. All methods share one window, whose
 * controls are loaded once in start().
 */
package com.projects.dictionary.gui;

import static com.projects.dictionary.AppTestSupport.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.projects.dictionary.AppTestSupport;
import com.projects.dictionary.actions.ActionFactory;
import com.projects.dictionary.app.Application;
import com.projects.dictionary.models.PreferencesManager;
import com.projects.dictionary.models.SettingsModel;
import com.projects.dictionary.translator.OnlineTranslator;
import com.projects.dictionary.translator.Translator;

import java.awt.Component;
import java.io.File;
import java.net.Authenticator;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

import sites.DictionarySites;

public class SettingsTest {

	private static DictionarySites sites;
	private static SettingsWindow window;

	@BeforeClass
	public static void start() throws Exception {
		AppTestSupport.freshHome();
		// The stub sites require a login, so a translation through them as a proxy only succeeds
		// if the stored credentials get answered.
		sites = AppTestSupport.startSites(new File("stubs/sites"), "reader", "secret");
		AppTestSupport.startApplication();
		window = onEdt(() -> {
			SettingsWindow settings = SettingsWindow.getInstance();
			// Loads the controls from the current settings before any method reads or changes
			// them.
			settings.setControls();
			return settings;
		});
	}

	@Test
	public void applyStoresTheSettingsANewModelReadsThemBackAndTheProxyLoginIsAnswered() throws Exception {
		assertEquals(List.of("ABBYY Lingvo", "Google", "Multitran"), onEdt(() -> {
			List<String> names = new ArrayList<String>();
			for (Component box : window.getCheckBoxArray()) {
				names.add(((JCheckBox) box).getText());
			}
			return names;
		}));
		onEdt(() -> {
			window.getIsShortCheckBox().setSelected(true);
			window.getFontCB().setSelectedIndex(1);
			((JCheckBox) window.getCheckBoxArray()[2]).setSelected(false);
			// Proxy type index 1 is stored as 1 under "http.proxyType". The proxy's port is the
			// stub sites' own port.
			window.getJListProxyType().setSelectedIndex(1);
			window.getJfieldHost().setText("127.0.0.1");
			window.getJfieldPort().setText(String.valueOf(sites.getPort()));
			window.getJCheckBoxAuth().setSelected(true);
			window.getJfieldLogin().setText("reader");
			window.getJfieldPassword().setText("secret");
			AppTestSupport.button(window.getContentPane(), "Apply").doClick();
			return null;
		});

		assertEquals("true", PreferencesManager.PREFERENCES.get("isShort", null));
		assertEquals("20", PreferencesManager.PREFERENCES.get("fontSize", null));
		assertEquals("false", PreferencesManager.PREFERENCES.get("Multitran", null));
		assertEquals(1, PreferencesManager.PREFERENCES.getInt("http.proxyType", 0));
		// The proxy properties and the authenticator are cleared, so only the restarted model can
		// set them again. That proves they come from the stored settings.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		// a language read from the preferences file after a restart is a String of its own
		PreferencesManager.PREFERENCES.put("toLanguage", new String("rus"));
		Authenticator.setDefault(null);
		SettingsModel restarted = AppTestSupport.restartedSettings();
		assertTrue(restarted.getIsShort());
		assertEquals(20, restarted.getFontSize());
		assertEquals("127.0.0.1", restarted.getHost());
		assertEquals("reader", restarted.getUser());
		assertEquals("secret", restarted.getPassword());
		assertEquals(String.valueOf(sites.getPort()), System.getProperty("http.proxyPort"));
		assertFalse(Application.translatorList.get(2).isEnabled());
		assertEquals("en", ((OnlineTranslator) Application.translatorList.get(0)).getLanguageTo());

		// Translating now goes through the authenticating proxy and gives tabs only for the two
		// translators left enabled.
		AppTestSupport.translate("cat");
		assertEquals(List.of("ABBYY Lingvo", "Google"), AppTestSupport.tabTitles());
		assertTrue(AppTestSupport.tabText("Google").contains("кошка, кот"));
	}

	@Test
	public void noProxyAppliedLeavesTheProxyAtOnceAndAtTheNextStart() throws Exception {
		onEdt(() -> {
			ActionFactory.SETTINGS.actionPerformed(null);
			// Applies an HTTP proxy and then "no proxy" in one go. The property must be gone at
			// once, and a restart must clear a property that was set by hand.
			window.getJListProxyType().setSelectedIndex(1);
			window.getJfieldHost().setText("127.0.0.1");
			window.getJfieldPort().setText(String.valueOf(sites.getPort()));
			AppTestSupport.button(window.getContentPane(), "Apply").doClick();
			ActionFactory.SETTINGS.actionPerformed(null);
			window.getJListProxyType().setSelectedIndex(0);
			AppTestSupport.button(window.getContentPane(), "Apply").doClick();
			return null;
		});
		assertEquals("", System.getProperty("http.proxyHost", ""));
		System.setProperty("http.proxyHost", "127.0.0.1");
		AppTestSupport.restartedSettings();
		assertEquals("", System.getProperty("http.proxyHost"));
	}

	@Test
	public void aServiceNameOtherThanTheDefaultGreysItsBoxAndRestoreDefaultsPutsTheDefaultBack() {
		Translator google = Application.translatorList.get(1);
		// Index 1 is the second translator's service-name field and box. Changing the name away
		// from the default marks the translator invalid, greys its box and enables Apply.
		JTextField field = (JTextField) window.getServiceNamesFieldArray()[1];
		JCheckBox box = (JCheckBox) window.getCheckBoxArray()[1];
		onEdt(() -> {
			window.setControls();
			field.setText("www.example.org");
			return null;
		});
		assertFalse(google.isValid());
		assertFalse(box.isEnabled());
		assertTrue(AppTestSupport.button(window.getContentPane(), "Apply").isEnabled());

		onEdt(() -> {
			// Restore defaults puts the default name back in the field and in the translator, and
			// makes both valid again.
			AppTestSupport.button(window.getContentPane(), "Restore defaults").doClick();
			return null;
		});
		assertEquals("www.google.com/dictionary", field.getText());
		assertEquals("www.google.com/dictionary", google.getServiceName());
		assertTrue(google.isValid());
		assertTrue(box.isEnabled());
	}
}
