/*
 * Reads an .xlsx sheet into arrays of strings. openExcelFile must run first, because it sets the
 * workbook and sheet fields that every other method reads, and close releases that workbook.
 * getCellData turns one cell into text. getDataSet copies the sheet row by row. getKeywordDataSet
 * turns it on its side, so that each column from KeywordConstants.CONST_TEST_FIRST_DATA on becomes
 * one array. getKeywordColumnDataSet gives one label for each of those columns.
 */
package io.peltafen.fase.core.util;

import io.peltafen.fase.core.keywords.KeywordConstants;
import io.peltafen.fase.core.reporter.MasterReporter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.openxml4j.exceptions.InvalidOperationException;
import org.apache.poi.openxml4j.exceptions.NotOfficeXmlFileException;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * The Class ExcelManager.
 */
public class ExcelManager {

	/** The wb. */
	private XSSFWorkbook wb;

	/** The sheet. */
	private XSSFSheet sheet;

	/**
	 * Open excel file.
	 *
	 * @param filePath
	 *            the file path
	 * @param sheetName
	 *            the sheet name
	 */
	public void openExcelFile(final String filePath, final String sheetName) {
		try {
			final File file = new File(filePath);
			wb = new XSSFWorkbook(file);
			sheet = wb.getSheet(sheetName);
			MasterReporter.getInstance().info("Opening sheet \"" + sheetName + "\", from Excel file : " + filePath);
		} catch (IOException | InvalidFormatException | InvalidOperationException | NotOfficeXmlFileException e) {
			// The failure is reported rather than thrown, so wb and sheet keep whatever they held
			// before this call.
			MasterReporter.getInstance().fatal("Unable to open Excel file '" + filePath + "'");
		}
	}

	/**
	 * Close.
	 */
	public void close() {
		try {
			MasterReporter.getInstance().trace("Closing Excel file");
			wb.close();
		} catch (final Exception e) {
			MasterReporter.getInstance().warn("Unable to close Excel workbook", e);
		}
	}

	/**
	 * Gets the cell data.
	 *
	 * @param row
	 *            the row
	 * @param col
	 *            the col
	 * @return the cell data
	 */
	public String getCellData(final int row, final int col) {
		String cellString = null;
		try {
			// If the row is absent, getRow returns null and this call throws; the catch below then
			// leaves cellString null. If the row exists but the cell is absent, the result is an
			// empty string.
			final XSSFCell cell = sheet.getRow(row).getCell(col);
			if (cell == null) {
				cellString = "";
			} else {
				final DataFormatter df = new DataFormatter();
				// DataFormatter applies the cell's data format, so numbers and dates come back as
				// text shown the way the cell displays them.
				cellString = df.formatCellValue(cell);
			}
		} catch (final Exception e) {
			MasterReporter.getInstance().error("Unable to read cell at " + row + "," + col, e);
		}
		return cellString;
	}

	/**
	 * Gets the row count.
	 *
	 * @return the row count
	 */
	public int getRowCount() {
		// getLastRowNum is the zero-based index of the last row, so adding 1 gives a count: rows 0
		// to 9 give 10.
		return sheet.getLastRowNum() + 1;
	}

	/**
	 * Gets the column count.
	 *
	 * @return the column count
	 */
	public int getColumnCount() {
		// The width is taken from row 0 only; getLastCellNum is one past the last cell index, so
		// header cells 0 to 4 give 5.
		return sheet.getRow(0).getLastCellNum();
	}

	/**
	 * Gets the data set.
	 *
	 * @return the data set
	 */
	public List<String[]> getDataSet() {
		final List<String[]> dataSet = new ArrayList<>();
		final int totalRows = getRowCount();
		final int totalColumns = getColumnCount();
		MasterReporter.getInstance().trace("getDataSet : found " + totalColumns + " columns and " + totalRows
				+ " rows (including header)");
		for (int i = 0; i < totalRows; i++) {
			final List<String> dataListOfRow = new ArrayList<>();
			for (int j = 0; j < totalColumns; j++) {
				dataListOfRow.add(getCellData(i, j));
			}
			final String[] arrayOfRow = dataListOfRow.toArray(new String[dataListOfRow.size()]);
			dataSet.add(arrayOfRow);
		}
		return dataSet;
	}

	/**
	 * Gets the keyword data set.
	 *
	 * @return the keyword data set
	 */
	public List<String[]> getKeywordDataSet() {
		final List<String[]> dataSet = new ArrayList<>();
		final int rows = getRowCount();
		final int totalColumns = getColumnCount();
		MasterReporter.getInstance()
				.trace("getKeywordDataSet : found " + totalColumns + " columns and " + rows + " rows (including header)");
		// The outer loop runs over columns and the inner one over rows starting at 1, which skips
		// the header row, so each array holds one column's values.
		for (int i = KeywordConstants.CONST_TEST_FIRST_DATA; i < totalColumns; i++) {
			final List<String> dataListOfRow = new ArrayList<>();
			for (int j = 1; j < rows; j++) {
				dataListOfRow.add(getCellData(j, i));
			}
			final String[] arrayOfRow = dataListOfRow.toArray(new String[dataListOfRow.size()]);
			dataSet.add(arrayOfRow);
		}
		return dataSet;
	}

	public List<String[]> getKeywordColumnDataSet() {
		final List<String[]> dataSet = new ArrayList<>();
		final int totalColumns = getColumnCount();
		int count = 1;
		for (int i = KeywordConstants.CONST_TEST_FIRST_DATA; i < totalColumns; i++) {
			// Labels count up from 1 in column order, so TC1 names the first column that
			// getKeywordDataSet returns.
			final String caseName = "TC" + count;
			final String[] arrayOfRow = { caseName };
			dataSet.add(arrayOfRow);
			count++;
		}
		return dataSet;
	}

}
