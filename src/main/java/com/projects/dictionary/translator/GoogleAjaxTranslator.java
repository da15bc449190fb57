/*
 * Translates a phrase by asking an online translation endpoint for a JSON reply and returning that
 * reply's translated text for the selected language pair. The constructor fills the pair list that
 * translate checks first. translate then builds the query URL from getLanguageFrom and
 * getLanguageTo, reads the whole reply and keeps the input and outcome in lastWord and lastResult.
 * A request or parse failure gives an empty string instead of an exception. The result is plain
 * text, so getBody and setFont add no markup.
 */
package com.projects.dictionary.translator;

import com.projects.dictionary.models.LanguagePair;
import com.projects.dictionary.resources.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleAjaxTranslator extends OnlineTranslator {

	public GoogleAjaxTranslator() {
		super( "Google Translator", "http://ajax.googleapis.com/ajax/services/language/translate", Resources.GOOGLE_LOGO );
		// Filling pairs here gives the availability check in translate a list to consult from the
		// first call on.
		createPairs();
	}

	/**
	 * Manual run that prints the translation of a sample phrase, using whatever language ids the
	 * object starts with.
	 */
	public static void main(String[] args) {
		System.out.println( new GoogleAjaxTranslator().translate("important busy of course ") );
	}

	@Override
	public String translate(String word) {

		// An unsupported pair returns a localized message built from two resource strings, without
		// contacting the service and without touching lastWord or lastResult.
		if ( !isPairAvailable( languageIdFrom, languageIdTo ) ) {
			return Resources.getString( "result.dictionary_unavailable" ) +
				Resources.getString( "dictionary.google" );
		}

		// lastWord keeps the raw input, before encoding.
		lastWord = word;
		// The word is URL-encoded to fit the query string: spaces become '+', e.g. "of course" is
		// sent as "of+course", and other letters are percent-encoded.
		word = URLEncoder.encode( word, StandardCharsets.UTF_8 );

		try {
			// The langpair value is the source code, then "%7C" (an encoded '|'), then the target
			// code, each looked up in languageMap.
			final URL url = new URL( "http://ajax.googleapis.com/ajax/services/language/translate?" +
					"v=1.0&q=" + word + "&langpair=" + getLanguageFrom() + "%7C" + getLanguageTo() );
			final URLConnection connection = url.openConnection();

			String line;
			StringBuilder builder = new StringBuilder();
			final BufferedReader reader = new BufferedReader(
					new InputStreamReader( connection.getInputStream() ) );
			// Lines are joined without separators, which JSON parsing tolerates because line
			// breaks between tokens carry no meaning.
			while ( ( line = reader.readLine() ) != null ) {
				builder.append( line );
			}
			reader.close();

			final JSONObject json = new JSONObject( builder.toString() );

			// A missing "responseData" key makes get throw JSONException, handled below. A JSON
			// null arrives as JSONObject.NULL and, like a Java null, counts as no translation.
			Object obj = json.get( "responseData" );
			if ( obj != null && obj != JSONObject.NULL )
				lastResult = ( (JSONObject) obj ).getString( RESPONSEDATA_TRANSLATEDTEXT );
			else
				lastResult = "";
			return lastResult;
		}
		catch ( MalformedURLException e ) {
			e.printStackTrace();
		}
		catch ( IOException e ) {
			e.printStackTrace();
		}
		catch ( JSONException e ) {
			e.printStackTrace();
		}
		// Reached only after a caught exception, so an earlier translation does not stay in
		// lastResult.
		lastResult = "";
		return lastResult;
	}

	/**
	 * Nineteen languages are each paired to and from "eng", giving 38 entries. No pair joins two
	 * non-English languages, so "rus" to "ger" fails the check in translate.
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
	public String getLanguageFrom() {
		return languageMap.get( languageIdFrom );
	}

	@Override
	public String getLanguageTo() {
		return languageMap.get( languageIdTo );
	}

	@Override
	protected String getBody(String result) {
		// translate never calls this, since the JSON reply already holds plain text.
		return null;
	}

	@Override
	public void setFont() {}

	private static final String RESPONSEDATA_TRANSLATEDTEXT = "translatedText";

}
