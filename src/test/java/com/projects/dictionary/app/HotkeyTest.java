/*
 * Tests the global Ctrl+C+C shortcut in two ways. Once with real key presses through a Robot and
 * the native keyboard hook, ending when all three result tabs show the clipboard word's
 * translation. Once by feeding key events straight into the application's listener, where each C
 * puts a fresh word on the clipboard so the window title tells whether the last press translated.
 * Both tests share one running program started before the class.
 */
package com.projects.dictionary.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.github.kwhat.jnativehook.GlobalScreen;
import com.projects.dictionary.AppTestSupport;
import com.projects.dictionary.actions.ClipboardManager;
import com.projects.dictionary.gui.ResultWindow;
import com.projects.windowshook.KeybordEvent;

import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class HotkeyTest {

	/**
	 * Not a key code; fires reads it as a release of Ctrl.
	 */
	private static final int RELEASE = -1;

	@BeforeClass
	public static void start() throws Exception {
		AppTestSupport.freshHome();
		AppTestSupport.startSites(new File("stubs/sites"), null, null);
		AppTestSupport.startApplication();
	}

	@Test
	public void ctrlWithCPressedTwiceAnywhereTranslatesTheClipboardIntoTheResultWindow() throws Exception {
		ClipboardManager.getInstance().setClipboardContents("cat");
		AppTestSupport.waitFor("the keyboard hook", GlobalScreen::isNativeHookRegistered);
		// Gives the hook a short pause after registering before the Robot types.
		Thread.sleep(500);

		Robot robot = new Robot();
		// Spaces the key events 50 ms apart.
		robot.setAutoDelay(50);
		robot.keyPress(KeyEvent.VK_CONTROL);
		robot.keyPress(KeyEvent.VK_C);
		robot.keyRelease(KeyEvent.VK_C);
		robot.keyPress(KeyEvent.VK_C);
		robot.keyRelease(KeyEvent.VK_C);
		robot.keyRelease(KeyEvent.VK_CONTROL);

		AppTestSupport.waitFor("the translation", () -> AppTestSupport.tabTitles().equals(List.of("ABBYY Lingvo", "Google", "Multitran"))
				&& AppTestSupport.tabTitles().stream().allMatch(title -> AppTestSupport.tabText(title).contains("кошка")));
		assertTrue(ResultWindow.getInstance().isVisible());
		assertEquals("cat", ResultWindow.getInstance().getTitle());
	}

	@Test
	public void onlyCtrlHeldWithCPressedTwiceFiresAndTwoMoreCFireAgain() {
		assertEquals(false, fires(KeyEvent.VK_CONTROL, KeyEvent.VK_C));
		assertEquals(false, fires(KeyEvent.VK_C, KeyEvent.VK_C));
		assertEquals(false, fires(KeyEvent.VK_CONTROL, KeyEvent.VK_C, KeyEvent.VK_A, KeyEvent.VK_C));
		// A Ctrl release between the two C presses stops them counting as a pair.
		assertEquals(false, fires(KeyEvent.VK_CONTROL, KeyEvent.VK_C, RELEASE, KeyEvent.VK_C));
		assertEquals(true, fires(KeyEvent.VK_CONTROL, KeyEvent.VK_C, KeyEvent.VK_C));
		// With Ctrl held, four C presses fire on the second and again on the fourth, so the last
		// word is translated.
		assertEquals(true, fires(KeyEvent.VK_CONTROL, KeyEvent.VK_C, KeyEvent.VK_C, KeyEvent.VK_C, KeyEvent.VK_C));
	}

	/**
	 * Feeds the key presses (RELEASE releases Ctrl) to the program's listener, with a new word on
	 * the clipboard for each C, and tells whether the last word was translated.
	 */
	private static boolean fires(int... keys) {
		String word = null;
		for (int i = 0; i < keys.length; i++) {
			if (keys[i] == RELEASE) {
				Application.getInstance().GlobalKeyReleased(new KeybordEvent(KeyEvent.VK_CONTROL));
				continue;
			}
			// nanoTime makes each word new, so a title left from an earlier call cannot match by
			// chance.
			word = "word" + System.nanoTime();
			ClipboardManager.getInstance().setClipboardContents(word);
			Application.getInstance().GlobalKeyPressed(new KeybordEvent(keys[i]));
		}
		// Releases Ctrl after every sequence, so the next call starts with no key held.
		Application.getInstance().GlobalKeyReleased(new KeybordEvent(KeyEvent.VK_CONTROL));
		return word.equals(ResultWindow.getInstance().getTitle());
	}
}
