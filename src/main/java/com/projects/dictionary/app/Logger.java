package com.projects.dictionary.app;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

/**
 * Writes the application log to a file in the application data folder. A message logged before
 * createLogger opens the file first.
 */
public class Logger {

	private static PrintWriter writer;

	private Logger() {
	}

	public static synchronized void createLogger() {
		if (writer != null) {
			return;
		}
		File folder = new File(Application.APPLICATION_DATA_PATH);
		folder.mkdirs();
		try {
			writer = new PrintWriter(new FileWriter(new File(folder, "dictionary.log"), true), true);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static synchronized void log(String message) {
		createLogger();
		if (writer != null) {
			writer.println(new Date() + " " + message);
		}
	}

	public static synchronized void log(String message, Throwable throwable) {
		log(message);
		if (writer != null) {
			throwable.printStackTrace(writer);
		}
	}
}
