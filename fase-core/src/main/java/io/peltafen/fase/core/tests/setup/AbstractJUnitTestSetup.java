/*
 * Adapts the reporting lifecycle of AbstractTestSetup to JUnit 4. Before each test method it
 * records the suite name (the runtime subclass's simple name) and the method name from the
 * TestName rule, then runs the shared setup; after each test it runs the shared teardown.
 */
package io.peltafen.fase.core.tests.setup;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TestName;

/**
 * Base class for all test suites.
 */
public abstract class AbstractJUnitTestSetup extends AbstractTestSetup {

  private static final Logger LOG = LogManager.getLogger();

  protected static TestSuiteSetup testSuiteSetup;
  protected static TestSuiteTearDown testSuiteTearDown;

  @Rule
  public TestName junitTestName = new TestName();

  protected String testSuiteName = getClass().getSimpleName();

  @Before
  public void testSetupJUnit() {
    LOG.debug("this.testSuiteName={}", testSuiteName);
    LOG.debug("this.junitTestName.getMethodName()={}", junitTestName.getMethodName());
    // Both names must be set before testSetup, which passes them to the reporter.
    setTestSuiteName(testSuiteName);
    setTestName(junitTestName.getMethodName());
    testSetup();
  }

  @After
  public void testTearDownJUnit() {
    LOG.debug("this.testSuiteName={}", testSuiteName);
    LOG.debug("this.junitTestName.getMethodName()={}", junitTestName.getMethodName());
    testTearDown();
  }

}
