package io.peltafen.fase.core.configuration.browser;

import static org.junit.Assert.assertEquals;

import io.peltafen.fase.core.configuration.Fase;
import io.peltafen.fase.core.selenium.tools.BrowserDriver;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;

/**
 * EdgeProperties starts the driver named by edge.yaml: here the stand-in of stubs/, which logs
 * the new-session request and serves it with headless Chromium.
 */
public class EdgePropertiesTest {

    private static final File LOG = new File(System.getenv("WEBDRIVER_STAND_IN_LOG"));

    @After
    public void tearDown() {
        BrowserDriver.closeAll();
        Fase.getInstance().stop();
    }

    @Test
    public void edgeCapabilitiesReachTheDriver() throws Exception {
        LOG.delete();
        Fase.getInstance().start();

        WebDriver driver = BrowserLaunch.initDriver("edge");
        driver.get(new File("src/test/resources/page.html").toURI().toString());
        assertEquals("Served locally", driver.findElement(By.id("text")).getText());

        JSONObject capabilities = new JSONObject(Files.readAllLines(LOG.toPath()).get(0)).getJSONObject("desiredCapabilities");
        assertEquals("MicrosoftEdge", capabilities.getString("browserName"));
        assertEquals("edge-test", capabilities.getString("fase:tag"));
    }
}
