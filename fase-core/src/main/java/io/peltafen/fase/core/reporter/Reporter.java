/*
 * Declares what a reporter offers: leveled messages with optional format arguments and exceptions,
 * hooks marking the start and end of test case and suite setup and teardown, HTML report steps,
 * and getters and setters for the current suite name, case name and statuses.
 */
package io.peltafen.fase.core.reporter;

import io.peltafen.fase.core.misc.Status;

public interface Reporter {

    void trace(String msg, Object... objs);

    void debugWithScreenshot(String msg, Object... objs);

    void debug(String msg, Object... objs);

    void info(String msg, Object... objs);

    void warn(String msg, Object... objs);

    void warn(String msg, Exception e, Object... objs);

    void pass(String msg, Object... objs);

    void fail(String msg, Object... objs);

    void fail(String msg, Exception e, Object... objs);

    void error(String msg, Object... objs);

    void error(String msg, Exception e, Object... objs);

    void fatal(String msg, Object... objs);

    void fatal(String msg, Exception e, Object... objs);

    void exception(Exception e);

    void testSetUpStart(String testSuiteName, String testCaseName);

    void testSetUpEnd();

    void testTearDownStart();

    void testTearDownEnd();

    void testSuiteSetUpStart();

    void testSuiteSetUpEnd();

    void testSuiteTearDownStart();

    void testSuiteTearDownEnd();

    /**
     * The test status is set as a Status but read back as a String by getTestStatus.
     */
    void setTestStatus(Status status);

    String getTestStatus();

    void enableLog();

    void disableLog();

    void logSection(String title, char lineStyle);

    void addSetupToHtmlReport();

    void addTestToHtmlReport(String testName);

    void addTearDownToHtmlReport();

    void saveHtmlReport();

    String getCurrentTestCaseName();

    void setCurrentTestCaseName(String currentTestName);

    String getCurrentTestSuiteName();

    void setCurrentTestSuiteName(String currentTestSuiteName);

    String getTestSuiteStatus();

    /**
     * Unlike the test status, the suite status is set and read as a String.
     */
    void setTestSuiteStatus(String testSuiteStatus);

}
