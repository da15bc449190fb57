/*
 * A singleton that puts an icon with a popup menu in the system tray, swaps the icon image as the
 * connection status changes and shows balloon messages. The icon is built later on the AWT event
 * queue. trayIcon stays null until that happens, and for good if the tray is unsupported.
 * setStatus copes with the null icon by only recording the status. The status is a static int, and
 * a left click on the icon opens ResultWindow.
 */
package com.projects.dictionary.gui;

import com.projects.dictionary.actions.ActionFactory;
import com.projects.dictionary.actions.BrowserControl;
import com.projects.dictionary.resources.Resources;

import java.awt.AWTException;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * Class to manages the tray-tool.
 * 
 * 
 */
public class Tray {

	/**
	 * setStatus compares against these codes. STATUS_READY picks its image from the status before
	 * it.
	 */
	public static final int STATUS_CONNECTED = 0;
	public static final int STATUS_DISCONNECTED = 1;
	public static final int STATUS_WAITING = 2;
	public static final int STATUS_READY = 3;

	/**
	 * Created eagerly when the class loads. The constructor only queues the icon setup.
	 */
	private static final Tray instance = new Tray();

	public static Tray getInstance() {
		return instance;
	}

	private MouseListener mouseListener;
	/**
	 * Static and starting at CONNECTED, so a first setStatus(STATUS_CONNECTED) returns early and
	 * shows no message.
	 */
	private static int status = STATUS_CONNECTED;
	private TrayIcon trayIcon;

	/**
	 * Constructor Create and init components of tray
	 */
	private Tray() {
		// Create a runnable so we can queue its execution
		Runnable runner = new Runnable() {
			@Override
			public void run() {
				// When the platform has no system tray, nothing is built and trayIcon stays null.
				if (SystemTray.isSupported()) {
					// get the SystemTray instance
					SystemTray tray = SystemTray.getSystemTray();

					// create a popup menu
					PopupMenu popup = new PopupMenu();
					MenuItem settingsItem = new MenuItem(Resources.getString("menu.settings"));
					MenuItem xdxfItem = new MenuItem(Resources.getString("menu.xdxf"));
					xdxfItem.addActionListener(ActionFactory.XDXF);
					MenuItem exitItem = new MenuItem(Resources.getString("menu.exit"));
					MenuItem aboutItem = new MenuItem(Resources.getString("menu.about"));
					MenuItem helpItem = new MenuItem(Resources.getString("menu.help"));
					MenuItem translateItem = new MenuItem(Resources.getString("menu.translate"));
					// The bold font marks translate as the main menu item.
					translateItem.setFont(new Font("", Font.BOLD, 12));
					translateItem.addActionListener(ActionFactory.TRANSLATE);
					aboutItem.addActionListener(ActionFactory.ABOUT);
					helpItem.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							// Throws a command: - open the browser.
							BrowserControl.displayURL("http://multidictionary.net/");
						}
					});

					exitItem.addActionListener(ActionFactory.EXIT);
					settingsItem.addActionListener(ActionFactory.SETTINGS);

					popup.add(translateItem);
					popup.addSeparator();
					popup.add(xdxfItem);
					popup.add(settingsItem);
					popup.add(helpItem);
					popup.add(aboutItem);
					popup.addSeparator();
					popup.add(exitItem);

					trayIcon = new TrayIcon(Resources.TRAY_IMAGE, Resources.getString("application.name"), popup);

					// Activation events from the icon are received but do nothing. Left clicks are
					// handled by the mouse listener instead.
					ActionListener actionListener = new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
						}
					};

					trayIcon.setImageAutoSize(true);
					trayIcon.addActionListener(actionListener);
					trayIcon.addMouseListener(getMouseListener());

					try {
						// A failure here is only printed. trayIcon is already assigned even though
						// it is not shown.
						tray.add(trayIcon);
					} catch (AWTException e) {
						System.err.println("TrayIcon could not be added.");
					}
				}
			}
		};

		// execute the runnable in the AWT event queue
		EventQueue.invokeLater(runner);
	}

	public void setStatus(int newStatus) {
		// Repeating the current status does nothing, so images and balloons change only when the
		// status changes.
		if (status == newStatus) {
			return;
		}

		// Without an icon, only the status is kept.
		if (trayIcon == null) {
			// No tray icon (yet): only the status is kept.
		} else if (newStatus == Tray.STATUS_CONNECTED) {
			trayIcon.setImage(Resources.CONNECT_IMAGE); // Just changes the picture in accordance with the status
			displayMessage(Resources.getString("tray.connection_restored"), "");
		} else if (newStatus == Tray.STATUS_DISCONNECTED) {
			trayIcon.setImage(Resources.DISCONNECT_IMAGE);
			Tray.getInstance().displayMessage(Resources.getString("tray.connection_lost"),
					Resources.getString("tray.connection_lost.body"));
		} else if (newStatus == Tray.STATUS_WAITING) {
			trayIcon.setImage(Resources.WAITING_IMAGE);
		} else if (newStatus == Tray.STATUS_READY) {
			// For example, going from DISCONNECTED to READY keeps the disconnect image, while
			// going from WAITING to READY shows the connect image.
			if (status == Tray.STATUS_DISCONNECTED) {
				trayIcon.setImage(Resources.DISCONNECT_IMAGE);
			} else {
				trayIcon.setImage(Resources.CONNECT_IMAGE);
			}
		}

		status = newStatus;
	}

	public int getStatus() {
		return status;
	}

	public void displayMessage(String message, String body) {
		// Uses trayIcon directly, so it needs the icon to have been created already.
		trayIcon.displayMessage(message, body, TrayIcon.MessageType.INFO);
	}

	private MouseListener getMouseListener() {
		// One listener is created lazily and reused.
		if (mouseListener == null) {
			mouseListener = new MouseListener() {
				@Override
				public void mouseClicked(MouseEvent e) {
					// Only the left button opens the result window. Other buttons are left to the
					// popup menu.
					if (e.getButton() == MouseEvent.BUTTON1) {
						ResultWindow.getInstance().setVisible(true); // visualizes the window
					}
				}

				@Override
				public void mouseEntered(MouseEvent e) {
				}

				@Override
				public void mouseExited(MouseEvent e) {
				}

				@Override
				public void mousePressed(MouseEvent e) {
				}

				@Override
				public void mouseReleased(MouseEvent e) {
				}
			};
		}
		return mouseListener;
	}

}
