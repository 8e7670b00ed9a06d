/*
 * Rebuilds the text of one feature file with its Examples tables replaced. The constructor splits
 * the source into lines. loadExamples copies lines forward through the cursor
 * lastReplacementIndex, writing each block's generated table in place of its original rows.
 * saveNewData joins the result with the platform line separator and writes it under the output
 * directory. Neither the cursor nor newData is ever reset, so a second loadExamples call appends
 * to the earlier output.
 */
package io.peltafen.fase.maven.plugin;

import gherkin.ast.Examples;
import gherkin.events.SourceEvent;

import io.peltafen.fase.maven.plugin.util.CucumberUtils;
import io.peltafen.fase.maven.plugin.util.FileUtils;
import io.peltafen.fase.maven.plugin.util.GherkinUtils;
import io.cucumber.datatable.DataTable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.message.Message;
import org.apache.logging.log4j.message.ParameterizedMessage;

public class SourceData {

  private static final Logger LOG = LogManager.getLogger();
  
  private static final String LINE_SEPARATOR_REPLACER = "<line.separator>";
  private static final String WINDOWS_LINE_SEPARATOR = "\\r\\n";
  private static final String LINUX_MAC_LINE_SEPARATOR = "\\n";
  
  private SourceEvent sourceEvent;
  private List<String> newData;
  private List<String> originalData;
  private int lastReplacementIndex;
  
  public SourceData(SourceEvent sourceEvent) {
    this.newData = new ArrayList<>();
    this.originalData = new ArrayList<>();
    this.lastReplacementIndex = 0;
    this.sourceEvent = sourceEvent;
    loadOriginalData();
  }
  
  public void loadOneExamples(Examples examples) {
    if(originalData.size() < examples.getLocation().getLine())
      throw new IllegalStateException("Original data should be at least equal to examples location, please check logs for anomaly with data parsing");
    for(int i = lastReplacementIndex; i < examples.getLocation().getLine(); i++) {
      newData.add(originalData.get(i));
    }
    Optional<DataTable> dataTable = GherkinUtils.examplesToDatatable(examples);
    // When no table is produced nothing is inserted, but the original rows are still skipped.
    if(dataTable.isPresent()) {
      newData.add(dataTable.get().toString());
    }
    // Skip the header line and the body rows replaced by the dataTable
    lastReplacementIndex = examples.getLocation().getLine() + examples.getTableBody().size() + 1;
  }
  
  public void loadExamples(List<Examples> examplesList) {
    // Sort examplesList in order of line inside the document
    List<Examples> examplesSorted = examplesList.stream().sorted((e1, e2) -> Integer.compare(e1.getLocation().getLine(), e2.getLocation().getLine())).collect(Collectors.toList());
    for(Examples examples : examplesSorted) {
      loadOneExamples(examples);
    }
    // Finish copy of original data
    for(int i = lastReplacementIndex; i < originalData.size(); i++) {
      newData.add(originalData.get(i));
    }
  }
  
  public List<String> getNewData() {
    return newData;
  }
  
  public boolean saveNewData(File outputDirectory) {
    if(outputDirectory == null)
      return false;
    
    String sourceUriToOutputUri = FileUtils.sourceUriToOutputDirectoryUri(sourceEvent.uri, outputDirectory.getAbsolutePath());
    // String.replace swaps every occurrence in the whole path, directories included, not only the
    // suffix.
    sourceUriToOutputUri = sourceUriToOutputUri.replace(CucumberUtils.FEATURE_FASE_EXTENSION, CucumberUtils.FEATURE_EXTENSION);
    LOG.info("sourceUriToOutputUri={}", sourceUriToOutputUri);
    // The output uses the running JVM's line separator, whatever the source used.
    String data = String.join(System.getProperty(SystemProperties.LINE_SEPARATOR.getKey()), newData);
    File fileToWrite = new File(sourceUriToOutputUri);
    // A write failure is logged and gives false, as a null directory does.
    try {
      FileUtils.writeDataInFile(data, fileToWrite);
    } catch (IOException e) {
      Message msg = new ParameterizedMessage("Cannot write data={} to file={}", data, fileToWrite, e);
      LOG.error(msg);
      return false;
    }
    
    return true;
  }
  
  /**
   * Load data from sourceEvent.data and put it into originalData field, one element per line.
   * Each line separator is replaced by a special string before splitting.
   */
  private void loadOriginalData() {
    // Both patterns are regular expressions; CRLF is replaced first so the LF pass cannot leave
    // the CR of a pair behind.
    String tempData = sourceEvent.data.replaceAll(WINDOWS_LINE_SEPARATOR, LINE_SEPARATOR_REPLACER);
    tempData = tempData.replaceAll(LINUX_MAC_LINE_SEPARATOR, LINE_SEPARATOR_REPLACER);
    LOG.info("tempData={}", tempData);
    // String.split drops trailing empty strings, so blank lines at the end of the file are not
    // kept in originalData.
    originalData.addAll(Arrays.asList(tempData.split(LINE_SEPARATOR_REPLACER)));
  }
  
}
