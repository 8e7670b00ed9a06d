/*
 * Builds Chrome driver settings from a YAML driver configuration and turns them into ChromeOptions
 * and a running ChromeDriver. loadDriverConfiguration reads the resource into a
 * ClientConfiguration and keeps only its driver section. getOptions reads that section, writes the
 * chromedriver JVM system properties, which are process-wide and shared by every caller, and then
 * assembles the options. getWebDriver starts a driver from those options, so a driver
 * configuration must be set before it is called.
 */
package io.peltafen.fase.core.configuration.browser;

import io.peltafen.fase.core.configuration.ClientConfiguration;
import io.peltafen.fase.core.configuration.browser.spi.BrowserProperties;
import io.peltafen.fase.core.reporter.MasterReporter;
import io.peltafen.fase.core.util.ResourcesHelper;

import java.io.ByteArrayInputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.Constructor;

public class ChromeProperties extends BrowserProperties {

	/**
	 * Keys of the JVM system properties used for chromedriver; getOptions writes or clears each of
	 * them on every call.
	 */
	public enum SystemProperties {
		// La propriété système qui indique où trouver le chromedriver
		EXECUTABLE_PATH("webdriver.chrome.driver"),
		// Propriété système qui sélectionne le mode de logging de chromedriver
		// (true,
		// logs vers stdout, sinon mode silencieux)
		VERBOSE_LOGGING("webdriver.chrome.verboseLogging"),
		// Propriété système qui redirige les logs chromedriver vers le fichier
		// log si
		// renseigné
		LOGFILE("webdriver.chrome.logfile");

		private String key;

		SystemProperties(final String key) {
			this.key = key;
		}

		public String getKey() {
			return this.key;
		}
	}

	private static final Logger LOG = LogManager.getLogger();

	public static final String USE_AUTOMATION_EXTENSION_OPTION_NAME = "useAutomationExtension";

	/**
	 * Id and name come from the factory constants so that instances built directly and through the
	 * factory report the same browser.
	 */
	public ChromeProperties() {
		setBrowserId(ChromePropertiesFactory.BROWSER_ID);
		setBrowserName(ChromePropertiesFactory.BROWSER_NAME);
	}

	public ChromeOptions getOptions() {
		// The executable path is overwritten on each call, before the driver is created from the
		// returned options.
		LOG.debug("Setting {} with '{}'", SystemProperties.EXECUTABLE_PATH.getKey(),
				getDriverConfiguration().getExecutablePath());
		// Injection propriété système du chemin du chrome driver
		System.setProperty(SystemProperties.EXECUTABLE_PATH.getKey(), getDriverConfiguration().getExecutablePath());

		final ChromeOptions options = new ChromeOptions();

		final DriverConfiguration driverConfiguration = getDriverConfiguration();
		if (driverConfiguration.isHeadless()) {
			options.addArguments("headless");
			MasterReporter.getInstance().info("Mode : Headless activé");
		}

		// Both branches set the flag explicitly, so a value left by an earlier call never carries
		// over.
		if (driverConfiguration.isVerbose()) {
			System.setProperty(SystemProperties.VERBOSE_LOGGING.getKey(), "true");
			MasterReporter.getInstance().info("Mode : Verbose activé");
		} else {
			System.setProperty(SystemProperties.VERBOSE_LOGGING.getKey(), "false");
		}

		final String logFile = driverConfiguration.getLogFile();
		// A null or empty path clears the property rather than keeping a file set by an earlier
		// call.
		if (logFile != null && !"".equals(logFile)) {
			System.setProperty(SystemProperties.LOGFILE.getKey(), logFile);
			MasterReporter.getInstance().info("Logfile dirigé vers {}", logFile);
		} else {
			System.clearProperty(SystemProperties.LOGFILE.getKey());
		}

		// Arguments d'instanciation du browser
		final Object arguments = driverConfiguration.getOptions().getOrDefault("arguments", Collections.emptyList());
		// A value that is not a list is ignored; list items are added as Chrome switches after any
		// headless switch, e.g. arguments: [--window-size=1280,800].
		if (arguments instanceof List) {
			options.addArguments((List<String>) arguments);
		}

		// Autres capabilities pour le browser
		final Object capabilities = driverConfiguration.getOptions().getOrDefault("capabilities",
				Collections.emptyMap());
		// Each map entry becomes one capability; a value that is not a map is ignored.
		if (capabilities instanceof Map) {
			((Map<String, Object>) capabilities).entrySet().stream()
					.forEach(e -> options.setCapability(e.getKey(), e.getValue()));
		}

		// Inject binary path if filled
		final Object binary = driverConfiguration.getOptions().getOrDefault("binary", "");
		// The empty-string default means that a missing binary key leaves the options without a
		// binary.
		if (!"".equals(binary)) {
			options.setBinary((String) binary);
		}

		// Disables Chrome's automation extension
		options.setExperimentalOption(USE_AUTOMATION_EXTENSION_OPTION_NAME, false);

		return options;
	}

	@Override
	public Optional<WebDriver> getWebDriver() {
		// Every call starts a new ChromeDriver and reruns getOptions, including its
		// system-property writes.
		return Optional.of(new ChromeDriver(getOptions()));
	}

	@Override
	public void loadDriverConfiguration() {
		loadDriverConfiguration(ChromePropertiesFactory.DEFAULT_PROPERTIES_FILE_NAME);
	}

	@Override
	public void loadDriverConfiguration(final String fileName) {
		LOG.info("Load driver configuration from name={}", fileName);

		// SnakeYAML maps the whole document onto ClientConfiguration; only the driver section is
		// kept, replacing any earlier one.
		final Yaml yaml = new Yaml(new Constructor(ClientConfiguration.class));
		final ByteArrayInputStream bin = ResourcesHelper.getByteArrayInputStreamByResourceName(fileName, true);
		final ClientConfiguration clientConfiguration = yaml.load(bin);

		setDriverConfiguration(clientConfiguration.getDriver());
	}
}
