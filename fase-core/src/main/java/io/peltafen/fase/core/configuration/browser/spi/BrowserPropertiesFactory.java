package io.peltafen.fase.core.configuration.browser.spi;

/**
 * Subclasses supply the browser identity and a fresh BrowserProperties; the build methods here
 * only choose which driver configuration is loaded into it.
 */
public abstract class BrowserPropertiesFactory {

	public abstract String getBrowserId();

	public abstract String getBrowserName();

	public abstract String getDefaultPropertiesFileName();

	protected abstract BrowserProperties newBrowserProperties();

	/**
	 * Build a {@link BrowserProperties} with the default driver configuration
	 * file
	 * 
	 * @return the loaded browser properties
	 */
	public BrowserProperties buildBrowserProperties() {
		return buildBrowserPropertiesWithResourceName(null);
	}

	/**
	 * Build a {@link BrowserProperties} with a specific driver configuration
	 * file
	 * 
	 * @param resourceName name of the driver configuration resource
	 * @return the loaded browser properties
	 */
	public BrowserProperties buildBrowserProperties(String resourceName) {
		return buildBrowserPropertiesWithResourceName(resourceName);
	}

	/**
	 * A null resource name falls back to the default configuration file, so
	 * buildBrowserProperties(null) behaves like buildBrowserProperties(). Every call creates a new
	 * instance.
	 */
	private BrowserProperties buildBrowserPropertiesWithResourceName(String resourceName) {
		BrowserProperties browserProperties = newBrowserProperties();
		if (resourceName != null) {
			browserProperties.loadDriverConfiguration(resourceName);
		} else {
			browserProperties.loadDriverConfiguration();
		}
		return browserProperties;
	}
}
