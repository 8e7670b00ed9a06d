package io.peltafen.fase.core.util;

import com.opencsv.CSVReader;
import com.opencsv.CSVWriter;

import io.peltafen.fase.core.reporter.MasterReporter;
import io.peltafen.fase.core.reporter.util.ReporterUtil;
import io.peltafen.fase.core.util.exception.CSVManagerException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Class handling automation functions for CSV files
 */
public class CSVManager {

	private String[] csvHeader;
	private String[] lineData;
	/**
	 * Set to 0 when open or openExcel reads the header, also on a second file; the first data line
	 * read by lineRead is then 1.
	 */
	private int lineNumber = -1;
	private File csvFile = null;
	private CSVReader csvReader = null;
	/**
	 * Shared by every instance and by all static helpers: split, createMap, the readers and the
	 * writer all use this one separator, so text written here reads back the same way.
	 */
	private static char separator = ';';

	/**
	 * Default constructor
	 */
	public CSVManager() {
		// Dummy - Default constructor
	}

	/**
	 * Constructor
	 *
	 * @param filePath
	 *            : CSV path
	 */
	public CSVManager(String filePath) {
		// The result of open is not kept; on failure csvFile stays null, and the instance methods
		// then report "Use Open method" instead of reading.
		open(filePath);
	} // constructor

	/**
	 * Open the file and read header
	 *
	 * @param filePath
	 *            : CSV path
	 * @return boolean : Action result
	 */
	public boolean open(String filePath) {
		MasterReporter.getInstance().debug("Opening CSV file : {}", filePath);

		try {
			csvFile = new File(filePath);

			// A missing file leaves csvFile null, which is what lineRead, getLineCount and
			// checkHeader test to decide whether a file is open.
			if (!csvFile.exists()) { // Check if CSV file exists
				csvFile = null;
				MasterReporter.getInstance().error("CSV file not found : {}", filePath);
				return false;
			}

			// Intialize and read header line
			csvReader = new CSVReader(new FileReader(csvFile), separator, '\n');
			// The header is consumed here, so the first lineRead call returns the first data row,
			// not the header.
			csvHeader = csvReader.readNext();
			lineNumber = 0;
		} catch (Exception e) { // Manage exception
			MasterReporter.getInstance().error("Problem occured when opening CSV file", e);
			return false;
		}

		return true;
	} // open

	/**
	 * Open tab in Excel file, copy it (as CSV data) and then read the header
	 *
	 * @param filePath
	 *            : File's Path
	 * @param sheet
	 *            : Name of the tab in Excel file
	 * @return boolean : Action result (true if no problem during the action)
	 */
	public boolean openExcel(String filePath, String sheet) {
		MasterReporter.getInstance().debug("Opening Excel file (CSVManager) : {}", filePath);

		// Declare objects
		ExcelManager excelManager = new ExcelManager();
		// The temporary file sits next to the Excel file, with ".temp.csv" appended to its full
		// name, e.g. "data.xlsx" becomes "data.xlsx.temp.csv".
		String filePathCSV = filePath + ".temp.csv";
		CSVWriter csvWriter = null;
		try {
			// Open Excel (copy information as CSV data) and gather data
			excelManager.openExcelFile(filePath, sheet);
			List<String[]> dataSet = excelManager.getDataSet();

			// Write CSV file
			csvFile = new File(filePathCSV);
			csvWriter = new CSVWriter(new FileWriter(csvFile), separator, CSVWriter.NO_QUOTE_CHARACTER, "\n");
			csvWriter.writeAll(dataSet, false);
			// Closed before the file is read back so the data is flushed to disk; setting it to
			// null stops the finally block closing it a second time.
			csvWriter.close();
			csvWriter = null;

			MasterReporter.getInstance().trace("Temporary CSV file generated : {}", filePathCSV);

			// Initialize and read header line
			csvReader = new CSVReader(new FileReader(csvFile), separator, '\n');
			csvHeader = csvReader.readNext();
			lineNumber = 0;
		} catch (Exception e) { // Manage exception
			MasterReporter.getInstance().error("Problem occured when trying to read Excel file, or when converting Excel sheet to CSV", e);
			return false;
		} finally {
			if (csvWriter != null) {
				try {
					csvWriter.close();
				} catch (IOException e) {
					MasterReporter.getInstance().error("Cannot close csvWriter", e);
				}
			}
		}

		return true;
	} // openExcel

