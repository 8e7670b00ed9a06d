package io.peltafen.fase.core.util;

import io.peltafen.fase.core.system.SystemProperty;

/**
 * OS enum definition
 *
 */
public enum OS {
	MAC("mac"), WINDOWS("windows"), LINUX("linux"), UNKNOWN("unknow");

	/**
	 * the identifier
	 */
	private String id;

	/**
	 * Returns OS value for string given.
	 *
	 * @param os
	 *            string to transform in OS value.
	 * @return OS value for the string
	 */
	public static OS stringToEnum(final String os) {
		// The checks run in the order Windows, Mac, Linux, and the first match wins.
		if (os == null) {
			return UNKNOWN;
		} else if (OSUtils.isWindows(os)) {
			return WINDOWS;
		} else if (OSUtils.isMac(os)) {
			return MAC;
		} else if (OSUtils.isLinux(os)) {
			return LINUX;
		} else {
			return UNKNOWN;
		}
	}

	public static OS get() {
		// The value is read through PropertiesUtils, so an environment variable with the same name
		// overrides the JVM property. An absent value maps to UNKNOWN.
		return stringToEnum(PropertiesUtils.get(SystemProperty.OS_NAME.getPropertyName(), null));
	}

	/**
	 * Contructor
	 *
	 * @param id
	 */
	private OS(final String id) {
		this.id = id;
	}

	/**
	 * Returns the identifier
	 *
	 * @return the identifier
	 */
	public String getId() {
		return id;
	}

}
