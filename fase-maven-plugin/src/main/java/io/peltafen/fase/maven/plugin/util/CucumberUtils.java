/*
 * Holds the Gherkin file extensions "feature" and "feature.fase".
 */
package io.peltafen.fase.maven.plugin.util;

public class CucumberUtils {

    public static final String FEATURE_EXTENSION = "feature";

    public static final String FEATURE_FASE_EXTENSION = FEATURE_EXTENSION + '.' + "fase";

}
