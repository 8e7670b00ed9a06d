/*
 * Reports a JUnit run through MasterReporter and, when the run ends, writes its overall status
 * into a database. Each test start, end, failure, assumption failure and skip is only logged. At
 * run end, testRunFinished reads connection settings through SquashDBSetup and opens a connection.
 * It then runs two UPDATE statements keyed by executionId: the first sets the status on
 * ITERATION_TEST_PLAN_ITEM, the second on EXECUTION. Both write SUCCESS when the run had no
 * failures and FAILURE otherwise. Any error is logged rather than thrown, and the connection is
 * released in the finally block.
 */
package io.peltafen.fase.core.squash.link;

import io.peltafen.fase.core.reporter.MasterReporter;
import io.peltafen.fase.core.util.DatabaseManager;

import java.sql.Connection;
import java.sql.PreparedStatement;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunListener;

public class JUnitExecutionListener extends RunListener {

    private static final Logger LOG = LogManager.getLogger();

    /**
     * Opened only in testRunFinished and released in its finally block; it stays null until the
     * run ends.
     */
    Connection connexion = null;
    SquashDBSetup db;
    String suiteId ="";
    /**
     * Bound as the EXTENDER_ID parameter of every UPDATE and appended to the logged query text.
     */
    String executionId ="";

    public JUnitExecutionListener(final String suiteId,final String executionId) {
        this.suiteId = suiteId;
        this.executionId = executionId;
    }

    @Override
    public void testRunStarted(Description description) throws Exception {
        // Called once before any test runs, so the count covers every test the runner was given.
        MasterReporter.getInstance().info("Number of tests to execute: " + description.testCount());
    }

