/*
 * Writes a workbook with two sheets: Repository holds element locators and Test holds keyword
 * steps. It then runs a Parameterized suite built on KeywordTestSetup through JUnitCore and checks
 * the passed report. getDataDrivenParameters yields one test per data column of the Test sheet,
 * TC1 and TC2. runKeywords walks the step rows, resolves each element through ObjectMap and calls,
 * by reflection, the ActionKeyword method named in the action cell. The workbook must be written
 * before JUnitCore runs, because the parameters are read when the suite starts.
 */
package io.peltafen.fase.core.tests.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.peltafen.fase.core.elements.CustomElement;
import io.peltafen.fase.core.keywords.ActionKeyword;
import io.peltafen.fase.core.keywords.KeywordConstants;
import io.peltafen.fase.core.keywords.ObjectMap;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;

public class KeywordTestSetupTest {

    /** A keyword-driven suite as its user writes it: one test per data column of the Test sheet. */
    @RunWith(Parameterized.class)
    public static class KeywordSuite extends KeywordTestSetup {

        @Parameters(name = "{0}")
        public static List<String[]> testCases() {
            // Each returned array is one data column. Its first value, the column header, names
            // the test, as in runKeywords[TC1].
            return getDataDrivenParameters("keywords.xlsx", "Test");
        }

        /**
         * Only the column name is passed in. data, xlsTest and filePath come from the setup class.
         */
        public KeywordSuite(String testCase) {
        }

        @Test
        public void runKeywords() throws Exception {
            ObjectMap objectMap = new ObjectMap(filePath);
            // Row 0 is the header, so steps start at 1. data is indexed from 0, so row - 1 matches
            // each step with its value in the current column.
            for (int row = 1; row < xlsTest.getRowCount(); row++) {
                String page = xlsTest.getCellData(row, KeywordConstants.CONST_TEST_PAGEOBJECT);
                String action = xlsTest.getCellData(row, KeywordConstants.CONST_TEST_ACTION);
                String element = xlsTest.getCellData(row, KeywordConstants.CONST_TEST_ELEMENT);
                // A step with an empty element cell, such as the Tech row, gets a null element.
                // Any other element is looked up as page.element, for example Form.name.
                CustomElement customElement = element.isEmpty() ? null : objectMap.getElement(page + "." + element);
                // Each keyword must be a static method taking an element and a string. An action
                // name with no such method throws NoSuchMethodException and fails the test.
                ActionKeyword.class.getMethod(action, CustomElement.class, String.class).invoke(null, customElement, data[row - 1]);
            }
        }
    }

    @Test
    public void eachDataColumnRunsAsATest() throws Exception {
        writeWorkbook(new File("target/keywords.xlsx"));
        File reports = new File("target/reports");
        Arrays.stream(reports.listFiles() == null ? new File[0] : reports.listFiles()).forEach(File::delete);

        org.junit.runner.Result result = JUnitCore.runClasses(KeywordSuite.class);

        assertEquals(2, result.getRunCount());
        assertTrue(result.getFailures().stream().map(Failure::toString).reduce("", String::concat), result.wasSuccessful());
        File[] report = reports.listFiles((dir, name) -> name.startsWith("KeywordSuite_") && name.endsWith("-Passed.html"));
        assertEquals(1, report.length);
        String html = new String(Files.readAllBytes(report[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(html.contains("runKeywords[TC1]") && html.contains("runKeywords[TC2]"));
        // These report lines show that assertText ran with each column's own expected greeting.
        assertTrue(html.contains("Assert : Assert visibility of text Hello Ann") && html.contains("Assert : Assert visibility of text Hello Bob"));
    }

    private static void writeWorkbook(File file) throws Exception {
        try (XSSFWorkbook workbook = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(file)) {
            // Each Repository row maps a page and an element name to a locator type and value.
            fill(workbook.createSheet("Repository"), new String[][] {
                {"page", "name", "comments", "locator type", "locator value"},
                {"Form", "name", "", "id", "name"},
                {"Form", "submit", "", "css", "#submit"},
                {"Form", "result", "", "xpath", "//p[@id='result']"}});
            // Columns 6 and 7 hold the per-test data, and the parameters column stays empty. The
            // setBrowserToTest row gives each test its browser.
            fill(workbook.createSheet("Test"), new String[][] {
                {"page object", "action", "page element", "element", "comments", "parameters", "TC1", "TC2"},
                {"Tech", "setBrowserToTest", "", "", "", "", "chrome", "chrome"},
                {"Form", "setText", "", "name", "type the name", "", "Ann", "Bob"},
                {"Form", "click", "", "submit", "", "", "", ""},
                {"Form", "assertText", "", "result", "", "", "Hello Ann", "Hello Bob"}});
            workbook.write(out);
        }
    }

    private static void fill(Sheet sheet, String[][] cells) {
        for (int r = 0; r < cells.length; r++) {
            Row row = sheet.createRow(r);
            for (int c = 0; c < cells[r].length; c++) {
                // Every cell is created here, empty strings included.
                row.createCell(c).setCellValue(cells[r][c]);
            }
        }
    }
}
