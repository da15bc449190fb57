/*
 * Drives the dictionary management window through its private chooser field and add action by
 * reflection, its table by the cell editor, and the result window through shared helpers. The
 * methods share one running application, one temporary folder and one DownloadManager, and each
 * relies on what the earlier ones left behind. Importing in the first method makes the second's
 * translations possible, and the download in the fourth makes the fifth's toggling possible.
 * Results are read back from the table model, the translator registry, the stored rows and the
 * result window's tabs.
 */
package com.projects.dictionary.download;

import static com.projects.dictionary.AppTestSupport.onEdt;
import static com.projects.dictionary.AppTestSupport.tabText;
import static com.projects.dictionary.AppTestSupport.tabTitles;
import static com.projects.dictionary.AppTestSupport.toolbarNames;
import static com.projects.dictionary.AppTestSupport.translate;
import static com.projects.dictionary.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.projects.dictionary.AppTestSupport;
import com.projects.dictionary.actions.ActionFactory;
import com.projects.dictionary.app.Application;
import com.projects.dictionary.gui.ResultWindow;
import com.projects.dictionary.gui.WordHintPanel;
import com.projects.dictionary.sql.H2SQLManager;
import com.projects.dictionary.translator.Translator;
import com.projects.dictionary.translator.XDXFTranslator;

