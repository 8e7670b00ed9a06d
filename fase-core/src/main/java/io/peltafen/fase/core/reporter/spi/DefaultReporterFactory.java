/*
 * Factory registered under the id "defaultReporterFactory" that returns a new DefaultReporter on
 * each call and ignores the properties.
 */
package io.peltafen.fase.core.reporter.spi;

import io.peltafen.fase.core.reporter.DefaultReporter;

import java.util.Map;

/**
 * Default implementation of ReporterFactory.
 */
public class DefaultReporterFactory extends ReporterFactory<DefaultReporter> {

	public DefaultReporterFactory() {
		setReporterFactoryId("defaultReporterFactory");
	}

	@Override
	public DefaultReporter newReporter(Map<String, String> properties) {
		return new DefaultReporter();
	}
}
