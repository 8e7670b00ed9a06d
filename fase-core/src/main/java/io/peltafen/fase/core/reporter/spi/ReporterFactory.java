package io.peltafen.fase.core.reporter.spi;

import io.peltafen.fase.core.reporter.Reporter;

import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A Reporter factory has the responsibility to create a reporter.
 *
 * @param <T>
 *            the reporter type
 */
public abstract class ReporterFactory<T extends Reporter> {

	private static final Logger LOG = LogManager.getLogger();

	/**
	 * Lookup key in ReporterFactoryManager. It stays null unless a subclass sets it before the
	 * manager loads the factories.
	 */
	private String reporterFactoryId;

	/**
	 * Creates a reporter.
	 * 
	 * @param properties
	 *            the properties to pass to newReporter.
	 * @return the new instance of reporter.
	 */
	public Reporter getReporter(Map<String, String>properties) {
		// No caching here: each call delegates to newReporter, so repeated calls give whatever
		// newReporter returns each time.
		return newReporter(properties);
	}

	public String getReporterFactoryId() {
		return reporterFactoryId;
	}

	public void setReporterFactoryId(String reporterFactoryId) {
		LOG.debug("Set reporterFactoryId with = {}", reporterFactoryId);
		this.reporterFactoryId = reporterFactoryId;
	}

	/**
	 * Creates a new reporter.
	 * 
	 * @param properties to instantiate the newReporter
	 * @return the new newReporter
	 */
	protected abstract T newReporter(Map<String, String>properties);
}
