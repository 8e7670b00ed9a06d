package io.peltafen.fase.core.configuration.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import io.peltafen.fase.core.configuration.Fase;
import io.peltafen.fase.core.configuration.browser.spi.BrowserProperties;
import io.peltafen.fase.core.configuration.browser.spi.BrowserPropertiesFactory;

import java.util.ServiceLoader;
import java.util.stream.StreamSupport;

import org.junit.After;
import org.junit.Test;
import org.openqa.selenium.WebDriverException;
import org.openqa.selenium.ie.InternetExplorerOptions;

/**
 * Selenium 3 starts InternetExplorerDriver only on Windows, so the code is followed up to there.
 */
public class IEPropertiesTest {

    @After
    public void tearDown() {
        Fase.getInstance().stop();
    }

    @Test
    public void theBrowsersFileGivesIEPropertiesThroughTheRegisteredFactory() {
        Fase.getInstance().start();
        String yaml = Fase.getInstance().getConfig().getBrowsersConfiguration().getString("browsers.internet-explorer");
        BrowserPropertiesFactory factory = StreamSupport.stream(ServiceLoader.load(BrowserPropertiesFactory.class).spliterator(), false)
                .filter(f -> f.getBrowserId().equals("internet-explorer")).findFirst().get();

        BrowserProperties properties = factory.buildBrowserProperties(yaml);
        assertTrue(properties instanceof IEProperties);
        InternetExplorerOptions options = ((IEProperties) properties).getOptions();

        assertEquals("../stubs/webdriver-stand-in", System.getProperty("webdriver.ie.driver"));
        assertEquals(true, options.getCapability("ie.ensureCleanSession"));
        assertEquals("ie-test", options.getCapability("fase:tag"));
        assertEquals("internet explorer", options.getBrowserName());
    }

    @Test
    public void seleniumRefusesToStartTheDriverOffWindows() {
        Fase.getInstance().start();
        try {
            BrowserLaunch.initDriver("internet-explorer");
            fail("InternetExplorerDriver starts only on Windows");
        } catch (WebDriverException expected) {
            assertTrue(expected.getMessage().contains("Windows"));
        }
    }
}
