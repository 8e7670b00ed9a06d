/*
 * Rewrites feature files by replacing each Examples block with the table that
 * GherkinUtils.examplesToDatatable builds for it. executeReplacement keeps only paths ending in
 * the configured extension and runs executeReplacementOnePath on each. That method parses one
 * file, gathers every Examples block found, and hands them to SourceData, which rebuilds the text
 * and writes it under outputDirectory. setFeaturesPaths must be called before executeReplacement,
 * and a null output directory makes each file fail with IllegalStateException.
 */
package io.peltafen.fase.maven.plugin;

import gherkin.ast.Examples;
import gherkin.ast.Feature;
import gherkin.ast.ScenarioOutline;
import gherkin.events.CucumberEvent;
import gherkin.events.SourceEvent;

import io.peltafen.fase.maven.plugin.util.CucumberUtils;
import io.peltafen.fase.maven.plugin.util.GherkinUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ExamplesReplacer {

  private static final Logger LOG = LogManager.getLogger();
  
  private String[] featuresPaths;
  
  private File outputDirectory;
  
  private String featureExtension;
  
  public ExamplesReplacer() {
  }
  
  public void executeReplacement() {
    // A path counts only if it ends with a dot plus the extension, so with extension "x" the path
    // "a.x" is kept while "a.xy" and "ax" are dropped.
    List<String> paths = Arrays.stream(featuresPaths).filter(fp -> fp.endsWith("." + getFeatureExtension())).collect(Collectors.toList());
    
    // An input with no matching file fails here instead of doing nothing.
    if(paths.isEmpty()) {
      LOG.error("featuresPaths={}\u00a0DOES NOT CONTAINS feature with extension={}", String.join(",", featuresPaths), getFeatureExtension());
      throw new IllegalArgumentException("featuresPaths DOES NOT CONTAINS ANY feature");
    }
    
    LOG.info("Starting replacement for {} elements", paths.size());
    paths.stream().forEach(this::executeReplacementOnePath);
  }
  
  public void executeReplacementOnePath(String path) {
    if(path == null)
      throw new IllegalArgumentException("path parameter CANNOT BE NULL");
    List<String> paths = new ArrayList<>();
    paths.add(path);
    SourceEvent sourceEvent = GherkinUtils.getSourceEvent(path);
    LOG.info("sourceEvent={}", sourceEvent);
    LOG.info("sourceEvent.data={}", sourceEvent.data);
    // The source text and the parsed events come from two separate reads of the same path;
    // SourceData later edits that text using the line positions carried by the Examples from these
    // events.
    List<CucumberEvent> cucumberEvents = GherkinUtils.getCucumberEvents(paths, true, true, false);
    LOG.info("cucumberEvents.size()={}", cucumberEvents.size());
    Map<Feature, Map<ScenarioOutline, List<Examples>>> examplesByFeatureAndScenarioOutline = GherkinUtils.getExamplesByFeatureAndScenarioOutline(cucumberEvents);
    LOG.info("examplesByFeatureAndScenarioOutline.size()={}", examplesByFeatureAndScenarioOutline.size());
    
    SourceData sourceData = new SourceData(sourceEvent);
    // The feature and outline grouping is flattened away; the order of this list does not matter
    // because SourceData.loadExamples sorts by line.
    List<Examples> allExamplesInSource = new ArrayList<>(); 
    examplesByFeatureAndScenarioOutline.entrySet().stream().forEach(featureEntrySet -> {
      Feature feature = featureEntrySet.getKey();
      LOG.info("feature={}", feature);
      Map<ScenarioOutline, List<Examples>> examplesByScenarioOutline = featureEntrySet.getValue();
      LOG.info("examplesByScenarioOutline={}", examplesByScenarioOutline);
      examplesByScenarioOutline.entrySet().stream().forEach(scenarioOutlineEntrySet -> {
        ScenarioOutline scenarioOutline = scenarioOutlineEntrySet.getKey();
        LOG.info("scenarioOutline={}", scenarioOutline);
        List<Examples> examples = scenarioOutlineEntrySet.getValue();
        LOG.info("examples={}", examples);
        allExamplesInSource.addAll(examples);
      });
    });
    
    sourceData.loadExamples(allExamplesInSource);
    
    // saveNewData answers false both for a null outputDirectory and for a failed write, and the
    // exception thrown then also stops every path not yet processed.
    if(!sourceData.saveNewData(outputDirectory))
      throw new IllegalStateException("Cannot write the feature of path=" + path + " into outputDirectory=" + outputDirectory);
  }
  
  public void setFeaturesPaths(String[] featuresPaths) {
    Arrays.stream(featuresPaths).forEach(LOG::info);
    this.featuresPaths = featuresPaths;
  }
  
  public void setOutputDirectory(File outputDirectory) {
    this.outputDirectory = outputDirectory;
  }
  
  public void setFeatureExtension(String featureExtension) {
    this.featureExtension = featureExtension;
  }
  
  /**
   * A null extension, whether never set or set to null, means the default constant.
   */
  public String getFeatureExtension() {
    if(featureExtension == null)
      return CucumberUtils.FEATURE_FASE_EXTENSION;
    return featureExtension;
  }

}
