/*
 * Checks that a browser name passed to BrowserLaunch.initDriver wins over the one named by the
 * BROWSER_TO_TEST property, and that the new driver is the one BrowserDriver then hands out.
 */
package io.peltafen.fase.core.configuration.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.peltafen.fase.core.configuration.Fase;
import io.peltafen.fase.core.selenium.tools.BrowserDriver;
import io.peltafen.fase.core.system.SystemProperty;

import org.junit.After;
import org.junit.Test;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.chrome.ChromeDriver;

public class BrowserLaunchTest {

    @After
    public void tearDown() {
        // Drivers are closed before the property is cleared and Fase is stopped, so no browser
        // outlives the test.
        BrowserDriver.closeAll();
        System.clearProperty(SystemProperty.BROWSER_TO_TEST.getPropertyName());
        Fase.getInstance().stop();
    }

    @Test
    public void theBrowserOfADataRowComesBeforeTheConfiguredOne() {
        System.setProperty(SystemProperty.BROWSER_TO_TEST.getPropertyName(), "firefox");
        Fase.getInstance().start();
        assertEquals("firefox", Fase.getInstance().getConfig().getBrowserToTest());

        WebDriver driver = BrowserLaunch.initDriver("chrome");

        assertTrue(driver instanceof ChromeDriver);
        assertEquals(driver, BrowserDriver.getDriver());
    }
}
