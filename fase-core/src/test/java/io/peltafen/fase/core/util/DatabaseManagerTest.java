/*
 * Checks DatabaseManager's two ways to open a JDBC connection, from parts or from a URL, using
 * credentials read through SquashDBSetup. It also checks that a login with the wrong password
 * fails. The database must be reachable for these tests to pass. A failed login surfaces as an
 * AssertionError rather than an SQLException, which is why the last test catches that type.
 */
package io.peltafen.fase.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import io.peltafen.fase.core.squash.link.SquashDBSetup;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

/**
 * Runs against the MariaDB database that src/main/resources/core/squashdb.csv names.
 */
public class DatabaseManagerTest {

	private final SquashDBSetup db = new SquashDBSetup();

	@Test
	public void connectsByPartsAndRequests() throws Exception {
		Connection connection = DatabaseManager.connectionBDD("org.mariadb.jdbc.Driver", "mariadb", "localhost", 3306, "squashtm",
				db.getDbuser(), db.getDbpassword());
		try (Statement statement = connection.createStatement()) {
			// The UNION returns two rows. The first is read by its column label and the second by
			// its 1-based column index.
			ResultSet rows = DatabaseManager.request(statement, "SELECT 1 + 1 AS TWO UNION SELECT 3");
			assertTrue(rows.next());
			assertEquals(2, rows.getInt("TWO"));
			assertTrue(rows.next());
			assertEquals(3, rows.getInt(1));
		}
		DatabaseManager.disconnectionBDD(connection);
		assertTrue(connection.isClosed());
	}

	@Test
	public void connectsByUrl() throws Exception {
		Connection connection = DatabaseManager.connectionBDD(db.getDburl(), db.getDbuser(), db.getDbpassword());
		// isValid waits at most 2 seconds for an answer.
		assertTrue(connection.isValid(2));
		DatabaseManager.disconnectionBDD(connection);
	}

	@Test
	public void aWrongPasswordEndsTheTest() {
		try {
			// Only the password differs from the working connection, so the failure can only come
			// from authentication.
			DatabaseManager.connectionBDD(db.getDburl(), db.getDbuser(), "wrong");
			fail("a wrong password must end the test");
		} catch (AssertionError expected) {
			// raised by DatabaseManager
		}
	}
}
