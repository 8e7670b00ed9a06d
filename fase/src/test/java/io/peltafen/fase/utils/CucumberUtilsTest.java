/*
 * Checks that a null scenario gets a name of "Scenario-" followed by 36 lowercase hex digits or
 * hyphens.
 */
package io.peltafen.fase.utils;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CucumberUtilsTest {

    @Test
    public void noScenarioGivesARandomName() {
        assertTrue(CucumberUtils.scenarioToTestSuiteName(null).matches("Scenario-[0-9a-f-]{36}"));
    }
}
