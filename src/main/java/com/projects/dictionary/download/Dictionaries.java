/*
 * Builds the list of Dictionary entries shown for download from dictionary_list.txt and from the
 * XDXF translators already loaded, so Application.translatorList must be filled first. Each file
 * line with a valid URL becomes an entry, marked enabled or disabled when a loaded translator has
 * that name. Loaded translators the file does not name are added afterwards with no URL.
 */
package com.projects.dictionary.download;

import com.projects.dictionary.app.Application;
import com.projects.dictionary.translator.Translator;
import com.projects.dictionary.translator.XDXFTranslator;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Класс Dictionaries для хранения списков 
 * словарей загруженных, еще не загруженных
 * словарей
 * 
 *
 */
public class Dictionaries {

	/**
	 * Relative path, read from the working directory on each construction.
	 */
	private static File source = new File("dictionary_list.txt");
	private List<Dictionary> list = new ArrayList<Dictionary>();

	/*
	 * конструктор
	 */
	public Dictionaries(){
		loadProperties();
	}

	public List<Dictionary> getDictionaryList(){
		return list;
	}

	/**
	 * чтение списка словарей из файла
	 */
	private void loadProperties(){
		ArrayList <String> dicNames = new ArrayList<String>();
		try {
			Scanner scanner = new Scanner(source);
			while (scanner.hasNext()) {
				String [] key_value = scanner.nextLine().split("==");
				if (key_value.length < 2) continue; //url key_value[1]; name key_value[0]

				URL url = null;
				try {
					// A malformed URL drops the line before its name is recorded, so a loaded
					// translator with that name is still added by the loop below.
					url = new URL(key_value[1].trim());
					XDXFTranslator tr = Application.getXDXFTranslatorsByName(key_value[0]);
					dicNames.add(key_value[0].trim());
					if (tr == null) {
						list.add(new Dictionary(key_value[0].trim(), url)); // нет словаря в скачанных
					}	else {
						list.add(new Dictionary(key_value[0].trim(), url, tr.getSize(), tr.isEnabled()?Dictionary.ENABLED:Dictionary.DISABLED)); //есть. Статус достаем из загруженного словаря
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
			}
			scanner.close();
		} catch (FileNotFoundException fnfe){
			// A missing file lists only the loaded translators below.
			fnfe.printStackTrace();			
		}

		// Adds each loaded XDXF translator not recorded from the file, with a null URL, its size
		// and its on/off status.
		for (Translator tr: Application.translatorList) { 
			if (tr.isXDXF() && !dicNames.contains(tr.getName())) 
				list.add(new Dictionary(tr.getName().trim(), null, ((XDXFTranslator)tr).getSize(), tr.isEnabled()?Dictionary.ENABLED:Dictionary.DISABLED));
		}
		
	}
	
	public static void main(String[] args) {

		new Dictionaries();

	}

}
