/*
 * Builds an .xlsx workbook in code with Apache POI and reads it back through ExcelManager. The
 * tests cover single cells, row and column counts, the whole sheet, and the keyword columns that
 * start at index 6. CSVManagerTest also calls writeWorkbook, so changing its layout affects both
 * test classes. A file that cannot be opened is expected to fail with an AssertionError carrying a
 * fixed message.
 */
package io.peltafen.fase.core.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;

public class ExcelManagerTest {

	/** A sheet "Data" with text, a number and an empty cell, and two data columns from index 6. */
	static void writeWorkbook(File file) throws Exception {
		try (XSSFWorkbook workbook = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(file)) {
			Sheet sheet = workbook.createSheet("Data");
			String[][] cells = {
				{"page object", "action", "page element", "element", "comments", "parameters", "TC1", "TC2"},
				{"Form", "setText", "", "name", "", "", "Ann", null},
				{"Form", "click", "", "send", "", "", "", "x"}};
			for (int r = 0; r < cells.length; r++) {
				Row row = sheet.createRow(r);
				for (int c = 0; c < cells[r].length; c++) {
					// A null entry stands for a numeric cell holding 42, so the tests can check
					// that numbers come back as the text "42". An empty string creates no cell at
					// all.
					if (cells[r][c] == null) {
						row.createCell(c).setCellValue(42);
					} else if (!cells[r][c].isEmpty()) {
						row.createCell(c).setCellValue(cells[r][c]);
					}
				}
			}
			workbook.write(out);
		}
	}

	@Test
	public void readsCellsRowsAndKeywordColumns() throws Exception {
		File file = new File("target/excel-sheet.xlsx");
		writeWorkbook(file);
		ExcelManager excel = new ExcelManager();
		excel.openExcelFile(file.getPath(), "Data");

		// In row 1, column 6 holds text and column 7 holds the number. Column 6 of row 2 was never
		// created and reads as an empty string.
		assertEquals("Ann", excel.getCellData(1, 6));
		assertEquals("42", excel.getCellData(1, 7));
		assertEquals("", excel.getCellData(2, 6));
		assertEquals(3, excel.getRowCount());
		assertEquals(8, excel.getColumnCount());

		List<String[]> dataSet = excel.getDataSet();
		assertEquals(3, dataSet.size());
		// Cells that were never created come back as empty strings, so every row array keeps all
		// eight columns.
		assertArrayEquals(new String[] {"Form", "click", "", "send", "", "", "", "x"}, dataSet.get(2));

		List<String[]> keywordData = excel.getKeywordDataSet();
		// The keyword data set is transposed: entry 0 holds the row 1 values of TC1 and TC2, and
		// entry 1 holds their row 2 values.
		assertArrayEquals(new String[] {"Ann", ""}, keywordData.get(0));
		assertArrayEquals(new String[] {"42", "x"}, keywordData.get(1));
		List<String[]> testCases = excel.getKeywordColumnDataSet();
		assertEquals(2, testCases.size());
		// Each entry holds only the header cell of one data column.
		assertArrayEquals(new String[] {"TC2"}, testCases.get(1));
		excel.close();
	}

	@Test
	public void aMissingFileGetsTheFatalReport() {
		try {
			new ExcelManager().openExcelFile("target/missing.xlsx", "Data");
			fail("a missing file must be reported as fatal");
		} catch (AssertionError expected) {
			assertEquals("Unable to open Excel file 'target/missing.xlsx'", expected.getMessage());
		}
	}
}
