package com.projects.dictionary;

import static org.junit.Assert.fail;

import com.projects.dictionary.actions.ActionFactory;
import com.projects.dictionary.app.Application;
import com.projects.dictionary.gui.ResultWindow;
import com.projects.dictionary.gui.Tray;
import com.projects.dictionary.gui.tabs.CloseTabbedPane;
import com.projects.dictionary.gui.SerialNumberWindow;
import com.projects.dictionary.models.SettingsModel;

import java.awt.Component;
import java.awt.Container;
import java.awt.SystemTray;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

import sites.DictionarySites;

/**
 * Starts the program as a user does, behind its licence window, in the test's own home folder
 * (user.home points inside target/), with the stand-in sites as its proxy.
 */
public final class AppTestSupport {

	private AppTestSupport() {
	}

	/** Empties the test home, so that the preferences, the database and the log start new. */
	public static void freshHome() throws IOException {
		Path home = new File(System.getProperty("user.home")).toPath();
		if (Files.exists(home)) {
			try (Stream<Path> paths = Files.walk(home)) {
				paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
		Files.createDirectories(home);
	}

	/** Starts the stand-in sites of stubs/sites on a free port and makes them the HTTP proxy. */
	public static DictionarySites startSites(File folder, String user, String password) throws IOException {
		DictionarySites sites = new DictionarySites(0, folder, user, password);
		sites.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(sites.getPort()));
		return sites;
	}

	/** Waits for the licence window to ask (again) and presses the given button on it. */
	public static void press(String buttonText) {
		SerialNumberWindow window = SerialNumberWindow.getInstance();
		waitFor("the licence window", () -> window.isVisible() && !window.isOkPressed() && !window.isLaterPressed());
		onEdt(() -> {
			button(SerialNumberWindow.getInstance(), buttonText).doClick();
			return null;
		});
	}

	/** Presses Later on the licence window, runs Application.main and waits for the tray icon. */
	public static void startApplication(String... args) {
		new Thread(() -> press("Later")).start();
		launch(args);
	}

	/** Runs Application.main, with an empty standard input, and waits for the tray icon. */
	public static void launch(String... args) {
		System.setIn(new ByteArrayInputStream(new byte[0]));
		Application.main(args);
		waitFor("the tray icon", () -> SystemTray.getSystemTray().getTrayIcons().length == 1);
	}

	/** Translates a word as the result window does and waits until every tab is in. */
	public static void translate(String word) {
		ActionFactory.translate(word);
		waitFor("every tab", () -> Tray.getInstance().getStatus() == Tray.STATUS_READY);
	}

	/** The tabs of the result window. */
	public static CloseTabbedPane tabs() {
		return (CloseTabbedPane) field(ResultWindow.class, null, "tabbedPane");
	}

	/** A private field of a window, for what the user sees but the code keeps to itself. */
	public static Object field(Class<?> type, Object owner, String name) {
		try {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The dictionaries of the result window's toolbar. */
	public static List<String> toolbarNames() {
		return onEdt(() -> {
			List<String> names = new ArrayList<String>();
			for (Component button : find(ResultWindow.getInstance().getContentPane(), JToolBar.class).getComponents()) {
				if (button instanceof JButton) {
					names.add(((JButton) button).getToolTipText());
				}
			}
			return names;
		});
	}

	/** A new SettingsModel, read from the stored preferences as at the next start. */
	public static SettingsModel restartedSettings() throws ReflectiveOperationException {
		Constructor<SettingsModel> constructor = SettingsModel.class.getDeclaredConstructor();
		constructor.setAccessible(true);
		return constructor.newInstance();
	}

	public static List<String> tabTitles() {
		return onEdt(() -> {
			List<String> titles = new ArrayList<String>();
			for (int i = 0; i < tabs().getTabCount(); i++) {
				titles.add(tabs().getTitleAt(i));
			}
			return titles;
		});
	}

	/** The text a tab shows. */
	public static String tabText(String title) {
		return onEdt(() -> {
			JScrollPane scroll = (JScrollPane) tabs().getComponentAt(tabs().indexOfTab(title));
			Document document = ((JEditorPane) scroll.getViewport().getView()).getDocument();
			return document.getText(0, document.getLength());
		});
	}

	/** The message dialog that shows, or null. */
	public static JOptionPane message() {
		for (Window window : Window.getWindows()) {
			if (window instanceof JDialog && window.isVisible() && find(window, JOptionPane.class) != null) {
				return find(window, JOptionPane.class);
			}
		}
		return null;
	}

	/** Closes the message dialog that shows and gives its message. */
	public static String closeMessage() {
		waitFor("a message", () -> message() != null);
		JOptionPane pane = message();
		onEdt(() -> {
			button(pane, "OK").doClick();
			return null;
		});
		return String.valueOf(pane.getMessage());
	}

	public static AbstractButton button(Container container, String text) {
		for (Component component : container.getComponents()) {
			if (component instanceof AbstractButton && text.equals(((AbstractButton) component).getText())) {
				return (AbstractButton) component;
			}
			if (component instanceof Container) {
				AbstractButton found = button((Container) component, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public static <T> T find(Container container, Class<T> type) {
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				return type.cast(component);
			}
			if (component instanceof Container) {
				T found = find((Container) component, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("Timed out waiting for " + what);
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	public static <T> T onEdt(Callable<T> call) {
		AtomicReference<T> result = new AtomicReference<>();
		try {
			SwingUtilities.invokeAndWait(() -> {
				try {
					result.set(call.call());
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			});
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return result.get();
	}
}
