/*
 * Starts the application on a fresh home with the "keyhook=false" option and checks what a user
 * then has: the tray icon's menu items in order, the three online translators in their fixed list
 * order, and no native keyboard hook registered.
 */
package com.projects.dictionary.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.github.kwhat.jnativehook.GlobalScreen;
import com.projects.dictionary.AppTestSupport;
import com.projects.dictionary.translator.GoogleTranslator;
import com.projects.dictionary.translator.LingvoTranslator;
import com.projects.dictionary.translator.MultitranTranslator;

import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class StartTest {

	@Test
	public void startsBehindTheLicenceWindowToTheTrayWithoutTheHookWhenAsked() throws Exception {
		AppTestSupport.freshHome();
		AppTestSupport.startApplication("keyhook=false");

		// The first tray icon is read. AWT separators are menu items labelled "-", which is why
		// "-" appears twice in the expected list.
		PopupMenu menu = SystemTray.getSystemTray().getTrayIcons()[0].getPopupMenu();
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < menu.getItemCount(); i++) {
			items.add(menu.getItem(i).getLabel());
		}
		assertEquals(List.of("Translate", "-", "XDXF dictionaries", "Settings", "Help", "About", "-", "Exit"), items);

		assertEquals(3, Application.translatorList.size());
		assertEquals(LingvoTranslator.class, Application.translatorList.get(0).getClass());
		assertEquals(GoogleTranslator.class, Application.translatorList.get(1).getClass());
		assertEquals(MultitranTranslator.class, Application.translatorList.get(2).getClass());

		// The half-second pause gives any hook registration begun during startup time to finish,
		// so a late registration would still fail the check below.
		Thread.sleep(500);
		assertFalse(GlobalScreen.isNativeHookRegistered());
	}
}
