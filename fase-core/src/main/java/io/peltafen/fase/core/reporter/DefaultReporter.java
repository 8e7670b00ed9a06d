/*
 * Logs test events through log4j and collects them as Result steps, then builds an HTML report by
 * repeatedly replacing placeholder comments in a classpath template. The lifecycle methods must
 * run in order: testSuiteSetUpStart resets counters, testSuiteSetUpEnd loads the template and
 * writes the setup steps, each test runs testSetUpStart, testSetUpEnd, its steps,
 * testTearDownStart and testTearDownEnd, and testSuiteTearDownEnd writes the teardown section and
 * saves the file. The shared results list is emptied each time a report section consumes it, so
 * each section shows only the steps recorded since the previous one. Step methods move testStatus,
 * which teardown turns into a verdict.
 */
package io.peltafen.fase.core.reporter;

import io.peltafen.fase.core.misc.Result;
import io.peltafen.fase.core.misc.Status;
import io.peltafen.fase.core.reporter.util.ReporterUtil;
import io.peltafen.fase.core.selenium.tools.BrowserDriver;
import io.peltafen.fase.core.util.DateManager;
import io.peltafen.fase.core.util.ResourcesHelper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.junit.Assert;

/**
 * Status, steps, counters and report text belong to each instance, but the two start-time fields
 * are static, so every instance shares them and the last setup call wins.
 */
public class DefaultReporter implements Reporter {

	/********************************************************************************************/
	/********************************* STATIC CONSTANTS *****************************************/
	/********************************************************************************************/

	private static final String TD_TD = "</td><td>";

	/** Suffix for exceptions */
	protected static final String EXCEPTION_MESSAGE_SUFFIX = "\nException message : {}";

	/** Done, also used for Debug and Info */
	protected static final String DONE = "Done";

	/** Done for a checkpoint with result pass */
	protected static final String PASS = "Pass";

	/** Done for a checkpoint with result fail */
	protected static final String FAIL = "Fail";

	/** Error */
	protected static final String ERROR = "Error";

	/** Fatal, stops the test */
	protected static final String FATAL = "Fatal";

	/** Prefix in the report file to assert a check point */
	protected static final String ASSERT_PREFIX = "Assert : ";

	/** Logger */
	private static final Logger LOG = LogManager.getLogger(DefaultReporter.class.getName());

	/** Property exposing the test status */
	private static final String TEST_STATUS_PROPERTY_NAME ="TestStatus";

	/** Current step status (or aggregation of step statuses for a test suite) */
	private Status testStatus = Status.NOT_EXECUTED;

	/** Current test suite status */
	private String suiteStatus = "";

	/** To de/activate logging */
	private Boolean logEnabled = true;

	/** Test results */
	private List<Result> results = new ArrayList<>();

	/** Html report content */
	private String htmlReport = null;

	/** Current test suite name */
	private String currentTestSuiteName=null;

	/** Current test case name */
	private String currentTestCaseName=null;

	/** Number of executed tests */
	private int nbExecutedTests;
	/** Number of failed tests */
	private int nbFailedTests;
	/** Number of successful tests */
	private int nbSuccessfulTests;
	/** Used for id for accordion menu in the html report*/
	private int execId;
	/** Start time of a test */
	private static String testUnitTimeStart;
	/** Start time of a test suite */
	private static String testSuiteTimeStart;

	/********************************************************************************************/
	/************************************* TRACE INFO DEBUG *************************************/
	/********************************************************************************************/

	@Override
	public void trace(String message, Object... objs)         {if (Boolean.TRUE.equals(logEnabled)) {LOG.trace(message, objs);}}

	/**
	 * The step is recorded even when logging is disabled. When logging is enabled, debug below
	 * also records its own entry without a screenshot, so the message appears twice.
	 */
	@Override
	public void debugWithScreenshot(String message, Object... objs){
		// For nice report vision
		message = ReporterUtil.buildMessage(message,objs);
		// The message is already built at this point, so no arguments are passed on.
		debug(message);
		// Take a screen shot
		final String screenShotName = BrowserDriver.getScreenshot("debug");
		// The screenshot name from BrowserDriver goes into the step, and the HTML report later
		// turns it into a link.
		results.add(new Result(message,DONE, screenShotName));
	}

