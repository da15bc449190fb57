/*
 * Builds and drives a single always-on-top dialog that shows translation results as one tab per
 * translator, along with an input field, from/to language combo boxes and a toolbar of translator
 * buttons. Callers reach it through getInstance and switch it to a waiting, incorrect-word or
 * no-translators panel before translating. They then call setResult once per translator, and each
 * result becomes a tab placed in translator-list order; the tray status goes to ready once the tab
 * count reaches the number of enabled, valid, pair-capable translators. When Application reports
 * enabled and available XDXF translators, the result area sits above a word-hint panel in a split
 * pane, and typing asks for suggestions. Window size and position are written to SettingsModel on
 * focus loss and read back on construction, showing the window refills the input field from the
 * clipboard, and a background thread compares the application version with one read over the
 * network.
 */
package com.projects.dictionary.gui;

import com.projects.dictionary.actions.ActionFactory;
import com.projects.dictionary.actions.BrowserControl;
import com.projects.dictionary.actions.ClipboardManager;
import com.projects.dictionary.actions.SettingsActions;
import com.projects.dictionary.app.Application;
import com.projects.dictionary.gui.tabs.CloseListener;
import com.projects.dictionary.gui.tabs.CloseTabbedPane;
import com.projects.dictionary.models.Language;
import com.projects.dictionary.models.SettingsModel;
import com.projects.dictionary.resources.Resources;
import com.projects.dictionary.translator.Translator;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.DefaultKeyboardFocusManager;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.KeyboardFocusManager;
import java.awt.LayoutManager;
import java.awt.MouseInfo;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.io.IOException;
import java.lang.module.ModuleDescriptor;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Scanner;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.OverlayLayout;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class ResultWindow extends JDialog {
	// Static fields
	private static ResultWindow instance;
	public static final Dimension SCREEN_SIZE = Toolkit.getDefaultToolkit()
			.getScreenSize();
	/**
	 * Pointer position saved in windowGainedFocus before the synthetic click, so the pointer can
	 * be moved back afterwards.
	 */
	private static int MOUSE_POSITION_X, MOUSE_POSITION_Y;
	/**
	 * DEFAULT_WIDHT is applied as the minimum width in the constructor, with no minimum height.
	 */
	public static int DEFAULT_WIDHT = 370, DEFAULT_HEIGHT = 400;

	/**
	 * Static, so one tab pane is shared through the class; it starts inside the result panel and
	 * setResult moves it into contentPanel.
	 */
	private static CloseTabbedPane tabbedPane = new CloseTabbedPane();

	// Fields
	private JPanel waitingPanel = createWaitingPanel(); // Searching translation
														// panell
	private JPanel notranslatorsPanel = createNoTranslatorsAvailablePanel(); // Create
																				// no
																				// translators
																				// available
																				// panel
	private JPanel incorrectPanel = createIncorrectPanel();
	/**
	 * Enter and the translate button both send this field's text, and setVisible(true) refills it
	 * from the clipboard.
	 */
	private final JTextField inputField = new JTextField();// Place to input
															// words
	private JPanel contentPanel = new JPanel(new BorderLayout(4, 4));
	/**
	 * Field initializers run before the constructor body, so this model already exists when
	 * createLanguagesPane reads language lists from it.
	 */
	SettingsModel settingsModel = SettingsModel.getInstance();
	public WordHintPanel wordHintPanel = WordHintPanel.getInstance();
	/**
	 * Created in createLanguagesPane during construction; setControls and the getters rely on them
	 * being non-null.
	 */
	private JComboBox fromCB, toCB;
	/**
	 * Built once and reused; getDictionariesToolBar empties and refills the same object.
	 */
	private JToolBar dictionariesToolBar;
	private JPanel languagesPanel;
	/**
	 * Holds resultPanel above wordHintPanel only while XDXF mode is on.
	 */
	private JSplitPane splitPane;
	/**
	 * contentPanel in the center with the tabs and input below it; setXDXFMode places this panel
	 * either inside splitPane or directly in the dialog.
	 */
	private JPanel resultPanel;

	/**
	 * Creates the window on the first call and returns the same instance afterwards; the listeners
	 * below also go through it to reach the window.
	 */
	public static ResultWindow getInstance() {
		if (instance == null)
			instance = new ResultWindow();
		return instance;
	}

	/**
	 * Restores the saved size and location, wires hiding and focus behaviour, lays out the panels,
	 * installs the global keyboard focus manager and binds the shortcuts. splitPane is created
	 * before setXDXFMode is called because that method uses it in both branches.
	 */
	private ResultWindow() {
		setMinimumSize(new Dimension(DEFAULT_WIDHT, 0));
		setIconImage(Resources.TRAY_IMAGE);
		setSize(SettingsModel.getInstance().getWindowWidth(), SettingsModel
				.getInstance().getWindowHeigth());
		setLocation(SettingsModel.getInstance().getWindowX(), SettingsModel
				.getInstance().getWindowY());
		// Event coordinates are relative to the dialog, so a press left of or above it, or beyond
		// its width or height, hides the window.
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				if (e.getX() < 0 || e.getX() > ResultWindow.getInstance().getWidth() ||
						e.getY() < 0 || e.getY() > ResultWindow.getInstance().getHeight()) {
				ResultWindow.getInstance().setVisible(false);
				}
			}

			@Override
			public void mouseReleased(MouseEvent e) {

			}

		});
		addWindowFocusListener(new WindowFocusListener() {
			@Override
			public void windowGainedFocus(WindowEvent e) {
				// Both pointer coordinates are read before the robot moves the pointer, so they
				// can be restored at the end.
				MOUSE_POSITION_X = MouseInfo.getPointerInfo().getLocation().x;
				MOUSE_POSITION_Y = MouseInfo.getPointerInfo().getLocation().y;
				try {
					Robot robot = new Robot();
					// Clicks 100 px right of and 5 px below the dialog's top-left corner, then
					// returns the pointer; for a dialog at (200, 300) the click lands at (300,
					// 305). An AWTException only prints a stack trace and no click happens.
					robot.mouseMove(
							ResultWindow.getInstance().getX() + 100,
							ResultWindow.getInstance().getY() + 5);
					robot.mousePress(InputEvent.BUTTON1_MASK);
					robot.mouseRelease(InputEvent.BUTTON1_MASK);
					robot.mouseMove(MOUSE_POSITION_X, MOUSE_POSITION_Y);
				} catch (AWTException e1) {
					e1.printStackTrace();
				}

			}

			@Override
			public void windowLostFocus(WindowEvent e) {
				// Stores the current geometry in SettingsModel before hiding, which is where the
				// constructor reads size and location from.
				SettingsModel.getInstance().setWindowWidth(
						ResultWindow.this.getWidth());
				SettingsModel.getInstance().setWindowHeigth(
						ResultWindow.this.getHeight());
				SettingsModel.getInstance().setWindowX(
						ResultWindow.this.getX());
				SettingsModel.getInstance().setWindowY(
						ResultWindow.this.getY());
				ResultWindow.this.setVisible(false);
			}
		});
		setAlwaysOnTop(true);
		// When the last remaining tab is closed the window is hidden first, then the tab is
		// removed, leaving an empty tab pane.
		tabbedPane.addCloseListener(new CloseListener() {
			public void closeOperation(MouseEvent e, int overTabIndex) {
				if (tabbedPane.getTabCount() == 1)
					ResultWindow.this.setVisible(false);
				tabbedPane.remove(overTabIndex);
			}
		});

		// Shown until a waiting, incorrect, no-translators or result view replaces contentPanel's
		// contents.
		contentPanel.add(createWelcomePanel());
		
		resultPanel = new JPanel(new BorderLayout());
		resultPanel.add(contentPanel);
		resultPanel.add(createResultPanel(), BorderLayout.SOUTH);
		
		splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		// Gives the top component 70% of any extra height when the split pane is resized.
		splitPane.setResizeWeight(.7d);
		
		// XDXF mode is on when getXDXFEnabledAndAvaoilableTranslatorsCount is positive.
		setXDXFMode(Application.getXDXFEnabledAndAvaoilableTranslatorsCount() > 0);
		
		// KeyBoard Focus manager for Result window
		KeyboardFocusManager.setCurrentKeyboardFocusManager(new LogTabKeyboardFocusManager());
		// Actions
		contentPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escapeAction");
		// These bindings use WHEN_IN_FOCUSED_WINDOW, so Escape, F1 and the Ctrl+Tab keys work from
		// whichever component in the dialog has focus; Escape just hides the window.
		contentPanel.getActionMap().put("escapeAction", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ResultWindow.this.setVisible(false);
			}
		});
		contentPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), "helpAction");
		// F1 runs the shared ActionFactory.HELP action.
		contentPanel.getActionMap().put("helpAction", ActionFactory.HELP);
		contentPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.CTRL_DOWN_MASK),
				"tabAction");
		contentPanel.getActionMap().put("tabAction", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Wraps to the first tab. With 3 tabs and tab 2 selected, (2+1)%3 = 0. With no
				// tabs there is nothing to select.
				if (tabbedPane.getTabCount() > 0)
					tabbedPane.setSelectedIndex((tabbedPane.getSelectedIndex() + 1)
						% tabbedPane.getTabCount());
			}
		});
		contentPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK
						| InputEvent.CTRL_DOWN_MASK), "tabBackAction");
		contentPanel.getActionMap().put("tabBackAction",
				new AbstractAction() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// Adding the tab count before the modulo keeps the index non-negative,
						// since Java's % keeps the sign of the left operand: with 3 tabs and tab 0
						// selected, (0-1+3)%3 = 2, the last tab.
						if (tabbedPane.getTabCount() > 0)
							tabbedPane
								.setSelectedIndex((tabbedPane.getSelectedIndex() - 1 + tabbedPane.getTabCount())
										% tabbedPane.getTabCount());
					}
				});

		// Input field Key Listener
		inputField.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "translateAction");
		// Copies the text to the clipboard before translating; since setVisible(true) reloads the
		// field from the clipboard, the typed word is still there when the window is shown again.
		inputField.getActionMap().put("translateAction",
				new AbstractAction() {
					@Override
					public void actionPerformed(ActionEvent e) {
						ClipboardManager.getInstance().setClipboardContents(
								inputField.getText());
						ActionFactory.translate(inputField.getText());
					}
				});
		inputField.addKeyListener(new KeyListener() {

			@Override
			public void keyReleased(KeyEvent e) {
				// Runs after every key release, any key included, and does nothing while the field
				// is empty or Application reports no XDXF translators. Otherwise it makes the hint
				// panel visible, lays the split pane out again and requests suggestions for the
				// current text.
				if (inputField.getText().length() > 0 && Application.getXDXFTranslatorsCount() > 0) {
					splitPane.setResizeWeight(.7d);
					wordHintPanel.setVisible(true);
					wordHintPanel.revalidate();
					splitPane.revalidate();
					validate();	
					ActionFactory.suggest(inputField.getText());
				}
			}

			@Override
			public void keyTyped(KeyEvent e) {

			}

			@Override
			public void keyPressed(KeyEvent e) {

			}

		});
	}
	
	/**
	 * Set xdxf mode (setXDXFMode(true/false)
	 */
	public void setXDXFMode(Boolean xdxf) {
		// true moves resultPanel into the top of splitPane with wordHintPanel below and puts the
		// split pane in the dialog's center; false puts resultPanel back in the center by itself.
		// validate lays the dialog out again after either swap.
		if (xdxf) {
			remove(resultPanel);
			splitPane.setTopComponent(resultPanel);
			splitPane.setBottomComponent(wordHintPanel);
			add(splitPane, BorderLayout.CENTER);
			validate();
		} else {
			remove(splitPane);
			splitPane.remove(resultPanel);
			add(resultPanel, BorderLayout.CENTER);
			validate();
		}
	}

	@Override
	public void setVisible(boolean visible) {
		// setControls runs on both show and hide, re-syncing the combo boxes with SettingsModel.
		super.setVisible(visible);
		setControls(); // Reset ComboBox languages
		if (visible) {
			if (Application.DEBUG)
				System.out
						.println("inputField.setText(ClipboardManager.getInstance().getClipboardContents())="
								+ ClipboardManager.getInstance()
										.getClipboardContents());
			// Showing the window loads the clipboard into the input field and selects all of it,
			// so typing replaces the old text.
			inputField.setText(ClipboardManager.getInstance()
					.getClipboardContents());
			inputField.setSelectionStart(0);
			inputField.setSelectionEnd(inputField.getText().length());
		}
	}

	// ContentPanel routine
	private JPanel createWaitingPanel() {
		JLabel searchingBookLabel = new JLabel(new ImageIcon(
				Resources.WAITING_BIG_IMAGE));
		// Assigns the field as well as returning it; the field initializer then stores the same
		// panel again.
		waitingPanel = new JPanel();
		// OverlayLayout with centered alignment keeps the single label centered in the panel; the
		// other message panels below use the same layout with a 14-point Arial label.
		LayoutManager overlap = new OverlayLayout(waitingPanel);
		waitingPanel.setLayout(overlap);
		searchingBookLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
		searchingBookLabel.setAlignmentY(Component.CENTER_ALIGNMENT);
		waitingPanel.add(searchingBookLabel);
		return waitingPanel;
	}

	private JPanel createNoTranslatorsAvailablePanel() {
		JPanel welcomePanel = new JPanel();

		JLabel messageLabel = new JLabel(
				Resources.getString("message.notranslatorsavailable"));
		Font font = new Font("Arial", Font.PLAIN, 14);
		messageLabel.setFont(font);
		LayoutManager overlap = new OverlayLayout(welcomePanel);
		welcomePanel.setLayout(overlap);
		messageLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
		messageLabel.setAlignmentY(Component.CENTER_ALIGNMENT);

		welcomePanel.add(messageLabel);

		return welcomePanel;
	}

	private JPanel createIncorrectPanel() {
		incorrectPanel = new JPanel();

		JLabel messageLabel = new JLabel(
				Resources.getString("message.incorrectword"));
		Font font = new Font("Arial", Font.PLAIN, 14);
		messageLabel.setFont(font);
		LayoutManager overlap = new OverlayLayout(incorrectPanel);
		incorrectPanel.setLayout(overlap);
		messageLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
		messageLabel.setAlignmentY(Component.CENTER_ALIGNMENT);

		incorrectPanel.add(messageLabel);

		return incorrectPanel;
	}

	/**
	 * Welcome message that fills contentPanel at start-up.
	 */
	private JPanel createWelcomePanel() {
		JPanel welcomePanel = new JPanel();

		JLabel messageLabel = new JLabel(Resources.getString("message.welcome"));
		Font font = new Font("Arial", Font.PLAIN, 14);
		messageLabel.setFont(font);
		LayoutManager overlap = new OverlayLayout(welcomePanel);
		welcomePanel.setLayout(overlap);
		messageLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
		messageLabel.setAlignmentY(Component.CENTER_ALIGNMENT);

		welcomePanel.add(messageLabel);

		return welcomePanel;
	}

	private JPanel createResultPanel() {
		// This local resultPanel shadows the field; it holds the shared tabbedPane above the input
		// panel.
		JPanel resultPanel = new JPanel(new BorderLayout());
		resultPanel.add(tabbedPane, BorderLayout.CENTER);
		resultPanel.add(createInputPanel(), BorderLayout.SOUTH);
		return resultPanel;
	}

	// Input panel routine
	private JScrollPane createLanguagesPane() {
		languagesPanel = new JPanel();
		languagesPanel.setLayout(new BoxLayout(languagesPanel, BoxLayout.X_AXIS));
		languagesPanel.setPreferredSize(new Dimension(0, 7));
		// The selection is set before the action is attached, so the initial setSelectedItem does
		// not run FROM_CB_CHANGED; the same order is used for toCB.
		languagesPanel.add(fromCB = new JComboBox(settingsModel.getFromLanguages()));
		fromCB.setRenderer(new LanguageComboBoxRenderer());
		fromCB.setSelectedItem(settingsModel.getFromSelectedItem());
		fromCB.setAction(SettingsActions.FROM_CB_CHANGED);

		languagesPanel.add(Box.createRigidArea(new Dimension(2, 0)));
		languagesPanel.add(new JLabel(">>"));
		languagesPanel.add(Box.createRigidArea(new Dimension(2, 0)));

		// The to-language list depends on the current from-language id read from Translator.
		languagesPanel.add(toCB = new JComboBox(settingsModel
				.getToLanguages(Translator.getLanguageIdFrom())));
		languagesPanel.add(Box.createRigidArea(new Dimension(2, 0)));
		toCB.setRenderer(new LanguageComboBoxRenderer());
		toCB.setSelectedItem(settingsModel.getToSelectedItem());
		toCB.setAction(SettingsActions.TO_CB_CHANGED);
		// Dictionaries buttons

		languagesPanel.add(getDictionariesToolBar());

		return new JScrollPane(languagesPanel);
	}

	/**
	 * Leaves the toolbar alone until createLanguagesPane has built it; otherwise the same toolbar
	 * is emptied, refilled and re-added at the end of the panel. XDXF mode is recomputed from the
	 * current counts either way.
	 */
	public void refreshDictionariesToolbar() {
		if (languagesPanel != null && dictionariesToolBar != null) {
				languagesPanel.remove(dictionariesToolBar);
				languagesPanel.add(getDictionariesToolBar());
				languagesPanel.revalidate();
		}
		setXDXFMode(Application.getXDXFEnabledAndAvaoilableTranslatorsCount() > 0);
	}

	/**
	 * Adds one button for each translator in Application.translatorList that is enabled and
	 * supports the current from/to pair, in list order. A click selects the tab whose title equals
	 * the button's tool tip, the translator name, which is also the title addTab gives each tab.
	 */
	private JToolBar getDictionariesToolBar() {
		if (dictionariesToolBar == null)
			dictionariesToolBar = new JToolBar("");
		dictionariesToolBar.removeAll();
		Boolean xdxf = false;
		for (int i = 0; i < Application.translatorList.size(); i++) {
			if (Application.translatorList.get(i).isEnabled() && 
					Application.translatorList.get(i).isPairAvailable(Translator.getLanguageIdFrom(), Translator.getLanguageIdTo())) {
				JButton button = new JButton(Application.translatorList.get(i)
						.getIcon());
				button.setToolTipText(Application.translatorList.get(i)
						.getName());
				button.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						String name = ((JButton) e.getSource())
								.getToolTipText();
						ResultWindow.getInstance().activateTab(name);
					}
				});
				// A single separator goes in front of the first XDXF translator added: with
				// enabled online A and B followed by XDXF C and D in the list, the bar reads A B |
				// C D.
				if (Application.translatorList.get(i).isXDXF() && !xdxf) {
					dictionariesToolBar.addSeparator();
					xdxf = true;
				}
				dictionariesToolBar.add(button);
			}
		}
		return dictionariesToolBar;
	}

	private JPanel createInputPanel() {
		final JPanel inputPanel = new JPanel(new BorderLayout(2, 2));
		inputPanel.setBorder(new EmptyBorder(2, 2, 2, 2));
		JPanel bottomPanel = new JPanel(new BorderLayout(1, 1));
		// Same as the Enter binding: copy the text to the clipboard, then translate it.
		final JButton tButton = new JButton(
				Resources.getString("resultwindow.input.button"));
		tButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ClipboardManager.getInstance().setClipboardContents(
						inputField.getText());
				ActionFactory.translate(inputField.getText());
			}
		});
		bottomPanel.add(tButton, BorderLayout.EAST);
		bottomPanel.add(inputField, BorderLayout.CENTER);
		inputField.setFont(new Font("Times New Roman", Font.PLAIN, 14));
		inputField.addFocusListener(new FocusListener() {
			@Override
			public void focusLost(FocusEvent e) {
			}

			@Override
			public void focusGained(FocusEvent e) {
				// Selecting everything on focus lets a new word overwrite the old one.
				inputField.setSelectionStart(0);
				inputField.setSelectionEnd(inputField.getText().length());
			}
		});
		inputPanel.add(createLanguagesPane(), BorderLayout.NORTH);
		inputPanel.add(bottomPanel, BorderLayout.CENTER);
		// Check for update
		checkNewVersion(inputPanel);
		return inputPanel;
	}

	private void checkNewVersion(final JPanel inputPanel) {
		// Network reading happens on this separate thread; every change to inputPanel is posted to
		// the event dispatch thread with invokeLater.
		new Thread() {
			public void run() {
				try {
					URL url = new URL(
							"http://www.dictionary-app.example/version.php");
					Scanner scanner = new Scanner(url.openStream());
					// Only the first whitespace-delimited token of the response is used.
					// Version.parse throws IllegalArgumentException for text it cannot parse and
					// Scanner.next throws NoSuchElementException on an empty response; neither is
					// among the exceptions caught below.
					final String version = scanner.next();
					scanner.close();
					// Versions are compared number by number. For example, "2.2", "3.0" and "10.0"
					// count as newer than "2.1", but "2.1" does not.
					if (ModuleDescriptor.Version.parse(version).compareTo(ModuleDescriptor.Version.parse(Application.VERSION)) > 0) {
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								final JTextPane pane;
								inputPanel.add(pane = new JTextPane(),
										BorderLayout.SOUTH);
								pane.setEditable(false);
								// Takes the window's background color so the notice blends in with
								// the panel around it.
								pane.setBackground(contentPanel.getBackground());
								pane.addHyperlinkListener(new HyperlinkListener() {
									@Override
									public void hyperlinkUpdate(
											HyperlinkEvent hyperlinkEvent) {
										HyperlinkEvent.EventType type = hyperlinkEvent
												.getEventType();
										final URL url = hyperlinkEvent.getURL();
										// Hovering does nothing; only activating the link acts on
										// it.
										if (type == HyperlinkEvent.EventType.ENTERED) {

										} else if (type == HyperlinkEvent.EventType.ACTIVATED) {
											Runnable runner = new Runnable() {
												@Override
												public void run() {
													try {
														// Opens the link in a browser and then removes the
														// notice; a null URL leaves both as they are.
														if (url != null) {
															BrowserControl
																	.displayURL(url
																			.toString());
															inputPanel
																	.remove(pane);
														}
													} catch (Exception e) {
														e.printStackTrace();
													}
												}
											};
											SwingUtilities.invokeLater(runner);
										}
									}
								});
								pane.setContentType("text/html");
								// The version string comes from the network and is inserted into
								// HTML, so escapeHtml makes any markup characters display as plain
								// text.
								pane.setText("<html>"
										+ Resources
												.getString("result.message.newversion")
										+ "<a href='http://www.dictionary-app.example'>"
										+ Resources
												.getString("application.name")
										+ " v" + escapeHtml(version) + "</a></html>");
								inputPanel.revalidate();
							}
						});
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();

	}

	/**
	 * Escapes the five HTML-special characters. For example, "a<b&c" becomes "a&lt;b&amp;c". Other
	 * characters pass through unchanged.
	 */
	private static String escapeHtml(String text) {
		// Capacity starts at the input length, and escaped characters grow the builder past it.
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	// Work stuff

	public synchronized void setResult(Translator tr) {
		// Clears the waiting or welcome view before the tab pane is put back.
		contentPanel.removeAll();
		contentPanel.validate();
		contentPanel.revalidate();
		contentPanel.repaint();

		// Create new component

		JEditorPane pane = createPane();
		// getLastResult is rendered as HTML in a read-only pane.
		pane.setText(tr.getLastResult());
		JScrollPane scrollPane = new JScrollPane(pane);
		scrollPane.setBackground(Color.white);
		scrollPane.setBorder(new EmptyBorder(0, 4, 0, 0));
		// Resetting the caret after setText keeps the view scrolled to the start of the result.
		pane.setCaretPosition(0);
		// Check if translator already has result and remove it if so
		if (tabbedPane.getTabCount() > 0)
			for (int i = 0; i < tabbedPane.getTabCount(); i++)
				if (tabbedPane.getTitleAt(i).equals(tr.getName()))
					tabbedPane.removeTabAt(i);

		// If we add first tab - show it
		if (tabbedPane.getTabCount() == 0)
			setVisible(true);

		// Tabs are keyed by translator name, so any earlier tab with this name was removed above
		// and a repeated result replaces it. If that left no tabs, the window was shown before
		// this first tab is added.
		addTab(tr, scrollPane);

		// contentPanel was emptied above, so this adds tabbedPane there, which in Swing also takes
		// it out of the result panel where it started.
		if (contentPanel.getComponentCount() == 0)
			contentPanel.add(tabbedPane);

		// Compares the tab count with the number of translators expected to answer; with three
		// such translators, the third result sets the tray status to ready and clears Translator's
		// modified flag.
		if (tabbedPane.getTabCount() == getEnabledValidAndAvailableTraslatorsCount()) {
			Tray.getInstance().setStatus(Tray.STATUS_READY);
			Translator.setModified(false);
		}
	}

	/**
	 * Keeps tabs in translatorList order whatever order results arrive in. The new tab goes before
	 * the first tab whose translator sits later in the list, or at the end: with tabs at positions
	 * 0 and 4, a translator at position 2 is inserted at index 1.
	 */
	private void addTab(Translator tr, JScrollPane scrollPane) {
		int position = Application.getTranslatorPosition(tr);
		boolean added = false;
		for (int i = 0; i < tabbedPane.getTabCount(); i++) {
			int tabRealPosition = Application.getTranslatorPosition(tabbedPane
					.getTitleAt(i));
			if (tabRealPosition > position) {
				tabbedPane.insertTab(tr.getName(), tr.getIcon(), scrollPane,
						tr.getName(), i);
				added = true;
				break;
			}
		}
		if (!added)
			tabbedPane.addTab(tr.getName(), tr.getIcon(), scrollPane,
					tr.getName());
	}

	/**
	 * Selects a tab by title; if no title matches nothing changes, and if several match the last
	 * one ends up selected.
	 */
	public void activateTab(String name) {
		for (int i = 0; i < tabbedPane.getTabCount(); i++)
			if (tabbedPane.getTitleAt(i).equals(name))
				tabbedPane.setSelectedComponent(tabbedPane.getComponentAt(i));
	}

	/**
	 * Counts the translators whose results setResult waits for before reporting ready.
	 */
	public int getEnabledValidAndAvailableTraslatorsCount() {
		int enabledTranscount = 0;
		for (Translator trans : Application.translatorList)
			if (trans.isEnabled() && trans.isValid() && trans.isActualPairAvailable())
				enabledTranscount++;
		return enabledTranscount;
	}
	
	

	/**
	 * Counts every non-XDXF translator, enabled or not.
	 */
	public int getOnlineTranslatorsCount() {
		int count = 0;
		for (Translator translator : Application.translatorList) {
			if (!translator.isXDXF()) {
				count++;
			}
		}
		return count;
	}
	
	/**
	 * Like getOnlineTranslatorsCount, but limited to enabled translators that support the current
	 * from/to pair.
	 */
	public int getEnabledAvailableOnlineTranslatorsCount() {
		int count = 0;
		for (Translator translator : Application.translatorList) {
			if (!translator.isXDXF() && translator.isEnabled() && translator.isPairAvailable(Translator.getLanguageIdFrom(), Translator.getLanguageIdTo())) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Clearing the old tabs means the next setResult call sees zero tabs and shows the window.
	 */
	public void showWaitingWindow(String searchingWord) {
		contentPanel.removeAll();
		tabbedPane.removeAll();
		contentPanel.add(waitingPanel);
		contentPanel.repaint();
		// Titles the window with the word, with '+' turned into spaces: "ice+cream" becomes "ice
		// cream".
		searchingWord = searchingWord.replace("+", " ");
		setTitle(searchingWord);
		setVisible(true);
	}

	/**
	 * Same reset as showWaitingWindow but with the incorrect-word message, and the title is left
	 * unchanged.
	 */
	public void showIncorrectWindow() {
		contentPanel.removeAll();
		tabbedPane.removeAll();
		contentPanel.add(incorrectPanel);
		contentPanel.repaint();
		setVisible(true);
	}

	public void showNoTranslatorsWindow() {
		contentPanel.removeAll();
		tabbedPane.removeAll();
		contentPanel.add(notranslatorsPanel);
		contentPanel.repaint();
		setVisible(true);
	}
	/**
	 * Links in results go to BrowserHyperlinkListener; the pane shows read-only HTML.
	 */
	private JEditorPane createPane() {
		JEditorPane resultPane = new JEditorPane();
		resultPane.addHyperlinkListener(new BrowserHyperlinkListener());
		resultPane.setContentType("text/html");
		resultPane.setEditable(false);
		resultPane.setCaretPosition(0);
		return resultPane;
	}

	// Keyboard Focus Manager

	/**
	 * KeyboardFocusManager that ignores CTRL-TAB and handles the CTRL +/-
	 * shortcuts.
	 */
	protected static class LogTabKeyboardFocusManager extends
			DefaultKeyboardFocusManager {

		/**
		 * The constructor installs this manager globally, so these shortcuts apply to key events
		 * anywhere in the application, not just in this dialog.
		 */
		@Override
		public void processKeyEvent(Component focusedComponent, KeyEvent e) {
			// Returning without calling super skips the default focus-traversal handling for
			// Ctrl+Tab and Ctrl+Shift+Tab presses, leaving those keys to the tab-switch bindings
			// on contentPanel.
			if (e.getKeyCode() == KeyEvent.VK_TAB
					&& e.getID() == KeyEvent.KEY_PRESSED && e.isControlDown()) {
				// Do Nothing
			} else if (((e.getKeyCode() == KeyEvent.VK_EQUALS) || (e
					.getKeyCode() == KeyEvent.VK_ADD))
					&& e.isControlDown()
					&& e.getID() == KeyEvent.KEY_PRESSED) {
				// Ctrl with = or keypad + runs ENCREASE with a null event, and the key press is
				// not passed on.
				ActionFactory.ENCREASE.actionPerformed(null);
			} else if (((e.getKeyCode() == KeyEvent.VK_MINUS) || (e
					.getKeyCode() == KeyEvent.VK_SUBTRACT))
					&& e.isControlDown()
					&& e.getID() == KeyEvent.KEY_PRESSED) {

				// Ctrl with - or keypad - runs DECREASE the same way.
				ActionFactory.DECREASE.actionPerformed(null);
			} else
				super.processKeyEvent(focusedComponent, e);
		}
	}

	public JComboBox getFromCB() {
		return this.fromCB;
	}

	public JComboBox getToCB() {
		return this.toCB;
	}

	public JTextField getInputField() {
		return this.inputField;
	}

	/**
	 * Brings both combo boxes in line with SettingsModel, changing a selection only when it is
	 * null or differs from the stored item.
	 */
	public void setControls() {
		// From cb setup
		String to = Translator.getLanguageIdTo();
		if (fromCB.getSelectedItem() == null
				|| !fromCB.getSelectedItem().equals(
						settingsModel.getFromSelectedItem()))
			fromCB.setSelectedItem(settingsModel.getFromSelectedItem());
		// To Cb setup
		Translator.setLanguageIdTo(to);
		if (toCB.getSelectedItem() == null
				|| !toCB.getSelectedItem().equals(
						settingsModel.getToSelectedItem()))
			toCB.setSelectedItem(settingsModel.getToSelectedItem());
	}

	// Renderer for the language combo boxes
	class LanguageComboBoxRenderer extends JLabel implements ListCellRenderer {

		// This is the only method defined by ListCellRenderer.
		// We just reconfigure the JLabel each time we're called.

		// Saves the font we want to use in case the image wasn't found
		private Font uhOhFont;

		/**
		 * Every cell is 50x17 and opaque, so the selection background paints behind it.
		 */
		public LanguageComboBoxRenderer() {
			setOpaque(true);
			setHorizontalAlignment(LEFT);
			setVerticalAlignment(CENTER);
			setPreferredSize(new Dimension(50, 17));
		}

		/**
		 * Uses the list's selection colors for the selected cell and the language flag as icon; a
		 * language with no flag shows its name with a note in italics instead.
		 */
		public Component getListCellRendererComponent(JList list, Object value, // value
																				// to
																				// display
				int index, // cell index
				boolean isSelected, // is the cell selected
				boolean cellHasFocus) // does the cell have focus
		{
			if (isSelected) {
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			} else {
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}

			// The cast expects every combo item to be a Language.
			Icon icon = ((Language) value).getFlag();
			String text = value.toString();
			if (icon != null) {
				setIcon(icon);
				setText(text);
				setToolTipText(text);
				setFont(list.getFont());
			} else {
				setUhOhText(text + " (no image available)", list.getFont());
			}

			return this;
		}

		// Set the font and text when no image was found.
		protected void setUhOhText(String uhOhText, Font normalFont) {
			if (uhOhFont == null) { // lazily create this font
				uhOhFont = normalFont.deriveFont(Font.ITALIC);
			}
			// The italic font is derived from the first list font seen and reused on later calls.
			setFont(uhOhFont);
			setText(uhOhText);
		}
	}

}