	/**
	 * Close currently open CSV file
	 */
	public void close() {
		try {
			csvReader.close();
		} catch (Exception e) {
			MasterReporter.getInstance().warn("Unable to close CSV Reader");
		}
	} // close

	/**
	 * Read next line in the open CSV file
	 *
	 * @return boolean : Action result (true if no problem during the action)
	 */
	public boolean lineRead() {
		// Check if a file is open
		if (csvFile == null) {
			MasterReporter.getInstance().warn("Unable to read CSV line. Use Open method before reading line");
			return false;
		}

		// Read line in opened file
		try {
			// readNext returns null once the end is reached; lineNumber is still incremented then,
			// so it ends one past the last data line.
			lineData = csvReader.readNext();
			lineNumber++;
			if (lineData != null) {
				MasterReporter.getInstance().trace("Reading line {} of CSV : {}", lineNumber, ReporterUtil.truncateText(String.join(String.valueOf(separator), lineData)));
			}
		} catch (Exception e) { // Handle exception
			MasterReporter.getInstance().error("Unknow error when reading line from file \"{}\"", e, csvFile.getName());
			return false;
		}

		// Check if any more data
		return lineData != null;
	} // lineRead

	/**
	 * Duplicate split function for serving specificity of CSV usage
	 *
	 * @param itemList
	 *            : List of item to split
	 * @return list of items
	 */
	public static String[] split(String itemList) {
		// String.split takes a regular expression; ';' has no special meaning there, so it splits
		// literally. Trailing empty values are dropped: "a;b;;" gives two items.
		return itemList.split(String.valueOf(separator));
	}

	/**
	 * Get the value of currently read CSV line according to an index
	 *
	 * @param itemNumber
	 *            : Index of the item
	 * @return Value of the asked item
	 */
	public String getValue(Integer itemNumber) {

		try {
			// The index is 0-based; an index out of range, or a call before any line was read,
			// lands in the catch and gives null.
			return lineData[itemNumber];
		} catch (Exception e) {
			MasterReporter.getInstance().error("Unable to retrieve item number {} in CSV : {}", itemNumber, csvFile.getName());
			return null;
		}

	} // getValue

	/**
	 * Get the value of the currently read CSV line
	 *
	 * @param itemName
	 *            : Name of the item to retrieve
	 * @return string : Value of the asked item
	 */
	public String getValue(String itemName) {

		String value;

		// Get position of expected item in header line
		int pos = Arrays.asList(csvHeader).indexOf(itemName);

		if (pos != -1) { // Check if list contains the expected item
			value = lineData[pos];
		} else {
			value = null;
			MasterReporter.getInstance().warn("Unable to find item named \"{}\" in CSV : {}", itemName, csvFile.getName());
		}

		// Return value (null if none was found)
		return value;
	} // getValue

	/**
	 * Get the values of a list of parameter for the currently read CSV line
	 * <p>
	 * (Similar to {@link #getValue(String)} but return the values with the standard CSV separator)
	 *
	 * @param itemNameList
	 *            : List of name of items to retrieve
	 * @return list of values of the asked items
	 */
	public String getValues(String itemNameList) {
		MasterReporter.getInstance().trace("Getting values for items : {}", itemNameList);

		// Split data
		StringBuilder valueList = null;
		// Names use the same separator, e.g. "id;name" returns the values of columns "id" and
		// "name" joined as "1;Bob".
		String[] itemNames = split(itemNameList);

		try {
			// A missing first item gives null, which the StringBuilder constructor rejects with an
			// exception, caught below, so the whole result is null.
			valueList = new StringBuilder(getValue(itemNames[0])); // First loop use to get first value
			for (int i = 1; i < itemNames.length; i++) { // Loop on all items (from the 2nd one)
				String itemValue = getValue(itemNames[i]); // Get item value
				if (itemValue != null) {
					valueList.append(separator).append(itemValue);
				} else {
					// A single missing item makes the whole result null, never a partial list.
					return null;
				}
			}
		} catch (Exception e) {
			return null;
		}

		return valueList.toString();
	} // getValues

