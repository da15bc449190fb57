/*
 * Builds a tabbed settings dialog and moves values between its controls and the shared
 * SettingsModel, the Translator language ids and the translator list. The constructor calls
 * createGUI, and the create methods build each panel from the current model values. saveState
 * copies the controls into the model, the Translator statics and the JVM proxy properties.
 * setControls copies the model back into the controls and disables Apply. The checkbox panel holds
 * one checkbox and one service-name field for each non-XDXF translator, in list order, and
 * saveState and setVisible rely on that order to pair fields with translators by index.
 */
package com.projects.dictionary.gui;

import com.projects.dictionary.actions.ActionFactory;
import com.projects.dictionary.actions.SettingsActions;
import com.projects.dictionary.app.Application;
import com.projects.dictionary.models.Language;
import com.projects.dictionary.models.PreferencesManager;
import com.projects.dictionary.models.SettingsModel;
import com.projects.dictionary.resources.Resources;
import com.projects.dictionary.translator.Translator;
import com.projects.dictionary.util.ProxyAuthenticator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.net.Authenticator;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 *
 * Окно настроек системы.
 *
 */
public class SettingsWindow extends JDialog {

	private static final long serialVersionUID = -3341359504628885709L;

	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static SettingsWindow instance;

	/**
	 * These sizes set the preferred and minimum size and are also used to centre the window.
	 */
	private static final int DEFAULT_WIDTH = 350;
	private static final int DEFAULT_HEIGHT = 450;

	// / Компоненты для настройки соединения ///
	private JLabel jlabelLogin;
	private JLabel jlabelPassword;
	private JComboBox proxyTypeCombo;
	private JTextField jfieldHost;
	private JTextField jfieldPort;
	private JTextField jfieldLogin;
	private JTextField jfieldPassword;
	private JCheckBox jcheckboxAuthentication;

	private JPanel settingsPanel;
	private JPanel commonPanel;
	private JPanel dictionariesPanel;
	private JPanel isShortPanel;
	private JPanel languagesPanel;
	private JButton button_apply;
	private JCheckBox isShortCheckBox;
	private JComboBox fromCB;
	private JComboBox toCB;
	private JPanel fontPanel;
	private JComboBox fontComboBox;
	private JPanel checkBoxPanel;

	private SettingsModel settingsModel = SettingsModel.getInstance();

	public SettingsWindow() {
		setTitle(Resources.getString("settings.title"));

		setPreferredSize(new Dimension(DEFAULT_WIDTH, DEFAULT_HEIGHT));
		setMinimumSize(new Dimension(DEFAULT_WIDTH, DEFAULT_HEIGHT));
		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);

		// / Выставляет окно по центру экрана ///
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Dimension screenSize = toolkit.getScreenSize();
		// For example, a 1920x1080 screen gives a top-left corner of (1920-350)/2 = 785 and
		// (1080-450)/2 = 315.
		setLocation((screenSize.width - DEFAULT_WIDTH) / 2, (screenSize.height - DEFAULT_HEIGHT) / 2);

		addWindowFocusListener(new WindowFocusListener() {

			@Override
			public void windowGainedFocus(WindowEvent e) {
			}

			// The dialog hides as soon as another window takes focus. This calls the overridden
			// setVisible with false, so the service-name refresh is skipped.
			@Override
			public void windowLostFocus(WindowEvent e) {
				setVisible(false);
			}
		});

