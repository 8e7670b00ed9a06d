/*
 * Gives each test a fresh browser. The suite hooks pass null, so only the framework start and stop
 * run. Each test opens a driver and a wait, maximizes the window and goes to the page configured
 * for the selected environment, and afterwards all browser windows are closed.
 */
package io.peltafen.fase.core.tests.setup;

import io.peltafen.fase.core.configuration.Fase;
import io.peltafen.fase.core.configuration.FaseConfig;
import io.peltafen.fase.core.configuration.browser.BrowserLaunch;
import io.peltafen.fase.core.selenium.tools.BrowserDriver;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Base class for all test suites.
 */
public class SimpleTestSetupDefault extends AbstractJUnitTestSetup {

  protected WebDriver driver;
  protected WebDriverWait wait;

  protected static String dataFile;
  protected static String testCaseID;

  @BeforeClass
  public static void testSuiteSetup() {
    AbstractTestSetup.testSuiteSetup(null);
  }

  @AfterClass
  public static void junitTestSuiteTearDown() {
    AbstractTestSetup.testSuiteTearDown(null);
  }

  @Override
  protected void executeSetup() {
    FaseConfig faseConfig = Fase.getInstance().getConfig();

    // driver and wait are reassigned for every test, so subclasses can rely on them only after
    // setup has run.
    driver = BrowserLaunch.initDriver();
    wait = BrowserLaunch.initWait();

    BrowserDriver.maximizeWindow();
    BrowserDriver.goTo(faseConfig.getUrlPage(faseConfig.getEnvironmentToTest()));
  }

  @Override
  public void executeTearDown() {
    BrowserDriver.closeAll();
  }
}
