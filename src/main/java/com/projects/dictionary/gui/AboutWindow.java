/*
 * Shows an About dialog with an image on the left, an HTML info pane in the centre, and a bottom
 * strip that holds one clickable icon per translator above an OK button. The constructor builds
 * these panels once. Links in the pane and clicks on the icons both open a URL through
 * BrowserControl.displayURL. The dialog is hidden rather than disposed, whether by OK, the close
 * button or losing focus. It is re-centred each time it is shown, so the shared instance from
 * getInstance can be shown again and again.
 */
package com.projects.dictionary.gui;

import com.projects.dictionary.actions.BrowserControl;
import com.projects.dictionary.app.Application;
import com.projects.dictionary.resources.Resources;
import com.projects.dictionary.translator.Translator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class AboutWindow extends JDialog {
	/**
	 * Created when the class is initialised, so the whole dialog is built at that moment,
	 * including the icons from Application.translatorList as the list stands then.
	 */
	private static AboutWindow instance = new AboutWindow();

	private static int DEFAULT_WIDTH = 400;

	private static int DEFAULT_HEIGHT = 300;

	public AboutWindow() {
		this.getContentPane().setBackground(Color.WHITE);

		setIconImage(Resources.TRAY_IMAGE);

		this.setTitle(Resources.getString("aboutwindow.title"));

		setDefaultBounds();

		this.add(createImagePanel(), BorderLayout.WEST);
		this.add(createHTMLArea());
		this.add(createBottomPanel(), BorderLayout.SOUTH);

		// Hiding on focus loss makes the dialog close like a popup as soon as the user activates
		// another window.
		this.addWindowFocusListener(new WindowFocusListener() {
			public void windowLostFocus(WindowEvent e) {
				AboutWindow.this.setVisible(false);
			}

			public void windowGainedFocus(WindowEvent e) {
			}
		});

	}

	private JPanel createImagePanel() {
		JPanel basePanel = new JPanel();
		basePanel.setBackground(Color.white);

		JLabel imageLabel = new JLabel(new ImageIcon(Resources.TRAY_BIG_IMAGE));
		imageLabel.setBorder(new EmptyBorder(8, 8, 8, 8));

		basePanel.add(imageLabel);
		return basePanel;
	}

	private JPanel createBottomPanel() {
		// With rows fixed at 2 and columns at 0, GridLayout works out the columns from the
		// component count, so each of the two panels added below gets a full-width row.
		JPanel basePanel = new JPanel(new GridLayout(2, 0));

		basePanel.add(createLinkedIconPanel());
		basePanel.add(createButtonPanel());

		basePanel.setBorder(new EtchedBorder());
		return basePanel;
	}

	private JPanel createButtonPanel() {
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(new JButton(new AbstractAction(Resources
				.getString("ok")) {
			public void actionPerformed(ActionEvent e) {
				AboutWindow.this.setVisible(false);
			}
		}));
		return buttonPanel;
	}

	private JPanel createLinkedIconPanel() {
		JPanel linkedLabelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		// Adds one label per translator, in list order. An empty list leaves the row blank.
		for (Translator tr : Application.translatorList) {
			linkedLabelPanel.add(createLinkedLabel(tr));
		}

		return linkedLabelPanel;
	}

	private JLabel createLinkedLabel(final Translator tr) {
		JLabel label = new JLabel(tr.getIcon());
		label.setToolTipText(tr.getName());
		label.setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(
				4, 4, 4, 4)));

		// add mouseListener
		label.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// Opens whatever getServiceName returns as the URL to display.
				BrowserControl.displayURL(tr.getServiceName());
			}
		});
		return label;
	}

	private void setDefaultBounds() {
		// set size and centered location
		this.setPreferredSize(new Dimension(DEFAULT_WIDTH, DEFAULT_HEIGHT));
		this.setSize(new Dimension(DEFAULT_WIDTH, DEFAULT_HEIGHT));
		// HIDE_ON_CLOSE keeps the dialog alive so it can be reused.
		this.setDefaultCloseOperation(HIDE_ON_CLOSE);

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the default size on the screen. For example, on 1920x1080 the location is
		// ((1920-400)/2, (1080-300)/2) = (760, 390).
		this.setLocation(((int) screenSize.getWidth() - DEFAULT_WIDTH) / 2,
				((int) screenSize.getHeight() - DEFAULT_HEIGHT) / 2);
	}

	/** Creates the info area. */
	private JEditorPane createHTMLArea() {

		final JTextPane informationPane = new JTextPane();

		informationPane.addHyperlinkListener(new HyperlinkListener() {
			public void hyperlinkUpdate(HyperlinkEvent e) {
				HyperlinkEvent.EventType type = e.getEventType();
				final URL url = e.getURL();
				// Hovering does nothing, and only an ACTIVATED event (a click) opens the link.
				if (type == HyperlinkEvent.EventType.ENTERED) {
				} else if (type == HyperlinkEvent.EventType.ACTIVATED) {
					Runnable runner = new Runnable() {
						public void run() {
							BrowserControl.displayURL(url.toString());
						}
					};
					runner.run();
				}
			}
		});

		informationPane.setContentType("text/html");
		informationPane.setEditable(false);

		// The version goes right after the resource text and is followed by closing anchor and
		// bold tags, so that resource text has to open those elements for the markup to nest.
		String info = Resources.getString("aboutwindow.text")
				+ Application.VERSION;
		info += "</a></b>";
		// The trial state decides which of the two resource texts follows.
		if (com.projects.dictionary.util.SecurityManager.isTrial()) {
			info += Resources.getString("aboutwindow.notregistered");
		} else {
			info += Resources.getString("aboutwindow.registered");
		}

		informationPane.setText(info);

		// Putting the caret back at 0 keeps the pane showing the top of the text after setText.
		informationPane.setCaretPosition(0);

		return informationPane;
	}

	public void setVisible(boolean b) {
		if (b) {
			// Re-centres and resizes on every show, so the dialog does not keep an earlier
			// position.
			setDefaultBounds();
		}
		super.setVisible(b);
	}

	public static AboutWindow getInstance() {
		return instance;
	}

	public static void main(String[] args) {
		// Builds a separate dialog instead of the shared instance, so it can be viewed on its own.
		new AboutWindow().setVisible(true);
	}

}
