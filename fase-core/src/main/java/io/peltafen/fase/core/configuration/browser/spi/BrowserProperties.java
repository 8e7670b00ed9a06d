package io.peltafen.fase.core.configuration.browser.spi;

import io.peltafen.fase.core.configuration.browser.DriverConfiguration;

import java.util.Optional;

import org.openqa.selenium.MutableCapabilities;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.remote.DesiredCapabilities;

/**
 * One browser as BrowserLaunch knows it: its id, its name and the driver configuration read from
 * its YAML file. Subclasses build the options and start the driver.
 */
public abstract class BrowserProperties {

	private String browserId;
	private String browserName;
	private DriverConfiguration driverConfiguration;

	public abstract Optional<WebDriver> getWebDriver();

	/**
	 * Loads the browser's default driver configuration file.
	 */
	public abstract void loadDriverConfiguration();

	/**
	 * Loads the driver configuration from the named resource or file.
	 * 
	 * @param name name of the driver configuration resource
	 */
	public abstract void loadDriverConfiguration(String name);

	/**
	 * Options given to the driver; none by default.
	 * 
	 * @return the browser options
	 */
	public MutableCapabilities getOptions() {
		return new MutableCapabilities();
	}

	/**
	 * Capabilities asked of a remote driver; by default the browser options.
	 * 
	 * @return the desired capabilities
	 */
	public DesiredCapabilities getDesiredCapabilities() {
		return new DesiredCapabilities(getOptions());
	}

	public String getBrowserId() {
		return browserId;
	}

	public void setBrowserId(String browserId) {
		this.browserId = browserId;
	}

	public String getBrowserName() {
		return browserName;
	}

	public void setBrowserName(String browserName) {
		this.browserName = browserName;
	}

	public DriverConfiguration getDriverConfiguration() {
		return driverConfiguration;
	}

	public void setDriverConfiguration(DriverConfiguration driverConfiguration) {
		this.driverConfiguration = driverConfiguration;
	}
}
