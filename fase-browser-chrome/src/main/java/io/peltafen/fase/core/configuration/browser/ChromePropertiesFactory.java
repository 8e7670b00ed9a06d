/*
 * Supplies the Chrome browser id, display name and default YAML file name to the browser factory
 * mechanism, and creates ChromeProperties instances on request.
 */
package io.peltafen.fase.core.configuration.browser;

import io.peltafen.fase.core.configuration.browser.spi.BrowserProperties;
import io.peltafen.fase.core.configuration.browser.spi.BrowserPropertiesFactory;

public class ChromePropertiesFactory extends BrowserPropertiesFactory {

	public static final String BROWSER_ID = "chrome";
	public static final String BROWSER_NAME = "Google Chrome";
	public static final String DEFAULT_PROPERTIES_FILE_NAME = "chrome.yaml";

	@Override
	protected BrowserProperties newBrowserProperties() {
		// ChromeProperties sets its id and name from these same constants, so they stay in step
		// with the factory.
		return new ChromeProperties();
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
