package io.peltafen.fase.core.tests.setup;

import io.peltafen.fase.core.configuration.Fase;
import io.peltafen.fase.core.configuration.FaseConfig;
import io.peltafen.fase.core.configuration.browser.BrowserLaunch;
import io.peltafen.fase.core.selenium.tools.BrowserDriver;
import io.peltafen.fase.core.util.CSVManager;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * This class manages the setup and teardown of Data Driven automated test suite.
 *
 * @see AbstractJUnitTestSetup
 */
public class DataDrivenTestSetupDefault extends AbstractJUnitTestSetup {

	private static final Logger LOG = LogManager.getLogger();

	protected WebDriver driver;
	protected WebDriverWait wait;

	protected static String dataFile;
	protected static CSVManager csv;
	protected static String testCaseIndex;
	protected static String testCaseID;

	/**
	 * Setup Test suite
	 */
	@BeforeClass
	public static void testSuiteSetup() {
		AbstractTestSetup.testSuiteSetup(() -> LOG.info("Initialize browserConfig"));
	}

	/**
	 * Test Suite tearDown
	 */
	@AfterClass
	public static void junitTestSuiteTearDown() {
		AbstractTestSetup.testSuiteTearDown(null);
	}

	/**
	 * To get the csv file which will be used as source of automated tests input
	 *
	 * @param dataFileName
	 *            path relative to the TestsData section in the Fase configuration of the test_data csv file name
	 * @return the first column of the data file
	 */
	protected static List<String[]> getDataDrivenParameters(final String dataFileName) {
		LOG.info("dataFileName={}", dataFileName);

		// Parameter methods can run before testSuiteSetup, so the configuration is started here
		// when needed.
		if (!Fase.getInstance().isStarted()) {
			Fase.getInstance().start();
		}
		final FaseConfig faseConfig = Fase.getInstance().getConfig();
		// The path is built per tested environment, e.g. "data/dev" and "login.csv" give
		// "data/dev/login.csv".
		dataFile = faseConfig.getTestDataPath(faseConfig.getEnvironmentToTest()) + "/" + dataFileName;
		LOG.info("dataFile={}", dataFile);

		csv = new CSVManager(dataFile);
		return CSVManager.getDataColumn(dataFile, 0);
	}

	/**
	 * To setup execute for Data Driven test case
	 */
	@Override
	protected void executeSetup() {
		final FaseConfig faseConfig = Fase.getInstance().getConfig();
		LOG.info("Execute setup for DataDrivenTest");
		// csv is assigned only in getDataDrivenParameters, so that method must run before any
		// setup, and a later call replaces the shared manager for every instance.
		csv.lineRead();
		// Each data row chooses its own browser through the "browserToTest" column.
		driver = BrowserLaunch.initDriver(csv.getValue("browserToTest"));
		wait = BrowserLaunch.initWait();

		BrowserDriver.maximizeWindow();
		BrowserDriver.goTo(faseConfig.getUrlPage(faseConfig.getEnvironmentToTest()));
	}

	/**
	 * To tearDown execute for Data Driven test case
	 */
	@Override
	protected void executeTearDown() {
		BrowserDriver.closeAll();
	}

}