	/**
	 * Both the log line and the report step are skipped while logging is disabled, for example
	 * during the page-title check in AbstractPage.
	 */
	@Override
	public void debug(String message, Object... objs) {
		if (Boolean.TRUE.equals(logEnabled)) {
			message = ReporterUtil.buildMessage(message,objs);
			LOG.debug(message);
			// The step gets the neutral Done status, so the report shows it without a colour
			// class.
			results.add(new Result(message,DONE,""));
		}
	}

	/**
	 * Same gating as debug. Steps added here appear in whichever report section next consumes
	 * results.
	 */
	@Override
	public void info(String message, Object... objs)          {
		if (Boolean.TRUE.equals(logEnabled)) {
			message = ReporterUtil.buildMessage(message,objs);
			LOG.info(message);
			results.add(new Result(message,DONE,""));
		}
	}

	/**
	 * Only logs. No Result is added, so warnings never become rows in the HTML report.
	 */
	@Override
	public void warn(String message, Object... objs)        {if (Boolean.TRUE.equals(logEnabled)) {LOG.warn(message, objs);}}

	/**
	 * The exception text fills the {} of EXCEPTION_MESSAGE_SUFFIX through log4j parameter
	 * substitution. The stack trace is logged by exception even while logging is disabled.
	 */
	@Override
	public void warn(String message, Exception e, Object... objs)  {
		message = ReporterUtil.buildMessage(message,objs);
		warn(message+EXCEPTION_MESSAGE_SUFFIX,e.getMessage());
		exception(e);
	}

	/********************************************************************************************/
	/********************************** PASS FAIL ERROR FATAL ***********************************/
	/********************************************************************************************/

	@Override
	public void pass(String message, Object... objs)          {
		// Only recorded while logging is enabled. The Assert prefix marks the row as a checkpoint
		// in the report.
		if (Boolean.TRUE.equals(logEnabled)) {
			message = ReporterUtil.buildMessage(message,objs);
			LOG.info("PASS : {}",message);
			results.add(new Result(ASSERT_PREFIX+message,PASS,""));
		}
	}

	/**
	 * Unlike pass, failures are recorded and mark the test RUNNING_FAIL even while logging is
	 * disabled.
	 */
	@Override
	public void fail(String message, Object... objs)  {
		String screenShotName = "";
		message = ReporterUtil.buildMessage(message,objs);
		// A later fail or error also overwrites a FAILED_ABORTED status with RUNNING_FAIL.
		setTestStatus(Status.RUNNING_FAIL);
		LOG.error("FAIL : {}",message);
		try {
			// Take a screen shot
			screenShotName = BrowserDriver.getScreenshot("fail");
		} catch (Exception e) {
			screenShotName = "";
			// The finally block still runs after this return, so the failed step is recorded with
			// an empty screenshot name when the capture throws.
			return;
		} finally {
			results.add(new Result(ASSERT_PREFIX+message,FAIL, screenShotName));
		}
	}

	/**
	 * The exception text becomes the argument that fills the {} of the suffix when the delegated
	 * fail builds its message.
	 */
	@Override
	public void fail(String message, Exception e, Object... objs) {
		message = ReporterUtil.buildMessage(message,objs);
		fail(message+EXCEPTION_MESSAGE_SUFFIX,e.getMessage());
		exception(e);
	}

	/**
	 * Errors are not gated by logEnabled and mark the test failed, so a keyword that cannot be
	 * found or throws fails the test without aborting it.
	 */
	@Override
	public void error(String message, Object... objs)        {
		setTestStatus(Status.RUNNING_FAIL);
		message = ReporterUtil.buildMessage(message,objs);
		LOG.error(message);
		results.add(new Result(message,ERROR,""));
	}

	@Override
	public void error(String message, Exception e, Object... objs) {
		message = ReporterUtil.buildMessage(message,objs);
		error(message+EXCEPTION_MESSAGE_SUFFIX,e.getMessage());
		exception(e);
	}

	/**
	 * Marks the test aborted, records the step with a screenshot, then throws an AssertionError
	 * through Assert.fail, so no code after a fatal call in the caller runs.
	 */
	@Override
	public void fatal(String message, Object... objs) {
		setTestStatus(Status.FAILED_ABORTED);
		message = ReporterUtil.buildMessage(message,objs);
		LOG.fatal(message);
		// Take a screen shot
		final String screenShotName = BrowserDriver.getScreenshot("fatal");
		results.add(new Result(message,FATAL,screenShotName));
		Assert.fail(message);
	}

