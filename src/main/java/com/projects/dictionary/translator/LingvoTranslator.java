/*
 * Fetches a word's article from an online dictionary site and turns it into styled HTML for
 * display. The constructor lists the supported language pairs, and every pair has Russian on one
 * side. translate checks the pair, builds the URL from the encoded word and a direction phrase
 * from getLangeCode, loads the page and makes its relative links absolute. It then hands the page
 * to getBody, which cuts out the article, strips scripts, restyles the markup with indents and the
 * configured font size, and appends credit links. The output stays in lastResult so that setFont
 * can restyle it after the settings change.
 */
package com.projects.dictionary.translator;

import com.projects.dictionary.models.LanguagePair;
import com.projects.dictionary.models.SettingsModel;
import com.projects.dictionary.resources.Resources;

import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LingvoTranslator extends OnlineTranslator {
    /**
     * Shared instance, created lazily by getInstance.
     */
    private static LingvoTranslator instance;
    /**
     * Starts empty so translate never works on null when the first load fails. A failed load
     * empties it again.
     */
    private String result = "";
    /**
     * Adds the "spa" to "es" entry to the inherited languageMap, which getLanguageTo reads when
     * building link prefixes.
     */
    public LingvoTranslator() {
        super("ABBYY Lingvo", "www.lingvo.yandex.ru", Resources.LINGVO_LOGO);
        languageMap.put("spa", "es");
        createPairs();
    }
    /**
     * Returns the URL path segment that tells the site which direction to translate, read through
     * Translator's static getters rather than this object's fields. The source is checked first: a
     * non-Russian source yields an encoded Russian phrase meaning "from <language>", so eng→rus
     * gives the "from English" phrase. Otherwise the target picks a phrase meaning "in
     * <language>", and an unknown target falls back to English. If encoding throws, the fallback
     * is returned unencoded.
     */
    private String getLangeCode() {
        try {
        if(Translator.getLanguageIdFrom().equals("eng"))
            return  URLEncoder.encode("с", "UTF-8") + "%20" + URLEncoder.encode("английского", "UTF-8");
        if(Translator.getLanguageIdFrom().equals("ger"))
            return  URLEncoder.encode("с", "UTF-8") + "%20" + URLEncoder.encode("немецкого", "UTF-8");
        if(Translator.getLanguageIdFrom().equals("fre"))
            return  URLEncoder.encode("с", "UTF-8") + "%20" + URLEncoder.encode("французского", "UTF-8");
        if(Translator.getLanguageIdFrom().equals("ita"))
            return  URLEncoder.encode("с", "UTF-8") + "%20" + URLEncoder.encode("итальянского", "UTF-8");
        if(Translator.getLanguageIdFrom().equals("spa"))
            return  URLEncoder.encode("с", "UTF-8") + "%20" + URLEncoder.encode("испанского", "UTF-8");
        if(Translator.getLanguageIdFrom().equals("ukr"))
            return  URLEncoder.encode("с", "UTF-8") + "%20" + URLEncoder.encode("украинского", "UTF-8");
        if(Translator.getLanguageIdFrom().equals("lat"))
            return  URLEncoder.encode("с", "UTF-8") + "%20" + URLEncoder.encode("латинского", "UTF-8");
        // русский
        if(Translator.getLanguageIdTo().equals("eng"))
            return URLEncoder.encode("по-английски", "UTF-8");
        if(Translator.getLanguageIdTo().equals("ger"))
            return URLEncoder.encode("по-немецки", "UTF-8");
        if(Translator.getLanguageIdTo().equals("fre"))
            return URLEncoder.encode("по-французски", "UTF-8");
        if(Translator.getLanguageIdTo().equals("ita"))
            return URLEncoder.encode("по-итальянски", "UTF-8");
        if(Translator.getLanguageIdTo().equals("spa"))
            return URLEncoder.encode("по-испански", "UTF-8");
        if(Translator.getLanguageIdTo().equals("ukr"))
            return URLEncoder.encode("по-украински", "UTF-8");
        if(Translator.getLanguageIdTo().equals("lat"))
            return URLEncoder.encode("по-латински", "UTF-8");
        else
            return URLEncoder.encode("по-английски", "UTF-8");
        } catch(Exception e) {
            return "по-английски";
        }
    }

    private void createPairs() {
        pairs = new ArrayList<LanguagePair>();
        pairs.add(new LanguagePair("rus", "eng"));
        pairs.add(new LanguagePair("rus", "ger"));
        pairs.add(new LanguagePair("rus", "fre"));
        pairs.add(new LanguagePair("rus", "ita"));
        pairs.add(new LanguagePair("rus", "spa"));
        pairs.add(new LanguagePair("rus", "ukr"));
        pairs.add(new LanguagePair("rus", "lat"));
        pairs.add(new LanguagePair("eng", "rus"));
        pairs.add(new LanguagePair("ger", "rus"));
        pairs.add(new LanguagePair("fre", "rus"));
        pairs.add(new LanguagePair("ita", "rus"));
        pairs.add(new LanguagePair("spa", "rus"));
        pairs.add(new LanguagePair("ukr", "rus"));

    }
    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    protected static OnlineTranslator getInstance(){
        if (instance == null)
            instance = new LingvoTranslator();
        return instance;
    }
    @Override
    public String translate(String word) {
        // An unsupported pair returns a message built from two resource strings, and no request is
        // made.
        if(!isPairAvailable(languageIdFrom, languageIdTo))
            return Resources.getString("result.dictionary_unavailable") + Resources.getString("dictionary.google");
        lastWord = word;
        // Taken before loading because it supplies the language prefix for the link rewrite after
        // the try block. For eng→rus the target is Russian, so this gives languageMap.get("eng").
        String foreignLang = getLanguageTo();
        try {
            // For the word "cat" from English, the URL is the site root, then "cat/", then the
            // encoded "from English" phrase, then a closing "/".
            String urlString = "http://lingvo.yandex.ru/" + URLEncoder.encode(lastWord, "UTF-8") + "/" + getLangeCode() + "/";
            URL url = new URL(urlString);
            System.out.println("LINGVO URL: " + url.toString());
            result = loadString(url, "UTF-8");
        } catch (Exception e) {
            // The exception is printed and swallowed; the previous page is dropped, so no
            // translation is found.
            e.printStackTrace();
            result = "";
        }
        // Relative "?text=" links become absolute links under the foreign-language path, so they
        // still resolve when the HTML is shown outside the site.
        result = result.replaceAll("href=\"\\?text=", "href=\"http://lingvo.yandex.ru/" + foreignLang +"?text=");
        // An empty or unrecognised page has neither marker, so getBody returns the no-translation
        // message.
        lastResult = getBody(result);
        return lastResult;
    }
    /**
     * Cuts an article that runs from a clearing line break up to the site-links block, or up to
     * the table body end if that block is absent.
     */
    protected String getBodyOld(String result){
        System.out.println(result);
        String article_start = "<br class=\"clear\">";
        String article_end = "</tbody>";
        int begin = result.indexOf(article_start);
        int end = result.indexOf("div class=\"site_links trs\">", begin);
        if(end == -1)
            end = result.indexOf(article_end, begin);
        if(begin != -1 && end != -1) {
            // The site-links marker has no leading "<", so end - 1 stops the substring before that
            // "<". With "</tbody>", the character just before it is dropped instead.
            result = result.substring(begin,  end - 1);
            result = getTagRemoved(result, "script");
            // Short mode deletes whole L1 to L3 gray elements before the other level classes are
            // turned into margins. Full mode keeps them all and indents them.
            if(SettingsModel.getInstance().getIsShort())
                result = getTagRemoved(result, "p", "");
            else
                result = setMarginsFull(result);
            // обработка сносок и ссылок
            result = result.replaceAll("style=\"color: brown;", "style=\"color: red" + getFontLine() + ";");
            String copyright = "<br><a href=\"http://www.lingvo.ru/\" >"
                    + Resources.getString("dictionary.lingvo.abbyylingvo") + "</a> "
                    + "&copy <a href=\"http://www.abbyy.ru/\" >" + Resources.getString("dictionary.lingvo.abbyy") + "</a>" + " 2009 ";
            String copyright2 = "<br>&copy 2001—2009 <a href=\"http://www.yandex.ru/\" >"
                    + Resources.getString("dictionary.lingvo.yandex") + "</a>2009</body></html> ";
            return result + copyright + copyright2;
        } else {
            return Resources.getString("message.notranslation");
        }
    }
    @Override
    protected String getBody(String result){
        String article_start = "<div class=\"b-translate__value\">";
        article_start = "<table class=\"b-translate__title\">";
        String article_end = "<td class=\"l-page__gap\">";
        // The article runs from the title table up to the page-gap cell. The end marker is
        // searched only from begin onward.
        int begin = result.indexOf(article_start);
        int end = result.indexOf(article_end, begin);
        if(begin != -1 && end != -1) {
            // Drops the 12 characters just before the page-gap cell marker.
            result = result.substring(begin,  end - 12);
            result = getTagRemoved(result, "script");
            result = setMarginsFull(result);
            // обработка сносок и ссылок
            result = result.replaceAll("<acronym", "<font style=\"color: red" + getFontLine() + "\"" + ";");
            result = result.replaceAll("</acronym>", "</font>");
            // Paragraphs are styled before divs are renamed to paragraphs, so the converted divs
            // are not styled twice.
            result = result.replaceAll("<p", "<p style=\"color: gray" + getFontLine() + "\"" + ";");
            result = result.replaceAll("<div", "<p style=\"color: gray" + getFontLine() + "\"" + ";");
            result = result.replaceAll("<ul", "<ul style=\"color: black" + getFontLine() + "\"" + ";");
            // Hides the list bullets, so the indentation alone shows the structure.
            result = result.replaceAll("<li", "<li style=\"list-style-type: none\"");
            String copyright = "<br><a href=\"http://www.lingvo.ru/\" >"
                    + Resources.getString("dictionary.lingvo.abbyylingvo") + "</a> "
                    + "&copy <a href=\"http://www.abbyy.ru/\" >" + Resources.getString("dictionary.lingvo.abbyy") + "</a>" + " 2009 ";
            String copyright2 = "<br>&copy 2001—2009 <a href=\"http://www.yandex.ru/\" >"
                    + Resources.getString("dictionary.lingvo.yandex") + "</a>2009</body></html> ";
            return result + copyright + copyright2;
        } else {
            return Resources.getString("message.notranslation");
        }
    }
    /**
     * Deletes each element of the tag name, from its opening tag to the nearest closing tag of
     * that name. Without DOTALL, "." stops at line breaks, so an element that spans lines is kept.
     */
    private String getTagRemoved(String inputString, String tagName){
        Pattern p = Pattern.compile("<" + tagName + ".*?>.*?</" + tagName + ">");
        Matcher m = p.matcher(inputString);
        return m.replaceAll("");
    }
    /**
     * Removes only the elements whose text carries the gray L1, L2 or L3 class and style, copies
     * all other text unchanged, then turns the remaining level classes into margins.
     */
    private String getTagRemoved(String inputString, String tagName, String contains){
        Pattern p = Pattern.compile("<" + tagName + ".*?</" + tagName + ">");
        Matcher m = p.matcher(inputString);
        StringBuffer sb = new StringBuffer();
        String cont1 = "class=\"L1\" style=\"color: gray;";
        String cont2 = "class=\"L2\" style=\"color: gray;";
        String cont3 = "class=\"L3\" style=\"color: gray;";
        while (m.find()) {
            String s = m.group();
            if(s.indexOf(cont1) != -1 || s.indexOf(cont2) != -1 || s.indexOf(cont3) != -1  )
                m.appendReplacement(sb, "");
        }
        m.appendTail(sb);
        return setMargin(sb.toString());
    }
    /**
     * Replaces each level class with an indent that grows by level: 9, 18, 27 and 38 px. With font
     * size 14, class="L2" becomes style="margin:2px 0 2px 18px; font-size: 14;".
     */
    private String setMargin(String input) {
        String margins = input.replaceAll("class=\"L1\"", "style=\"margin:2px 0 2px 9px" + getFontLine() + ";\"");
        margins = margins.replaceAll("class=\"L2\"", "style=\"margin:2px 0 2px 18px"  + getFontLine() + ";\"");
        margins = margins.replaceAll("class=\"L3\"", "style=\"margin:2px 0 2px 27px"  + getFontLine() + ";\"");
        margins = margins.replaceAll("class=\"L4\"", "style=\"margin:2px 0 2px 38px"  + getFontLine() + ";\"");
        return margins;
    }

    /**
     * Handles classes followed by a style attribute first. L1 matches any such style, while L2 to
     * L4 match only the gray one. setMargin then converts any bare classes that are left.
     */
    private String setMarginsFull(String input) {
        String margins = input;
        margins = margins.replaceAll("class=\"L1\" style=\"", "style=\"margin:2px 0 2px 9px"  + getFontLine() + ";\"");
        margins = margins.replaceAll("class=\"L2\" style=\"color: gray;", "style=\"margin:2px 0 2px 18px"  + getFontLine() + ";\"");
        margins = margins.replaceAll("class=\"L3\" style=\"color: gray;", "style=\"margin:2px 0 2px 27px"  + getFontLine() + ";\"");
        margins = margins.replaceAll("class=\"L4\" style=\"color: gray;", "style=\"margin:2px 0 2px 38px"  + getFontLine() + ";\"");
        margins = setMargin(margins);
        return margins;
    }
    /**
     * The leading semicolon lets the result follow an existing CSS declaration. Size 0 adds
     * nothing, and 14 gives "; font-size: 14" with no unit.
     */
    private String getFontLine(){
        int fontSize = SettingsModel.getInstance().getFontSize();
        String font =  "";
        if(fontSize != 0)
            font = "; font-size: " + Integer.toString(fontSize);
        return font;
    }
    private String getSpaceReplaced(String word){
        return word.trim().replaceAll("\\s+", "+");
    }
    @Override
    public String getLanguageFrom(){
        return null;
    }
    /**
     * Picks whichever side of the pair is not Russian, checking the target first. It returns an
     * empty string if both sides are Russian.
     */
    @Override
    public String getLanguageTo(){
        // определить родной язык
        if(!languageIdTo.equals("rus"))
            return languageMap.get(languageIdTo);
        if(!languageIdFrom.equals("rus"))
            return languageMap.get(languageIdFrom);
        return "";
    }
    // установить текущие размеры шрифта после изменения настроек
    @Override
    public void setFont(){
        // Reapplies the short or full layout to the stored article, so only classes that earlier
        // passes left are changed.
        if(SettingsModel.getInstance().getIsShort())
            lastResult = getTagRemoved(lastResult, "p", "");
        else
            lastResult = setMarginsFull(lastResult);
        // обработка сносок и ссылок
       lastResult = lastResult.replaceAll("style=\"color: brown;", "style=\"color: red" + getFontLine() + ";");
    }
}
