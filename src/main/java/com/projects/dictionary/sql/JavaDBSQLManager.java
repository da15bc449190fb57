/*
 * Implements SQLManager over an embedded Apache Derby database named xdxf; the create=true flag in
 * the URL makes Derby create the database on first connection. Each instance opens its own
 * connection once and keeps it in a field, reopening it only when the field is null. Transactions
 * use JDBC auto-commit: begin turns it off, and commit commits and turns it back on. Dictionaries
 * are listed in a "dics" table whose id column Derby generates.
 */
package com.projects.dictionary.sql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class JavaDBSQLManager extends SQLManager {

    private final String URL = "jdbc:derby:xdxf;create=true";

    /**
     * Per-instance, unlike the static H2 connection. A closed connection is not replaced, because
     * getConnection checks only for null.
     */
    private Connection conn;

    @Override
    public Connection getConnection() throws ClassNotFoundException, SQLException {
        Class.forName("org.apache.derby.jdbc.EmbeddedDriver");
        if (conn == null) {
            conn = DriverManager.getConnection(URL);
        }

        return conn;
    }

    @Override
    public int getArticlesCount(String dictionaryName) {
        int count = 0;
        // Try-with-resources closes both the result set and the statement; any failure leaves the
        // count at 0.
        try (PreparedStatement prep = getConnection().prepareStatement("SELECT count(*) as count  from " + dictionaryName);
                ResultSet rs = prep.executeQuery()) {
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
     * Always returns 0, even when the call fails.
     */
    public int begin() {
        int count = 0;
        try {
            getConnection().setAutoCommit(false);
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    public int commit() {
        int count = 0;
        try {
            // Commits first and then restores auto-commit, so a begin and commit pair brackets one
            // transaction.
            getConnection().commit();
            getConnection().setAutoCommit(true);
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    @Override
    public Boolean addArticles(String tableName, String values) {
        // Unlike the H2 version, each tuple in values must supply three columns: keyword, value
        // and tuid.
        String sql = "insert into " + tableName + " (keyword, value, tuid) values " + values;
        try (PreparedStatement prep = getConnection().prepareStatement(sql)) {
            // Auto-commit is turned off and left off, so the inserted rows stay uncommitted until
            // commit is called.
            getConnection().setAutoCommit(false);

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
        try {
            PreparedStatement prep = getConnection().prepareStatement("UPDATE words SET value=? WHERE tuid=? and key=?");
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
        int id = -1;
        try (PreparedStatement prep = getConnection().prepareStatement("SELECT id from dics where name=?")) {
            prep.setString(1, name);
            ResultSet rs = prep.executeQuery();
            // next() is not checked; when no row matches, getString throws SQLException, which is
            // caught, and the method returns -1.
            rs.next();
            id = Integer.valueOf(rs.getString("id"));
            prep.close();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * This six-argument overload is not part of SQLManager. The identity column supplies id, and
     * the description is stored without truncation in a VARCHAR(1000) column.
     */
    public int addDictionary(String name, String description, String from, String to, String format, String abbreviations) {
        int id = -1;
        try {
            PreparedStatement prep =
                    getConnection().prepareStatement("insert into dics (name, description, fromLanguage, toLanguage, format, abbreviations) values (?, ?, ?, ?,?,?)");

            prep.setString(1, name);
            prep.setString(2, description);
            prep.setString(3, from);
            prep.setString(4, to);
            prep.setString(5, format);
            prep.setString(6, abbreviations);

            prep.executeUpdate();

            prep.close();
            return dictionaryExists(name);
        } catch (SQLException e) {
            e.printStackTrace();
            return id;
        } catch (Exception e) {
            e.printStackTrace();
            return id;
        }
    }

    @Override
    public void createDicListTable() throws Exception {
        Statement stat = getConnection().createStatement();
        try {
            stat.executeUpdate("drop table dics");
        } catch (SQLException e) {
            // A new database has no table to drop yet.
        }
        // id starts at 1 and increases by 1. This table has no icopath, enabled or filesize
        // columns, unlike the H2 schema.
        stat.executeUpdate("create table dics"
                + " (id INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 1, INCREMENT BY 1), name VARCHAR(1000) UNIQUE, description VARCHAR(1000), fromLanguage VARCHAR(5), toLanguage VARCHAR(5), format VARCHAR(15), abbreviations VARCHAR(32000))");
        stat.close();
    }

    @Override
    public void createDictionaryTable(int id) throws Exception {
    }

    @Override
    public void creatIndex(int tableId) throws SQLException, Exception {
    }

    @Override
    public List<ArrayList<String>> getHints(int id, String letters) {
        return null;
    }

    @Override
    public List<ArrayList<String>> getTranslation(int id, String letters) {
        return null;
    }

    @Override
    public List<ArrayList<String>> getDictionaries() {
        return null;
    }

    @Override
    public List<ArrayList<String>> getDictionary(int id) {
        return null;
    }

    @Override
    public int addDictionary(String name, String description, String from, String to, String format, String abbreviations, String icopath, long fileSize) {
        return 0;
    }
}
