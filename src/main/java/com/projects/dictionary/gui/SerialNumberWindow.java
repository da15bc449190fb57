/*
 * Builds a single licence frame that reports the user's choice through two flags a caller polls,
 * instead of returning from a modal call. Showing the window resets both flags and refreshes the
 * count of trial days left. OK sets okPressed, while Later or the close box sets laterPressed, and
 * getValue gives the typed serial. Because closing only hides the frame, the same instance can be
 * shown again for another attempt.
 */
package com.projects.dictionary.gui;

import com.projects.dictionary.resources.Resources;
import com.projects.dictionary.util.SecurityManager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * The licence window: the trial days left, a field for the serial number, OK and Later. Closing
 * it counts as Later.
 */
public class SerialNumberWindow extends JFrame {

	private static final long serialVersionUID = 1L;

	/**
	 * Created on the first getInstance call; the synchronized getter makes callers on any thread
	 * share one window.
	 */
	private static SerialNumberWindow instance;

	private final JLabel daysLabel = new JLabel();
	private final JTextField serialField = new JTextField(16);
	/**
	 * Volatile because the buttons set these on the event thread while a waiting caller reads them
	 * from another; a click never clears them, only setVisible(true) does.
	 */
	private volatile boolean okPressed;
	private volatile boolean laterPressed;

	public static synchronized SerialNumberWindow getInstance() {
		if (instance == null) {
			instance = new SerialNumberWindow();
		}
		return instance;
	}

	private SerialNumberWindow() {
		setTitle(Resources.getString("serial.title"));
		setIconImage(Resources.TRAY_IMAGE);
		// Hiding rather than disposing keeps the instance for a later setVisible(true); the
		// listener below makes closing count as Later.
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				laterPressed = true;
			}
		});

		JButton okButton = new JButton(Resources.getString("ok"));
		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				okPressed = true;
			}
		});
		JButton laterButton = new JButton(Resources.getString("serial.later"));
		laterButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				laterPressed = true;
			}
		});

		JPanel centerPanel = new JPanel(new BorderLayout(4, 4));
		centerPanel.setBorder(new EmptyBorder(8, 8, 8, 8));
		centerPanel.add(daysLabel, BorderLayout.NORTH);
		centerPanel.add(new JLabel(Resources.getString("serial.enter")), BorderLayout.CENTER);
		centerPanel.add(serialField, BorderLayout.SOUTH);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(okButton);
		buttonPanel.add(laterButton);

		getContentPane().add(centerPanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		// Enter in the serial field presses OK.
		getRootPane().setDefaultButton(okButton);
	}

	/**
	 * Showing the window clears both flags and shows the trial days left anew.
	 */
	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			// Cleared before super.setVisible, so a caller that polls right after showing never
			// sees a press left over from the last time.
			okPressed = false;
			laterPressed = false;
			daysLabel.setText(Resources.getString("serial.days_left") + " " + SecurityManager.getDayBeforeExpire());
			pack();
			// A null reference centres the frame on the screen, after pack has fixed its size.
			setLocationRelativeTo(null);
		}
		super.setVisible(visible);
	}

	public boolean isOkPressed() {
		return okPressed;
	}

	public boolean isLaterPressed() {
		return laterPressed;
	}

	public String getValue() {
		return serialField.getText();
	}
}
