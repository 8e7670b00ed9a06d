/*
 * Exercises CSVManager both as a stateful reader and through its static helpers, which take a file
 * path on each call. With the reader, open must come before getHeader, lineRead and the value
 * getters. The assertions fix users.csv as a header login;name;age followed by two data rows, so
 * header, counts and values are all checked against that one file. Lists of column names and
 * values are joined and split on semicolons. The last test reads the workbook that
 * ExcelManagerTest.writeWorkbook builds, so it depends on that sheet layout.
 */
package io.peltafen.fase.core.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class CSVManagerTest {

	/**
	 * The path is relative, so these tests must run from the module folder.
	 */
	private static final String USERS = "src/test/resources/data/users.csv";

	@Test
	public void readsAnOpenFileLineByLine() {
		CSVManager csv = new CSVManager();
		assertTrue(csv.open(USERS));
		assertArrayEquals(new String[] {"login", "name", "age"}, csv.getHeader());
		// Before the first lineRead the line number is 0, and after the second read it is 2. The
		// number therefore counts data rows from 1 and leaves out the header.
		assertEquals(0, csv.getCurrentLineNumber());
		assertEquals(2, csv.getLineCount());

		assertTrue(csv.lineRead());
		assertEquals("Ann Lee", csv.getValue("name"));
		assertEquals("31", csv.getValue(2));
		assertEquals("ann;31", csv.getValues("login;age"));
		// One unknown name in the semicolon list makes the whole result null, not a partial
		// string.
		assertNull(csv.getValues("login;unknown"));
		assertNull(csv.getValue("unknown"));
		assertTrue(csv.lineRead());
		assertEquals("bob", csv.getValue(0));
		assertEquals(2, csv.getCurrentLineNumber());
		// Once both rows are consumed, lineRead returns false, which is what ends a read loop.
		assertFalse(csv.lineRead());
		csv.close();

		assertFalse(new CSVManager().open("src/test/resources/data/missing.csv"));
	}

	@Test
	public void searchesLinesByColumn() {
		// The column is named in upper case and still matches the header login, so the test
		// expects a case-insensitive match.
		assertArrayEquals(new String[] {"bob", "Bob Ray", "45"}, CSVManager.getLineData(USERS, "LOGIN", "bob").get());
		assertFalse(CSVManager.getLineData(USERS, "login", "cid").isPresent());
		// Index 2 gives the name column and index 0 gives null, so this index counts columns from
		// 1.
		assertEquals("Ann Lee", CSVManager.getLineDataValueByIndex(USERS, "login", "ann", 2));
		assertNull(CSVManager.getLineDataValueByIndex(USERS, "login", "ann", 0));
		assertEquals("45", CSVManager.getLineDataValueByName(USERS, "login", "bob", "age"));
		assertNull(CSVManager.getLineDataValueByName(USERS, "login", "bob", "city"));
		assertEquals(2, CSVManager.getLineCount(USERS));
	}

	@Test
	public void readsWholeFilesAndColumns() {
		List<String[]> all = CSVManager.getAllData(USERS);
		assertEquals(2, all.size());
		assertArrayEquals(new String[] {"ann", "Ann Lee", "31"}, all.get(0));
		assertEquals(2, CSVManager.getAllData(USERS, "login;name;age").get().size());
		// A list that names only some of the columns, or names one that is not in the header,
		// yields an empty Optional.
		assertFalse(CSVManager.getAllData(USERS, "login;name").isPresent());
		assertFalse(CSVManager.getAllData(USERS, "login;name;city").isPresent());

		// Each entry pairs a row number counted from 1, given as text, with that row's value in
		// column 1. Here columns count from 0, so index 1 is the name column.
		List<String[]> column = CSVManager.getDataColumn(USERS, 1);
		assertArrayEquals(new String[] {"1", "Ann Lee"}, column.get(0));
		assertArrayEquals(new String[] {"2", "Bob Ray"}, column.get(1));
	}

	@Test
	public void createsAMapFromTwoLists() {
		Map<String, String> expected = new HashMap<>();
		expected.put("a", "1");
		expected.put("b", "2");
		assertEquals(expected, CSVManager.createMap("a;b", "1;2"));
		assertNull(CSVManager.createMap("a;b", "1"));
	}

	@Test
	public void readsAnExcelSheetAsCsv() throws Exception {
		File workbook = new File("target/csv-sheet.xlsx");
		ExcelManagerTest.writeWorkbook(workbook);
		CSVManager csv = new CSVManager();

		assertTrue(csv.openExcel(workbook.getPath(), "Data"));
		assertEquals("element", csv.getHeader()[3]);
		assertTrue(csv.lineRead());
		assertEquals("42", csv.getValue("TC2"));
	}
}
