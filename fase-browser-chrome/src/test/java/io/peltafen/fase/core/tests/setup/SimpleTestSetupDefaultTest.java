/*
 * Each test deletes a suite's old reports, runs the nested suite through JUnitCore and checks the
 * single HTML report left under target/reports. The passing suite must leave step labels and
 * counts; the failing one must also link a screenshot file that exists.
 */
package io.peltafen.fase.core.tests.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import io.peltafen.fase.core.elements.CustomElement;
import io.peltafen.fase.core.util.Assertion;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.openqa.selenium.By;

/**
 * Runs suites the way a user writes them, on headless Chromium, and reads the report they leave.
 */
public class SimpleTestSetupDefaultTest {

    /**
     * The nested classes are public and static so JUnitCore can build them as ordinary test
     * classes.
     */
    public static class PassingChromeSuite extends SimpleTestSetupDefault {
        private final CustomElement heading = new CustomElement("Heading", By.id("heading"));

        @Test
        public void readHeading() {
            Assertion.assertEquals("Heading text", "Order form", heading.getText());
        }
    }

    public static class FailingChromeSuite extends SimpleTestSetupDefault {
        @Test
        public void wrongHeading() {
            Assertion.assertEquals("Heading text", "Another form", new CustomElement("Heading", By.id("heading")).getText());
        }
    }

    @Test
    public void passingSuiteWritesAPassedReport() throws Exception {
        // Deleting first leaves exactly one report for readReport to find after the run.
        deleteReports("PassingChromeSuite");
        Result result = JUnitCore.runClasses(PassingChromeSuite.class);

        assertTrue(result.wasSuccessful());
        String report = readReport("PassingChromeSuite", "Passed");
        assertTrue(report.contains("readHeading"));
        assertTrue(report.contains("Navigate to URL"));
        assertTrue(report.contains("Assert : Heading text"));
        assertTrue(report.contains("<td>Executed tests</td><td>1</td>"));
        assertTrue(report.contains("<td class='successStatus'>1</td>"));
        assertTrue(new File("target/reports/style.css").isFile());
    }

    @Test
    public void failingSuiteWritesAFailedReportWithAScreenshot() throws Exception {
        deleteReports("FailingChromeSuite");
        Result result = JUnitCore.runClasses(FailingChromeSuite.class);

        assertEquals(1, result.getFailureCount());
        String report = readReport("FailingChromeSuite", "Failed");
        assertTrue(report.contains("<span class='failres'>Failed</span>"));
        assertTrue(report.contains("<td class='failStatus'>1</td>"));
        // The report links its screenshot through a ../screenshots/fail_ path ending in .png,
        // relative to target/reports, so the captured path is checked under target.
        Matcher link = Pattern.compile("href=\"\\.\\./(screenshots/fail_[^\"]+\\.png)\"").matcher(report);
        assertTrue(link.find());
        assertTrue(new File("target/" + link.group(1)).isFile());
    }

    private static File[] reports(String suite) {
        // listFiles returns null when target/reports does not exist, so an empty array is returned
        // then.
        File[] reports = new File("target/reports").listFiles((dir, name) -> name.startsWith(suite + "_"));
        return reports == null ? new File[0] : reports;
    }

    private static void deleteReports(String suite) {
        Arrays.stream(reports(suite)).forEach(File::delete);
    }

    private static String readReport(String suite, String status) throws Exception {
        File[] reports = reports(suite);
        assertEquals(1, reports.length);
        // The file name ends with the suite's result, such as -Passed.html or -Failed.html, and
        // the title placeholder must have been replaced.
        assertTrue(reports[0].getName().endsWith("-" + status + ".html"));
        String report = new String(Files.readAllBytes(reports[0].toPath()), StandardCharsets.UTF_8);
        assertFalse(report.contains("<!-- INSERT_TITLE -->"));
        return report;
    }
}