	/**
	 * Without the earlier exception call, the stack trace would never be logged, because fatal
	 * throws.
	 */
	@Override
	public void fatal(String message, Exception e, Object... objs){
		message = ReporterUtil.buildMessage(message,objs);
		// Logged first, because fatal throws.
		exception(e);
		fatal(message+EXCEPTION_MESSAGE_SUFFIX,e.getMessage());}

	/********************************************************************************************/
	/**************************************** EXCEPTION *****************************************/
	/********************************************************************************************/

	@Override
	public void exception(Exception e)                       {LOG.catching(e);}


	/********************************************************************************************/
	/****************************************** STATUS ******************************************/
	/********************************************************************************************/

	@Override
	public String getTestStatus()                            {return this.testStatus.toString();}

	/**
	 * Besides the field, the status name is published as the TestStatus system property, so code
	 * outside this object can read it. The trace call is gated by logEnabled, but the property is
	 * always set.
	 */
	@Override
	public void setTestStatus(Status status)                 {testStatus = status; trace("Test status set to : {}",testStatus.getStatus());
	System.setProperty(TEST_STATUS_PROPERTY_NAME,testStatus.getStatus());	
	}

	@Override
	public String getCurrentTestCaseName()                   {return currentTestCaseName;}

	@Override
	public void setCurrentTestCaseName(String currentTestCaseName) {this.currentTestCaseName = currentTestCaseName;}

	@Override
	public String getCurrentTestSuiteName()                  {return currentTestSuiteName;}

	@Override
	public void setCurrentTestSuiteName(String currentTestSuiteName) {this.currentTestSuiteName = currentTestSuiteName;}

	@Override
	public String getTestSuiteStatus()                       {return suiteStatus;}

	@Override
	public void setTestSuiteStatus(String testSuiteStatus)   {suiteStatus = testSuiteStatus;}

	/********************************************************************************************/
	/**************************************** LOG ENABLER ***************************************/
	/********************************************************************************************/

	@Override
	public void enableLog()                                  {logEnabled =  true;}

	@Override
	public void disableLog()                                 {logEnabled =  false;}


	/********************************************************************************************/
	/******************************************* TEST *******************************************/
	/********************************************************************************************/

	@Override
	public void testSetUpStart(String testSuiteName, String testCaseName) {
		// The static start time is read later by addTestToHtmlReport to compute the test's
		// duration.
		testUnitTimeStart = DateManager.todayFullDateForReport();
		this.currentTestSuiteName = testSuiteName;
		// A null test case name becomes Default, so headings and the report label never show null.
		this.currentTestCaseName = (testCaseName != null)? testCaseName:"Default";
		logSection("TEST CASE SETUP",'-');
		LOG.info("currentTestSuiteName={}", currentTestSuiteName);
		LOG.info("currentTestCaseName={}", currentTestCaseName);
	}

	/**
	 * Starting every test at RUNNING_PASS means a test with no fail, error or fatal ends as PASSED
	 * in testTearDownStart.
	 */
	@Override
	public void testSetUpEnd() {
		logSection("TEST CASE START : "+this.currentTestSuiteName+" - "+this.currentTestCaseName,'-');
		// Test status can be set after tests end if it has not been modified during tests execution
		setTestStatus(Status.RUNNING_PASS);
	}


	/**
	 * Turns the running status into a verdict: RUNNING_PASS becomes PASSED and RUNNING_FAIL
	 * becomes FAILED, while FAILED_ABORTED and NOT_EXECUTED stay as they are. The executed counter
	 * grows for every call, including NOT_EXECUTED tests, so executed can exceed successful plus
	 * failed.
	 */
	@Override
	public void testTearDownStart() {
		nbExecutedTests++;
		if (testStatus.equals(Status.RUNNING_PASS)) {
			testStatus = Status.PASSED;
		} else if (testStatus.equals(Status.RUNNING_FAIL)) {
			testStatus = Status.FAILED;
		}
		if (testStatus.equals(Status.PASSED)) {
			logSection("TEST CASE END. RESULT : PASSED",'-');
			nbSuccessfulTests++;
		}
		else if (testStatus.equals(Status.FAILED)){
			logSection("TEST CASE END. RESULT : FAILED!",'-');
			nbFailedTests++;
		}
		else if (testStatus.equals(Status.FAILED_ABORTED)){
			logSection("TEST CASE END (ABORTED). RESULT : FAILED!",'-');
			nbFailedTests++;
		}
		else if (testStatus.equals(Status.NOT_EXECUTED)){
			logSection("TEST CASE NOT EXECUTED",'-');
		}
		logSection("TEST CASE TEARDOWN",'-');
	}

