/*
 * Starts the dictionary program and holds its shared state: the list of translators and a Ctrl+C+C
 * hotkey detector. main opens an anchor file and the logger, sets the system look and feel, then
 * runs two threads at once. One thread shows the presentation window. The other fills
 * translatorList with the three online translators and the XDXF dictionaries stored in the h2
 * database, picks the language pair, creates the tray and installs the keyboard hook. The static
 * lookup and count methods read translatorList, so their results depend on that thread having run.
 */
package com.projects.dictionary.app;

import com.projects.dictionary.actions.ActionFactory;
import com.projects.dictionary.gui.PresentationWindow;
import com.projects.dictionary.gui.Tray;
import com.projects.dictionary.models.Locales;
import com.projects.dictionary.resources.Resources;
import com.projects.dictionary.sql.SQLFactoryMethod;
import com.projects.dictionary.sql.SQLManager;
import com.projects.dictionary.translator.GoogleTranslator;
import com.projects.dictionary.translator.LingvoTranslator;
import com.projects.dictionary.translator.MultitranTranslator;
import com.projects.dictionary.translator.OnlineTranslator;
import com.projects.dictionary.translator.Translator;
import com.projects.dictionary.translator.XDXFTranslator;
import com.projects.windowshook.KeybordEvent;
import com.projects.windowshook.KeybordEventListener;
import com.projects.windowshook.KeybordHook;

import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import javax.swing.UnsupportedLookAndFeelException;

/**
 * Программа для работы с различными онлайн
 * переводчиками
 */

public class Application implements KeybordEventListener{

	
	public static final String VERSION = "2.1"; 
	/**
	 * When true, the XDXF loading and the name lookup print names and stack traces to standard
	 * output.
	 */
	public static Boolean DEBUG = false;
	/**
	 * Per-user data folder, built once at class load as the home directory + "Application Data" +
	 * the application name from Resources.
	 */
	public static final String APPLICATION_DATA_PATH = System.getProperty("user.home") +
			File.separator+"Application Data"+ File.separator + Resources.getString("application.name");
	
	/**
	 * Created eagerly during class initialization; it is the listener handed to the keyboard hook.
	 */
	private static final Application instance = new Application();
	public static final com.projects.dictionary.util.SecurityManager manager = com.projects.dictionary.util.SecurityManager.getInstanse();
	public static OnlineTranslator TRANSLATOR;
	/**
	 * Hotkey progress shared by the press and release handlers: 0 is idle, 1 means Ctrl is held, 2
	 * means one C has followed.
	 */
	private static int COUNTER = 0;

	/**
	 * Filled only by the init thread in main, online translators first (Lingvo, Google, Multitran)
	 * and then the XDXF dictionaries; the getTranslatorPosition methods follow this order.
	 */
	public static List<Translator> translatorList = new ArrayList<Translator>();
	/**
	 * Kept open for the life of the process; it stays null if creating the .anchor file failed.
	 */
	public static FileOutputStream  anchorStream;
	

	// запрет создания экземпляра класса
	private Application(){

	}

	public static Application getInstance(){
		return instance;
	}

	/**
	 * Detects the hotkey while Ctrl is held. Ctrl sets COUNTER to 1, each C adds one, and any
	 * other key resets it to 0. The sequence Ctrl, C, C reaches 3 and runs the translation.
	 * COUNTER then drops back to 1, so two more C presses fire again without pressing Ctrl again.
	 */
	public void GlobalKeyPressed(KeybordEvent arg) {

		long keyCode = arg.getVirtualKeyCode();
		// A repeated Ctrl event also sets COUNTER back to 1, which drops a C that was already
		// counted.
		if (keyCode==KeyEvent.VK_CONTROL) COUNTER = 1; //ctrl pressed
		if (COUNTER > 0){
			if (keyCode == KeyEvent.VK_C) COUNTER++;
			else if (keyCode != KeyEvent.VK_CONTROL) COUNTER = 0;
		}
		if (COUNTER == 3) {
			COUNTER = 1;
			ActionFactory.translate(null); //run translation
		}

	}

	public void GlobalKeyReleased(KeybordEvent arg) {

		// Releasing Ctrl ends the sequence, and any C after it is ignored until Ctrl is pressed
		// again.
		if (arg.getVirtualKeyCode() == KeyEvent.VK_CONTROL) COUNTER = 0;
	}

	/**
	 * инициализация хука
	 */
	private static void initializeKeyHook(){
		KeybordHook kh = new KeybordHook();
		kh.addEventListener(getInstance());
		// After the listener is registered, readLine blocks the calling thread until a line or end
		// of input arrives on standard input; a read error is swallowed and the method returns.
		BufferedReader br = new BufferedReader(new InputStreamReader(System.in)); 
		try { 
			br.readLine();
		} catch (IOException e) {
		} 
	}

	/**
	 * инициализация переводчиков
	 */
	private static void initializeTranslators(){
		translatorList.add(new LingvoTranslator());
		translatorList.add(new GoogleTranslator());
		translatorList.add(new MultitranTranslator());
	}

