/*
 * Fans every reporting call out to a list of reporters obtained from ReporterFactoryManager, so
 * callers talk to one Reporter while every registered one receives each event. The single instance
 * is built lazily by getInstance, which asks the manager for one reporter per registered factory.
 * Besides forwarding, it keeps its own copy of the current suite name, case name, test status and
 * suite status, so its getters answer without asking any delegate. Delegates are called in list
 * order, and an exception thrown by one propagates out of forEach and stops the calls to those
 * after it.
 */
package io.peltafen.fase.core.reporter;

import io.peltafen.fase.core.misc.Status;
import io.peltafen.fase.core.reporter.spi.ReporterFactoryManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MasterReporter implements Reporter {

	/**
	 * Shared instance returned by getInstance; null until the first call.
	 */
	private static MasterReporter instance;
	
	/**
	 * Builds the instance on the first call and returns that same object on every later call, so
	 * the reporter list is resolved only once.
	 */
	public static Reporter getInstance() {
		if (instance == null) {
			// An empty property map, so every factory receives no configuration when creating its
			// reporter.
			Map<String, String> properties = new HashMap<>();
			instance = new MasterReporter(ReporterFactoryManager.getReporters(properties));
		}
		return instance;
	}

	/**
	 * Replaced in the constructor by the manager's list, which holds only the factories that
	 * produced a reporter.
	 */
	private List<Reporter> reporters = new ArrayList<>();
	/**
	 * Holds the text from Status.getStatus of the last setTestStatus call; null until one is made.
	 */
	private String testStatus = null;
	private String testSuiteStatus = null;
	private String currentTestSuiteName = null;
	private String currentTestCaseName = null;

	private MasterReporter(List<Reporter> reporters) {
		this.reporters = reporters;
	}

	@Override
	public void trace(String message, Object... objs) {
		reporters.stream().forEach(r -> r.trace(message, objs));
	}

	@Override
	public void debugWithScreenshot(String message, Object... objs) {
		reporters.stream().forEach(r -> r.debugWithScreenshot(message, objs));
	}

	@Override
	public void debug(String message, Object... objs) {
		reporters.stream().forEach(r -> r.debug(message, objs));
	}

	@Override
	public void info(String message, Object... objs) {
		reporters.stream().forEach(r -> r.info(message, objs));
	}

	@Override
	public void warn(String message, Object... objs) {
		reporters.stream().forEach(r -> r.warn(message, objs));
	}

	@Override
	public void warn(String message, Exception e, Object... objs) {
		reporters.stream().forEach(r -> r.warn(message, e, objs));
	}

	@Override
	public void pass(String message, Object... objs) {
		reporters.stream().forEach(r -> r.pass(message, objs));
	}

	@Override
	public void fail(String message, Object... objs) {
		reporters.stream().forEach(r -> r.fail(message, objs));
	}

	@Override
	public void fail(String message, Exception e, Object... objs) {
		reporters.stream().forEach(r -> r.fail(message, e, objs));
	}

	@Override
	public void error(String message, Object... objs) {
		reporters.stream().forEach(r -> r.error(message, objs));
	}

	@Override
	public void error(String message, Exception e, Object... objs) {
		reporters.stream().forEach(r -> r.error(message, e, objs));
	}

	@Override
	public void fatal(String message, Object... objs) {
		reporters.stream().forEach(r -> r.fatal(message, objs));
	}

	@Override
	public void fatal(String message, Exception e, Object... objs) {
		reporters.stream().forEach(r -> r.fatal(message, e, objs));
	}

	@Override
	public void exception(Exception e) {
		reporters.stream().forEach(r -> r.exception(e));
	}

	@Override
	public void testSetUpStart(String testSuiteName, String testCaseName) {
		// The two setters already forward the names to every delegate, so each delegate receives
		// them both through those setters and again through testSetUpStart.
		setCurrentTestSuiteName(testSuiteName);
		setCurrentTestCaseName(testCaseName);
		reporters.stream().forEach(r -> r.testSetUpStart(testSuiteName, testCaseName));
	}

	@Override
	public void testSetUpEnd() {
		// Delegates finish their setup first; only then does the test status become RUNNING_PASS,
		// which is also forwarded to all of them.
		reporters.stream().forEach(Reporter::testSetUpEnd);
		this.setTestStatus(Status.RUNNING_PASS);
	}

	@Override
	public void testTearDownStart() {
		reporters.stream().forEach(Reporter::testTearDownStart);
	}

	@Override
	public void testTearDownEnd() {
		reporters.stream().forEach(Reporter::testTearDownEnd);
	}

	@Override
	public void testSuiteSetUpStart() {
		reporters.stream().forEach(Reporter::testSuiteSetUpStart);
	}

	@Override
	public void testSuiteSetUpEnd() {
		reporters.stream().forEach(Reporter::testSuiteSetUpEnd);
	}

	@Override
	public void testSuiteTearDownStart() {
		reporters.stream().forEach(Reporter::testSuiteTearDownStart);
	}

	@Override
	public void testSuiteTearDownEnd() {
		reporters.stream().forEach(Reporter::testSuiteTearDownEnd);
	}

	@Override
	public void setTestStatus(Status status) {
		// Calls status.getStatus before forwarding, so a null status throws here and no delegate
		// is notified.
		testStatus = status.getStatus();
		reporters.stream().forEach(r -> r.setTestStatus(status));
	}

	@Override
	public void enableLog() {
		reporters.stream().forEach(Reporter::enableLog);
	}

	@Override
	public void disableLog() {
		reporters.stream().forEach(Reporter::disableLog);
	}

	@Override
	public void logSection(String title, char lineStyle) {
		reporters.stream().forEach(r -> r.logSection(title, lineStyle));
	}

	@Override
	public void addSetupToHtmlReport() {
		reporters.stream().forEach(Reporter::addSetupToHtmlReport);
	}

	@Override
	public void addTestToHtmlReport(String testName) {
		reporters.stream().forEach(r -> r.addTestToHtmlReport(testName));
	}

	@Override
	public void addTearDownToHtmlReport() {
		reporters.stream().forEach(Reporter::addTearDownToHtmlReport);
	}

	@Override
	public void saveHtmlReport() {
		reporters.stream().forEach(Reporter::saveHtmlReport);
	}

	@Override
	public String getTestStatus() {
		// Returns the locally cached value and does not consult the delegates.
		return testStatus;
	}

	@Override
	public String getCurrentTestCaseName() {
		return currentTestCaseName;
	}

	@Override
	public void setCurrentTestCaseName(String currentTestName) {
		// The local field is updated before forwarding, so getCurrentTestCaseName reflects the new
		// name even if a delegate throws.
		this.currentTestCaseName = currentTestName;
		reporters.stream().forEach(r -> r.setCurrentTestCaseName(currentTestName));
	}

	@Override
	public String getCurrentTestSuiteName() {
		return currentTestSuiteName;
	}

	@Override
	public void setCurrentTestSuiteName(String currentTestSuiteName) {
		this.currentTestSuiteName = currentTestSuiteName;
		reporters.stream().forEach(r -> r.setCurrentTestSuiteName(currentTestSuiteName));
	}

	@Override
	public String getTestSuiteStatus() {
		return testSuiteStatus;
	}

	@Override
	public void setTestSuiteStatus(String testSuiteStatus) {
		// Stored as plain text, unlike setTestStatus, which receives a Status and keeps its text
		// form.
		this.testSuiteStatus = testSuiteStatus;
		reporters.stream().forEach(r -> r.setTestSuiteStatus(testSuiteStatus));
	}

}
