/*
 * Fetches a word's page from another online dictionary site and reduces it to a bordered HTML
 * table. The constructor maps three-letter language ids to the site's numeric codes in langs and
 * lists the pairs, every one with Russian on one side. translate checks the pair and builds the
 * query from the two codes and the encoded word. It loads the page as windows-1251, makes its
 * links absolute and passes the page to getBody. getBody cuts out the article, removes scripts and
 * images, keeps only the main entries in short mode, and wraps the result in a style header and a
 * credit link. setFont later swaps that header for one that uses the current font size.
 */
package com.projects.dictionary.translator;

import com.projects.dictionary.app.Application;
import com.projects.dictionary.models.LanguagePair;
import com.projects.dictionary.models.SettingsModel;
import com.projects.dictionary.resources.Resources;
import com.projects.dictionary.util.HTMLEncoder;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MultitranTranslator extends OnlineTranslator {
    private static MultitranTranslator instance;
    private String result = "";
    /**
     * Maps language ids to the numeric codes sent as l1 and l2. An id that is not listed resolves
     * to null.
     */
    private Map<String, String> langs = new HashMap<String, String>();
    public MultitranTranslator() {
        super("Multitran", "www.multitran.ru", Resources.MULTITRAN_LOGO);
        langs.put("rus", "2");
        langs.put("fre", "4");
        langs.put("ger", "3");
        langs.put("ita", "23");
        langs.put("eng", "1");
        langs.put("afr", "31");
        langs.put("spa", "5");
        langs.put("dut", "24");
        langs.put("est", "26");
        langs.put("epo", "34");
        langs.put("lat", "27");
        langs.put("jpn", "28");
        langs.put("kal", "35");
        createPairs();
    }
    private void createPairs() {
        pairs = new ArrayList<LanguagePair>();
        pairs.add(new LanguagePair("rus", "eng"));
        pairs.add(new LanguagePair("rus", "ger"));
        pairs.add(new LanguagePair("rus", "fre"));
        pairs.add(new LanguagePair("rus", "spa"));
        pairs.add(new LanguagePair("rus", "ita"));
        pairs.add(new LanguagePair("rus", "dut"));
        pairs.add(new LanguagePair("rus", "lat"));
        pairs.add(new LanguagePair("rus", "est"));
        pairs.add(new LanguagePair("rus", "jpn"));
        pairs.add(new LanguagePair("rus", "afr"));
        pairs.add(new LanguagePair("rus", "epo"));
        pairs.add(new LanguagePair("rus", "kal"));

        pairs.add(new LanguagePair("eng", "rus"));
        pairs.add(new LanguagePair("ger", "rus"));
        pairs.add(new LanguagePair("fre", "rus"));
        pairs.add(new LanguagePair("spa", "rus"));
        pairs.add(new LanguagePair("ita", "rus"));
        pairs.add(new LanguagePair("dut", "rus"));
        pairs.add(new LanguagePair("lat", "rus"));
        pairs.add(new LanguagePair("est", "rus"));
        pairs.add(new LanguagePair("jpn", "rus"));
        pairs.add(new LanguagePair("afr", "rus"));
        pairs.add(new LanguagePair("epo", "rus"));
        pairs.add(new LanguagePair("kal", "rus"));
    }
    protected static OnlineTranslator getInstance(){
        if (instance == null)
            instance = new MultitranTranslator();
        return instance;
    }
    @Override
    public String translate(String word) {
        // An unsupported pair returns a message built from two resource strings, and no request is
        // made.
        if(!isPairAvailable(languageIdFrom, languageIdTo))
            return Resources.getString("result.dictionary_unavailable") + Resources.getString("dictionary.google");
        try {
            lastWord = word;
            // The word is HTML-encoded, then its whitespace runs are joined with "+" for the s
            // parameter.
            String htmlEncodedWord = HTMLEncoder.encode(word);
            URL url = new URL("http://multitran.ru/c/m.exe?l1=" + getLanguageFrom() + "&l2=" + getLanguageTo() +
                    "&s=" + getSpaceReplaced(htmlEncodedWord));
            // The page is decoded as windows-1251, not UTF-8.
            result = loadString(url, "windows-1251");
            if(Application.DEBUG)
                System.out.println("MULTITRAN URL: " + url.toString());
        } catch (Exception e) {
            // Printed and swallowed; the previous page is dropped, so no translation is found.
            e.printStackTrace();
            result = "";
        }
        // The "?" is escaped because the pattern is a regex. Relative m.exe links become absolute.
        result = result.replaceAll("href=\"m.exe\\?", "href=\"http://www.multitran.ru/c/m.exe?");
        lastResult = getBody(result);
        return lastResult;
    }
    @Override
    protected String getBody(String result){
        String article_start = "createAutoComplete();";
        String article_end = "<table border=\"0\" width=\"100%\" height=\"1\"><tr><td height=\"5\"></td></tr><tr><td bgcolor=\"#DBDBDB\" height=\"1\">";
        int begin = result.indexOf(article_start);
        // The end marker is searched from the start of the page, not from begin.
        int end = result.indexOf(article_end);
        if(begin != -1 && end != -1) {
            // Skips the start marker plus the 11 characters that follow it.
            begin += (article_start.length() + 11);
            result = result.substring(begin, end);
            result = getTagRemoved(result, "script");
            // Removes only the opening img tags, since img has no closing tag.
            result = getTagRemoved(result, "img", false);
            // Only the first table tag loses its border attribute.
            result = result.replaceFirst("<table border=\"0\"", "<table");
            if(SettingsModel.getInstance().getIsShort())
                result = getShortTranslation(result);
            StringBuilder buffer = new StringBuilder();
            buffer.append("<html>");
            buffer.append("<head>");
            buffer.append("<style>");
            buffer.append("<!--");
            buffer.append("TABLE  { border-collapse: collapse;}");
            buffer.append("TD     { bordercolor: grey; border-style: solid; border-width: 1px; text-align: left;}");
            buffer.append("BODY   { font-family: sanf serif; " + getFontLine() + "}");
            buffer.append("-->");
            buffer.append("</style>");
            buffer.append("</head>");
            String style = buffer.toString();
                // Closes the article table before the credit link, so the "</table>" is needed for
                // the table that short mode opens as well.
                String copyright = "</table><br>&copy <a href=\"http://www.multitran.ru/\">"
                    + Resources.getString("dictionary.multitran") + "</a>";
            result = result + copyright;
            return style + result + "</body></html>";
        } else {
            return Resources.getString("message.notranslation");
        }
    }
    private String getTagRemoved(String inputString, String tagName){
        Pattern p = Pattern.compile("<" + tagName + ".*?>.*?</" + tagName + ">");
        Matcher m = p.matcher(inputString);
        return m.replaceAll("");
    }
    /**
     * Unlike the other dictionary, this defaults to 12 when the setting is 0, and it has no
     * leading semicolon because it sits inside the BODY rule. A setting of 16 gives " font-size:
     * 16".
     */
    private String getFontLine(){
        int fontSize = SettingsModel.getInstance().getFontSize();
        String font =  " font-size: 12";
        if(fontSize!= 0)
            font = " font-size: " + Integer.toString(fontSize);
        return font;
    }
    private String getTagRemoved(String inputString, String tagName, boolean isTagClosed){
        Pattern p = Pattern.compile("<" + tagName + ".*?>");
        Matcher m = p.matcher(inputString);
        return m.replaceAll("");
    }
    private String getSpaceReplaced(String word){
        // For example, "  ice   cream " becomes "ice+cream".
        return word.trim().replaceAll("\\s+", "+");
    }
    private String resolveLanguage(String lang){
        return langs.get(lang);
    }
    /**
     * Splits the page into rows at "<tr>" and keeps a pair of rows only when a row contains "<em>"
     * and the next row contains the "<i>общ" label. A match at index 0 does not count. For rows
     * [a, b, c, d] where b has "<em>" and c has the label, b and c are kept and c is skipped as a
     * start row.
     */
    private String getShortTranslation(String result) {
        StringBuilder sb = new StringBuilder();
        String[] pieces = result.split("<tr>");
        for(int i = 0; i < pieces.length; i++)
            // проверка на словарную ссылку во второй строке
            if(pieces[i].indexOf("<em>") > 0 && i + 1 < pieces.length && pieces[i + 1].indexOf("<i>общ") > 0) {
                sb.append("<tr>" + pieces[i] + "</tr>");
                i++;
                sb.append("<tr>" + pieces[i] + "</tr>");

        }
        // Opens a body and a table for the kept rows; getBody adds the closing "</table>".
        String table = "<body><table><tbody>";
        return table + sb.toString();
    }
    @Override
    public String getLanguageFrom(){
        return resolveLanguage(Translator.getLanguageIdFrom());
    }
    @Override
    public String getLanguageTo(){
        return resolveLanguage(Translator.getLanguageIdTo());
    }
    // установить текущие размеры шрифта после изменения настроек
    @Override
    public void setFont(){
        // Builds the same header as getBody, but with the current font size.
        StringBuilder buffer = new StringBuilder();
        buffer.append("<html>");
        buffer.append("<head>");
        buffer.append("<style>");
        buffer.append("<!--");
        buffer.append("TABLE  { border-collapse: collapse;}");
        buffer.append("TD     { bordercolor: grey; border-style: solid; border-width: 1px; text-align: left;}");
        buffer.append("BODY   { font-family: sanf serif; " + getFontLine() + "}");
        buffer.append("-->");
        buffer.append("</style>");
        buffer.append("</head>");
        String style = buffer.toString();
        // "</head>" is 7 characters, so everything through the old head is replaced. A lastResult
        // with no "</head>", such as the no-translation message, is left as it is.
        if (lastResult.contains("</head>"))
            lastResult = style + lastResult.substring(lastResult.indexOf("</head>") + 7);
    }
}
