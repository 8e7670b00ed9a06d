/*
 * Runs a Parameterized suite built on DataDrivenTestSetupDefault through JUnitCore, then checks
 * the run's outcome and the HTML report it leaves in target/reports. getDataDrivenParameters
 * supplies one parameter array per data row of people.csv. Each test reads that row's values
 * through the inherited csv field. The suite drives a browser against a page with name, submit and
 * result elements, so it only passes where that page is served.
 */
package io.peltafen.fase.core.tests.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.peltafen.fase.core.elements.CustomElement;
import io.peltafen.fase.core.util.Assertion;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;
import org.openqa.selenium.By;

public class DataDrivenTestSetupDefaultTest {

    /** A data-driven suite as its user writes it: one test per row of people.csv. */
    @RunWith(Parameterized.class)
    public static class PeopleSuite extends DataDrivenTestSetupDefault {

        @Parameters(name = "{0}")
        public static List<String[]> rows() {
            // Each array becomes one constructor call. The report shows the tests as
            // greetsThePerson[1] and greetsThePerson[2].
            return getDataDrivenParameters("people.csv");
        }

        /**
         * The constructor takes the two values of each parameter array but keeps neither. The test
         * body reads its data through csv instead.
         */
        public PeopleSuite(String row, String browser) {
        }

        @Test
        public void greetsThePerson() {
            new CustomElement("Name", By.id("name")).setText(csv.getValue("name"));
            new CustomElement("Send", By.id("submit")).click();
            Assertion.assertEquals("Greeting", csv.getValue("greeting"), new CustomElement("Result", By.id("result")).getText());
        }
    }

    @Test
    public void eachRowRunsAsATestOfTheReport() throws Exception {
        File reports = new File("target/reports");
        // Old reports are removed so that exactly one passed report for this suite can be found
        // afterwards.
        Arrays.stream(reports.listFiles() == null ? new File[0] : reports.listFiles()).forEach(File::delete);

        org.junit.runner.Result result = JUnitCore.runClasses(PeopleSuite.class);

        assertEquals(2, result.getRunCount());
        // If the run fails, the assertion message lists every failure.
        assertTrue(result.getFailures().stream().map(Failure::toString).reduce("", String::concat), result.wasSuccessful());
        File[] report = reports.listFiles((dir, name) -> name.startsWith("PeopleSuite_") && name.endsWith("-Passed.html"));
        assertEquals(1, report.length);
        String html = new String(Files.readAllBytes(report[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(html.contains("greetsThePerson[1]") && html.contains("greetsThePerson[2]"));
        // Each row's name appears in the report's set-text step, which shows that both rows ran
        // with their own data.
        assertTrue(html.contains("Set text \"Ann\"") && html.contains("Set text \"Bob\""));
    }
}
