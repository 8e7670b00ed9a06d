/*
 * Sets up and tears down a browser session for Cucumber tests: setup starts a driver and wait,
 * maximizes the window and opens the base URL of the configured environment, while teardown closes
 * every browser window.
 */
package io.peltafen.fase.core.tests.setup;

import io.peltafen.fase.core.configuration.Fase;
import io.peltafen.fase.core.configuration.FaseConfig;
import io.peltafen.fase.core.configuration.browser.BrowserLaunch;
import io.peltafen.fase.core.selenium.tools.BrowserDriver;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Provides a concrete implementation for Selenium based test cases with Cucumber.
 */
public class CucumberTestSetup extends AbstractTestSetup {
    protected WebDriver driver;
    protected WebDriverWait wait;

    @Override
    protected void executeSetup() {
        FaseConfig faseConfig = Fase.getInstance().getConfig();
        this.driver = BrowserLaunch.initDriver();
        this.wait = BrowserLaunch.initWait();
        BrowserDriver.maximizeWindow();
        BrowserDriver.goTo(faseConfig.getUrlPage(faseConfig.getEnvironmentToTest()));
    }

    @Override
    protected void executeTearDown() {
        BrowserDriver.closeAll();
    }

    public void goToRelativePath(String relativePath) {
        FaseConfig faseConfig = Fase.getInstance().getConfig();
        // Plain concatenation adds no separator, so the base URL "…/app" with "login" yields
        // "…/applogin"; pass "/login" instead.
        BrowserDriver.goTo(faseConfig.getUrlPage(faseConfig.getEnvironmentToTest()) + relativePath);
    }
}
