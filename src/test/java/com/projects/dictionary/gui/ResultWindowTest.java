/*
 * Exercises the result window of a running application on one shared ResultWindow: translating
 * from the input field, the tray icon's state, tab selection, closing and ordering, key actions
 * called through the content panel's action map, the language boxes, and the font-size steps. The
 * actions are invoked directly on the event thread, and state is read back through the window's
 * private fields and the shared test helpers.
 */
package com.projects.dictionary.gui;

import static com.projects.dictionary.AppTestSupport.onEdt;
import static com.projects.dictionary.AppTestSupport.tabTitles;
import static com.projects.dictionary.AppTestSupport.tabs;
import static com.projects.dictionary.AppTestSupport.toolbarNames;
import static com.projects.dictionary.AppTestSupport.translate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.projects.dictionary.AppTestSupport;
import com.projects.dictionary.actions.ActionFactory;
import com.projects.dictionary.actions.ClipboardManager;
import com.projects.dictionary.app.Application;
import com.projects.dictionary.models.Language;
import com.projects.dictionary.models.PreferencesManager;
import com.projects.dictionary.models.SettingsModel;
import com.projects.dictionary.resources.Resources;
import com.projects.dictionary.translator.Translator;

import java.awt.Component;
import java.awt.SystemTray;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class ResultWindowTest {

	private static ResultWindow window;

	@BeforeClass
	public static void start() throws Exception {
		AppTestSupport.freshHome();
		AppTestSupport.startSites(new File("stubs/sites"), null, null);
		AppTestSupport.startApplication();
		window = onEdt(() -> ResultWindow.getInstance());
	}

	/**
	 * Tests change the language pair and switch translators off. Resetting after each test keeps
	 * the shared window in the default state for the next one.
	 */
	@After
	public void englishToRussian() {
		Translator.setLanguageIdFrom("eng");
		Translator.setLanguageIdTo("rus");
		for (Translator translator : Application.translatorList) {
			translator.setEnable(true);
		}
	}

	@Test
	public void aWordTypedWithEnterGivesOneTabAnEnabledTranslatorWhileTheTrayWaits() {
		onEdt(() -> {
			window.getInputField().setText("dog");
			// Runs the input field's bound translate action instead of sending an Enter key event.
			window.getInputField().getActionMap().get("translateAction").actionPerformed(null);
			return null;
		});
		// Right after the request, the tray shows the waiting image. Once every tab has arrived
		// and the tray is ready, it switches to the connect image.
		assertSame(Resources.WAITING_IMAGE, SystemTray.getSystemTray().getTrayIcons()[0].getImage());

		AppTestSupport.waitFor("every tab", () -> Tray.getInstance().getStatus() == Tray.STATUS_READY);
		assertEquals(List.of("ABBYY Lingvo", "Google", "Multitran"), tabTitles());
		assertTrue(AppTestSupport.tabText("Multitran").contains("собака; пёс"));
		assertSame(Resources.CONNECT_IMAGE, SystemTray.getSystemTray().getTrayIcons()[0].getImage());
		// Translating also puts the word on the clipboard.
		assertEquals("dog", ClipboardManager.getInstance().getClipboardContents());
	}

	@Test
	public void aToolbarButtonSelectsItsTabAndTheCloseMarksCloseTheTabsThenTheWindow() {
		translate("cat");
		onEdt(() -> {
			toolbarButton("Multitran").doClick();
			return null;
		});
		assertEquals("Multitran", onEdt(() -> tabs().getTitleAt(tabs().getSelectedIndex())));

		// Closing index 1 removes the second tab. After two closes one tab is left, and the window
		// stays visible until the last tab goes.
		closeTab(1);
		assertEquals(List.of("ABBYY Lingvo", "Multitran"), tabTitles());
		closeTab(1);
		assertTrue(window.isVisible());
		closeTab(0);
		assertEquals(0, tabTitles().size());
		assertFalse(window.isVisible());
	}

	@Test
	public void ctrlTabAndCtrlShiftTabGoRoundTheTabsAndEscHides() throws Exception {
		translate("cat");
		onEdt(() -> {
			// Starting from the last tab (index 2), the forward action wraps to 0 and the backward
			// action wraps back to 2.
			tabs().setSelectedIndex(2);
			key("tabAction");
			return null;
		});
		assertEquals(0, onEdt(() -> tabs().getSelectedIndex()).intValue());
		onEdt(() -> {
			key("tabBackAction");
			return null;
		});
		assertEquals(2, onEdt(() -> tabs().getSelectedIndex()).intValue());

		onEdt(() -> {
			key("escapeAction");
			return null;
		});
		assertFalse(window.isVisible());
	}

	@Test
	public void f1OpensTheHelpPageOfTheStoredInstallFolder() throws Exception {
		// The file named by the OPENED environment variable is where the opened address is read
		// back. It is deleted first, so a non-empty file means a new open.
		File opened = new File(System.getenv("OPENED"));
		opened.delete();
		// The help address is built from the stored install folder. With "/opt/dictionary" that
		// gives the four-slash file URL expected below.
		PreferencesManager.PREFERENCES.put("InstallDir", "/opt/dictionary");
		onEdt(() -> {
			key("helpAction");
			return null;
		});
		AppTestSupport.waitFor("the browser", () -> opened.length() > 0);
		assertEquals(List.of("file:////opt/dictionary/help/index.html"), Files.readAllLines(opened.toPath()));
	}

	@Test
	public void theFromBoxSetsThePairItsToListAndToolbarAndAPairWithoutTranslatorsSaysSo() throws Exception {
		onEdt(() -> {
			// Choosing German as the source language limits the target box to English and Russian,
			// keeps Russian as the target, and leaves only the translators for that pair on the
			// toolbar.
			window.getFromCB().setSelectedItem(language(window.getFromCB(), "ger"));
			return null;
		});
		assertEquals("ger", Translator.getLanguageIdFrom());
		assertEquals(List.of("eng", "rus"), ids(window.getToCB()));
		assertEquals("rus", Translator.getLanguageIdTo());
		assertEquals(List.of("ABBYY Lingvo", "Multitran"), toolbarNames());
		onEdt(() -> {
			window.getToCB().setSelectedItem(language(window.getToCB(), "eng"));
			return null;
		});
		assertEquals(List.of("Google"), toolbarNames());

		// With the only German-to-English translator (index 1) disabled, translating leaves a
		// message label in the content panel instead of tabs.
		Application.translatorList.get(1).setEnable(false);
		ActionFactory.translate("Katze");
		JPanel content = (JPanel) field("contentPanel");
		JLabel message = onEdt(() -> AppTestSupport.find(content, JLabel.class));
		assertNotNull(message);
		assertEquals("No dictionary translates this pair of languages", message.getText());
	}

	@Test
	public void aTabGoesToThePlaceOfItsTranslatorWhateverOrderTheAnswersComeIn() {
		translate("book");
		onEdt(() -> {
			// Results are delivered last translator first, yet the tabs still come out in
			// translator list order. Removing a tab and delivering again puts it back in its
			// place.
			for (int i = 2; i >= 0; i--) {
				window.setResult(Application.translatorList.get(i));
			}
			return null;
		});
		assertEquals(List.of("ABBYY Lingvo", "Google", "Multitran"), tabTitles());
		onEdt(() -> {
			tabs().remove(0);
			window.setResult(Application.translatorList.get(0));
			tabs().remove(1);
			window.setResult(Application.translatorList.get(1));
			return null;
		});
		assertEquals(List.of("ABBYY Lingvo", "Google", "Multitran"), tabTitles());
	}

	@Test
	public void theFontSizeStepsUpAndDownBetweenNormalLargeAndLargest() {
		SettingsModel model = SettingsModel.getInstance();
		// Starting from normal (15), the steps go up to 20 and 30, stay at 30, and go back down to
		// 20 and 15, stopping at 15.
		model.setFontSize(SettingsModel.FONT_SIZE_NORMAL);
		List<Integer> sizes = new ArrayList<Integer>();
		for (int i = 0; i < 3; i++) {
			model.encreaseFontSize();
			sizes.add(model.getFontSize());
		}
		for (int i = 0; i < 3; i++) {
			model.decreaseFontSize();
			sizes.add(model.getFontSize());
		}
		assertEquals(List.of(20, 30, 30, 20, 15, 15), sizes);
	}

	/**
	 * Finds the close-mark label among the tab component's children and dispatches a left-button
	 * click to it, as a user's click would reach its listener.
	 */
	private static void closeTab(int index) {
		onEdt(() -> {
			Component tab = tabs().getTabComponentAt(index);
			for (Component label : ((java.awt.Container) tab).getComponents()) {
				if ("\u00d7".equals(((JLabel) label).getText())) {
					label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 2, 2, 1, false,
							MouseEvent.BUTTON1));
				}
			}
			return null;
		});
	}

	/**
	 * Calls the content panel's bound action by name, skipping key strokes.
	 */
	private static void key(String actionName) throws Exception {
		((JPanel) field("contentPanel")).getActionMap().get(actionName).actionPerformed(null);
	}

	private static Object field(String name) {
		return AppTestSupport.field(ResultWindow.class, window, name);
	}

	/**
	 * Returns null when no item has that id.
	 */
	private static Language language(JComboBox<?> box, String id) {
		for (int i = 0; i < box.getItemCount(); i++) {
			if (((Language) box.getItemAt(i)).getId().equals(id)) {
				return (Language) box.getItemAt(i);
			}
		}
		return null;
	}

	private static List<String> ids(JComboBox<?> box) {
		return onEdt(() -> {
			List<String> ids = new ArrayList<String>();
			for (int i = 0; i < box.getItemCount(); i++) {
				ids.add(((Language) box.getItemAt(i)).getId());
			}
			return ids;
		});
	}

	/**
	 * Toolbar buttons are told apart by their tooltip, which carries the translator's name.
	 * Returns null when none matches.
	 */
	private static JButton toolbarButton(String name) {
		for (Component button : AppTestSupport.find(window.getContentPane(), JToolBar.class).getComponents()) {
			if (button instanceof JButton && name.equals(((JButton) button).getToolTipText())) {
				return (JButton) button;
			}
		}
		return null;
	}
}
