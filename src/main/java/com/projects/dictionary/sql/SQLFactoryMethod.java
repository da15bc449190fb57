/*
 * Picks a database backend by name and returns a new SQLManager for it. getSQLManager maps
 * "javadb" to JavaDBSQLManager and "h2" to H2SQLManager, and returns null for any other name. The
 * comparison is case-sensitive, so "H2" yields null, and a null name throws NullPointerException.
 */
package com.projects.dictionary.sql;

import java.io.File;
import java.util.Date;

public class SQLFactoryMethod {

    /* Singleton object */
    private static SQLFactoryMethod sfm = new SQLFactoryMethod();

    public static final String JAVADB = "javadb";

    public static final String H2 = "h2";

    public static SQLFactoryMethod getSQLFactoryMethod() {
        return sfm;
    }

    /**
     * Creates related SQLManager object depending on the registered SQL provide name in constants.
     * 
     * @param object
     *            Provider name.
     * @return Concrete SQLManager object that connected to registered SQL provider.
     */
    public SQLManager getSQLManager(String object) {
        SQLManager manager = null;
        if (object.equals(JAVADB)) {
            manager = new JavaDBSQLManager();
        } else if (object.equals(H2)) {
            // Each call builds a new H2SQLManager, but all of them share H2SQLManager's static
            // connection.
            manager = new H2SQLManager();
        }
        return manager;
    }

    public static void main(String[] args) {
        try {

            SQLManager manager = SQLFactoryMethod.getSQLFactoryMethod().getSQLManager(H2);
            // Drops and recreates the H2 dics table, so running main empties the dictionary list.
            manager.createDicListTable();

            Date d = new Date();
            System.out.println(d.toString());

            File f = new File("dict.xdxf");

            d = new Date();
            System.out.println(d.toString());
            d = new Date();
            Date d1 = new Date();
            System.out.println(d1.toString());

            d1 = new Date();
            System.out.println("two selects done" + d1.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
