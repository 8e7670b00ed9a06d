/*
 * Parses a Gherkin Examples block whose header names FaseTable columns into one FaseRow per body
 * row. The constructor validates and loads at once, so building a FaseTable throws
 * IllegalArgumentException for a null Examples or a bad header. The header needs at least two
 * cells, faseId first, and every cell a known column key.
 */
package io.peltafen.fase.maven.plugin;

import gherkin.ast.Examples;
import gherkin.ast.TableCell;
import gherkin.ast.TableRow;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

public class FaseTable {

  public enum ColumnName {
    FASE_ID("faseId"),
    PREFIX("prefix"),
    DATA_FILE("dataFile"),
    DATA_FILE_FORMAT("dataFileFormat"),
    DATA_FILE_TRANSFORMER("dataFileTransformer"),
    DATA_FILE_TRANSFORMER_PARAMS("dataFileTransformerParams")
    ;
    
    // Attributes
    private String key;
    
    // Constructor
    private ColumnName(String key) {
      this.key = key;
    }
    
    // Getters
    public String getKey() {
      return key;
    }
    
    /**
     * Linear search with exact, case-sensitive matching; an unknown or null key gives null rather
     * than an exception.
     */
    public static ColumnName parse(String key) {
      ColumnName [] columnNames = ColumnName.values();
      ColumnName result = null;
      for(ColumnName columnName : columnNames) {
        if(columnName.getKey().equals(key)) {
          result = columnName;
          break;
        }
      }
      return result;
    }
  };
  
  private Examples examples;
  private List<FaseRow> rows;
  
  public FaseTable (Examples examples) {
    this.examples = examples;
    loadTable();
  }

  public List<FaseRow> getRows() {
    return rows;
  }
  
  private void loadTable() {
    validateExamples(examples);
    TableRow header = examples.getTableHeader();
    validateHeader(header);
    List<TableCell> headerCells = header.getCells();
    rows = new ArrayList<>();
    
    List<TableRow> body = examples.getTableBody();
    body.stream().forEach(row -> loadRow(row, headerCells));
  }
  
  private void validateExamples(Examples examples) {
    if(examples == null)
      throw new IllegalArgumentException("examples cannot be null");
  }
  
  private void validateHeader(TableRow header) {
    if(header == null)
      throw new IllegalArgumentException("header cannot be null");
    List<TableCell> cells = header.getCells();
    if(cells == null || cells.isEmpty())
      throw new IllegalArgumentException("cells cannot be null or empty");
    if(cells.size() < 2)
      throw new IllegalArgumentException("cells should contains at least 2 cells");
    if(!cells.get(0).getValue().equals(ColumnName.FASE_ID.getKey()))
      throw new IllegalArgumentException("content of first cell should be equals to " + ColumnName.FASE_ID.getKey());
    // This check is what lets loadRow assume parse never returns null for a header cell.
    for(TableCell cell : cells) {
      if(ColumnName.parse(cell.getValue()) == null)
        throw new IllegalArgumentException("content for cell with value=\"" + cell.getValue() + "\" is INVALID");
    }
  }
  
  private void loadRow(TableRow row, List<TableCell> headerCells) {
    FaseRow faseRow = new FaseRow();
    // Cells are matched to columns by position, so a body row needs at least as many cells as the
    // header; if a column name repeats, the later cell's value replaces the earlier one.
    IntStream.range(0, headerCells.size()).forEach(index -> 
      faseRow.addValue(ColumnName.parse(headerCells.get(index).getValue()), row.getCells().get(index).getValue())
    );
    rows.add(faseRow);
  }
}
