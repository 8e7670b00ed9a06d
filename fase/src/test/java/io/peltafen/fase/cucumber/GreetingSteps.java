/*
 * Cucumber step definitions for a greeting page. Each instance keeps its own CucumberTestSetup.
 * The Before hook names the suite after the scenario, sets the test name and then starts the test;
 * the After hook tears it down. The steps open a relative path, type a name and submit it, then
 * check the result text or the suite name.
 */
package io.peltafen.fase.cucumber;

import static org.junit.Assert.assertEquals;

import io.cucumber.core.api.Scenario;
import io.cucumber.java.After;
import io.cucumber.java.Before;
import io.cucumber.java.en.Given;
import io.cucumber.java.en.Then;
import io.cucumber.java.en.When;
import io.peltafen.fase.core.elements.CustomElement;
import io.peltafen.fase.core.tests.setup.CucumberTestSetup;
import io.peltafen.fase.core.util.Assertion;
import io.peltafen.fase.utils.CucumberUtils;

import org.openqa.selenium.By;

public class GreetingSteps {

    private final CucumberTestSetup setup = new CucumberTestSetup();

    @Before
    public void setUp(Scenario scenario) {
        // Both names are set before testSetup, which runs last in this hook.
        setup.setTestSuiteName(CucumberUtils.scenarioToTestSuiteName(scenario));
        setup.setTestName(scenario.getName());
        setup.testSetup();
    }

    @After
    public void tearDown() {
        setup.testTearDown();
    }

    @Given("I open {string}")
    public void open(String relativePath) {
        setup.goToRelativePath(relativePath);
    }

    @When("I send the name {string}")
    public void sendName(String name) {
        new CustomElement("Name", By.id("name")).setText(name);
        new CustomElement("Send", By.id("submit")).click();
    }

    @Then("the greeting is {string}")
    public void checkGreeting(String greeting) {
        // The greeting is checked through the framework's Assertion with a label, while
        // checkSuiteName below uses JUnit's assertEquals.
        Assertion.assertEquals("Greeting", greeting, new CustomElement("Result", By.id("result")).getText());
    }

    @Then("the suite is named {string}")
    public void checkSuiteName(String suiteName) {
        assertEquals(suiteName, setup.getTestSuiteName());
    }
}
