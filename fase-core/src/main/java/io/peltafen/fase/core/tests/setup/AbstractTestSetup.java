/*
 * Fixes the start and end order around suites and tests. Suite setup starts Fase, then brackets an
 * optional hook with reporter start and end calls. Per-test setup and teardown bracket the
 * subclass's executeSetup and executeTearDown the same way. Suite teardown stops Fase last, after
 * the reporter's end call. No finally blocks are used, so an exception from a hook or subclass
 * step propagates before its matching end call.
 */
package io.peltafen.fase.core.tests.setup;

import io.peltafen.fase.core.configuration.Fase;
import io.peltafen.fase.core.reporter.MasterReporter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Base class for all test suites.
 */
public abstract class AbstractTestSetup {

  private static final Logger LOG = LogManager.getLogger();

  private String testSuiteName;
  private String testName;

  public static void testSuiteSetup(TestSuiteSetup testSuiteSetup) {
    Fase.getInstance().start();
    LOG.info("testSuiteSetup start");
    MasterReporter.getInstance().testSuiteSetUpStart();
    LOG.info("testSuiteSetUpStart from MasterReporter DONE, testSuiteSetup={}", testSuiteSetup);
    // A null hook is allowed and skipped, as SimpleTestSetupDefault does.
    if (testSuiteSetup != null) {
      testSuiteSetup.testSuiteSetup();
    }
    MasterReporter.getInstance().testSuiteSetUpEnd();
  }

  public void testSetup() {
    // Reads testSuiteName and testName, which the JUnit subclass sets just before this call; both
    // are null if nothing set them.
    MasterReporter.getInstance().testSetUpStart(testSuiteName, testName);
    executeSetup();
    MasterReporter.getInstance().testSetUpEnd();
  }

  public void testTearDown() {
    MasterReporter.getInstance().testTearDownStart();
    executeTearDown();
    MasterReporter.getInstance().testTearDownEnd();
  }

  public static void testSuiteTearDown(TestSuiteTearDown testSuiteTearDown) {
    MasterReporter.getInstance().testSuiteTearDownStart();
    if (testSuiteTearDown != null) {
      testSuiteTearDown.testSuiteTearDown();
    }
    MasterReporter.getInstance().testSuiteTearDownEnd();
    Fase.getInstance().stop();
  }

  public String getTestSuiteName() {
    return testSuiteName;
  }

  public void setTestSuiteName(String testSuiteName) {
    this.testSuiteName = testSuiteName;
  }

  public String getTestName() {
    return testName;
  }

  public void setTestName(String testName) {
    this.testName = testName;
  }

  /**
   * Setup executed before each test
   */
  protected abstract void executeSetup();

  protected abstract void executeTearDown();

}