	/**
	 * Create map from a list of keys and a list of values
	 * <p>
	 * Note: Keys and values must be sorted and return by {@see split} function
	 *
	 * @param keyList
	 *            : List of keys
	 * @param valueList
	 *            : List of values
	 * @return HashMap of values according to keys
	 */
	public static Map<String, String> createMap(String keyList, String valueList) {

		Map<String, String> map = new HashMap<>();

		try {
			// Both lists go through split, so trailing empty values are dropped: keys "a;b" with
			// values "1;" give 2 keys but 1 value, and are rejected below.
			String[] keys = split(keyList);
			String[] values = split(valueList);

			// Check if list contain same number of keys and values
			int keysCount = keys.length;
			int valuesCount = values.length;

			if (keysCount != valuesCount) { // Handling difference of count
				MasterReporter.getInstance().error("Values count ({}) does not match keys count ({}) for keys : {}", valuesCount, keysCount, ReporterUtil.truncateText(keyList));
				return null;
			}

			// Populate gathered data in the map
			for (int i = 0; i < keysCount; i++) {
				// A repeated key keeps the value of its last occurrence.
				map.put(keys[i], values[i]);
			}
		} catch (Exception e) { // Manage exception
			MasterReporter.getInstance().error("Unable to create HashMap for keys : {}", e, ReporterUtil.truncateText(keyList));
			return null;
		}

		return map;
	} // createMap

	/**
	 * Find a data row matching the data to search in the dedicated column
	 * <p>
	 * If found, the function will return an array of all data in this row
	 *
	 * @param fileName
	 *            : File's Path
	 * @param columnToSearch
	 *            : Column's name to perform a search
	 * @param searchValue
	 *            : Value to search
	 * @return data in the row matching the criteria gathered in a string array
	 */
	public static Optional<String[]> getLineData(String fileName, String columnToSearch, String searchValue) {
		try (CSVReader reader = new CSVReader(new FileReader(fileName), separator, '\n');) {

			String[] header = reader.readNext();
			int columnNumber = -1;

			for (int i = 0; i < header.length; i++) {
				// The column name match ignores case here, unlike getValue(String) on an open
				// file.
				if (header[i].equalsIgnoreCase(columnToSearch)) {
					columnNumber = i;
					break;
				}
			}

			if (columnNumber == -1) {
				MasterReporter.getInstance().warn("Column \"{}\" not found in file \"{}\"", columnToSearch, fileName);
				// Thrown only to reach the catch below, which logs and returns an empty Optional.
				throw new CSVManagerException();
			}

			// The bound is the physical line count minus the header; the first row whose column
			// equals the search value exactly, with case counted, is returned.
			for (int i = 0; i < getLineCount(fileName); i++) {
				String[] line = reader.readNext();
				if (line[columnNumber].equals(searchValue)) {
					// i + 1 counts data rows only, so the first row after the header is reported
					// as line 1.
					MasterReporter.getInstance().trace("Data row found for column \"{}\" in line {} of CSV file : {}", columnToSearch, i + 1, fileName);
					return Optional.of(line);
				}
			}

			throw new CSVManagerException();
		} catch (Exception e) {
			MasterReporter.getInstance().error("Data \"{}\" not fond in column \"{}\" of CSV file : {}", searchValue, columnToSearch, fileName);
			return Optional.empty();
		}
	}

