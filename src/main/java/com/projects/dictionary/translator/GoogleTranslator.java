/*
 * Looks up a word on a dictionary web page and turns the page's result section into a small HTML
 * document for display. translate checks the selected pair against the list built by createPairs,
 * builds the query URL and loads the page with loadString. It then hands the page to getBody,
 * which cuts out the result block, removes object elements and turns class attributes into inline
 * styles sized by SettingsModel. setFont applies two of those class rewrites to the stored
 * lastResult. Any failure leaves lastResult empty.
 */
package com.projects.dictionary.translator;

import com.projects.dictionary.app.Application;
import com.projects.dictionary.models.LanguagePair;
import com.projects.dictionary.models.SettingsModel;
import com.projects.dictionary.resources.Resources;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GoogleTranslator extends OnlineTranslator {

	public GoogleTranslator() {
		super( "Google", "www.google.com/dictionary", Resources.GOOGLE_LOGO );
		createPairs();
	}

	/**
	 * Nineteen languages are each paired to and from "eng", giving 38 entries. Pairs between two
	 * non-English languages are not listed.
	 */
	private void createPairs() {
		pairs = new ArrayList<LanguagePair>();
		pairs.add( new LanguagePair( "rus", "eng" ) );
		pairs.add( new LanguagePair( "ger", "eng" ) );
		pairs.add( new LanguagePair( "fre", "eng" ) );
		pairs.add( new LanguagePair( "kor", "eng" ) );
		pairs.add( new LanguagePair( "spa", "eng" ) );
		pairs.add( new LanguagePair( "ita", "eng" ) );
		pairs.add( new LanguagePair( "chi", "eng" ) );
		pairs.add( new LanguagePair( "por", "eng" ) );
		pairs.add( new LanguagePair( "dut", "eng" ) );
		pairs.add( new LanguagePair( "hin", "eng" ) );
		pairs.add( new LanguagePair( "fin", "eng" ) );
		pairs.add( new LanguagePair( "heb", "eng" ) );
		pairs.add( new LanguagePair( "cze", "eng" ) );
		pairs.add( new LanguagePair( "gre", "eng" ) );
		pairs.add( new LanguagePair( "bul", "eng" ) );
		pairs.add( new LanguagePair( "hrv", "eng" ) );
		pairs.add( new LanguagePair( "srp", "eng" ) );
		pairs.add( new LanguagePair( "tha", "eng" ) );
		pairs.add( new LanguagePair( "ara", "eng" ) );

		pairs.add( new LanguagePair( "eng", "rus" ) );
		pairs.add( new LanguagePair( "eng", "ger" ) );
		pairs.add( new LanguagePair( "eng", "fre" ) );
		pairs.add( new LanguagePair( "eng", "kor" ) );
		pairs.add( new LanguagePair( "eng", "spa" ) );
		pairs.add( new LanguagePair( "eng", "ita" ) );
		pairs.add( new LanguagePair( "eng", "chi" ) );
		pairs.add( new LanguagePair( "eng", "por" ) );
		pairs.add( new LanguagePair( "eng", "dut" ) );
		pairs.add( new LanguagePair( "eng", "hin" ) );
		pairs.add( new LanguagePair( "eng", "fin" ) );
		pairs.add( new LanguagePair( "eng", "heb" ) );
		pairs.add( new LanguagePair( "eng", "cze" ) );
		pairs.add( new LanguagePair( "eng", "gre" ) );
		pairs.add( new LanguagePair( "eng", "bul" ) );
		pairs.add( new LanguagePair( "eng", "hrv" ) );
		pairs.add( new LanguagePair( "eng", "srp" ) );
		pairs.add( new LanguagePair( "eng", "tha" ) );
		pairs.add( new LanguagePair( "eng", "ara" ) );
	}

	@Override
	public String translate(String word) {

		if ( !isPairAvailable( languageIdFrom, languageIdTo ) ) {
			return Resources.getString( "result.dictionary_unavailable" ) +
				Resources.getString( "dictionary.google" );
		}

		lastWord = word;
		// The '+' added here is itself encoded by the next step, so "of course" is sent as
		// "of%2Bcourse".
		word = word.replaceAll( " ", "+" );

		try {
			word = URLEncoder.encode( word, "UTF-8" );
			// The '|' between the two language codes goes in unencoded, and hl and aq are fixed
			// query parameters.
			URL url = new URL( "http://www.google.com/dictionary?langpair=" +
					getLanguageFrom() + '|' + getLanguageTo() + "&q=" +
					word + "&hl=ru&aq=f" );
			if ( Application.DEBUG  )
				System.out.println( "Google URL: " + url );

			String result = loadString( url, "UTF-8" );
			lastResult = getBody( result );

			// A result containing a submit input is taken to mean no dictionary entry, and it is
			// replaced by a localized message.
			if ( lastResult.contains("<input type=\"submit\"") )
				lastResult = Resources.getString( "translate.notranslation" );
			return lastResult;
		}
		catch ( MalformedURLException e ) {
			e.printStackTrace();
		}
		catch ( Exception e ) {
			e.printStackTrace();
		}
		lastResult = "";
		return lastResult;
	}

	@Override
	protected String getBody(String result) {

		String start = "<div class=\"dct-srch-rslt\">";
		String end = "";

		// Short mode stops at the first h3 after the start marker; full mode stops where the
		// dct-rt-sct block begins.
		if ( SettingsModel.getInstance().getIsShort() )
			end = "<h3>";
		else
			end = "<div class=\"dct-rt-sct\">";

		int beginIndex = result.indexOf( start );
		// When the start marker is missing, beginIndex is -1, which indexOf treats as 0. The cut
		// below is then skipped and the whole page is kept.
		int endIndex = result.indexOf( end, beginIndex );

		if ( beginIndex != -1 && endIndex != -1 )
			result = result.substring( beginIndex, endIndex );

		// '.' does not match line breaks here, so only object elements written on a single line
		// are removed.
		result = getTagRemoved( result, "object" );
		result = result.replaceFirst( "<li\\s+class=\"dct-eh\"*.?>", " " );
		// The first dct-eh div becomes a bold block in the configured font size.
		result = result.replaceFirst( "<div\\s+class=\"dct-eh\"", "<div style=\"font-weight: bold;" +
				getFontLine() + ";\"" );

		// A list that opens with a dct-em item becomes an ordered list, so its items are numbered.
		result = result.replaceAll( "<ul>\\s+<li\\s+class=\"dct-em\"", "<ol> <li class=\"dct-em\"" );

		result = result.replaceAll( "ul*.?class=\".*?\"", "p style=\" font-weight: bold; " +
				getFontLine() + ";\"" );
		// This must run after the replacements above, because they look for class names that this
		// step removes from every tag.
		result = result.replaceAll( "class=\".*?\"", "style=\"" + getFontLine() + ";\"" );

		// fix some links
		result = result.replaceAll( "<a href=\" /dictionary", "<a href=\" http://www.google.com/dictionary" );

		StringBuilder buffer = new StringBuilder();
		buffer.append( "<html>" );
		buffer.append( "<head>" );
		buffer.append( "<style>" );
		buffer.append( "<!-- " );
		buffer.append( "UL  { font-weight: bold; }" );
		buffer.append( "OL  { font-weight: normal;}" );
		buffer.append( " -->" );
		buffer.append( "</style>" );
		buffer.append( "</head>" );
		String style = buffer.toString();

		// Attribution link and closing tags, appended after the cut-out result.
		result += "<br>&copy <a href=\"http://www.google.com/\">" +
			Resources.getString( "dictionary.google.poweredby" ) +
			"</a></body></html>";

		return style + result;
	}

	private String getFontLine() {
		// A size of 0 yields an empty line, so no size is forced; 14 yields "font-size: 14" with
		// no unit appended.
		int size = SettingsModel.getInstance().getFontSize();
		String fontLine = "";
		if ( size != 0 ) {
			fontLine = "font-size: " + Integer.toString( size );
		}
		return fontLine;
	}

	private String getTagRemoved(String inputString, String tagName) {

		// The lazy match removes each element from its opening tag to the nearest closing tag of
		// the same name.
		Pattern p = Pattern.compile( "<" + tagName + ".*?>.*?</" + tagName + ">" );
		Matcher m = p.matcher( inputString );

		return m.replaceAll("");
	}

	@Override
	public String getLanguageFrom() {
		return languageMap.get( languageIdFrom );
	}

	@Override
	public String getLanguageTo() {
		return languageMap.get( languageIdTo );
	}

	@Override
	public void setFont() {

		// Applies getBody's dct-eh and class-to-style rewrites to the stored result, using the
		// current font size.
		lastResult = lastResult.replaceFirst( "<div\\s+class=\"dct-eh\"", "<div style=\"font-weight: bold;" +
				getFontLine() + ";\"" );
		lastResult = lastResult.replaceAll( "class=\".*?\"", "style=\"" + getFontLine() + ";\"" );
	}

}