	/**
	 * Any status other than PASSED, including NOT_EXECUTED, marks the whole suite Failed and so
	 * names the report file with -Failed.
	 */
	@Override
	public void testTearDownEnd() {
		if (!testStatus.equals(Status.PASSED)) {
			suiteStatus = "Failed";
		}
		// The test section is written before the assertion below, so a failed test still appears
		// in the report.
		addTestToHtmlReport(currentTestCaseName);
		if (testStatus.equals(Status.FAILED)) {
			// Only FAILED throws here. Aborted tests already threw from fatal.
			Assert.fail("Test failed because at least one error occured");
		}
	}

	/**
	 * htmlReport is not reset here. testSuiteSetUpEnd reloads the template, which discards any
	 * earlier content.
	 */
	@Override
	public void testSuiteSetUpStart() {
		suiteStatus="Passed";
		results = new ArrayList<>();
		nbExecutedTests = 0;
		nbFailedTests = 0;
		nbSuccessfulTests = 0;
		execId = 0;
		logSection("SETTING UP TEST SUITE",'*');
	}

	/**
	 * The suite timer starts after setup, so setup time is not counted in the total execution
	 * time.
	 */
	@Override
	public void testSuiteSetUpEnd() {
		logSection("STARTING TESTS EXECUTION",'*');
		testSuiteTimeStart = DateManager.todayFullDateForReport();
		// Loads the template and moves the steps recorded during suite setup into the setup
		// section.
		addSetupToHtmlReport();
	}

	@Override
	public void testSuiteTearDownStart() {
		logSection("TESTS EXECUTION ENDED",'*');
	}

	/**
	 * The teardown steps are flushed first. The three count messages logged next go to the log,
	 * and saveHtmlReport then empties results, so they never become report rows. The counts reach
	 * the HTML through the INSERT_RESULT_COUNT placeholder instead.
	 */
	@Override
	public void testSuiteTearDownEnd() {
		addTearDownToHtmlReport();
		info("Number of tests executed : "+ nbExecutedTests);
		info("Number of successful tests : "+ nbSuccessfulTests);
		info("Number of failed tests : "+ nbFailedTests);
		saveHtmlReport();
		logSection("END OF TEST SUITE",'*');
	}

	/********************************************************************************************/
	/********************************************* LOG ******************************************/
	/********************************************************************************************/

	@Override
	public void logSection (String title,char lineStyle) {
		// Pads the title with lineStyle characters so the whole line is 120 characters wide. For
		// example, TEST CASE TEARDOWN (18 characters, even) gives (120-18-6)/2 = 48 dashes on each
		// side, and 48+3+18+3+48 = 120.
		final int sectionLength = 120;
		final int spaceLength = 3;

		String charAdded="";
		int lineLength = 0;
		String titleTruncated = ReporterUtil.truncateText(title, 80);

		if (titleTruncated.length()%2 == 0) {
			lineLength = (sectionLength - titleTruncated.length() - spaceLength*2)/2;
		} else {
			// An odd length cannot be split evenly. For example, TEST CASE SETUP (15 characters)
			// gives (120-15-6-1)/2 = 49 per side, plus one extra lineStyle character after the
			// right spaces: 49+3+15+3+1+49 = 120.
			lineLength = (sectionLength - titleTruncated.length() - spaceLength*2 - 1)/2;
			charAdded = String.valueOf(lineStyle);
		}
		String line  = String.join("", Collections.nCopies(lineLength,  String.valueOf(lineStyle)));

		String space = String.join("", Collections.nCopies(spaceLength, " "));

		LOG.info("{}{}{}{}{}{}",line,space,titleTruncated,space,charAdded,line);
	}


