/*
 * Maps operating-system name strings to OS families. Names that match no family, and null, give
 * UNKNOWN.
 */
package io.peltafen.fase.core.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class OSTest {

	@Test
	public void stringToEnumDetectsEachFamily() {
		assertEquals(OS.WINDOWS, OS.stringToEnum("Windows 10"));
		assertEquals(OS.MAC, OS.stringToEnum("Mac OS X"));
		assertEquals(OS.LINUX, OS.stringToEnum("Linux"));
		assertEquals(OS.UNKNOWN, OS.stringToEnum("SunOS"));
		assertEquals(OS.UNKNOWN, OS.stringToEnum(null));
	}
}
