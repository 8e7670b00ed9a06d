/*
 * Holds one body row of a fase Examples table as values keyed by column, and after loadData the
 * header and rows that the named transformer produces. isValid checks that the four columns
 * loadData and the prefixing rely on are present. loadData picks a transformer from
 * DataTransformerFactory by transformer name and format, lets it turn this row into lines, and
 * splits those into a prefixed header and data rows. The getters hand out copies, so callers
 * cannot change the stored lists.
 */
package io.peltafen.fase.maven.plugin;

import io.peltafen.fase.maven.plugin.data.spi.AbstractDataTransformer;
import io.peltafen.fase.maven.plugin.data.spi.DataTransformerFactory;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class FaseRow {

  private EnumMap<FaseTable.ColumnName, String> values = new EnumMap<>(FaseTable.ColumnName.class);
  private List<String> headers = new ArrayList<>();
  private List<List<String>> rows = new ArrayList<>();
  private boolean dataLoaded = false;

  public void addValue(FaseTable.ColumnName column, String value) {
    values.put(column, value);
  }

  public String getValue(FaseTable.ColumnName column) {
    return values.get(column);
  }

  public boolean isDataLoaded() {
    return dataLoaded;
  }
  
  public boolean isValid() {
    // FASE_ID and DATA_FILE_TRANSFORMER_PARAMS are not required, and each check only tests for
    // non-null, so an empty string passes.
    return containsValidPrefix() && containsValidDataFile() && containsValidDataFileFormat() && containsValidDataFileTransformer();
  }

  public List<String> getHeader() {
    return new ArrayList<>(headers);
  }

  public List<List<String>> getRows() {
    return rows.stream().map(ArrayList::new).collect(Collectors.toList());
  }
  
  public void loadData() {
    Optional<AbstractDataTransformer> dataTransformerOptional = DataTransformerFactory.getDataTransformer(
        values.get(FaseTable.ColumnName.DATA_FILE_TRANSFORMER),
        values.get(FaseTable.ColumnName.DATA_FILE_FORMAT)
        );
    
    // With no matching transformer nothing changes: dataLoaded stays false and header and rows
    // keep their previous content, empty on a fresh row.
    if(dataTransformerOptional.isPresent()) {
      AbstractDataTransformer dataTransformer = dataTransformerOptional.get();
      
      List<List<String>> data = dataTransformer.transform(this);
      if(!data.isEmpty()) {
        // First line of the data holds the headers
        headers = data.get(0);
        addPrefixToHeaders();
      }
  
      // The rows are every line after the first, none for empty data. The result is a subList
      // view backed by the transformer's list.
      rows = data.isEmpty() ? data : data.subList(1, data.size());
      dataLoaded = true;
    }
  }
  
  public boolean containsValidPrefix() {
    String prefixValue = values.get(FaseTable.ColumnName.PREFIX);
    return prefixValue != null;
  }
  
  public boolean containsValidDataFile() {
    String dataFileValue = values.get(FaseTable.ColumnName.DATA_FILE);
    return dataFileValue != null;
  }
  
  public boolean containsValidDataFileFormat() {
    String dataFileFormatValue = values.get(FaseTable.ColumnName.DATA_FILE_FORMAT);
    return dataFileFormatValue != null;
  }

  public boolean containsValidDataFileTransformer() {
    String dataFileTransformerValue = values.get(FaseTable.ColumnName.DATA_FILE_TRANSFORMER);
    return dataFileTransformerValue != null;
  }

  private void addPrefixToHeaders() {
    // PREFIX must be non-null here, as containsValidPrefix checks; e.g. prefix "user" turns
    // headers name, age into user.name, user.age, while an empty prefix leaves them as they are.
    StringBuilder prefixToAdd = new StringBuilder(values.get(FaseTable.ColumnName.PREFIX));
    if(prefixToAdd.length() != 0) {
      prefixToAdd.append(".");
    }
    headers = headers.stream().map(s -> prefixToAdd + s).collect(Collectors.toList());
  }
}