import java.awt.Component;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/**
 * The jobs of the Dictionaries window, in the order a user runs them: import, translate, hints,
 * download, disable.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class XDXFDictionariesTest {

	/**
	 * A class rule, so folders made by one method remain for later ones and are deleted only after
	 * the last.
	 */
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	private static final String SITES_DICTIONARY = "English-Russian sites dictionary";

	/**
	 * Fetched on the event thread once in start() and shared by the helpers, which read its
	 * private fields.
	 */
	private static DownloadManager manager;

	@BeforeClass
	public static void start() throws Exception {
		AppTestSupport.freshHome();
		AppTestSupport.startSites(new File("stubs/sites"), null, null);
		AppTestSupport.startApplication();
		manager = onEdt(() -> DownloadManager.getInstance());
	}

	@Test
	public void a_importsTheDictionaryOfAFolderOnceAndRefusesAFolderWithoutOne() throws Exception {
		// An empty folder is refused with a message, and no translator is added.
		assertEquals("This folder holds no XDXF dictionary", addFromFolder(folder.newFolder("empty")));

		File own = folder.newFolder("own");
		// Copies the site's XDXF file with an icon image next to it into a folder of its own.
		Files.copy(new File("stubs/sites/eng-rus.xdxf").toPath(), new File(own, "eng-rus.xdxf").toPath());
		Files.copy(new File("stubs/sites/dictionaries/english-german/english-german.png").toPath(), new File(own, "icon.png").toPath());
		assertEquals("", addFromFolder(own));
		// The import runs in the background, so the test waits until the status label reads "done"
		// before checking the results.
		waitFor("the import", () -> "done".equals(((JLabel) field("statusLabel")).getText()));
		assertNotNull(Application.getXDXFTranslatorsByName(SITES_DICTIONARY));
		assertEquals(List.of("Enabled"), statusOf(SITES_DICTIONARY));
		// After the first dictionary, the result window gains a split pane.
		assertNotNull(onEdt(() -> AppTestSupport.find(ResultWindow.getInstance().getContentPane(), JSplitPane.class)));
		assertTrue(toolbarNames().contains(SITES_DICTIONARY));

		assertEquals("This dictionary is already present", addFromFolder(own));
		// A second folder whose full name differs only in case and in an underscore for the hyphen
		// is still taken as the same dictionary.
		assertEquals("This dictionary is already present", addFromFolder(dictionaryFolder("english_russian Sites dictionary", "a")));
		// A 501-character full name is refused with the same message as a folder with no
		// dictionary at all.
		assertEquals("This folder holds no XDXF dictionary", addFromFolder(dictionaryFolder("x".repeat(501), "a")));
		// None of the refused folders added a translator, so the count is still the single import.
		assertEquals(1, Application.getXDXFTranslatorsCount());
	}

	@Test
	public void b_translatesAWordOfTheDictionaryAndSaysWhenItLacksOneThroughOneConnection() throws Exception {
		translate("cat");
		// The imported dictionary's tab comes after the three online ones.
		assertEquals(List.of("ABBYY Lingvo", "Google", "Multitran", SITES_DICTIONARY), tabTitles());
		assertTrue(tabText(SITES_DICTIONARY).contains("cat [kæt] n"));
		assertTrue(tabText(SITES_DICTIONARY).contains("кошка, кот"));

		translate("zebra");
		// A word missing from the dictionary gives the "No translation found" text instead of no
		// tab.
		assertEquals("No translation found", tabText(SITES_DICTIONARY).trim());
		// Counts open H2 sessions after two translations. The expected 1 shows that lookups reuse
		// one connection.
		ResultSet sessions = H2SQLManager.getInstance().getConnection().createStatement()
				.executeQuery("select count(*) from information_schema.sessions");
		sessions.next();
		assertEquals(1, sessions.getInt(1));
	}

	@Test
	public void c_hintsTheWordsThatBeginWithTheTypedLettersAndTranslatesTheChosenOne() {
		// Typing "b" should list just the two words of the imported dictionary starting with it.
		ActionFactory.suggest("b");
		waitFor("the hints", () -> hints().equals(List.of("book", "busy")));

		onEdt(() -> {
			// Selecting the second hint copies it into the input field and starts its translation.
			AppTestSupport.find(WordHintPanel.getInstance(), JList.class).setSelectedIndex(1);
			return null;
		});
		assertEquals("busy", onEdt(() -> ResultWindow.getInstance().getInputField().getText()));
		waitFor("the translation", () -> tabTitles().contains(SITES_DICTIONARY) && tabText(SITES_DICTIONARY).contains("занятой"));
	}

	@Test
	public void d_downloadsAListedDictionaryThroughTheProxyAndImportsIt() {
		// Before the download, the English-German row is listed as not present. Ticking it
		// downloads and imports it until its status reads Enabled.
		assertEquals(List.of("Not present"), statusOf("English-German"));
		tick("English-German");
		waitFor("the download", () -> statusOf("English-German").equals(List.of("Enabled")));

		// The target language must be German for the new dictionary's tab to appear.
		Translator.setLanguageIdTo("ger");
		translate("car");
		assertTrue(tabText("English-German").contains("das Auto, der Wagen"));
		ActionFactory.suggest("ca");
		// The hints now merge the words of both dictionaries that start with "ca", sorted.
		waitFor("the hints", () -> hints().equals(List.of("car", "card", "cat")));
	}

	@Test
	public void e_aDisabledDictionaryIsStoredSoAndLoadsDisabled() throws Exception {
		// A second tick turns the English-German dictionary off and removes its toolbar button. OK
		// then closes the window, and the disabled state is kept.
		tick("English-German");
		XDXFTranslator translator = Application.getXDXFTranslatorsByName("English-German");
		assertFalse(translator.isEnabled());
		assertFalse(toolbarNames().contains("English-German"));
		onEdt(() -> {
			AppTestSupport.button(manager.getContentPane(), "OK").doClick();
			return null;
		});

		// Rebuilds translators from the stored rows, in stored order, to check that the enabled
		// flag survives the database round trip.
		List<XDXFTranslator> loaded = new ArrayList<XDXFTranslator>();
		for (Object row : H2SQLManager.getInstance().getDictionaries()) {
			loaded.add(XDXFTranslator.getXDXFTranslator((List<String>) row));
		}
		assertEquals(SITES_DICTIONARY, loaded.get(0).getName());
		assertTrue(loaded.get(0).isEnabled());
		assertEquals("English-German", loaded.get(1).getName());
		assertFalse(loaded.get(1).isEnabled());
		// German-English has never been imported yet is listed, so a fresh list also holds entries
		// that are only available for download.
		assertEquals(List.of("English-German", "German-English", SITES_DICTIONARY), names(new Dictionaries()));
		// The first entry here is English-German, which a new list reads as DISABLED from storage.
		assertEquals(Dictionary.DISABLED, new Dictionaries().getDictionaryList().get(0).getStatus());

		// Ticking again re-enables the same translator object the test already holds.
		tick("English-German");
		assertTrue(translator.isEnabled());
	}

	@Test
	public void f_aDictionaryWhoseNameBeginsWithAListedOnesIsImported() throws Exception {
		// A full name that only begins with the imported dictionary's name is not a duplicate, and
		// it is imported.
		assertEquals("", addFromFolder(dictionaryFolder(SITES_DICTIONARY + ", second edition", "zebra")));
		assertNotNull(Application.getXDXFTranslatorsByName(SITES_DICTIONARY + ", second edition"));
	}

	@Test
	public void g_aPausedDownloadIsImportedOnlyWhenItsLastBytesCome() throws Exception {
		URL url = new URL("http://www.dictionary-app.example/dictionaries/german-english.zip");
		// The whole archive, fetched up front to build partial files and to compare with the
		// resumed download.
		byte[] archive = url.openStream().readAllBytes();
		File partial = new File(Application.APPLICATION_DATA_PATH + File.separator + "downloaded_files", "German-English.zip");

		// A file one byte short, paired with a URL that names another archive: running the
		// download ends in ERROR and imports nothing.
		Files.write(partial.toPath(), Arrays.copyOf(archive, archive.length - 1));
		Dictionary gone = new Dictionary("German-English", new URL("http://www.dictionary-app.example/dictionaries/gone.zip"),
				archive.length - 1, Dictionary.PAUSED);
		gone.run();
		assertEquals(Dictionary.ERROR, gone.getStatus());
		assertNull(Application.getXDXFTranslatorsByName("German-English"));

		// The first 100 bytes on disk with a PAUSED status: run() fetches the rest, so the file
		// matches the whole archive byte for byte, and the dictionary is imported and enabled.
		Files.write(partial.toPath(), Arrays.copyOf(archive, 100));
		Dictionary paused = new Dictionary("German-English", url, 100, Dictionary.PAUSED);
		paused.run();
		assertEquals(Dictionary.ENABLED, paused.getStatus());
		assertArrayEquals(archive, Files.readAllBytes(partial.toPath()));
		assertTrue(Application.getXDXFTranslatorsByName("German-English").translate("Haus").contains("at home"));
	}

	/** A new folder with an XDXF dictionary of the given name and one word. */
	private static File dictionaryFolder(String name, String word) throws Exception {
		// Writes a minimal ENG-to-RUS XDXF file whose full_name and single key come from the
		// arguments. A name with XML special characters would produce a malformed file.
		File directory = folder.newFolder();
		Files.writeString(new File(directory, "dictionary.xdxf").toPath(), "<xdxf lang_from=\"ENG\" lang_to=\"RUS\" format=\"visual\">"
				+ "<full_name>" + name + "</full_name>\n<ar><k>" + word + "</k>\n</ar></xdxf>");
		return directory;
	}

	private static List<String> names(Dictionaries dictionaries) {
		List<String> names = new ArrayList<String>();
		for (Dictionary dictionary : dictionaries.getDictionaryList()) {
			names.add(dictionary.getName());
		}
		return names;
	}

	private static String addFromFolder(File directory) throws Exception {
		// A chooser that never opens a dialog and always returns the given folder as approved.
		JFileChooser chooser = new JFileChooser() {
			@Override
			public int showOpenDialog(Component parent) {
				return APPROVE_OPTION;
			}

			@Override
			public File getSelectedFile() {
				return directory;
			}
		};
		// Swaps the chooser into the manager's private field so that the private addAction picks
		// this folder.
		Field field = DownloadManager.class.getDeclaredField("chooser");
		field.setAccessible(true);
		field.set(manager, chooser);
		Method add = DownloadManager.class.getDeclaredMethod("addAction");
		add.setAccessible(true);
		// The translator count before the action. A rise in it tells a successful import apart
		// from a refusal.
		int count = Application.getXDXFTranslatorsCount();
		// The action is queued on the event thread without waiting, so the test thread stays free
		// to watch for either outcome.
		SwingUtilities.invokeLater(() -> {
			try {
				add.invoke(manager);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		});
		// Either a new translator or an open message box ends the wait. The empty string means an
		// import, otherwise the message text is returned after its box is closed.
		waitFor("the import or a message", () -> Application.getXDXFTranslatorsCount() > count || AppTestSupport.message() != null);
		if (Application.getXDXFTranslatorsCount() > count) {
			return "";
		}
		return AppTestSupport.closeMessage();
	}

	private static Object field(String name) {
		return AppTestSupport.field(DownloadManager.class, manager, name);
	}

	private static List<String> statusOf(String name) {
		// Collects the status column (index 3) of every row with that name. More than one entry in
		// the result would show a duplicate row.
		DownloadsTableModel model = (DownloadsTableModel) field("tableModel");
		return onEdt(() -> {
			List<String> statuses = new ArrayList<String>();
			for (int row = 0; row < model.getRowCount(); row++) {
				if (model.getDownload(row).getName().equals(name)) {
					statuses.add((String) model.getValueAt(row, 3));
				}
			}
			return statuses;
		});
	}

	/** Clicks the check box of a row, as the table's editor gives it. */
	private static void tick(String name) {
		// Editing the cell first lets the check box be clicked as the editor shows it.
		// stopCellEditing then pushes the value to the model, which starts the download or the
		// toggle.
		JTable table = (JTable) field("table");
		onEdt(() -> {
			DownloadsTableModel model = (DownloadsTableModel) table.getModel();
			for (int row = 0; row < model.getRowCount(); row++) {
				if (model.getDownload(row).getName().equals(name)) {
					table.editCellAt(row, 0);
					((JCheckBox) table.getEditorComponent()).doClick();
					table.getCellEditor().stopCellEditing();
				}
			}
			return null;
		});
	}

	/**
	 * Reads the hint panel's sorted model on the event thread, as strings.
	 */
	private static List<String> hints() {
		return onEdt(() -> {
			List<String> words = new ArrayList<String>();
			for (int i = 0; i < WordHintPanel.getInstance().getSortedListModel().getSize(); i++) {
				words.add(String.valueOf(WordHintPanel.getInstance().getSortedListModel().getElementAt(i)));
			}
			return words;
		});
	}
}