	/**
	 * Extract data in a specific column of a row matching the data to search in the dedicated column
	 *
	 * @param fileName
	 *            : File's Path
	 * @param columnToSearch
	 *            : Column's name to perform a search
	 * @param searchValue
	 *            : Value to search
	 * @param returnValueIndex
	 *            : Index of data column to return
	 * @return string : Value of column read
	 */
	public static String getLineDataValueByIndex(String fileName, String columnToSearch, String searchValue, int returnValueIndex) {
		try {

			// Get line data
			Optional<String[]> lineDataOptional = getLineData(fileName, columnToSearch, searchValue);
			if (!lineDataOptional.isPresent()) {
				return null;
			}

			// Run through line to extract data
			String[] lineData = lineDataOptional.get();
			// returnValueIndex is 1-based: 1 gives lineData[0]. An index of 0 or past the end
			// lands in the catch and gives null.
			String valueFound = lineData[returnValueIndex - 1];

			MasterReporter.getInstance().trace("Value found for column number {} : {}", returnValueIndex, valueFound);
			return valueFound;

		} catch (Exception e) {
			MasterReporter.getInstance().error("Unable to read column number \"{}\" of CSV file : {}", returnValueIndex, fileName);
			return null;
		}
	} // getLineDataValueByIndex

	/**
	 * Extract data in a specific column of a row matching the data to search in the dedicated column
	 *
	 * @param fileName
	 *            : jeu de données recherché
	 * @param columnToSearch
	 *            : colonne sur laquelle porte la recherche
	 * @param searchValue
	 *            : donnée à rechercher
	 * @param returnValueColumn
	 *            : colonne de l'info voulue
	 * @return string : Value of column read
	 */
	public static String getLineDataValueByName(String fileName, String columnToSearch, String searchValue, String returnValueColumn) {
		try {

			// The header comes from a plain line split, while the row comes from CSVReader; both
			// use the same separator.
			Optional<String[]> headerOptional = getHeader(fileName);
			Optional<String[]> lineDataOptional = getLineData(fileName, columnToSearch, searchValue);

			if (!lineDataOptional.isPresent()) {
				return null;
			}

			String[] lineData = lineDataOptional.get();
			String[] header = headerOptional.isPresent() ? headerOptional.get() : null;
			// The name match is exact and case-sensitive; an unknown name gives index -1, which
			// throws, and the catch returns null.
			String valueFound = lineData[Arrays.asList(header).indexOf(returnValueColumn)];

			MasterReporter.getInstance().trace("Value found for column \"{}\" : {}", returnValueColumn, valueFound);
			return valueFound;

		} catch (Exception e) {
			MasterReporter.getInstance().error("Unable to read data column \"{}\" of CSV file : {}", returnValueColumn, fileName);
			return null;
		}
	}

	/**
	 * Count number of record in CSV file
	 *
	 * @param paramFile
	 *            : CSV path
	 * @return int : Number of row in the CSV file
	 */
	public static int getLineCount(String paramFile) {

		File file = new File(paramFile);

		try (FileReader fr = new FileReader(file); LineNumberReader lnr = new LineNumberReader(fr);) {
			String recLine = lnr.readLine();
			int lineNumber = 0;

			while (recLine != null) {
				++lineNumber;
				recLine = lnr.readLine();
			}

			// One is subtracted for the header line, so an empty file gives -1 and a header-only
			// file gives 0. Physical lines are counted, so a record spanning several lines counts
			// more than once.
			return lineNumber - 1;

		} catch (Exception e) {
			MasterReporter.getInstance().error("Unable to read line count of file : {}", e, paramFile);
			return -1;
		}
	} // getLineCount

	/**
	 * Return the number of the currently read line in the CSV file
	 *
	 * @return int : Currently read CSV line's number
	 */
	public int getCurrentLineNumber() {
		// 0 right after open (the header), then the number of the last data line read.
		return lineNumber;
	} // getCurrentLineNumber

