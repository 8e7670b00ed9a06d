package io.peltafen.fase.core.util;

import java.util.Locale;

/**
 * Tells the operating system family from an os.name value such as "Linux", "Windows 10" or
 * "Mac OS X".
 */
public class OSUtils {

	private OSUtils() {
	}

	public static boolean isWindows(final String os) {
		return os.toLowerCase(Locale.ROOT).startsWith("windows");
	}

	public static boolean isMac(final String os) {
		return os.toLowerCase(Locale.ROOT).startsWith("mac");
	}

	public static boolean isLinux(final String os) {
		return os.toLowerCase(Locale.ROOT).startsWith("linux");
	}
}
