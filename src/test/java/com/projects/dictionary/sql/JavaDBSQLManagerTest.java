/*
 * Points Derby's home at a temporary folder, creates the dictionary list table through the
 * factory's JAVADB manager, and checks lookups by name: an id above zero for a stored dictionary,
 * -1 for an unknown one. It also checks that recreating the table empties it, and that rows added
 * after begin() are visible to a second connection only once they are committed.
 */
package com.projects.dictionary.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The dictionary list of the embedded Derby database, made new in a folder of the test's own.
 */
public class JavaDBSQLManagerTest {

	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	private static JavaDBSQLManager manager;

	@BeforeClass
	public static void newDatabase() throws Exception {
		// Must be set before the first Derby connection, so the "xdxf" database is created inside
		// the temporary folder.
		System.setProperty("derby.system.home", folder.getRoot().getPath());
		manager = (JavaDBSQLManager) SQLFactoryMethod.getSQLFactoryMethod().getSQLManager(SQLFactoryMethod.JAVADB);
		manager.createDicListTable();
	}

	@Test
	public void aNewDatabaseGetsItsListAndADictionaryIsStoredAndFoundByName() throws Exception {
		int id = manager.addDictionary("English-German", "A few words", "ENG", "GER", "visual", "");
		assertTrue(id > 0);
		assertEquals(id, manager.dictionaryExists("English-German"));
		assertEquals(-1, manager.dictionaryExists("German-English"));

		// Creating the table again discards the stored rows, so the dictionary stored above is no
		// longer found.
		manager.createDicListTable();
		assertEquals(-1, manager.dictionaryExists("English-German"));
	}

	@Test
	public void beginHoldsTheInsertsUntilCommit() throws Exception {
		manager.begin();
		manager.addDictionary("Rolled back", "", "ENG", "RUS", "visual", "");
		// The rollback is issued on the manager's own connection, so the uncommitted insert
		// disappears.
		manager.getConnection().rollback();
		assertEquals(-1, manager.dictionaryExists("Rolled back"));

		manager.begin();
		int id = manager.addDictionary("Committed", "", "ENG", "RUS", "visual", "");
		manager.commit();
		assertNotEquals(-1, id);
		// A separate connection to the same database sees the committed row, which proves the
		// commit reached the database.
		try (Connection other = DriverManager.getConnection("jdbc:derby:xdxf")) {
			assertTrue(other.createStatement().executeQuery("select id from dics where name = 'Committed'").next());
		}
	}
}
