/*
 * Wraps one dictionary stored in the "h2" SQL database as a Translator that turns a looked-up
 * article into HTML. Instances come from one of two factories, both of which read the same row
 * layout: column 0 is the id, 1 the name, 2 the description, 3 and 4 the source and target
 * languages, 5 the format, 7 the icon path, 8 the enabled flag and 9 the size. At lookup time,
 * translate queries the same database by the stored id and hands column 1 of the first matching
 * row to ParseXDXFArticle with the stored format.
 */
package com.projects.dictionary.translator;

import com.projects.dictionary.app.Application;
import com.projects.dictionary.models.LanguagePair;
import com.projects.dictionary.models.SettingsModel;
import com.projects.dictionary.resources.Resources;
import com.projects.dictionary.sql.SQLFactoryMethod;
import com.projects.dictionary.sql.SQLManager;
import com.projects.dictionary.xdxf.ParseXDXFArticle;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class XDXFTranslator extends Translator {

    private String from = "eng";
    private String to = "rus";
    private String description;
    private String format;
    private int size;

    private int id;

    /**
     * The enabled text goes through Boolean.parseBoolean, so any value other than "true" (ignoring
     * case) disables the translator. The size text must be a decimal integer, or Integer.parseInt
     * throws NumberFormatException. The inherited pairs list is replaced with a single from/to
     * pair.
     */
    public XDXFTranslator(int id, String name, String description,
                          String from, String to,
                          String format, Icon logo,
                          String enabled,
                          String size) {
        super(name, "", logo);
        this.id = id;
        this.format = format;
        this.from = from;
        this.to = to;
        pairs = new ArrayList<>();
        pairs.add(new LanguagePair(from, to));
        this.description = description;
        setEnable(Boolean.parseBoolean(enabled));
        this.size = Integer.parseInt(size);
    }

    public static XDXFTranslator getXDXFTranslator(final int id, File[] xdxf_file) {
        XDXFTranslator xdxfTranslator = null;
        SQLManager manager = SQLFactoryMethod.getSQLFactoryMethod().getSQLManager("h2");
        List<ArrayList<String>> list = manager.getDictionary(id);
        // When the database has no row for this id, no translator is built and the method returns
        // null.
        if (list.size() > 0) {
            ArrayList<String> values = list.get(0);
            ImageIcon imageIcon = null;
            // The array must have at least two entries; only index 1 is read, and only as the
            // icon, while the row's own icon path in column 7 is ignored here.
            if (xdxf_file[1] != null) {
                imageIcon = new ImageIcon(xdxf_file[1].getPath());
            }
            xdxfTranslator = new XDXFTranslator(id, values.get(1), values.get(2),
                    values.get(3).toLowerCase(), values.get(4).toLowerCase(), values.get(5),
                    imageIcon,
                    values.get(8), values.get(9));
        }
        return xdxfTranslator;
    }

    /**
     * Builds straight from an already fetched row, so column 0 must hold integer text. A null or
     * empty icon path leaves the logo null.
     */
    public static XDXFTranslator getXDXFTranslator(List<String> values) {
        String id = values.get(0);
        String iconPath = values.get(7);
        Icon icon = null;
        if ((iconPath != null) && (iconPath.length() > 0)) {
            icon = new ImageIcon(iconPath);
        }
        XDXFTranslator xdxfTranslator = new XDXFTranslator(Integer.valueOf(id), values.get(1), values.get(2),
                values.get(3).toLowerCase(), values.get(4).toLowerCase(), values.get(5), icon,
                values.get(8), values.get(9));
        return xdxfTranslator;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String translate(final String word) {
        try {
            SQLManager manager = SQLFactoryMethod.getSQLFactoryMethod().getSQLManager("h2");
            // Only the first matching row is used, even if the query returns several.
            List<ArrayList<String>> list = manager.getTranslation(id, word);
            if (list.size() > 0) {
                ParseXDXFArticle article = new ParseXDXFArticle(list.get(0).get(1), format);
                StringBuffer buffer = new StringBuffer();
                buffer.append("<html>");
                // getFontLine may be empty, which produces style=''.
                buffer.append("<p style='" + getFontLine() + "'/>");
                buffer.append(article.getTranslation());
                buffer.append("</p>");
                buffer.append("</html>");
                lastResult = buffer.toString();
                if (Application.DEBUG)
                    System.out.println("lastResult =" + lastResult);
            } else {
                StringBuffer buffer = new StringBuffer();
                buffer.append("<html>");
                buffer.append("<p style='" + getFontLine() + "'/>");
                buffer.append(Resources.getString("translate.notranslation"));
                buffer.append("</p>");
                buffer.append("</html>");
                lastResult = buffer.toString();
            }
            System.out.println(lastResult);
            return lastResult;
        } catch (Exception e) {
            if (Application.DEBUG)
                e.printStackTrace();
            if (e != null)
                return "error during translation";
            return lastResult;
        }
    }

    @Override
    public void setFont() {

    }

    /**
     * Reads the size from the shared settings singleton each call; for example, size 14 gives
     * "font-size: 14", and size 0 gives an empty string, so the default font size applies.
     */
    private String getFontLine() {
        int fontSize = SettingsModel.getInstance().getFontSize();
        String font = "";
        if (fontSize != 0) {
            font = "font-size: " + Integer.toString(fontSize);
        }
        return font;
    }

    public int getId() {
        return id;
    }

    public int getSize() {
        return size;
    }
}
