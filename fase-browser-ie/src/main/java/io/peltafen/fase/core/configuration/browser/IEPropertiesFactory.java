/*
 * Registers Internet Explorer with the browser factory mechanism by reporting a fixed id, display
 * name and default YAML file name, and by creating IEProperties instances. Those instances read
 * the same constants, so the factory and the properties always agree.
 */
package io.peltafen.fase.core.configuration.browser;

import io.peltafen.fase.core.configuration.browser.spi.BrowserProperties;
import io.peltafen.fase.core.configuration.browser.spi.BrowserPropertiesFactory;

public class IEPropertiesFactory extends BrowserPropertiesFactory {

    /**
     * IEProperties copies this id into itself on construction, so a change here applies to both.
     */
    public static final String BROWSER_ID = "internet-explorer";

    public static final String BROWSER_NAME = "Microsoft Internet Explorer";

    public static final String DEFAULT_PROPERTIES_FILE_NAME = "internet-explorer.yaml";

    @Override
    protected BrowserProperties newBrowserProperties() {
        return new IEProperties();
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
