/*
 * Stores and queries dictionaries in an embedded H2 database file named xdxf in the application
 * data folder. Every method reaches the database through getConnection, which reuses one static
 * connection and reopens it when closed; if opening fails, it shows a message, closes the
 * application's anchor stream and exits the process. The "dics" table lists the dictionaries, and
 * each dictionary's articles go in a table named "table" followed by its id. Reads go through
 * execute, which turns rows into lists of strings; writes return a flag or an id and print
 * exceptions instead of throwing them.
 */
package com.projects.dictionary.sql;

import com.projects.dictionary.app.Application;
import com.projects.dictionary.resources.Resources;
import com.projects.dictionary.translator.Translator;
import com.projects.dictionary.translator.XDXFTranslator;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

public class H2SQLManager extends SQLManager {

    public static final String tablename = "engrusfull";

    /**
     * Created at class load, but SQLFactoryMethod also constructs new instances; they all work on
     * the same static connection.
     */
    private static H2SQLManager sqlManager = new H2SQLManager();

    /** One connection serves every manager; it is opened again after it is closed. */
    private static Connection connection;

    public static H2SQLManager getInstance() {
        return sqlManager;
    }

    @Override
    public Connection getConnection() {
        try {
            // Loading the driver class registers it with DriverManager; this repeats on every
            // call, and only the first load has an effect.
            Class.forName("org.h2.Driver");
            // Embedded mode, database file stored in the application data folder.
            if (connection == null || connection.isClosed())
                connection = DriverManager.getConnection("jdbc:h2:file:" + Application.APPLICATION_DATA_PATH + File.separator + "xdxf");
        } catch (Exception e) {
            try {
                JOptionPane.showMessageDialog(null, Resources.getString("message.connectionnotset"));
                Application.anchorStream.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            // System.exit does not return, so callers of this method never actually receive the
            // null below.
            System.exit(0); // Exit immediately if not found connection.
            return null;
        }
        return connection;
    }

    @Override
    public int getArticlesCount(String dicName) {
        int count = 0;
        try {
            // The table name is concatenated into the SQL text, so the argument must be a plain
            // table name such as "table3".
            PreparedStatement prep = getConnection().prepareStatement("SELECT count(*) as count  from " + dicName + ";");
            ResultSet rs = prep.executeQuery();
            // A count(*) query always yields exactly one row, so next() is not checked; any
            // exception leaves the result at 0.
            rs.next();
            count = Integer.valueOf(rs.getString("count"));
            prep.close();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Sends a literal "begin;" statement and always returns 0, whatever the outcome.
     */
    public int begin() {
        int count = 0;
        try {
            PreparedStatement prep = getConnection().prepareStatement("begin;");
            prep.execute();
            prep.close();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Sends a literal "commit;" statement and, like begin, always returns 0.
     */
    public int commit() {
        int count = 0;
        try {
            PreparedStatement prep = getConnection().prepareStatement("commit;");
            prep.execute();
            prep.close();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Inserts one article row with tuid passed as text. It returns true only when at least one row
     * was inserted, and false on zero rows or any exception.
     */
    public Boolean addWord(String tableName, int tuid, String key, String value) {
        try (PreparedStatement prep =
                    getConnection().prepareStatement("insert into " + tableName + "(keyword, value, tuid)  values (?, ?, ?);")) {
            prep.setString(1, key);
            prep.setString(2, value);
            prep.setString(3, String.valueOf(tuid));
            if (prep.executeUpdate() > 0) {
                prep.close();
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Runs the given statement as is. Auto-commit is switched off first and not switched back on
     * here, so the shared connection stays in manual-commit mode for later calls.
     */
    public Boolean addWord(String sql) {
        try (PreparedStatement prep = getConnection().prepareStatement(sql)) {
            getConnection().setAutoCommit(false);
            begin();
            int r = prep.executeUpdate();
            commit();
            if (r > 0) {
                prep.close();
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Stores the "enabled" flag of every loaded XDXF translator into the "dics" table.
     */
    public void setEnableStates() {
        // Only translators that report isXDXF are saved, which makes the cast to XDXFTranslator
        // hold.
        for (Translator translator : Application.translatorList) {
            if (translator.isXDXF()) {
                setEnableState(((XDXFTranslator) translator).getId(), translator.isEnabled());
            }
        }
    }

    /**
     * Returns true when a dics row with that id was updated, and false when none matched or the
     * update failed.
     */
    private Boolean setEnableState(int id, Boolean enabled) {
        try (PreparedStatement prep = getConnection().prepareStatement("UPDATE dics SET enabled=? WHERE id=?;")) {
            prep.setBoolean(1, enabled);
            prep.setString(2, String.valueOf(id));
            if (prep.executeUpdate() > 0) {
                prep.close();
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public Boolean updateWord(int tuid, String key, String value) {
        try (PreparedStatement prep = getConnection().prepareStatement("UPDATE words SET value=? WHERE tuid=? and key=?;")) {
            prep.setString(1, value);
            prep.setString(2, String.valueOf(tuid));
            prep.setString(3, key);
            if (prep.executeUpdate() > 0) {
                prep.close();
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public int dictionaryExists(String name) {
        // -1 means no dictionary has this name. Because name is UNIQUE in dics, at most one row
        // can match.
        int id = -1;
        try {
            PreparedStatement prep = getConnection().prepareStatement("SELECT id from dics where name=?;");
            prep.setString(1, name);
            ResultSet rs = prep.executeQuery();
            if (rs.next()) {
                id = Integer.valueOf(rs.getString("id"));
            }
            prep.close();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    @Override
    public int addDictionary(String name, String description, String from, String to, String format, String abbreviations, String icopath,
            long fileSize) {
        int id = -1;
        try {
            // Passing NULL for the first column lets AUTO_INCREMENT assign id. The nine
            // placeholders follow the column order created by createDicListTable: name,
            // description, fromLanguage, toLanguage, format, abbreviations, icopath, enabled,
            // filesize.
            PreparedStatement prep =
                    getConnection().prepareStatement("insert into dics values (NULL, ?, ?, ?, ?, ?, ?, ?, ?, ?);");

            prep.setString(1, name);
            // A description of 500 or more characters is stored as its first 499 characters; a
            // 600-character text, for instance, becomes 499 characters.
            prep.setString(2, (description.length() >= 500) ? description.substring(0, 499) : description);
            prep.setString(3, from);
            prep.setString(4, to);
            prep.setString(5, format);
            prep.setString(6, abbreviations);
            prep.setString(7, icopath);
            // Every newly added dictionary starts enabled.
            prep.setBoolean(8, true);
            prep.setLong(9, fileSize);
            prep.executeUpdate();

            prep.close();
            // The new id is read back by name. If the insert throws, for example on a duplicate
            // name, the catch returns -1 instead.
            return dictionaryExists(name);
        } catch (SQLException e) {
            e.printStackTrace();
            return id;
        } catch (Exception e) {
            e.printStackTrace();
            return id;
        }
    }

    /**
     * Adds to the database a set of articles given as SQL value tuples.
     * 
     * @param tableName
     * @param values
     * @return
     */
    @Override
    public Boolean addArticles(String tableName, String values) {

        // values must already be SQL tuples of keyword and value, for example
        // "('cat','кошка'),('dog','собака')", because they are pasted into the statement.
        String sql = "insert into " + tableName + "(keyword, value) values " + values + ";";
        try (PreparedStatement prep = getConnection().prepareStatement(sql)) {
            getConnection().setAutoCommit(false);
            begin();
            int r = prep.executeUpdate();
            commit();
            if (r > 0) {
                prep.close();
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void createDicListTable() throws Exception {
        Statement stat = getConnection().createStatement();
        // Dropping dics deletes every dictionary entry, but the per-dictionary article tables are
        // left as they are; createIfNotExsistDicListTable keeps existing rows instead.
        stat.executeUpdate("drop table if exists dics;");
        stat.executeUpdate("create table dics"
                + " (id INTEGER AUTO_INCREMENT, name VARCHAR(500) UNIQUE, description VARCHAR(500), fromLanguage VARCHAR(5), toLanguage VARCHAR(5), format VARCHAR(10), abbreviations LONGVARCHAR(100000), icopath VARCHAR(1000), enabled BOOLEAN DEFAULT true, filesize INTEGER);");
        stat.close();
    }

    @Override
    public void createIfNotExsistDicListTable() throws Exception {
        Statement stat = getConnection().createStatement();
        stat.executeUpdate("create table IF NOT EXISTS dics"
                + " (id INTEGER AUTO_INCREMENT, name VARCHAR(500) UNIQUE, description VARCHAR(500), fromLanguage VARCHAR(5), toLanguage VARCHAR(5), format VARCHAR(10), abbreviations LONGVARCHAR(100000), icopath VARCHAR(1000), enabled BOOLEAN DEFAULT true, filesize INTEGER);");
        stat.close();
    }

    @Override
    public void createDictionaryTable(int id) throws Exception {
        Statement stat = getConnection().createStatement();
        // For id 3, this drops and recreates "table3", so any articles already in it are lost.
        stat.executeUpdate("drop table if exists table" + id + ";");
        stat.executeUpdate("create table table" + id
                + " (id INTEGER AUTO_INCREMENT, keyword VARCHAR(500), value LONGVARCHAR(100000) );");
        stat.close();
    }

    @Override
    public void creatIndex(int id) throws SQLException, Exception {
        Statement stat = getConnection().createStatement();
        // Indexes keyword, the column searched with LIKE by getHints and getTranslation.
        stat.executeUpdate("create index on table" + String.valueOf(id) + "(keyword);");
        stat.close();
    }

    @Override
    public List<ArrayList<String>> getHints(int id, String letters) {
        // Prefix search capped at 1000 rows; for letters "ab", the bound pattern is "ab%".
        String sql = "SELECT TOP (1000) keyword from table" + id + " where keyword  like ?;";
        Object[] values = new Object[1];
        values[0] = letters + "%";
        return execute(sql, values);
    }

    /**
     * Binds each value by 1-based position; a binding error is printed only in debug mode and does
     * not stop execution. SQL NULL columns become empty strings. It returns null on any exception
     * or when the statement produces no result set.
     */
    private List<ArrayList<String>> execute(String sql, Object[] values) {

        try {
            PreparedStatement prep = getConnection().prepareStatement(sql);
            if (values != null) {
                for (int i = 0; i < values.length; i++) {
                    try {
                        prep.setObject(i + 1, values[i]);
                    } catch (Exception e) {
                        if (Application.DEBUG) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            prep.execute();
            ResultSet rs = prep.getResultSet();

            List<ArrayList<String>> result = new ArrayList<ArrayList<String>>();
            if (rs != null) {
                int count = rs.getMetaData().getColumnCount();
                while (rs.next()) {
                    ArrayList<String> list = new ArrayList<String>();
                    for (int i = 1; i <= count; i++) {
                        list.add(rs.getObject(i) != null ? rs.getObject(i).toString() : "");
                    }
                    result.add(list);
                }
                // Commits when an earlier call such as addWord(String) or addArticles has left
                // auto-commit off, which closes the transaction they started.
                if (!getConnection().getAutoCommit()) {
                    getConnection().commit();
                }
                prep.close();
                return result;
            }
        } catch (SQLException e) {
            if (Application.DEBUG) {
                e.printStackTrace();
            }
            return null;
        } catch (Exception e) {
            if (Application.DEBUG) {
                e.printStackTrace();
            }
            return null;
        }
        return null;
    }

    @Override
    public List<ArrayList<String>> getTranslation(int id, String letters) {

        Object[] values = new Object[1];
        values[0] = letters;
        // No wildcard is appended, so the keyword must match exactly unless letters itself
        // contains % or _.
        String sql = "SELECT keyword, value from table" + id + " where keyword like ?;";
        return execute(sql, values);
    }

    @Override
    public List<ArrayList<String>> getDictionaries() {
        String sql = "SELECT * from dics";
        return execute(sql, null);
    }

    @Override
    public List<ArrayList<String>> getDictionary(int id) {
        // The numeric id is concatenated into the query rather than bound as a parameter.
        String sql = "SELECT * from dics where id=" + id;
        return execute(sql, null);
    }
}
