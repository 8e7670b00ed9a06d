package io.peltafen.fase.core.squash.link;

import static org.junit.Assert.assertEquals;

import io.peltafen.fase.core.util.DatabaseManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Runs SquashLauncher from its start against the stand-in Squash schema (stubs/squash-tm.sql) on
 * MariaDB, with the settings of src/main/resources/core/squashdb.csv.
 */
public class SquashLauncherTest {

    static int suitesRun;

    public static class PassingCase {
        @Test
        public void passes() {
            suitesRun++;
        }
    }

    public static class FailingCase {
        @Test
        public void fails() {
            suitesRun++;
            org.junit.Assert.fail("expected failure");
        }
    }

    public static class CasRéussi {
        @Test
        public void passes() {
        }
    }

    private final File testSuite = new File("testsuite.json");
    private Connection connection;

    @Before
    public void seedRows() throws Exception {
        SquashDBSetup db = new SquashDBSetup();
        connection = DatabaseManager.connectionBDD(db.getDburl(), db.getDbuser(), db.getDbpassword());
        try (Statement statement = connection.createStatement()) {
            for (String table : new String[] {"ITERATION_TEST_PLAN_ITEM", "EXECUTION", "ITEM_TEST_PLAN_EXECUTION", "AUTOMATED_EXECUTION_EXTENDER"}) {
                statement.executeUpdate("DELETE FROM " + table);
            }
        }
        // extender 101 runs the passing class, 102 the failing one; 103 is not run
        for (int id = 1; id <= 3; id++) {
            insert("INSERT INTO ITERATION_TEST_PLAN_ITEM (ITEM_TEST_PLAN_ID, EXECUTION_STATUS) VALUES (?, 'READY')", id);
            insert("INSERT INTO EXECUTION (EXECUTION_ID, EXECUTION_STATUS) VALUES (?, 'READY')", 10 + id);
            insert("INSERT INTO ITEM_TEST_PLAN_EXECUTION (ITEM_TEST_PLAN_ID, EXECUTION_ID) VALUES (?, ?)", id, 10 + id);
            insert("INSERT INTO AUTOMATED_EXECUTION_EXTENDER (EXTENDER_ID, MASTER_EXECUTION_ID) VALUES (?, ?)", 100 + id, 10 + id);
        }
        Files.write(testSuite.toPath(), ("{\"test\":[{\"id\":\"101\",\"script\":\"" + PassingCase.class.getName() + "\"},"
                + "{\"id\":\"102\",\"script\":\"" + FailingCase.class.getName() + "\"}]}").getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void cleanUp() throws Exception {
        DatabaseManager.disconnectionBDD(connection);
        testSuite.delete();
        // the launcher's log folder uses a Windows path, made here as a folder of the working one
        File[] logFolders = new File(".").listFiles((dir, name) -> name.startsWith("C:\\Automation-Logs"));
        for (File folder : logFolders) {
            FileUtils.deleteDirectory(folder);
        }
    }

    @Test
    public void eachSuiteResultIsWrittenForItsExtender() throws Exception {
        SquashLauncher.main(new String[] {"{file:testsuite.json}"});

        assertEquals("SUCCESS admin", status("ITERATION_TEST_PLAN_ITEM", "ITEM_TEST_PLAN_ID", 1));
        assertEquals("SUCCESS admin", status("EXECUTION", "EXECUTION_ID", 11));
        assertEquals("FAILURE admin", status("ITERATION_TEST_PLAN_ITEM", "ITEM_TEST_PLAN_ID", 2));
        assertEquals("FAILURE admin", status("EXECUTION", "EXECUTION_ID", 12));
        assertEquals("READY null", status("ITERATION_TEST_PLAN_ITEM", "ITEM_TEST_PLAN_ID", 3));
        assertEquals("READY null", status("EXECUTION", "EXECUTION_ID", 13));
    }

    @Test
    public void aDatabaseErrorStillRunsEverySuite() throws Exception {
        // with no JDBC driver registered, the listener's connection fails after each suite
        List<Driver> drivers = Collections.list(DriverManager.getDrivers());
        for (Driver driver : drivers) {
            DriverManager.deregisterDriver(driver);
        }
        suitesRun = 0;
        try {
            SquashLauncher.main(new String[] {"{file:testsuite.json}"});
        } finally {
            for (Driver driver : drivers) {
                DriverManager.registerDriver(driver);
            }
        }

        assertEquals(2, suitesRun);
        assertEquals("READY null", status("ITERATION_TEST_PLAN_ITEM", "ITEM_TEST_PLAN_ID", 1));
    }

    @Test
    public void anAccentedScriptNameIsReadAsUtf8() throws Exception {
        Files.write(testSuite.toPath(), ("{\"test\":[{\"id\":\"103\",\"script\":\"" + CasRéussi.class.getName() + "\"}]}")
                .getBytes(StandardCharsets.UTF_8));
        SquashLauncher.main(new String[] {"{file:testsuite.json}"});

        assertEquals("SUCCESS admin", status("ITERATION_TEST_PLAN_ITEM", "ITEM_TEST_PLAN_ID", 3));
    }

    @Test
    public void anotherArgumentChangesNothing() throws Exception {
        SquashLauncher.main(new String[] {"testsuite.json"});

        assertEquals("READY null", status("ITERATION_TEST_PLAN_ITEM", "ITEM_TEST_PLAN_ID", 1));
        assertEquals("READY null", status("EXECUTION", "EXECUTION_ID", 12));
    }

    private void insert(String sql, long... values) throws Exception {
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                statement.setLong(i + 1, values[i]);
            }
            statement.executeUpdate();
        }
    }

    private String status(String table, String idColumn, long id) throws Exception {
        try (PreparedStatement statement = connection.prepareStatement(
                "SELECT EXECUTION_STATUS, LAST_EXECUTED_BY FROM " + table + " WHERE " + idColumn + " = ?")) {
            statement.setLong(1, id);
            try (ResultSet rows = statement.executeQuery()) {
                rows.next();
                return rows.getString(1) + " " + rows.getString(2);
            }
        }
    }
}
