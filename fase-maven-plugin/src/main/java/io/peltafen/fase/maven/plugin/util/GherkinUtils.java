/*
 * Parses Gherkin feature files and gathers the Examples tables of each feature and scenario
 * outline, wrapped as FaseTable objects. getCucumberEvents runs the paths through the Gherkin
 * parser, and getFeatures, getScenarioOutlinesByFeature and getExamplesByFeatureAndScenarioOutline
 * each build on the one before to narrow those events down. Separately, examplesToDatatable loads
 * the data of every row of one Examples table and merges it side by side into a single Cucumber
 * DataTable.
 */
package io.peltafen.fase.maven.plugin.util;

import gherkin.ast.Examples;
import gherkin.ast.Feature;
import gherkin.ast.GherkinDocument;
import gherkin.ast.ScenarioDefinition;
import gherkin.ast.ScenarioOutline;
import gherkin.events.CucumberEvent;
import gherkin.events.GherkinDocumentEvent;
import gherkin.events.SourceEvent;
import gherkin.stream.GherkinEvents;
import gherkin.stream.SourceEvents;

import io.peltafen.fase.maven.plugin.FaseRow;
import io.peltafen.fase.maven.plugin.FaseTable;
import io.cucumber.datatable.DataTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class GherkinUtils {
	
	private static final Logger LOG = LogManager.getLogger();
	
	private GherkinUtils() {
	}
	
	public static Optional<DataTable> examplesToDatatable(Examples examples) {
		if (examples==null) {
			return Optional.empty();
		}

		// Each FaseRow is merged in table order into the same list, so the first row's header and
		// records fix the number of records in the result.
		FaseTable faseTable = new FaseTable(examples);
		
		List<FaseRow> faseRows = faseTable.getRows();
		List<List<String>> data = new ArrayList<>();
		
		faseRows.stream().forEach(faseRow -> mergeRows(data, faseRow));
		
		return Optional.of(DataTable.create(data));
	}

	/**
	 * Appends the FaseRow's columns to the right of what data already holds, changing the header
	 * list and each record in place, so those lists must be mutable.
	 */
	public static List<List<String>> mergeRows(List<List<String>> data, FaseRow faseRow) {
		if (faseRow==null) {
			throw new IllegalArgumentException("faseRow parameter CANNOT BE NULL");
		}
		
		if (!faseRow.isValid()) {
			throw new IllegalArgumentException("faseRow parameter IS NOT VALID");
		}
		
		// Data is loaded lazily; the second check after loadData catches rows whose loading
		// failed.
		if (!faseRow.isDataLoaded()) {
			faseRow.loadData();
			if (!faseRow.isDataLoaded()) {
				throw new IllegalArgumentException("faseRow parameter IS UNABLE TO LOAD DATA");
			}
		}
		
		if (data == null) {
			// A list created here reaches the caller only through the return value, so callers
			// passing null must use what is returned.
			data = new ArrayList<>();
		}
		
		if(data.isEmpty()) {
			data.add(faseRow.getHeader());
			data.addAll(faseRow.getRows());
		} else {
			List<String> dataHeaders = data.get(0);
			List<String> faseHeaders = faseRow.getHeader();
			List<List<String>> faseRows = faseRow.getRows();
			
			dataHeaders.addAll(faseHeaders);
			
			// Data record i pairs with FaseRow record i-1 because index 0 is the header. Example:
			// header [a] with records [1],[2], merged with header [b,c] and records [[x,y]], gives
			// [a,b,c], [1,x,y] and [2,"",""]. Records beyond data's count are dropped, and null
			// records are skipped.
			for (int i = 1; i < data.size(); i++) {
				List<String> row = data.get(i);
				
				if (row != null) {
					if (i-1 < faseRows.size()) {
						row.addAll(faseRows.get(i-1));
					} else {
						IntStream.range(0, faseHeaders.size()).forEach(index -> row.add(""));		
					}
				}
			}
		}
		
		return data;
	}
	
	// cucumber-gherkin utils
	public static SourceEvent getSourceEvent(String path) {
		if (path==null) {
			throw new IllegalArgumentException("path parameter CANNOT BE NULL");
		}
		
		List<String> paths = new ArrayList<>();
		paths.add(path);
		
		SourceEvents sourceEvents = new SourceEvents(paths);
		// The source list holds only this path, and the first event its iterator yields is
		// returned.
		return sourceEvents.iterator().next();
	}
	
	public static List<CucumberEvent> getCucumberEvents(List<String> paths, boolean printSource, boolean printAst, boolean printPickles) {
		if (paths == null || paths.isEmpty()) {
			return Collections.emptyList();
		}
		
		List<CucumberEvent> cucumberEvents = new ArrayList<>();
		
		SourceEvents sourceEvents = new SourceEvents(paths);
		// The three flags choose which kinds of event the parser emits for each source;
		// getFeatures only uses GherkinDocumentEvent, so callers that need features must set
		// printAst.
		GherkinEvents gherkinEvents = new GherkinEvents(printSource, printAst, printPickles);
		
		for (SourceEvent sourceEvent: sourceEvents) {
			for (CucumberEvent cucumberEvent: gherkinEvents.iterable(sourceEvent)) {
				cucumberEvents.add(cucumberEvent);
			}
		}
		
		return cucumberEvents;
	}	
	
	public static List<Feature> getFeatures(List<CucumberEvent> cucumberEvents) {
		if (cucumberEvents == null || cucumberEvents.isEmpty()) {
			return new ArrayList<>();
		}
		
		return cucumberEvents.stream().filter(ce -> ce instanceof GherkinDocumentEvent)
				.map(ce -> (GherkinDocumentEvent) ce)
				.map(gde -> gde.document)
				.map(GherkinDocument::getFeature)
				// A file with no feature, empty or only comments, gives no feature.
				.filter(Objects::nonNull)
				.collect(Collectors.toList());
	}

	public static Map<Feature, List<ScenarioOutline>> getScenarioOutlinesByFeature(List<CucumberEvent> cucumberEvents) {
		if (cucumberEvents == null || cucumberEvents.isEmpty()) {
			return new HashMap<>();
		}
		
		List<Feature> features = getFeatures(cucumberEvents);
		
		// Features whose children list is null are left out of the map, while a feature without
		// outlines maps to an empty list.
		Map<Feature, List<ScenarioDefinition>> scenarioDefinitionsByFeature = features.stream()
				.filter(f -> f.getChildren() != null)
				.collect(Collectors.toMap(f -> f, Feature::getChildren));
		
		return scenarioDefinitionsByFeature.entrySet().stream()
				.collect(Collectors.toMap(Map.Entry::getKey, e -> e.getValue().stream().filter(sd -> sd instanceof ScenarioOutline)
						.map(sd -> (ScenarioOutline)sd).collect(Collectors.toList())));
	}
	
	public static Map<Feature, Map<ScenarioOutline, List<Examples>>> getExamplesByFeatureAndScenarioOutline(List<CucumberEvent> cucumberEvents) {
		if (cucumberEvents == null || cucumberEvents.isEmpty()) {
			return new HashMap<>();
		}
		
		Map<Feature, List<ScenarioOutline>> scenarioOutlinesByFeature = getScenarioOutlinesByFeature(cucumberEvents);
		
		// Outlines whose getExamples is null are dropped; each remaining outline maps to all of
		// its Examples blocks.
		return scenarioOutlinesByFeature.entrySet().stream()
				.collect(Collectors.toMap(Map.Entry::getKey, e -> e.getValue().stream().filter(so -> so.getExamples()!=null)
						.collect(Collectors.toMap(Function.identity(), ScenarioOutline::getExamples))));
	}
	
	public static Map<Feature, Map<ScenarioOutline, List<FaseTable>>> getFaseTablesByFeatureAndScenarioOutline(List<String> paths) {
		if (paths==null||paths.isEmpty()) {
			return Collections.emptyMap();
		}
		
		// Only AST events are requested, which is all getFeatures needs; each Examples block is
		// then wrapped in a new FaseTable under the same feature and outline keys.
		return getExamplesByFeatureAndScenarioOutline(getCucumberEvents(paths, false, true, false)).entrySet().stream()
				.collect(
						Collectors.toMap(Map.Entry::getKey, entry -> entry.getValue().entrySet().stream().collect(
								Collectors.toMap(Map.Entry::getKey, entry2 -> entry2.getValue().stream().map(FaseTable::new).collect(Collectors.toList())))));
	}
	
}
