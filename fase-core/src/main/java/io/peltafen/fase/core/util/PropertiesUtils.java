package io.peltafen.fase.core.util;

import io.peltafen.fase.core.system.SystemProperty;

import java.util.Optional;
import java.util.Properties;

/**
 * PropertiesUtils manages the properties priorities.
 * 
 */
public class PropertiesUtils {
	/**
	 * Default constructor
	 */
	private PropertiesUtils() {
		// Default constructor
	}

	/**
	 * Returns the value of a property according to its priority
	 * 
	 * @param systemProperty properties on an enum to check
	 * @param defaultValue   default value if properties not found
	 * @return
	 */
	public static String get(final SystemProperty systemProperty, final String defaultValue) {
		return get(systemProperty.getPropertyName(), defaultValue);
	}

	/**
	 * Returns the value of a property according to its priority
	 * 
	 * @param name         name of the property to check
	 * @param defaultValue default value if properties not found
	 * @return
	 */
	public static String get(final String name, final String defaultValue) {
		// The priority is environment variable, then JVM system property, then defaultValue; when
		// both are set, the environment value wins. The system property is read even when the
		// environment value is present. A null defaultValue comes back as null.
		return getenv(name).orElse(getSystemProperty(name).orElse(defaultValue));
	}

	public static Optional<String> getenv(final String name) {
		final String value = System.getenv(name);
		return Optional.ofNullable(value);
	}

	public static Optional<String> getSystemProperty(final String name) {
		final String value = System.getProperty(name);
		return Optional.ofNullable(value);
	}

	public static Optional<String> getProperty(final Properties properties, final String name) {
		// A null properties throws NullPointerException.
		final String value = properties.getProperty(name);
		return Optional.ofNullable(value);
	}

}
