/*
 * Base for translators that fetch text over the network. loadString downloads the text at a URL
 * into one string; if the download fails, it marks the instance not alive and sets the tray to its
 * disconnected status. reload runs translate again on lastWord and stores the answer in
 * lastResult. The constructor fills languageMap, which maps a fixed subset of Translator's
 * three-letter identifiers to codes such as "en" and "zh-CN".
 */
package com.projects.dictionary.translator;

import com.projects.dictionary.gui.Tray;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import javax.swing.Icon;

public abstract class OnlineTranslator extends Translator
{

	protected final Map<String, String> languageMap = new HashMap<>();

	private InputStream stream;
	private boolean alive = true;
	private static boolean just_reload = false;

	protected boolean isInterrupted;

	protected String lastWord;

	public abstract String getLanguageFrom();

	public abstract String getLanguageTo();

	protected abstract String getBody(final String word);

	/**
	 * Reads the whole response as whitespace-separated tokens and appends each with one trailing
	 * space, so runs of spaces and line breaks collapse: the body "a\n  b" becomes "a b ". On
	 * IOException it returns an empty string instead of throwing, so a caller can tell a failed
	 * fetch from an empty page only through isAlive.
	 */
	protected String loadString(final URL url, final String encoding)
	{
		try
		{
			stream = url.openConnection().getInputStream();
			final Scanner scanner = new Scanner(stream, encoding);
			final StringBuffer buffer = new StringBuffer();

			while (scanner.hasNext())
			{
				buffer.append(scanner.next());
				buffer.append(" ");
			}
			stream.close();

			return buffer.toString();
		}
		catch (final IOException exc)
		{
			Tray.getInstance().setStatus(Tray.STATUS_DISCONNECTED);
			this.setAlive(false);
		}
		return "";
	}

	public boolean isAlive()
	{
		return alive;
	}

	public void setAlive(final boolean b)
	{
		alive = b;
	}

	/**
	 * Clears just_reload, which is static and shared by every online translator, before
	 * translating the last word again.
	 */
	public void reload()
	{
		just_reload = false;
		this.lastResult = translate(lastWord);

	}

	public static boolean isJustReload()
	{
		return just_reload;
	}

	public static void setJustReload(final boolean b)
	{
		just_reload = b;
	}

	public String getLastWord()
	{
		return lastWord;
	}

	public OnlineTranslator(final String name, final String serviceName,
			final Icon logo)
	{
		super(name, serviceName, logo);
		languageMap.put(ENG, "en");
		languageMap.put(RUS, "ru");
		languageMap.put(GER, "de");
		languageMap.put(FRE, "fr");
		languageMap.put(SPA, "es");
		languageMap.put(ITA, "it");
		languageMap.put(LAT, "la");
		languageMap.put(UKR, "uk");
		languageMap.put(KOR, "ko");
		languageMap.put(CHI, "zh-CN");
		languageMap.put(POR, "pt");
		languageMap.put(HIN, "hi");
		languageMap.put(FIN, "fi");
		languageMap.put(HEB, "iw");
		languageMap.put(CZE, "cs");
		languageMap.put(GRE, "el");
		languageMap.put(BUL, "bg");
		languageMap.put(HRV, "hr");
		languageMap.put(SRP, "sr");
		languageMap.put(THA, "th");
		languageMap.put(ARA, "ar");
		languageMap.put(DUM, "nl");
		languageMap.put(LAT, "la");
	}
}