	/**
	 * Return the Header found in the csv file
	 *
	 * @return header
	 */
	public String[] getHeader() {
		return csvHeader;
	} // getHeader

	/**
	 * Count number of record in the open CSV file
	 *
	 * @return int : Number of row in the CSV file
	 */
	public int getLineCount() {
		if (csvFile == null) {
			MasterReporter.getInstance().warn("Unable to get line count. Use Open method before trying this");
			return -1;
		}

		try (FileReader fr = new FileReader(csvFile); LineNumberReader lnr = new LineNumberReader(fr);) {
			String recLine = lnr.readLine();
			Integer linesCount = 0;
			while (recLine != null) {
				++linesCount;
				recLine = lnr.readLine();
			}
			MasterReporter.getInstance().trace("CSV file \"{}\" contains {} lines", csvFile.getName(), linesCount - 1);
			// The header is excluded, as in the static getLineCount; a read error gives 0 here,
			// while a file that is not open gives -1.
			return linesCount - 1;
		} catch (Exception e) {
			MasterReporter.getInstance().error("Error occured when trying to get line count of file : {}", e, csvFile.getPath());
		}

		return 0;
	} // getLineCount

	/**
	 * Read all lines of a CSV file
	 *
	 * @param fileName
	 *            : File's Path
	 * @return All data from the CSV file
	 */
	public static List<String[]> getAllData(String fileName) {
		MasterReporter.getInstance().trace("Reading whole content from CSV file : {}", fileName);

		// Declare variables
		List<String[]> parameters = new ArrayList<>();

		// The fourth argument skips one line, so the header is not part of the result. A read
		// error is logged and the list is returned empty, never null.
		try (CSVReader reader = new CSVReader(new FileReader(fileName), separator, '\n', 1)) {

			// Read files content (ignore first line because header)
			List<String[]> rows = reader.readAll();
			for (String[] row : rows) {
				parameters.add(row);
			}
		} catch (Exception e) { // Manage exception
			MasterReporter.getInstance().error("Error occured when trying to get all data from file : {}", e, fileName);
		}

		return parameters;
	} // getAllData

	/**
	 * Read all lines of a CSV file
	 *
	 * @param fileName
	 *            : File's Path
	 * @param headerExpected
	 *            : Header expected
	 * @return All data from the CSV file
	 */
	public static Optional<List<String[]>> getAllData(String fileName, String headerExpected) {
		// checkHeader reads the first line with its own reader; getAllData then opens the file
		// again.
		if (checkHeader(fileName, headerExpected)) {
			return Optional.of(getAllData(fileName));
		} else {
			MasterReporter.getInstance().error("CSV header is incorrect for file : {}", fileName);
			return Optional.empty();
		}
	} // getAllData

	/**
	 * Return a column from CSV file as an List array with one row per CSV row
	 * <p>
	 * First column of the row is used to save line number and 2nd to save data in the dedicated column
	 *
	 * @param fileName
	 *            : File's Path
	 * @param columnIndex
	 *            : Column number to get
	 * @return list of data in the column
	 */
	public static List<String[]> getDataColumn(String fileName, int columnIndex) {
		MasterReporter.getInstance().trace("Reading column number {} content from CSV file : {}", columnIndex, fileName);

		List<String[]> column = new ArrayList<>();

		// Declare variables
		try (Reader resourceReader = new InputStreamReader(ResourcesHelper.getByteArrayInputStreamByResourceName(fileName, false));
				CSVReader reader = new CSVReader(resourceReader, separator, '\n', 1);) {

			// Read CSV file and get expected column
			List<String[]> rows = reader.readAll();
			Integer rowIndex = 1;

			for (String[] row : rows) {
				String[] cols = new String[2];
				// Row numbers start at 1 for the first data row after the header.
				cols[0] = rowIndex.toString();
				// columnIndex is 0-based here, unlike getLineDataValueByIndex. A row too short
				// throws and ends the loop, keeping the rows already added.
				cols[1] = row[columnIndex];
				column.add(cols);
				rowIndex++;
			}
		} catch (Exception e) { // Manage exception
			MasterReporter.getInstance().error("Error occured when trying to get data column from file : {}", e, fileName);
		}

		return column;
	} // getDataColumn

