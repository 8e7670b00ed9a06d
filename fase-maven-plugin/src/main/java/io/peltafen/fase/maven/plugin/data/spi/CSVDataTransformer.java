/*
 * Reads a CSV data file named by a FaseRow into a list of records, each a list of cell strings.
 * The file path is resolved against FaseMojo's base directory, and the separator comes from the
 * row's transformer-params column. Validation and transformation each open and parse the file on
 * their own, so one transform call reads the file twice.
 */
package io.peltafen.fase.maven.plugin.data.spi;

import com.opencsv.CSVIterator;
import com.opencsv.CSVParser;
import com.opencsv.CSVParserBuilder;
import com.opencsv.CSVReader;
import com.opencsv.CSVReaderBuilder;

import io.peltafen.fase.maven.plugin.FaseMojo;
import io.peltafen.fase.maven.plugin.FaseRow;
import io.peltafen.fase.maven.plugin.FaseTable;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CSVDataTransformer extends AbstractDataTransformer {
	
	private static final Logger LOG = LogManager.getLogger();

	public CSVDataTransformer() {
		// Registers under id "CSV", the key DataTransformerFactory uses to find this transformer.
		super.setId("CSV");
	}
	
	@Override
	public boolean supportsFormat(String dataFileFormat) {
		// Exact, case-sensitive match, so "csv" or null returns false.
		return "CSV".equals(dataFileFormat);
	}

	@Override
	protected boolean validateFaseRow(FaseRow row) {
		File dataFile = new File(FaseMojo.getBasedir(), row.getValue(FaseTable.ColumnName.DATA_FILE));
		// Short-circuits, so the format check, which opens and parses the file, runs only when the
		// file exists and is readable.
		return validateFile(dataFile) && validateFormat(dataFile, row.getValue(FaseTable.ColumnName.DATA_FILE_TRANSFORMER_PARAMS));
	}

	@Override
	public List<List<String>> transformRow(FaseRow row) {
		List<List<String>> rows = new ArrayList<>();
		
		File dataFile = new File(FaseMojo.getBasedir(), row.getValue(FaseTable.ColumnName.DATA_FILE));
		
		try(FileReader fr = new FileReader(dataFile)) {
			try(CSVReader reader = getCSVReader(fr, row.getValue(FaseTable.ColumnName.DATA_FILE_TRANSFORMER_PARAMS))) {
				CSVIterator iterator = new CSVIterator(reader);
				String[] nextLine = null;
				
				while(iterator.hasNext()) {
					nextLine = iterator.next();
					// Arrays.asList gives a fixed-size list backed by the parsed array, so a
					// record's length can't change afterwards; a file with no records yields an
					// empty outer list.
					rows.add(Arrays.asList(nextLine));
				}
			}
		} catch (IOException e) {
			// The IOException is logged and thrown again, so no partial rows reach the caller.
			LOG.error("Parser error caused by IOException : dataFile='{}' ", dataFile.getAbsolutePath(), e);
			throw new UncheckedIOException(e);
		}
		
		return rows;
	}
	
	private boolean validateFile(File file) {
		if (!file.exists()) {
			LOG.error("file={} DOES NOT EXIST", file.getAbsolutePath());
			return false;
		}
		if (!file.canRead()) {
			LOG.error("file={} CANNOT BE READ", file.getAbsolutePath());
			return false;
		}
		return true;
	}
	
	private boolean validateFormat(File file, String dataFileTransformer) {
		boolean isValid = false;
		
		try(FileReader fr = new FileReader(file)) {
			try(CSVReader reader = getCSVReader(fr, dataFileTransformer)) {
				CSVIterator iterator = new CSVIterator(reader);
				// Simple way to check if format file is valid.
				isValid = iterator.hasNext();
			}
		} catch (IOException e) {
			// An IOException here makes the file count as invalid instead of propagating, so
			// transform reports it as an IllegalArgumentException.
			LOG.error("Parser error caused by IOException : dataFile='{}' ", file.getAbsolutePath(), e);
		}
		
		return isValid;
	}

	private CSVReader getCSVReader(FileReader fr, String dataFileTransformerParams) {
		CSVParser parser = new CSVParserBuilder().withSeparator(getCSVSeparator(dataFileTransformerParams)).build();
		return new CSVReaderBuilder(fr).withCSVParser(parser).build();
	}

	/**
	 * The separator is the first character of the trimmed params, e.g. " ;x" gives ';', and null
	 * gives a comma; an empty or all-blank value makes charAt(0) throw
	 * StringIndexOutOfBoundsException.
	 */
	private char getCSVSeparator(String dataFileTransformerParams) {
		if (dataFileTransformerParams == null) {
			return ',';
		}
		return dataFileTransformerParams.trim().charAt(0);
	}
}
