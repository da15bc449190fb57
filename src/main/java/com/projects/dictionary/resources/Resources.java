/*
 * Loads images, icons and localized strings from the classpath, and exposes the commonly used ones
 * as static constants built when the class initializes. Plain images go through getImage, flag
 * icons through getFlag and then getIcon, and logos through getImageIcon. Both icon helpers print
 * a message and return null when the file is absent. Text comes from a resource bundle for the
 * default locale and falls back to the key wrapped in exclamation marks.
 */
package com.projects.dictionary.resources;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class Resources {

    public static final Image TRAY_IMAGE = getImage("/images/5.png");

    public static final Image TRAY_BIG_IMAGE = getImage("/images/tray70.png");

    /**
     * Shares the same Image object as TRAY_IMAGE rather than loading a second copy.
     */
    public static final Image CONNECT_IMAGE = TRAY_IMAGE;

    public static final Image DISCONNECT_IMAGE = getImage("/images/tray_gray.png");

    public static final Image WAITING_IMAGE = getImage("/images/loading2.gif");

    /**
     * Loads the animation again, separately from WAITING_IMAGE, and takes a 50 by 50 scaled
     * instance of that separate copy.
     */
    public static final Image WAITING_BIG_IMAGE = getImage("/images/loading2.gif").getScaledInstance(50, 50, Image.SCALE_DEFAULT);

    public static final Image HINTS_IMAGE = getImage("/images/hints.gif");

    public static final Image DEFAULT_XDXF_IMAGE = getImage("/images/default.png");

    public static final Icon FLAGS_DEFAULT_ICON = getFlag("default");

    public static final Icon FLAGS_RUSSIA_ICON = getFlag("Russia");

    public static final Icon FLAGS_GERMANY_ICON = getFlag("Germany");

    /**
     * Not final and can be null, since getImageIcon returns null when the file is missing.
     */
    public static Icon LINGVO_LOGO = getImageIcon("/images/Lingvo.gif");

    public static Icon MULTITRAN_LOGO = getImageIcon("/images/multitran.gif");

    public static Icon GOOGLE_LOGO = getImageIcon("/images/google.gif");

    private static final String RESOURCES = "com.projects.dictionary.resources.resources";

    /**
     * Static fields initialize in textual order, so this bundle is set only after every image and
     * icon field above it; none of those initializers may call getString. If the bundle is
     * missing, getBundle throws MissingResourceException and class initialization fails.
     */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(RESOURCES, Locale.getDefault());

    private Resources() {
    }

    public static String getString(final String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (final MissingResourceException e) {
            // A missing key is returned visibly instead of failing; for example, an absent
            // "message.connectionnotset" yields "!message.connectionnotset!".
            return "!" + key + "!";
        }
    }

    public static Image getImage(final String key) {
        // The key is resolved against the classpath root when it starts with a slash, and Toolkit
        // may load the pixel data lazily, on first use.
        return Toolkit.getDefaultToolkit().getImage(Resources.class.getResource(key));
    }

    private static ImageIcon getImageIcon(final String key) {
        // Leading slash means looking from the root in the class path.
        final URL imgURL = Resources.class.getResource(key);
        if (imgURL != null) {
            return new ImageIcon(imgURL);
        } else {
            System.err.println("Couldn't find file: " + key);
            return null;
        }
    }

    private static Icon getIcon(final String key, final int width, final int height) {
        // Leading slash means looking from the root in the class path.
        final URL imgURL = Resources.class.getResource(key);
        if (imgURL != null) {
            final Image image = Toolkit.getDefaultToolkit().getImage(imgURL);
            // SCALE_REPLICATE favours speed over smoothness when resizing.
            final Image scaledImage = image.getScaledInstance(width, height, Image.SCALE_REPLICATE);
            return new ImageIcon(scaledImage);
        } else {
            System.err.println("Couldn't find file: " + key);
            return null;
        }
    }

    /**
     * For example, "Russia" loads "/images/flags/flags_of_Russia.gif" scaled to 25 by 15 pixels,
     * or returns null if that file is not on the classpath.
     */
    public static Icon getFlag(String language) {
        return getIcon("/images/flags/flags_of_" + language + ".gif", 25, 15);
    }
}
