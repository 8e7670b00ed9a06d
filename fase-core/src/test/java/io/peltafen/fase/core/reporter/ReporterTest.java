package io.peltafen.fase.core.reporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import io.peltafen.fase.core.misc.Status;
import io.peltafen.fase.core.util.Assertion;

import java.io.File;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.WriterAppender;
import org.apache.logging.log4j.core.layout.PatternLayout;
import org.junit.Before;
import org.junit.Test;

public class ReporterTest {

	private DefaultReporter reporter;

	@Before
	public void startTest() {
		reporter = new DefaultReporter();
		reporter.testSuiteSetUpStart();
		reporter.testSetUpStart("Suite", "test");
		reporter.testSetUpEnd();
	}

	@Test
	public void runningPassBecomesPassedAtTearDown() {
		assertEquals("RUNNING_PASS", reporter.getTestStatus());
		reporter.pass("checked");
		reporter.testTearDownStart();
		assertEquals("PASSED", reporter.getTestStatus());
		assertEquals("Passed", reporter.getTestSuiteStatus());
	}

	@Test
	public void aFailedCheckFailsTheTestAtTearDown() {
		reporter.fail("wrong value");
		assertEquals("RUNNING_FAIL", reporter.getTestStatus());
		reporter.testTearDownStart();
		assertEquals("FAILED", reporter.getTestStatus());
		try {
			reporter.testTearDownEnd();
			fail("a failed test must fail at teardown");
		} catch (AssertionError expected) {
			assertEquals("Failed", reporter.getTestSuiteStatus());
		}
	}

	@Test
	public void fatalAbortsTheTest() {
		try {
			reporter.fatal("cannot go on");
			fail("fatal must end the test");
		} catch (AssertionError expected) {
			assertEquals("cannot go on", expected.getMessage());
		}
		reporter.testTearDownStart();
		assertEquals("FAILED_ABORTED", reporter.getTestStatus());
	}

	@Test
	public void fatalWithAnExceptionLogsItsStackTrace() {
		StringWriter log = new StringWriter();
		Appender appender = WriterAppender.createAppender(PatternLayout.createDefaultLayout(), null, log, "fatal-log", false, true);
		appender.start();
		Logger logger = (Logger) LogManager.getLogger(DefaultReporter.class.getName());
		logger.addAppender(appender);
		try {
			reporter.fatal("cannot go on", new IllegalStateException("no driver"));
			fail("fatal must end the test");
		} catch (AssertionError expected) {
			assertTrue(log.toString(), log.toString().contains("java.lang.IllegalStateException: no driver"));
		} finally {
			logger.removeAppender(appender);
		}
	}

	@Test
	public void masterReporterForwardsToEveryReporter() throws Exception {
		DefaultReporter other = new DefaultReporter();
		Constructor<MasterReporter> constructor = MasterReporter.class.getDeclaredConstructor(List.class);
		constructor.setAccessible(true);
		MasterReporter master = constructor.newInstance(Arrays.asList(reporter, other));

		master.info("step {}", 1);
		master.setTestStatus(Status.RUNNING_FAIL);

		for (DefaultReporter r : Arrays.asList(reporter, other)) {
			assertEquals("step 1", r.getResults().get(r.getResults().size() - 1).getAction());
			assertEquals("RUNNING_FAIL", r.getTestStatus());
		}
		assertEquals("RUNNING_FAIL", master.getTestStatus());
	}

	@Test
	public void dollarsAndBackslashesReachTheReportFile() throws Exception {
		Reporter master = MasterReporter.getInstance();
		master.testSuiteSetUpStart();
		master.info("Data folder C:\\data\\$1");
		master.testSuiteSetUpEnd();
		master.testSetUpStart("BackslashSuite", "price");
		master.testSetUpEnd();
		Assertion.assertEquals("Price label", "\\d+ EUR", "seven EUR");
		master.testTearDownStart();
		try {
			master.testTearDownEnd();
		} catch (AssertionError expected) {
			// the failed test fails at teardown
		}
		master.testSuiteTearDownStart();
		master.info("Cleaned $HOME\\tmp");
		master.testSuiteTearDownEnd();
		File[] reports = new File("target/reports").listFiles((dir, name) -> name.startsWith("BackslashSuite_"));
		Arrays.sort(reports, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
		String html = new String(Files.readAllBytes(reports[0].toPath()));
		assertTrue(html, html.contains("Expected value : \"\\d+ EUR\""));
		assertTrue(html, html.contains("Data folder C:\\data\\$1"));
		assertTrue(html, html.contains("Cleaned $HOME\\tmp"));
	}
}