	private static void initializeXDXFTranslators(){

		// This local manager hides the static SecurityManager field of the same name.
		SQLManager manager = SQLFactoryMethod.getSQLFactoryMethod().getSQLManager("h2");

		// Any exception, including one from a single bad row, ends the loop; translators added
		// before it stay in the list.
		try {
			manager.createIfNotExsistDicListTable();
			List<ArrayList<String>> list = manager.getDictionaries();
			// Each row holds the stored fields of one dictionary and is passed whole to
			// getXDXFTranslator.
			for (int i = 0; i < list.size(); i++) {
				List<String> fields = list.get(i);
				XDXFTranslator translator = XDXFTranslator.getXDXFTranslator(fields);
				if (DEBUG)System.out.println(translator.getName());
				translatorList.add(translator);
			}
		} catch (Exception e) {
			if (DEBUG) e.printStackTrace();
		}
			
	}
	
	private static void createAnchorFile() {
		
		try {
			// Relative path, so the file is placed in the working directory; if it already exists,
			// createNewFile returns false, which is ignored, and the stream still opens it.
			File file = new File(".anchor");
			file.createNewFile();
			anchorStream = new FileOutputStream(file);
			file.deleteOnExit();
		} catch (IOException e1) {
			e1.printStackTrace();
		} 
		
	}
	
	public static int getXDXFTranslatorsCount() {
		
		int i = 0;
		// Uses isXDXF, whereas getXDXFEnabledAndAvaoilableTranslatorsCount matches the exact class
		// name.
		for (Translator tr: translatorList) if (tr.isXDXF()) i++;
		return i;
		 
	}
	
	public static XDXFTranslator getXDXFTranslatorsByName(String name) {
		// Printed on every call, whatever DEBUG is set to.
		System.out.println("look for"+name);
		for (Translator tr: translatorList) {
			if (DEBUG)System.out.println(tr.getName());
			// Both names are trimmed, so " Foo" matches "Foo"; the first match wins, and null
			// means no XDXF translator has that name.
			if (tr.isXDXF() && tr.getName().trim().equals(name.trim())) 
				return (XDXFTranslator) tr;
		}
		
		return null;
	}
	
	public static int getXDXFEnabledAndAvaoilableTranslatorsCount() {
		
		int i = 0;
		for (Translator translator : translatorList) {
			// A translator counts only if its class is exactly XDXFTranslator and it is enabled,
			// valid and offers the current language pair.
			if ( translator.getClass().getName().equals("com.projects.dictionary.translator.XDXFTranslator")
					&& translator.isEnabled()
					&& translator.isValid()
					&& translator.isActualPairAvailable() 
					) i++;
		}
		return i;
	}

	
	public static int getTranslatorPosition(Translator tr){
		
		// Position among active translators only: with [Lingvo disabled, Google, Multitran],
		// Multitran is at 1; a translator that is not active gives -1 from indexOf.
		List<Translator> actualList = new ArrayList<Translator>();
		for (Translator translator : translatorList) {
			if ( translator.isEnabled()
					&& translator.isValid()
					&& translator.isActualPairAvailable()) actualList.add(translator);
		}
		return actualList.indexOf(tr);
	}
	
	public static int getTranslatorPosition(String name){
		
		List<Translator> actualList = new ArrayList<Translator>();
		for (Translator translator : translatorList) {
			if ( translator.isEnabled()
					&& translator.isValid()
					&& translator.isActualPairAvailable()) actualList.add(translator);
		}
		for (Translator translator : actualList) {
			// Exact, untrimmed name match; no match returns 0, the same value as the first active
			// translator.
			if (translator.getName().equals(name)) return actualList.indexOf(translator);
		}
		return 0;
	}
	
	public static void main(String[] args) {

		createAnchorFile();
		Logger.createLogger();
		Logger.log("Start new application");
		
		try {
			javax.swing.UIManager.setLookAndFeel(
					javax.swing.UIManager.getSystemLookAndFeelClassName());
		} catch (ClassNotFoundException e1) {
			Logger.log("Trying to set default look and feel",e1);
		} catch (InstantiationException e1) {
			Logger.log("Trying to set default look and feel",e1);
		} catch (IllegalAccessException e1) {
			Logger.log("Trying to set default look and feel",e1);
		} catch (UnsupportedLookAndFeelException e1) {
			Logger.log("Trying to set default look and feel",e1);
		}

		Thread showThread = new Thread(){
			public void run() {
				PresentationWindow.showWindow();
			}
		};
		
		// Runs alongside showThread with no join, so main returns while both threads continue.
		Thread initThread = new Thread(){
			public void run(){
				initializeTranslators();
				initializeXDXFTranslators();
				PresentationWindow.hideWindow();
				String locale = System.getProperty("user.language");			
				// Only a user.language found in the Locales map changes the pair: the mapped id
				// becomes the source, and the target is "rus" when that id is "eng", otherwise
				// "eng".
				if (Locales.getInstance().getLocalMap().get(locale) != null) {
					Translator.setLanguageIdFrom(Locales.getInstance().getLocalMap().get(locale));
					Translator.setLanguageIdTo(Translator.getLanguageIdFrom().equals("eng")?"rus":"eng");
				}
				Tray.getInstance();
				// Only args[0] is checked, ignoring case; any other first argument, or none,
				// installs the hook, which then keeps this thread waiting on standard input.
				if (args.length == 0 || !args[0].equalsIgnoreCase("keyhook=false")) initializeKeyHook();
				
			}
		}; 
		
		showThread.start();
		initThread.start();
		if (args.length > 0 && args[0].equalsIgnoreCase("keyhook=false")) {
			Logger.log("keyhook initialization ESCAPED!!!");
		}
	}

}
