/*
 * Defines how one FaseRow becomes rows of string cells: a subclass says which data file formats it
 * accepts, checks a row, and converts it. Callers go through transform, which runs the shared
 * checks before handing the row to the subclass.
 */
package io.peltafen.fase.maven.plugin.data.spi;

import io.peltafen.fase.maven.plugin.FaseRow;

import java.util.List;

public abstract class AbstractDataTransformer {
	
	private String id = "default";
	
	public void setId(String id) {
		this.id = id;
	}
	
	public String getId() {
		return id;
	}

	// API
	
	public abstract boolean supportsFormat(String dataFileFormat);
	
	/**
	 * The generic null and isValid checks run before the subclass check, so validateFaseRow can
	 * rely on a valid row, and transformRow only ever sees rows that passed both steps; any
	 * failure surfaces as IllegalArgumentException.
	 */
	public List<List<String>> transform(FaseRow row) {
		if (row == null) {
			throw new IllegalArgumentException("row parameter CANNOT BE NULL");
		}
		
		if (!row.isValid()) {
			throw new IllegalArgumentException("row is NOT VALID. Please check for logs above to find reason.");
		}
		
		if (!validateFaseRow(row)) {
			throw new IllegalArgumentException("row is NOT VALID for dataTransformer used '"+this.getClass().getName()+"'. Please check for logs above to find reason.");
		}
		
		return transformRow(row);
	}
	
	// SPI
	
	protected abstract boolean validateFaseRow(FaseRow row);
	protected abstract List<List<String>> transformRow(FaseRow row);

}