	/**
	 * Check of Header (in the given file).
	 *
	 * @param fileName
	 *            : File's Path
	 * @param headerExpected
	 *            : Header expected
	 * @return boolean : action result (true if no problem)
	 */
	private static boolean checkHeader(String fileName, String headerExpected) {

		MasterReporter.getInstance().trace("Checking header for file \"{}\" : {}", fileName, ReporterUtil.truncateText(headerExpected));

		String line = "";

		try (BufferedReader br = new BufferedReader(new FileReader(fileName))) {

			line = br.readLine();

			// The header line is split as plain text, without CSVReader's quote handling, so a
			// quoted header name keeps its quotes in the comparison.
			String[] tabHeaderFound = split(line);
			String[] tabHeaderExpected = split(headerExpected);

			if (tabHeaderExpected.length != tabHeaderFound.length) {
				MasterReporter.getInstance().error("Header check for CSV \"{}\" : Number of data columns is incorrect", fileName);
				return false;
			}

			for (int i = 0; i < tabHeaderExpected.length; i++) {
				if (!tabHeaderExpected[i].equals(tabHeaderFound[i])) {
					MasterReporter.getInstance().error("Header check for CSV \"{}\" : Data header are incorrect", fileName);
					return false;
				}
			}

			MasterReporter.getInstance().trace("Header check for CSV \"{}\" : Data headers are as expected", fileName);

		} catch (Exception e) {
			// Any read error, including an empty file whose null first line split rejects, is
			// reported, and the check fails.
			MasterReporter.getInstance().error("Error occured when checking header of file : {}", e, fileName);
			return false;
		}

		return true;
	} // checkHeader

	/**
	 * Return the header of a CSV file
	 *
	 * @param fileName
	 *            : File's Path
	 * @return array of the CSV data header
	 */
	public static Optional<String[]> getHeader(String fileName) {
		try (BufferedReader br = new BufferedReader(new FileReader(fileName));) {
			// An empty file gives null from readLine, which split rejects, so the result is empty.
			return Optional.of(split(br.readLine()));
		} catch (Exception e) {
			MasterReporter.getInstance().error("getHeader for file : {}", e, fileName);
		}
		return Optional.empty();
	} // getHeader

	/**
	 * Check of Header (of the open CSV file).
	 *
	 * @param headerExpected
	 *            : header expecter in the CSV file
	 * @return boolean : action result (true if no problem)
	 */
	public boolean checkHeader(String headerExpected) {

		if (csvFile == null) {
			MasterReporter.getInstance().warn("Unable to read CSV header. Use Open method before checking header");
			return false;
		}

		try {

			// Compares against the header read by open, not against the file's current first line.
			String[] tabHeaderFound = csvHeader;
			String[] tabHeaderExpected = split(headerExpected);

			if (tabHeaderExpected.length != tabHeaderFound.length) {
				MasterReporter.getInstance().error("Header check for CSV \"{}\" : Number of data columns is incorrect", csvFile.getName());
				return false;
			}

			for (int i = 0; i < tabHeaderExpected.length; i++) {
				if (!tabHeaderExpected[i].equals(tabHeaderFound[i])) {
					MasterReporter.getInstance().error("Header check for CSV \"{}\" : Data header are incorrect", csvFile.getName());
					return false;
				}
			}

		} catch (Exception e) {
			MasterReporter.getInstance().error("Problem while checking CSV header of file : {}", e, csvFile.getPath());
			return false; // Fail if error when checking number of line headers
		}

		return true;
	} // checkHeader
} // CSVManager
