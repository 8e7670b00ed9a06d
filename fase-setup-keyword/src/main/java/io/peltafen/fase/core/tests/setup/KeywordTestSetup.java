package io.peltafen.fase.core.tests.setup;

import io.peltafen.fase.core.configuration.Fase;
import io.peltafen.fase.core.configuration.FaseConfig;
import io.peltafen.fase.core.configuration.browser.BrowserLaunch;
import io.peltafen.fase.core.keywords.KeywordConstants;
import io.peltafen.fase.core.selenium.tools.BrowserDriver;
import io.peltafen.fase.core.util.ExcelManager;

import java.io.File;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.support.ui.WebDriverWait;

public class KeywordTestSetup extends AbstractJUnitTestSetup {

    private static final Logger LOG = LogManager.getLogger();

    protected WebDriver driver;
    protected WebDriverWait wait;

    protected static String dataFile;
    protected static String testCaseID;
    protected static ExcelManager xlsTest;
    protected static List<String[]> dataSet;
    protected String[] data;

    protected static String filePath;

    protected static int testNumber;

    @BeforeClass
    public static void testSuiteSetup() {
        LOG.info("Starting testSuiteSetup...");
        testNumber = 0;
        LOG.info("testNumber={}", testNumber);
        AbstractTestSetup.testSuiteSetup(() -> {
            LOG.info("Initialize KeywordTestSetup");
        });
    }

    @AfterClass
    public static void junitTestSuiteTearDown() {
        AbstractTestSetup.testSuiteTearDown(null);
    }

    /**
     * Read test parameter from Excel file: the following is the strategy for
     * keyword driven
     *
     * @param fileName name of the Excel file in the test data path
     * @param sheet sheet to read
     * @return the keyword column data set
     */
    protected static List<String[]> getDataDrivenParameters(String fileName, String sheet) {
        // Starts Fase on first use because getConfig below needs a started instance.
        if (!Fase.getInstance().isStarted()) {
            Fase.getInstance().start();
        }
        final FaseConfig faseConfig = Fase.getInstance().getConfig();
        // re-initialize filePath on every call
        filePath = faseConfig.getTestDataPath( faseConfig.getEnvironmentToTest() ) + File.separator + fileName;
        xlsTest = new ExcelManager();
        xlsTest.openExcelFile(filePath, sheet);
        dataSet = xlsTest.getKeywordDataSet();// save the keyword dataset
        // Keeps column selection aligned with the freshly read data set.
        testNumber = 0; // re-running the test will reset test number
        return xlsTest.getKeywordColumnDataSet();
    }

    protected void executeSetup() {
        LOG.info("Execute setup for KeywordTest with testNumber={} and dataSet.size()={}", testNumber, dataSet.size());
        // testNumber selects this test's entry, so getDataDrivenParameters must already have
        // filled dataSet and testNumber must stay below dataSet.size().
        data = dataSet.get(testNumber);
        final FaseConfig faseConfig = Fase.getInstance().getConfig();
        String browserToTest = null; // default
        // Init driver taking the browser for the current test
        for (int i = 1; i < xlsTest.getRowCount(); i++) { // iterate for reading
            // data row
            String group = xlsTest.getCellData(i, KeywordConstants.CONST_TEST_PAGEOBJECT);
            String keyword = xlsTest.getCellData(i, KeywordConstants.CONST_TEST_ACTION);
            // Test data columns start at index 6, so test 0 reads column 6, test 1 column 7, and
            // so on.
            String data4Test = xlsTest.getCellData(i, KeywordConstants.CONST_TEST_FIRST_DATA + testNumber);
            // Sheet row 0 is the header, so sheet row i lines up with data[i - 1]; browserToTest
            // stays null unless a Tech/setBrowserToTest row matches.
            if (group.equals("Tech") && keyword.equals("setBrowserToTest") && data[i - 1].equals(data4Test)) {
                browserToTest = data[i - 1]; // browser taken for the
                // current test
            }
        }
        LOG.info("browserToTest={}", browserToTest);
        driver = BrowserLaunch.initDriver(browserToTest);
        wait = BrowserLaunch.initWait();
        BrowserDriver.maximizeWindow();
        BrowserDriver.goTo(faseConfig.getUrlPage(faseConfig.getEnvironmentToTest()));
    }

    protected void executeTearDown() {
        LOG.info("Execute tearDown for KeywordTest with testNumber={} and dataSet.size()={}", testNumber, dataSet.size());
        // The increment makes the next executeSetup read the next dataSet entry and data column,
        // so this must run exactly once per test.
        testNumber++;
        BrowserDriver.closeAll();
    }
}
