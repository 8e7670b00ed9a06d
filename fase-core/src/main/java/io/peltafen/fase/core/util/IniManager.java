package io.peltafen.fase.core.util;

import io.peltafen.fase.core.reporter.MasterReporter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.ini4j.Wini;

public class IniManager {

	/**
	 * Gets the ini file.
	 *
	 * @param file
	 *            the file
	 * @return the ini file
	 */
	public Wini getIniFile(final String file) {
		Wini ini = null;
		try {
			MasterReporter.getInstance().trace("Get ini file : " + file);
			// On IOException, ini stays null and that null is returned after the fatal report.
			ini = new Wini(new File(file));
		} catch (final IOException e) {
			MasterReporter.getInstance().fatal("File \"" + file + "\" not found");
		}
		return ini;
	}

	/**
	 * Gets the ini.
	 *
	 * @param is the is
	 * @return the ini
	 */
	public Wini getIni(final InputStream is) {
		Wini ini = null;
		try {
			MasterReporter.getInstance().trace("Get ini file from Inputstream");
			// The stream is read but not closed here, so the caller keeps ownership of is.
			ini = new Wini(is);
		} catch (final IOException e) {
			MasterReporter.getInstance().fatal("Error with inputstream=" + is);
		}
		return ini;
	}

}
