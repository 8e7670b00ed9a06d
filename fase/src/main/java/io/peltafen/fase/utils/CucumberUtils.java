package io.peltafen.fase.utils;

import io.cucumber.core.api.Scenario;

import java.util.UUID;

public class CucumberUtils {

    private CucumberUtils() {
    }

    /**
     * Builds a test suite name from the feature file name and the scenario's tags,
     * or a random name when no scenario is given.
     */
    public static String scenarioToTestSuiteName(Scenario scenario) {
        if (scenario == null) {
            return "Scenario-" + UUID.randomUUID();
        }
        String uri = scenario.getUri();
        int startIndex = uri.lastIndexOf("/");

        if (startIndex < 0) {
            startIndex = 0;
        }

        // The leading slash is kept: "features/login.feature" gives "/login@" plus tags joined by
        // "-". A URI without ".feature" throws.
        return uri.substring(startIndex, uri.lastIndexOf(".feature"))
                + "@"
                + String.join("-", scenario.getSourceTagNames());
    }
}