	/********************************************************************************************/
	/*************************************** HTML REPORT ****************************************/
	/********************************************************************************************/

	@Override
	public void addSetupToHtmlReport() {
		// Each replacement writes a row followed by the placeholder again, so the next row is
		// inserted after the previous one and the placeholder stays for any later call.
		final String placeholder = "<!-- INSERT_SETUP -->";
		final String templatePath = "core/reportTemplate.html";

		try{
			// new String(bytes) decodes the template with the platform default charset.
			htmlReport = new String(ResourcesHelper.getBytesFromResourceInClasspath(templatePath));

			for(int i = 0; i < results.size(); i++){
					htmlReport = htmlReport.replaceAll(placeholder,
						"<tr><td>"+Integer.toString(i+1)+TD_TD
						+results.get(i).getTime()+TD_TD
						+results.get(i).getAction()+"</td></tr>"+"\n"+placeholder);}
			// Emptying results keeps the setup steps out of the first test's table.
			results = new ArrayList<>();

		} catch (Exception e){
			error("Error while adding setup section to html report file", e);}
	}

	@Override
	public void addTestToHtmlReport(String testName) {
		// Measured from the static testUnitTimeStart set in testSetUpStart.
		String execTime = DateManager.executionTime(testUnitTimeStart);
		final String placeholderTest = "<!-- INSERT_RESULTS -->";
		try{
			if (htmlReport == null) {
				error("Unable to add test result to html report, because test suite setup was not previously added");
			}
			final String statusTest;
			final String spanClassTest;
			// PASSED, NOT_AVAILABLE and NOT_EXECUTED are labelled Passed. FAILED, FAILED_ABORTED
			// and any still-running status are labelled Failed.
			if (testStatus.equals(Status.PASSED) || 
					testStatus.equals(Status.NOT_AVAILABLE) ||
					testStatus.equals(Status.NOT_EXECUTED)) {
				statusTest="Passed";
				spanClassTest="class=\'successres\'";
			} else {
				statusTest="Failed";
				spanClassTest="class=\'failres\'";			
			}
			// The counter pairs each label's for attribute with its checkbox id (_1, _2, and so
			// on), so each label toggles only its own test's table. It is reset to 0 in
			// testSuiteSetUpStart.
			execId++;
			htmlReport = htmlReport.replaceAll(placeholderTest,"<label class='accordion' for='_"+execId+"'><span class='title'>"+Matcher.quoteReplacement(testName)+"</span> - <span "+spanClassTest+">"+ statusTest +"</span> - <span class='title'>"+execTime+"</span></label>"
					+"<input id='_"+execId+"' type='checkbox'>"
					+"<div>"
					+"<table width='95%'><tr><th width='5%'>Step</th><th width='10%'>Execution Date</th><th width='60%'>Action</th><th width='10%'>Status</th><th width='15%'>Screenshot</th></tr>"+"\n"
					+placeholderTest);

			for(int i = 0; i < results.size(); i++){
				String statusStep = results.get(i).getStatus();
				String spanClassStep = "";
				// Rows are coloured by the status strings the logging methods store: Fatal, Error
				// and Fail as fail, Pass as success, anything else with no class.
				if (statusStep.equals(FATAL) || statusStep.equals(ERROR) || statusStep.equals(FAIL) )
				{
					spanClassStep = "class=\'fail\'";
				}
				else if (statusStep.equals(PASS) )
				{
					spanClassStep = "class=\'success\'";
				}
				else if (statusStep.equals("Warn") )
				{
					spanClassStep = "class=\'warning\'";
				}
				else
				{
					spanClassStep = "";
				}

				String screenshot;
				String screenshotPath;
				// Names longer than 19 characters are shown without their first 19 characters and
				// linked without their first 7. For example, a 25-character name shows its last 6
				// characters. Shorter names, including the empty name for steps without a
				// screenshot, are used as they are.
				if (results.get(i).getScreenShot().length() > 19) {
					screenshot = results.get(i).getScreenShot().substring(19, results.get(i).getScreenShot().length());
					screenshotPath = results.get(i).getScreenShot().substring(7, results.get(i).getScreenShot().length());
				} else {
					// no screenshot
					screenshot = results.get(i).getScreenShot();
					screenshotPath = results.get(i).getScreenShot();
				}
				//SCREENSHOT
				htmlReport = htmlReport.replaceAll(placeholderTest,"<tr "+spanClassStep+"><td>"+Integer.toString(i+1)+TD_TD
						+results.get(i).getTime()+TD_TD
						+results.get(i).getAction()+TD_TD
						+statusStep+TD_TD
						+"<a target=\"_blank\" href=\"../"+screenshotPath+"\">"+screenshot+"</a></td></tr>"+"\n"+placeholderTest);
			}
			//CLOSE
			htmlReport = htmlReport.replaceAll(placeholderTest,"</table></div>"+"\n <br><br>"+placeholderTest);
			// Emptying results keeps this test's steps out of the next test and out of the
			// teardown section.
			results = new ArrayList<>();
		} catch (Exception e){
			error("Error while adding test section to html report file", e);}
	}

