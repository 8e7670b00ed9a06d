/*
 * Supplies the Firefox entry for the browser factory: its id, display name and default YAML
 * resource name. It creates FirefoxProperties instances, which read the same constants in their
 * constructor.
 */
package io.peltafen.fase.core.configuration.browser;

import io.peltafen.fase.core.configuration.browser.spi.BrowserProperties;
import io.peltafen.fase.core.configuration.browser.spi.BrowserPropertiesFactory;

public class FirefoxPropertiesFactory extends BrowserPropertiesFactory {

    public static final String BROWSER_ID = "firefox";
    public static final String BROWSER_NAME = "Mozilla Firefox";
    public static final String DEFAULT_PROPERTIES_FILE_NAME = "firefox.yaml";

    @Override
    protected BrowserProperties newBrowserProperties() {
        // Each call returns a new instance whose id and name the constructor has already set.
        return new FirefoxProperties();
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
