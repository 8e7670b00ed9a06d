/*
 * Registers the multibrowser browser type. It supplies the identifier, the display name and the
 * default configuration file name, and creates MultiBrowserProperties instances on request.
 */
package io.peltafen.fase.core.configuration.browser;

import io.peltafen.fase.core.configuration.browser.spi.BrowserProperties;
import io.peltafen.fase.core.configuration.browser.spi.BrowserPropertiesFactory;

public class MultiBrowserPropertiesFactory extends BrowserPropertiesFactory {


    public static final String BROWSER_ID = "multibrowser";
    public static final String BROWSER_NAME = "MultiBrowser (Selenium Hub / BrowserStack)";
    /**
     * Derived from the identifier, giving multibrowser.yaml, the resource that
     * loadDriverConfiguration reads by default.
     */
    public static final String DEFAULT_PROPERTIES_FILE_NAME = BROWSER_ID + ".yaml";

    @Override
    protected BrowserProperties newBrowserProperties() {
        return new MultiBrowserProperties();
    }

    @Override
    public String getBrowserId() {
        return BROWSER_ID;
    }

    @Override
    public String getBrowserName() {
        return BROWSER_NAME;
    }

    @Override
    public String getDefaultPropertiesFileName() {
        return DEFAULT_PROPERTIES_FILE_NAME;
    }
}
