/*
 * Keeps a lazily created singleton holding a map of reporter factories keyed by their
 * getReporterFactoryId, loaded through SpiUtils.loadSpiByKey. The static methods look up one
 * factory by id, create one reporter from it, or create one reporter per registered factory.
 */
package io.peltafen.fase.core.reporter.spi;

import io.peltafen.fase.core.reporter.Reporter;
import io.peltafen.fase.core.util.SpiUtils;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Manager to instantiate a reporter based on its id.
 */
public class ReporterFactoryManager {

	private static ReporterFactoryManager instance;

	/**
	 * Filled once in the constructor; every static lookup goes through getInstance, so the loading
	 * happens on first use.
	 */
	private Map<String, ReporterFactory> reporterFactoryByReporterFactoryId = null;

	private ReporterFactoryManager() {
		initReporterFactory();
	}

	private void initReporterFactory() {
		reporterFactoryByReporterFactoryId = SpiUtils.loadSpiByKey(ReporterFactory::getReporterFactoryId,
				ReporterFactory.class);
	}

	public static ReporterFactoryManager getInstance() {
		if (instance == null) {
			instance = new ReporterFactoryManager();
		}
		return instance;
	}

	public static Optional<ReporterFactory> getReporterFactory(String reporterFactoryId) {
		ReporterFactoryManager reporterFactoryManager = getInstance();
		// An unknown id yields an empty Optional rather than null.
		return Optional.ofNullable(reporterFactoryManager.reporterFactoryByReporterFactoryId.get(reporterFactoryId));
	}

	public static Optional<Reporter> getReporter(String reporterFactoryId, Map<String, String> properties) {
		return getReporterFactory(reporterFactoryId)
				.map(reporterFactory -> reporterFactory.getReporter(properties));
	}

	public static Stream<Optional<Reporter>> getReportersStream(Map<String, String> properties) {
		ReporterFactoryManager reporterFactoryManager = getInstance();
		Set<Map.Entry<String, ReporterFactory>> reporterFactories = reporterFactoryManager.reporterFactoryByReporterFactoryId.entrySet();
		// Each entry's key is looked up again through getReporter, producing one Optional per
		// registered factory.
		return reporterFactories.stream().map(x -> getReporter(x.getKey(), properties));
	}

	/**
	 * Entries whose lookup came back empty are dropped, so the list holds one reporter per factory
	 * found; with no factories registered it is empty.
	 */
	public static List<Reporter> getReporters(Map<String, String> properties) {
		return getReportersStream(properties)
				.filter(Optional::isPresent)
				.map(Optional::get)
				.collect(Collectors.toList());
	}

}