    @Override
    public void testRunFinished(Result result) throws Exception {
        // Declared outside the try so the finally block can close whichever statement was prepared
        // last.
        PreparedStatement statement  =null;
        try{
            MasterReporter.getInstance().info("Nombre de tests exécutés: " + result.getRunCount());
            // A new instance is built on each call, so the connection settings are re-read from
            // the CSV at every run end.
            db = new SquashDBSetup();
            connexion = DatabaseManager.connectionBDD(db.getDburl(),db.getDbuser(),db.getDbpassword());
            // A single failure is enough to pick the FAILURE branch; for example, 5 runs with 1
            // failure gives FAILURE. Ignored tests and assumption failures are not part of
            // getFailureCount, so a run made only of those still records SUCCESS.
            if(result.getFailureCount() == 0){
                MasterReporter.getInstance().info("Test OK");
                // These log lines show the query with the id spliced into the text; the executed
                // statements below bind it as a parameter instead.
                MasterReporter.getInstance().info("Exécution requête en succès : UPDATE ITERATION_TEST_PLAN_ITEM it, ITEM_TEST_PLAN_EXECUTION itex, "
                        + "AUTOMATED_EXECUTION_EXTENDER ae SET it.EXECUTION_STATUS = 'SUCCESS', it.LAST_EXECUTED_ON = NOW(), it.LAST_EXECUTED_BY='admin' WHERE "
                        + "it.ITEM_TEST_PLAN_ID = itex.ITEM_TEST_PLAN_ID AND itex.EXECUTION_ID = ae.MASTER_EXECUTION_ID AND "
                        + "ae.EXTENDER_ID = "+executionId);
                MasterReporter.getInstance().info("Exécution requête en succès : UPDATE ITERATION_TEST_PLAN_ITEM it, ITEM_TEST_PLAN_EXECUTION itex, "
                        + "AUTOMATED_EXECUTION_EXTENDER ae, EXECUTION ex SET ex.EXECUTION_STATUS='SUCCESS', ex.LAST_EXECUTED_ON=NOW(), ex.LAST_EXECUTED_BY='admin' WHERE "
                        + "it.ITEM_TEST_PLAN_ID = itex.ITEM_TEST_PLAN_ID AND itex.EXECUTION_ID = ae.MASTER_EXECUTION_ID AND "
                        + "ae.MASTER_EXECUTION_ID = ex.EXECUTION_ID AND itex.EXECUTION_ID = ex.EXECUTION_ID AND "
                        + "ae.EXTENDER_ID = "+executionId);

                // Joins the plan item to the extender row through ITEM_TEST_PLAN_EXECUTION and
                // marks the plan item's status and last-run fields.
                statement = connexion.prepareStatement("UPDATE ITERATION_TEST_PLAN_ITEM it, ITEM_TEST_PLAN_EXECUTION itex, "
                        + "AUTOMATED_EXECUTION_EXTENDER ae SET it.EXECUTION_STATUS = 'SUCCESS', it.LAST_EXECUTED_ON = NOW(), it.LAST_EXECUTED_BY='admin' WHERE "
                        + "it.ITEM_TEST_PLAN_ID = itex.ITEM_TEST_PLAN_ID AND itex.EXECUTION_ID = ae.MASTER_EXECUTION_ID AND "
                        + "ae.EXTENDER_ID = ?");
                statement.setString(1, executionId);
                statement.executeUpdate();
                // Closed here because the variable is reused for the second statement; only that
                // second one is left for the finally block.
                statement.close();
                // Reaches the EXECUTION row through the same join chain as the first update,
                // adding the conditions that tie ex to both the extender and the plan execution.
                statement = connexion.prepareStatement("UPDATE ITERATION_TEST_PLAN_ITEM it, ITEM_TEST_PLAN_EXECUTION itex, "
                        + "AUTOMATED_EXECUTION_EXTENDER ae, EXECUTION ex SET ex.EXECUTION_STATUS='SUCCESS', ex.LAST_EXECUTED_ON=NOW(), ex.LAST_EXECUTED_BY='admin' WHERE "
                        + "it.ITEM_TEST_PLAN_ID = itex.ITEM_TEST_PLAN_ID AND itex.EXECUTION_ID = ae.MASTER_EXECUTION_ID AND "
                        + "ae.MASTER_EXECUTION_ID = ex.EXECUTION_ID AND itex.EXECUTION_ID = ex.EXECUTION_ID AND "
                        + "ae.EXTENDER_ID = ?");
                statement.setString(1, executionId);
                statement.executeUpdate();
            }
            else{
                MasterReporter.getInstance().info("Test KO");
                MasterReporter.getInstance().info("Exécution requête en échec : UPDATE ITERATION_TEST_PLAN_ITEM it, ITEM_TEST_PLAN_EXECUTION itex, "
                        + "AUTOMATED_EXECUTION_EXTENDER ae SET it.EXECUTION_STATUS = 'FAILURE', it.LAST_EXECUTED_ON = NOW(), it.LAST_EXECUTED_BY='admin' WHERE "
                        + "it.ITEM_TEST_PLAN_ID = itex.ITEM_TEST_PLAN_ID AND itex.EXECUTION_ID = ae.MASTER_EXECUTION_ID AND "
                        + "ae.EXTENDER_ID = "+executionId);
                MasterReporter.getInstance().info("Exécution requête en échec : UPDATE ITERATION_TEST_PLAN_ITEM it, ITEM_TEST_PLAN_EXECUTION itex, "
                        + "AUTOMATED_EXECUTION_EXTENDER ae, EXECUTION ex SET ex.EXECUTION_STATUS='FAILURE', ex.LAST_EXECUTED_ON=NOW(), ex.LAST_EXECUTED_BY='admin' WHERE "
                        + "it.ITEM_TEST_PLAN_ID = itex.ITEM_TEST_PLAN_ID AND itex.EXECUTION_ID = ae.MASTER_EXECUTION_ID AND "
                        + "ae.MASTER_EXECUTION_ID = ex.EXECUTION_ID AND itex.EXECUTION_ID = ex.EXECUTION_ID AND "
                        + "ae.EXTENDER_ID = "+executionId);

                // Same two updates as the success branch, with FAILURE in place of SUCCESS.
                statement = connexion.prepareStatement("UPDATE ITERATION_TEST_PLAN_ITEM it, ITEM_TEST_PLAN_EXECUTION itex, "
                        + "AUTOMATED_EXECUTION_EXTENDER ae SET it.EXECUTION_STATUS = 'FAILURE', it.LAST_EXECUTED_ON = NOW(), it.LAST_EXECUTED_BY='admin' WHERE "
                        + "it.ITEM_TEST_PLAN_ID = itex.ITEM_TEST_PLAN_ID AND itex.EXECUTION_ID = ae.MASTER_EXECUTION_ID AND "
                        + "ae.EXTENDER_ID = ?");
                statement.setString(1, executionId);
                statement.executeUpdate();
                statement.close();

                statement = connexion.prepareStatement("UPDATE ITERATION_TEST_PLAN_ITEM it, ITEM_TEST_PLAN_EXECUTION itex, "
                        + "AUTOMATED_EXECUTION_EXTENDER ae, EXECUTION ex SET ex.EXECUTION_STATUS='FAILURE', ex.LAST_EXECUTED_ON=NOW(), ex.LAST_EXECUTED_BY='admin' WHERE "
                        + "it.ITEM_TEST_PLAN_ID = itex.ITEM_TEST_PLAN_ID AND itex.EXECUTION_ID = ae.MASTER_EXECUTION_ID AND "
                        + "ae.MASTER_EXECUTION_ID = ex.EXECUTION_ID AND itex.EXECUTION_ID = ex.EXECUTION_ID AND "
                        + "ae.EXTENDER_ID = ?");
                statement.setString(1, executionId);
                statement.executeUpdate();
            }
        }
        catch(Exception | AssertionError e){
            LOG.catching(e);
        }
        finally{
            // Null when the error happened before any statement was prepared, such as when reading
            // settings or connecting failed.
            if (statement != null) {
                statement.close();
            }
            if (connexion != null) {
                try {
                    DatabaseManager.disconnectionBDD(connexion);
                } catch (Exception e) {
                    // errors while disconnecting are ignored
                }
            }
        }
    }

    @Override
    public void testStarted(Description description) throws Exception {
        MasterReporter.getInstance().info("Demarrage du test : " + description.getMethodName());
    }

    @Override
    public void testFinished(Description description) throws Exception {
        MasterReporter.getInstance().info("Fin du test : " + description.getMethodName());
    }

    @Override
    public void testFailure(Failure failure) throws Exception {
        MasterReporter.getInstance().info("Test échoué : " + failure.getDescription().getMethodName());
    }

    @Override
    public void testAssumptionFailure(Failure failure) {
        // Logged with the same text as a real failure, but it does not change the status written
        // at run end.
        MasterReporter.getInstance().info("Test échoué : " + failure.getDescription().getMethodName());    
    }

    @Override
    public void testIgnored(Description description) throws Exception {
        MasterReporter.getInstance().info("Test ignoré: " + description.getMethodName());
    }
}