	@Override
	public void addTearDownToHtmlReport() {
		// Measured from testSuiteTimeStart, set after suite setup.
		String execTime = DateManager.executionTime(testSuiteTimeStart);
		final String placeholderTitle = "<!-- INSERT_TITLE -->";
		final String placeholderTD = "<!-- INSERT_TEARDOWN -->";
		final String placeholderCount = "<!-- INSERT_RESULT_COUNT -->";
		try{
			// A null suite name throws here, which is reported only as a warning. The name is quoted
			// as replacement text, like the test names.
			htmlReport = htmlReport.replaceAll(placeholderTitle,Matcher.quoteReplacement(currentTestSuiteName));
		} catch (Exception e){warn("Unable to insert title in html report",e);
		}

		// This block has its own try, so a failing title insertion does not stop the teardown rows
		// or the counts.
		try{
			for(int i = 0; i < results.size(); i++){
				htmlReport = htmlReport.replaceAll(placeholderTD,
						"<tr><td>"+Integer.toString(i+1)+TD_TD
						+results.get(i).getTime()+TD_TD
						+results.get(i).getAction()+"</td></tr>"+"\n"+placeholderTD);}
			results = new ArrayList<>();
		} catch (Exception e){
			error("Error while adding tear down section to html report file", e);}

		try{
			String context = "<tr><td>Total execution time</td><td>{}</td></tr><tr><td>Executed tests</td><td>{}</td></tr>"
					+ "<tr><td>Successful tests</td><td class='successStatus'>{}</td></tr>"
					+ "<tr><td>Failed tests</td><td class='failStatus'>{}</td></tr>";
			// The four {} slots are filled in order: duration, executed, successful, failed.
			context = ReporterUtil.buildMessage(context, execTime, nbExecutedTests, nbSuccessfulTests, nbFailedTests);
			htmlReport = htmlReport.replaceAll(placeholderCount, context);
			results = new ArrayList<>();
		} catch (Exception e){
			warn("Unable to insert result numbers report", e);
		}
	}

	@Override
	public void saveHtmlReport() {
		try{
			//write
			String reportPath = "target/reports/";
			// File.mkdir creates only the last directory level, so writing succeeds only when the
			// target directory already exists.
			File directory = new File(reportPath);
			if (!directory.exists()){
				directory.mkdir();}

			// Copy css file
			String cssFilePath="core/style.css";
			ResourcesHelper.copyResource(cssFilePath, reportPath+"/style.css",true);		
			// The second-level timestamp keeps report file names apart between runs, for example
			// Suite_<day-month-year_hour-minute-second>-Passed.html.
			String currentDate = new SimpleDateFormat("dd-MM-yyyy_HH-mm-ss").format(new Date());
			reportPath = reportPath + currentTestSuiteName+ "_" + currentDate +"-"+this.suiteStatus+".html";
			// getBytes encodes the report with the platform default charset.
			Files.write(Paths.get(reportPath), htmlReport.getBytes(), StandardOpenOption.CREATE);
			info("Html report generated : "+reportPath);
			results = new ArrayList<>();
		} catch (Exception e){
			error("Error when writing report file", e);}	
	}

	/********************************************************************************************/
	/*********************************************** OTHERS *************************************/
	/********************************************************************************************/

	/**
	 * @return the test results
	 */
	public List<Result> getResults() {return results;}
}