		// Runs last, after the window settings above, and creates every component that the public
		// getters return.
		createGUI();
	}

	/**
	 * Built only when settingsPanel is null. createCommonPanel and createGUI both call this and
	 * get the same panel. A Swing component has a single parent, so the panel ends up in the tab
	 * that createGUI adds last.
	 */
	private JPanel createConnectionSettingsPanel() {
		if (settingsPanel == null) {

			// / Общая панель для настройки соединения ///
			settingsPanel = new JPanel(new FlowLayout());

			// / Создание ярлыков и текстовых полей ///
			jlabelLogin = new JLabel(Resources.getString("settings.proxyLogin"));

			jlabelPassword = new JLabel(Resources.getString("settings.proxyPassword"));

			proxyTypeCombo = new JComboBox(new String[] { "NONE", "HTTP", "HTTP(S)" });
			// Index 0 is NONE. Any other proxy type enables the host, port and authentication
			// controls.
			proxyTypeCombo.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					setProxyEnable(proxyTypeCombo.getSelectedIndex() != 0);
				}
			});

			// The host and port fields start with the text stored in the model.
			jfieldHost = new JTextField(SettingsModel.getInstance().getHost(), 10);

			jfieldPort = new JTextField(SettingsModel.getInstance().getPort(), 5);

			jfieldLogin = new JTextField(10);
			jfieldPassword = new JPasswordField(10);
			jcheckboxAuthentication = new JCheckBox(ActionFactory.SETTINGS_CHEKBOX);
			// Selecting the stored type can run the listener above, which touches the host, port,
			// checkbox and login fields. All of them must be created before this line.
			proxyTypeCombo.setSelectedIndex(SettingsModel.getInstance().getAuthType());

			// / Создание левой панели с ярлыками ///
			final JPanel leftPanel = new JPanel(new GridLayout(0, 1, 4, 4));

			// / Создание правой панели с полями ///
			final JPanel rightPanel = new JPanel(new GridLayout(0, 1, 4, 4));

			leftPanel.add(new JLabel(Resources.getString("settings.proxyType")));

			leftPanel.add(new JLabel(Resources.getString("settings.proxyHost")));
			leftPanel.add(new JLabel(Resources.getString("settings.proxyPort")));
			// Both columns use a one-component-per-row GridLayout. This blank label keeps the
			// login and password labels level with their fields, opposite the authentication
			// checkbox row.
			leftPanel.add(new JLabel(""));
			
			leftPanel.add(jlabelLogin);
			leftPanel.add(jlabelPassword);

			// / Правая часть ///
			rightPanel.add(proxyTypeCombo);
			rightPanel.add(jfieldHost);
			rightPanel.add(jfieldPort);
			rightPanel.add(jcheckboxAuthentication);
			rightPanel.add(jfieldLogin);
			rightPanel.add(jfieldPassword);

			// / Общая панель для правой и левой частей панели с настройками ///
			final JPanel topPanel = new JPanel();
			topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.X_AXIS));
			topPanel.setBorder(new EmptyBorder(4, 4, 4, 4));

			// / Добавляет на общую панель все созданные ранее компоненты ///
			topPanel.add(leftPanel);
			topPanel.add(Box.createRigidArea(new Dimension(15, 0)));
			topPanel.add(rightPanel);
			topPanel.setPreferredSize(new Dimension(200, 160));
			settingsPanel.add(topPanel);

			// Login and password start disabled, which overrides whatever the proxy-type selection
			// set above.
			setLoginPasswordEnable(false);
		}

		return settingsPanel;
	}

	private JPanel createCommonPanel() {
		if (commonPanel == null) {
			commonPanel = new JPanel();
			// The sub-panels stack top to bottom in the order they are added here.
			commonPanel.setLayout(new BoxLayout(commonPanel, BoxLayout.PAGE_AXIS));
			commonPanel.add(createLanguagesPanel());
			commonPanel.add(createIsShortPanel());
			commonPanel.add(createDictionariesPanel());
			commonPanel.add(createFontPanel());
			commonPanel.add(createConnectionSettingsPanel());
		}

		return commonPanel;
	}

	private JPanel createDictionariesPanel() {
		if (dictionariesPanel == null) {
			dictionariesPanel = new JPanel(new BorderLayout());
		}
		// Only the panel object is reused. The border and the checkbox grid are rebuilt on every
		// call, and checkBoxPanel is replaced.
		dictionariesPanel.setBorder(new CompoundBorder(new EmptyBorder(4, 4, 4, 4), new TitledBorder(
				Resources.getString("settings.dictionary.text"))));

		// The grid has one row per online translator, as counted by ResultWindow, and two columns:
		// an enable checkbox and an editable service name.
		checkBoxPanel = new JPanel(new GridLayout(ResultWindow.getInstance().getOnlineTranslatorsCount(), 2));
		for (final Translator tr : Application.translatorList) {
			if (!tr.isXDXF()) {
				JCheckBox checkBox;
				// A MyCheckBox keeps its translator, which saveState and setControls read through
				// cb.translator.
				checkBoxPanel.add(checkBox = new MyCheckBox(tr));

				JTextField field;
				checkBoxPanel.add(field = new JTextField(tr.getServiceName()));
				field.addCaretListener(new CaretListener() {
					@Override
					public void caretUpdate(CaretEvent e) {
						// Runs on every caret move. The field is valid only when it matches the
						// translator's default service name, ignoring case, so "abc" and "ABC"
						// both count. An invalid name disables the checkbox, marks the translator
						// invalid, enables Apply and sets a tooltip. A valid name clears the
						// tooltips.
						boolean valid = field.getText().equalsIgnoreCase(
								tr.getDefaultServiceName());

						checkBox.setEnabled(valid);
						tr.setValid(valid);

						if (valid) {
							checkBox.setToolTipText(null);
							field.setToolTipText(null);
						} else {
							button_apply.setEnabled(true);
							String tooltip = Resources.getString("settings.url_not_valid");
							checkBox.setToolTipText(tooltip);
							field.setToolTipText(tooltip);
						}
					}
				});

				// The selection is taken from the translator's enabled flag before the shared
				// action is attached.
				checkBox.setSelected(tr.isEnabled());
				checkBox.setAction(SettingsActions.CHECK_BOX_CHANGED);
			}

			dictionariesPanel.add(checkBoxPanel, BorderLayout.NORTH);
		}
		return dictionariesPanel;
	}

	private JPanel createFontPanel() {
		if (fontPanel == null) {
			fontPanel = new JPanel(new BorderLayout());
			fontPanel.setBorder(new CompoundBorder(new EmptyBorder(4, 4, 4, 4), new TitledBorder(Resources
					.getString("settings.font.text"))));

			// The combo shares the model's font model, so the order of its entries fixes the index
			// mapping that saveState uses.
			fontPanel.add(fontComboBox = new JComboBox(settingsModel.getFontModel()), BorderLayout.NORTH);

			// Selects by label text, so the label returned for the stored size must equal one of
			// the model entries.
			fontComboBox.setSelectedItem(getFontNameByInt(settingsModel.getFontSize()));
		}
		return fontPanel;
	}

	private JPanel createIsShortPanel() {
		if (isShortPanel == null) {
			isShortPanel = new JPanel(new BorderLayout());
			isShortPanel.setBorder(new CompoundBorder(new EmptyBorder(4, 4, 4, 4), new TitledBorder(Resources
					.getString("settings.isShort.text"))));

			isShortPanel.add(isShortCheckBox = new JCheckBox(Resources.getString("settings.isShort.checkbox")));

			isShortCheckBox.setSelected(settingsModel.getIsShort());
		}
		return isShortPanel;
	}

	private JPanel createLanguagesPanel() {
		if (languagesPanel == null) {
			languagesPanel = new JPanel();
		}
		// Like the dictionaries panel, the layout, border and both combos are rebuilt on each
		// call, and fromCB and toCB are reassigned.
		languagesPanel.setLayout(new BoxLayout(languagesPanel, BoxLayout.X_AXIS));
		languagesPanel.setBorder(new CompoundBorder(new EmptyBorder(4, 4, 4, 4), new TitledBorder(
				Resources.getString("settings.common.languages.title"))));

		final JPanel leftPanel = new JPanel(new GridLayout(0, 1, 5, 4));
		final JPanel rightPanel = new JPanel(new GridLayout(0, 1, 5, 4));

		leftPanel.add(new JLabel(Resources.getString("settings.language.from")));
		leftPanel.add(new JLabel(Resources.getString("settings.language.to")));

		rightPanel.add(fromCB = new JComboBox(settingsModel.getFromLanguages()));
		// The selection is set before the action is attached, so the action does not run for the
		// initial value.
		fromCB.setSelectedItem(settingsModel.getFromSelectedItem());
		fromCB.setAction(SettingsActions.FROM_CB_CHANGED);

		// The target languages offered depend on the source language id that Translator currently
		// holds.
		rightPanel.add(toCB = new JComboBox(settingsModel.getToLanguages(Translator.getLanguageIdFrom())));
		toCB.setSelectedItem(settingsModel.getToSelectedItem());
		toCB.setAction(SettingsActions.TO_CB_CHANGED);

		languagesPanel.add(leftPanel);
		languagesPanel.add(Box.createRigidArea(new Dimension(15, 0)));
		languagesPanel.add(rightPanel);

		return languagesPanel;
	}

	private void createGUI() {
		setIconImage(Resources.TRAY_IMAGE);

		JTabbedPane tabPane = new JTabbedPane();

		tabPane.addTab(Resources.getString("settings.common.title"), createCommonPanel());
		tabPane.addTab(Resources.getString("settings.connection.title"), createConnectionSettingsPanel());

		final JPanel bottomPanel = new JPanel();
		bottomPanel.add(new JButton(ActionFactory.SETTINGS_RESTOREDEFAULTS));
		// Kept as a field because the caret listener and setControls change its enabled state.
		bottomPanel.add(button_apply = new JButton(Resources.getString("apply")));
		// Added as a listener rather than set as the button's action, so the label stays the one
		// from Resources.
		button_apply.addActionListener(ActionFactory.SETTINGS_APPLY);

		add(bottomPanel, BorderLayout.SOUTH);
		add(tabPane, BorderLayout.CENTER);

		pack();
	}

	public void setLoginPasswordEnable(boolean enabled) {
		// Only the two credential fields change. The authentication checkbox is left alone.
		jfieldLogin.setEnabled(enabled);
		jfieldPassword.setEnabled(enabled);
	}

	public void setProxyEnable(boolean enabled) {
		jfieldHost.setEnabled(enabled);
		jfieldPort.setEditable(enabled);
		jcheckboxAuthentication.setEnabled(enabled);
		// Login and password are enabled only when a proxy is chosen and authentication is ticked.
		// For example, HTTP with the box unticked enables host and port but leaves login disabled.
		jfieldLogin.setEnabled(enabled && jcheckboxAuthentication.isSelected());
		jfieldPassword.setEnabled(enabled && jcheckboxAuthentication.isSelected());
	}

	public JTextField getJfieldHost() {
		return jfieldHost;
	}

	public JTextField getJfieldPort() {
		return jfieldPort;
	}

	public JTextField getJfieldLogin() {
		return jfieldLogin;
	}

	public JTextField getJfieldPassword() {
		return jfieldPassword;
	}

	public JCheckBox getJCheckBoxAuth() {
		return jcheckboxAuthentication;
	}

	public void setJfieldHost(JTextField jfieldHost) {
		// Only the field reference changes. The component already placed in the panel stays where
		// it is.
		this.jfieldHost = jfieldHost;
	}

	public void setJfieldPort(JTextField jfieldPort) {
		this.jfieldPort = jfieldPort;
	}

	public void setJfieldLogin(JTextField jfieldLogin) {
		this.jfieldLogin = jfieldLogin;
	}

	public void setJfieldPassword(JTextField jfieldPassword) {
		this.jfieldPassword = jfieldPassword;
	}

	public JComboBox getJListProxyType() {
		return proxyTypeCombo;
	}

	public JCheckBox getIsShortCheckBox() {
		return isShortCheckBox;
	}

	public JComboBox getFromCB() {
		return fromCB;
	}

	public JComboBox getToCB() {
		return toCB;
	}

	public JComboBox getFontCB() {
		return fontComboBox;
	}

	public static SettingsWindow getInstance() {
		// The first call builds the whole dialog, including every panel.
		if (instance == null) {
			instance = new SettingsWindow();
		}

		return instance;
	}

	public void saveState() {
		// The combo items must be Language objects, because the selection is cast before its id is
		// read.
		Translator.setLanguageIdFrom(((Language) getFromCB().getSelectedItem()).getId());
		Translator.setLanguageIdTo(((Language) getToCB().getSelectedItem()).getId());

		settingsModel.setIsShort(getIsShortCheckBox().isSelected());
		int index = getFontCB().getSelectedIndex();
		// The font index maps to a size: 0 is normal, 1 large, 2 largest, and anything else falls
		// back to normal. This must stay in step with getFontNameByInt and the order of the font
		// model.
		switch (index) {
			case 0:
				settingsModel.setFontSize(SettingsModel.FONT_SIZE_NORMAL);
				break;
			case 1:
				settingsModel.setFontSize(SettingsModel.FONT_SIZE_LARGE);
				break;
			case 2:
				settingsModel.setFontSize(SettingsModel.FONT_SIZE_LARGEST);
				break;
			default:
				settingsModel.setFontSize(SettingsModel.FONT_SIZE_NORMAL);
				break;
		}

		// Each checkbox carries its own translator, so this pairing does not depend on index
		// order.
		for (int i = 0; i < getCheckBoxArray().length; i++) {
			MyCheckBox cb = (MyCheckBox) getCheckBoxArray()[i];
			cb.translator.setEnable(cb.isSelected());
		} // переносит состояние чекбоксов в переводчики

		settingsModel.setAuthType(proxyTypeCombo.getSelectedIndex());
		settingsModel.setPort(getJfieldPort().getText());
		settingsModel.setHost(getJfieldHost().getText());
		settingsModel.setAuthType(getJListProxyType().getSelectedIndex());
		settingsModel.setUser(getJfieldLogin().getText());
		settingsModel.setPassword(getJfieldPassword().getText());
		// The authentication flag is stored as the string form of the boolean.
		settingsModel.setUseAuth(String.valueOf(getJCheckBoxAuth().isSelected()));

		// With no proxy, the host and port are cleared, in the model that is stored as well as in
		// the system properties.
		String host = settingsModel.getHost();
		String port = settingsModel.getPort();

		// Index 0 is NONE.
		if (proxyTypeCombo.getSelectedIndex() == 0) {
			port = "";
			host = "";
			settingsModel.setPort(port);
			settingsModel.setHost(host);
		} else {

			// Otherwise the model credentials become the JVM-wide default Authenticator, which is
			// used by later authenticated connections in the process.
			Authenticator.setDefault(new ProxyAuthenticator(settingsModel.getUser(), settingsModel.getPassword()));
		}
		// Set on every save. With no proxy, both properties receive empty strings.
		System.setProperty("http.proxyHost", host);
		System.setProperty("http.proxyPort", port);

		// i walks the service-name fields. This works because the fields were created in list
		// order with XDXF translators skipped.
		int i = 0;
		Component[] services = getServiceNamesFieldArray();
		for (final Translator tr : Application.translatorList) {
			if (!tr.getClass().getName().equals("com.projects.dictionary.translator.XDXFTranslator")) {
				tr.setServiceName(((JTextField) services[i]).getText());
				i++;
			}
		}
	}

	/**
	 * Inverse of the size mapping in saveState. Any size other than large or largest shows the
	 * first label.
	 */
	public String getFontNameByInt(int value) {
		// For example, FONT_SIZE_LARGE returns the "settings.font.2" label, which createFontPanel
		// and setControls pass to setSelectedItem on the font combo.
		switch (value) {
			case SettingsModel.FONT_SIZE_NORMAL:
				return Resources.getString("settings.font.1");
			case SettingsModel.FONT_SIZE_LARGE:
				return Resources.getString("settings.font.2");
			case SettingsModel.FONT_SIZE_LARGEST:
				return Resources.getString("settings.font.3");
			default:
				return Resources.getString("settings.font.1");
		}
	}

	public JPanel getCheckBoxPanel() {
		return checkBoxPanel;
	}

	public Component[] getCheckBoxArray() {
		// Keeps only the JCheckBox children of the alternating grid, giving one per non-XDXF
		// translator in list order. A new array is built on each call.
		Component[] comps = checkBoxPanel.getComponents();
		List<Component> result = new ArrayList<Component>();
		for (int i = 0; i < comps.length; ++i) {
			if (comps[i] instanceof JCheckBox)
				result.add(comps[i]);
		}
		return result.toArray(new Component[result.size()]);
	}

	public Component[] getServiceNamesFieldArray() {
		// Keeps only the JTextField children, in the same order as getCheckBoxArray, so entry i
		// matches checkbox i.
		Component[] comps = checkBoxPanel.getComponents();
		List<Component> result = new ArrayList<Component>();
		for (int i = 0; i < comps.length; ++i) {
			if (comps[i] instanceof JTextField)
				result.add(comps[i]);
		}
		return result.toArray(new Component[result.size()]);
	}

	public void setControls() {
		// The target id is saved before the source item is selected and restored afterwards.
		// Anything the source combo's action does to that id is undone before toCB is set.
		String to = Translator.getLanguageIdTo();
		fromCB.setSelectedItem(settingsModel.getFromSelectedItem());
		Translator.setLanguageIdTo(to);

		toCB.setSelectedItem(settingsModel.getToSelectedItem());

		isShortCheckBox.setSelected(settingsModel.getIsShort());
		fontComboBox.setSelectedItem(getFontNameByInt(settingsModel.getFontSize()));

		for (int i = 0; i < getCheckBoxArray().length; i++) {
			MyCheckBox cb = (MyCheckBox) getCheckBoxArray()[i];
			cb.setSelected(cb.translator.isEnabled());
		}

		proxyTypeCombo.setSelectedIndex(settingsModel.getAuthType());

		// With no proxy type, the stored host, port, user and password are cleared before they are
		// copied into the fields, so the fields show empty.
		if (settingsModel.getAuthType() == 0) {
			settingsModel.setHost("");
			settingsModel.setPort("");
			settingsModel.setUser("");
			settingsModel.setPassword("");
		}

		jfieldHost.setText(SettingsModel.getInstance().getHost());
		jfieldPort.setText(SettingsModel.getInstance().getPort());
		jfieldLogin.setText(SettingsModel.getInstance().getUser());
		jfieldPassword.setText(SettingsModel.getInstance().getPassword());

		// Apply stays disabled until a service-name edit enables it.
		button_apply.setEnabled(false);

	}

	@Override
	public void setVisible(boolean b) {
		// Only on showing, each service-name field is refilled from its translator, matched by
		// list order with XDXF translators skipped.
		if (b) { // показываем служебные названия переводчиков
			int i = 0;
			Component[] comps = getServiceNamesFieldArray();
			for (final Translator tr : Application.translatorList) {
				if (!tr.isXDXF()) {
					((JTextField) comps[i++]).setText(tr.getServiceName());
				}
			}
		}
		super.setVisible(b);
	}
}
