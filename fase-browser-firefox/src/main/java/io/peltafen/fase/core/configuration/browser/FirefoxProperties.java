/*
 * Builds a Firefox WebDriver from a driver configuration read from YAML. Call
 * loadDriverConfiguration first: it stores the configuration that getOptions reads. getWebDriver
 * calls getOptions, which sets process-wide system properties for the driver executable and log
 * file. It then copies headless mode, arguments, capabilities and typed preferences from the
 * configuration's options map into FirefoxOptions and a new FirefoxProfile.
 */
package io.peltafen.fase.core.configuration.browser;

import io.peltafen.fase.core.configuration.ClientConfiguration;
import io.peltafen.fase.core.configuration.browser.spi.BrowserProperties;
import io.peltafen.fase.core.reporter.MasterReporter;
import io.peltafen.fase.core.util.OS;
import io.peltafen.fase.core.util.ResourcesHelper;

import java.io.ByteArrayInputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.firefox.FirefoxDriver;
import org.openqa.selenium.firefox.FirefoxOptions;
import org.openqa.selenium.firefox.FirefoxProfile;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.Constructor;

/**
 * The browser properties for Mozilla Firefox.
 */
public class FirefoxProperties extends BrowserProperties {

    public static final String MARIONETTE_CAPABILITY_KEY = "marionette";
    public static final String BROWSER_DOWNLOAD_FOLDER_LIST_PREFERENCE_KEY = "browser.download.folderList";
    public static final int BROWSER_DOWNLOAD_FOLDER_LIST_PREFERENCE_VALUE = 2;
    public static final String BROWSER_DOWNLOAD_MANAGER_SHOW_WHEN_STARTING_PREFERENCE_KEY = "browser.download.manager.showWhenStarting";
    public static final boolean BROWSER_DOWNLOAD_MANAGER_SHOW_WHEN_STARTING_PREFERENCE_VALUE = false;
    public static final String BROWSER_HELPER_APPS_NEVER_ASK_SAVE_TO_DISK_PREFERENCE_KEY = "browser.helperApps.neverAsk.saveToDisk";
    public static final String BROWSER_HELPER_APPS_NEVER_ASK_SAVE_TO_DISK_PREFERENCE_VALUE = "application/pdf;application/x\u200c\u200b-pdf";
    public static final String PDFJS_DISABLED_PREFERENCE_KEY = "pdfjs.disabled";
    public static final boolean PDFJS_DISABLED_PREFERENCE_VALUE = true;

    /**
     * Takes the id and name from the factory's constants, so both classes report the same browser
     * identity.
     */
    public FirefoxProperties() {
        super();
        setBrowserId(FirefoxPropertiesFactory.BROWSER_ID);
        setBrowserName(FirefoxPropertiesFactory.BROWSER_NAME);
    }

    @Override
    public FirefoxOptions getOptions() {
        // System properties are global to the JVM, so this path and the log setting apply to every
        // Firefox driver started afterwards. getDriverConfiguration must already be set by
        // loadDriverConfiguration.
        System.setProperty("webdriver.gecko.driver", getDriverConfiguration().getExecutablePath());
        // Discard the browser log, into the null device of the system
        System.setProperty("webdriver.firefox.logfile", OS.get() == OS.WINDOWS ? "NUL" : "/dev/null");

        FirefoxOptions options = new FirefoxOptions();

        FirefoxProfile profile = new FirefoxProfile();

        // Headless mode :
        if (getDriverConfiguration().isHeadless()) {
            // The argument is added before any user arguments, so both reach the browser.
            options.addArguments("-headless");
            MasterReporter.getInstance().info("Mode : Headless");
        }

        // Arguments to pass to Firefox :
        Object arguments = getDriverConfiguration().getOptions().getOrDefault("arguments", Collections.emptyList());
        // A missing key yields the empty list. A value that is not a list is skipped without
        // warning, and its elements are cast to String unchecked.
        if (arguments instanceof List<?>) {
            options.addArguments((List<String>) arguments);
        }

        // Firefox capabilities :
        Object capabilities = getDriverConfiguration().getOptions().get("capabilities");
        // Each entry is passed to setCapability unchanged, with no type conversion.
        if (capabilities instanceof Map<?, ?>) {
            ((Map<String, Object>) capabilities).entrySet().stream()
                    .forEach(e -> options.setCapability(e.getKey(), e.getValue()));
        }

        // Firefox preferences :
        Object preferences = getDriverConfiguration().getOptions().get("preferences");
        if (preferences instanceof Map<?, ?>) {
            ((Map<String, Object>) preferences).entrySet().stream()
                    .forEach(e -> {
                        Object v = e.getValue();
                        // The preference type follows the YAML value: true gives a boolean
                        // preference, 5 an integer one, and anything else its toString, so 1.5
                        // becomes "1.5".
                        if (v instanceof Boolean) {
                            profile.setPreference(e.getKey(), (Boolean) v);
                        } else if (v instanceof Integer) {
                            profile.setPreference(e.getKey(), (Integer) v);
                        } else {
                            // By default set string preference
                            profile.setPreference(e.getKey(), v.toString());
                        }
                    });
        }

        // The profile is attached only after every preference has been written to it.
        return options.setProfile(profile);
    }

    @Override
    public Optional<WebDriver> getWebDriver() {
        // Each call builds fresh options and starts a new browser process, so the Optional here is
        // never empty.
        return Optional.of(new FirefoxDriver(getOptions()));
    }

    @Override
    public void loadDriverConfiguration() {
        // Uses the factory's default resource name, "firefox.yaml".
        loadDriverConfiguration(FirefoxPropertiesFactory.DEFAULT_PROPERTIES_FILE_NAME);
    }

    public void loadDriverConfiguration(String fileName) {
        Yaml yaml = new Yaml(new Constructor(ClientConfiguration.class));
        ByteArrayInputStream bin = ResourcesHelper.getByteArrayInputStreamByResourceName(fileName, true);
        ClientConfiguration clientConfiguration = yaml.load(bin);
        // Only the driver section of the parsed configuration is kept; the rest of
        // ClientConfiguration is dropped.
        setDriverConfiguration(clientConfiguration.getDriver());
    }
}
