/*
 * Defines the operations each database backend provides: opening a connection, creating the
 * dictionary list and article tables, indexing, adding dictionaries and articles, and querying
 * counts, hints, translations and dictionary rows. Query results are lists of rows, and each row
 * is a list of column values as strings.
 */
package com.projects.dictionary.sql;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * SQL data provider that connect to SQLDiver and store there loaded XDXF files or another format files.
 * 
 */
public abstract class SQLManager {

    public abstract Connection getConnection() throws ClassNotFoundException, SQLException, Exception;

    public abstract void createDicListTable() throws Exception;

    public abstract void createDictionaryTable(int id) throws Exception;

    public abstract int getArticlesCount(String dictionaryName);

    /**
     * Returns the dictionary's id; both implementations return -1 when no dictionary has that name
     * or the lookup fails.
     */
    public abstract int dictionaryExists(String name);

    public abstract int addDictionary(String name, String description, String from, String to, String format, String abbreviations, String icopath,
            long fileSize);

    public abstract Boolean addArticles(String tableName, String values);

    public abstract void creatIndex(int tableId) throws SQLException, Exception;

    public abstract List<ArrayList<String>> getHints(int id, String letters);

    public abstract List<ArrayList<String>> getTranslation(int id, String letters);

    public abstract List<ArrayList<String>> getDictionaries();

    public abstract List<ArrayList<String>> getDictionary(int id);

    /**
     * Does nothing by default; only backends that override it, such as H2SQLManager, create the
     * table.
     */
    public void createIfNotExsistDicListTable() throws Exception {

    }
}
