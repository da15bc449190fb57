/*
 * Shows a borderless splash window with a logo framed by a one-pixel black line, centred on the
 * screen. showWindow creates the single shared window on its first call and shows it. hideWindow
 * and getInstance use that same instance, so both need showWindow to have run first. main shows
 * the splash for three seconds and then exits the JVM.
 */
package com.projects.dictionary.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.border.LineBorder;

public class PresentationWindow extends JWindow {
    private static final Dimension SCREEN_SIZE = Toolkit.getDefaultToolkit().getScreenSize();

    private static final int LOADING_TIME = 3000;

    private static PresentationWindow instance;

    public static void showWindow() {
        if (instance == null)
            instance = new PresentationWindow();
        instance.setVisible(true);
    }

    public static void hideWindow() {
        instance.setVisible(false);
    }

    /**
     * ImageIcon waits for this image to load, so pack sizes the window to the logo.
     */
    final Image LOGO = Toolkit.getDefaultToolkit().getImage(PresentationWindow.class.getResource("/images/Db-splash-9.png"));

    public PresentationWindow() {
        JLabel label = new JLabel(new ImageIcon(LOGO));
        label.setBorder(new LineBorder(Color.BLACK, 1));

        this.getContentPane().add(label);
        this.pack();
        this.setLocation((SCREEN_SIZE.width - getWidth()) / 2, (SCREEN_SIZE.height - getHeight()) / 2);
        this.setVisible(true);

    }

    public static void main(String[] args) {
        PresentationWindow.showWindow();

        try {
            Thread.sleep(LOADING_TIME);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        System.exit(0);
    }

    public static PresentationWindow getInstance() {
        return instance;
    }
}
