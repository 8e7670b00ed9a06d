/*
 * Reads the same config.ini once from a file path and once from the classpath. It checks a typed
 * lookup of the database port and a string lookup of the user name.
 */
package io.peltafen.fase.core.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IniManagerTest {

	@Test
	public void readsIniSections() throws Exception {
		IniManager ini = new IniManager();
		// The Integer.class argument asks for the value converted to a number, here 3306.
		assertEquals(Integer.valueOf(3306), ini.getIniFile("src/test/resources/config.ini").get("database", "port", Integer.class));
		assertEquals("ann", ini.getIni(getClass().getResourceAsStream("/config.ini")).get("user", "name"));
	}
}
