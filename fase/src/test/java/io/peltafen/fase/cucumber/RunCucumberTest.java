package io.peltafen.fase.cucumber;

import io.cucumber.junit.Cucumber;
import io.cucumber.junit.CucumberOptions;
import io.peltafen.fase.core.tests.setup.AbstractTestSetup;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;

/**
 * Runs the features with the glue of this package, between FASE's suite set-up and tear-down.
 */
@RunWith(Cucumber.class)
@CucumberOptions(features = "src/test/resources/features", glue = "io.peltafen.fase.cucumber")
public class RunCucumberTest {

    @BeforeClass
    public static void suiteSetup() {
        AbstractTestSetup.testSuiteSetup(null);
    }

    @AfterClass
    public static void suiteTearDown() {
        AbstractTestSetup.testSuiteTearDown(null);
    }
}
