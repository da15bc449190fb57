/*
 * Runs a trial-period and serial-number check whose state is a single long stored under KEY in the
 * shared preferences. On first creation the singleton sets the system look and feel, records the
 * current time as the trial start if none is stored, and then, while still in trial, blocks on the
 * serial-number window. A serial that passes the check replaces the stored start time with
 * Long.MAX_VALUE. The static helpers derive the remaining trial time from the stored start time.
 */
package com.projects.dictionary.util;

import com.projects.dictionary.app.Logger;
import com.projects.dictionary.gui.Generator;
import com.projects.dictionary.gui.SerialNumberWindow;
import com.projects.dictionary.models.PreferencesManager;
import com.projects.dictionary.resources.Resources;

import java.util.Date;

import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class SecurityManager {

    public static final int DAYS_BEFORE_EXSPIRE = 15;

    private static final String KEY = "code";

    /**
     * The instance is created during class initialization, so the first use of any static member,
     * not just getInstanse, sets the look and feel and may open the serial dialog.
     */
    private static final SecurityManager instance = new SecurityManager();

    private SecurityManager() {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (ClassNotFoundException e) {
            Logger.log("Trying to set default look and feel", e);
        } catch (InstantiationException e) {
            Logger.log("Trying to set default look and feel", e);
        } catch (IllegalAccessException e) {
            Logger.log("Trying to set default look and feel", e);
        } catch (UnsupportedLookAndFeelException e) {
            Logger.log("Trying to set default look and feel", e);
        }
        // Writing a start time here comes before isTrial, which parses the stored value and would
        // fail on a missing key.
        if (getStartDate() == null) {
            Date startDate = new Date();
            save(startDate.getTime());
        }
        handleSerialNumberEnter();
    }

    public static boolean isTimeOver() {
        // For example, a start time 14.5 days ago leaves 0.5 days, which is under one day, so the
        // result is true.
        if (getDifference() < 1000 * 60 * 60 * 24) {
            return true;
        }
        return false;
    }

    // KEY holds the trial start time, or Long.MAX_VALUE once a valid serial was entered
    public static boolean isTrial() {
        if (Long.parseLong(PreferencesManager.PREFERENCES.get(KEY, null)) != Long.MAX_VALUE) {
            return true;
        }
        return false;
    }

    private void handleSerialNumberEnter() {
        boolean ok = false;
        boolean later = false;
        if (isTrial()) {
            do {
                SerialNumberWindow.getInstance().setVisible(true);
                // Polls every 100 ms on the calling thread until OK or Later is pressed.
                while (!(ok = SerialNumberWindow.getInstance().isOkPressed())
                        && !(later = SerialNumberWindow.getInstance().isLaterPressed())) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (!later) {
                    String serialNumber = SerialNumberWindow.getInstance().getValue();
                    if ((serialNumber == null) || (serialNumber.length() < 16)) {
                        JOptionPane.showMessageDialog(null, Resources.getString("serial.not_valid"));
                    } else if ((serialNumber.length() == 16) && (serialNumber.substring(12).equalsIgnoreCase(Generator.getSum(serialNumber.substring(0, 12))))) {
                        save(Long.MAX_VALUE);
                        break;
                    } else {
                        JOptionPane.showMessageDialog(null, Resources.getString("serial.not_valid"));
                    }
                }
            } while (ok || isTimeOver());
        }
        SerialNumberWindow.getInstance().setVisible(false);
    }

    public static int getDayBeforeExpire() {
        // Whole days are truncated, so 12.9 days remaining gives 12.
        return (int) (getDifference() / 24 / 3600 / 1000);
    }

    private static long getDifference() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Returns the remaining trial time in milliseconds: 15 days (1,296,000,000 ms, within int
        // range) minus the time elapsed since the start; a start 3 days ago gives 12 days.
        return 1000 * 60 * 60 * 24 * DAYS_BEFORE_EXSPIRE - (new Date()).getTime() + getStartDate().getTime();
    }

    public static SecurityManager getInstanse() {
        return instance;
    }

    private void save(long number) {
        PreferencesManager.PREFERENCES.putLong(KEY, number);
    }

    /**
     * Returns null only when no value has been stored yet.
     */
    private static Date getStartDate() {
        String number = PreferencesManager.PREFERENCES.get(KEY, null);
        if (number == null)
            return null;
        return new Date(Long.parseLong(number));
    }

    public static void main(String[] args) {
        getInstanse();
    }
}
