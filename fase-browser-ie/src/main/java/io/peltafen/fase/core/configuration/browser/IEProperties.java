/*
 * Builds Internet Explorer WebDriver sessions from a YAML driver configuration.
 * loadDriverConfiguration parses a resource, by default the factory's file name, and keeps only
 * its driver section. getOptions reads that section to set the driver executable and any extra
 * capabilities, and getWebDriver starts a driver from those options. The driver configuration
 * therefore has to be loaded before options or drivers are requested.
 */
package io.peltafen.fase.core.configuration.browser;

import io.peltafen.fase.core.configuration.ClientConfiguration;
import io.peltafen.fase.core.configuration.browser.spi.BrowserProperties;
import io.peltafen.fase.core.util.ResourcesHelper;

import java.io.ByteArrayInputStream;
import java.util.Map;
import java.util.Optional;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.ie.InternetExplorerDriver;
import org.openqa.selenium.ie.InternetExplorerOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.Constructor;

public class IEProperties extends BrowserProperties {

    private boolean introduceFlakinessByIgnoringSecurityDomains = false;

    public IEProperties() {
        super();
        setBrowserId(
                IEPropertiesFactory.BROWSER_ID);
        setBrowserName(
                IEPropertiesFactory.BROWSER_NAME);
    }

    public InternetExplorerOptions getOptions() {
        // This is a JVM-wide system property, so the last call sets the executable for every IE
        // driver started afterwards in this process.
        System.setProperty(
                "webdriver.ie.driver",
                getDriverConfiguration().getExecutablePath());

        InternetExplorerOptions options = new InternetExplorerOptions();

        if (introduceFlakinessByIgnoringSecurityDomains) {
            options.introduceFlakinessByIgnoringSecurityDomains();
        }

        // extra capabilities declared in the driver configuration
        Object capabilities = getDriverConfiguration().getOptions().get("capabilities");

        // A missing or non-map value is ignored. Each key is cast to String, so a non-string key
        // throws ClassCastException.
        if (capabilities instanceof Map) {
            ((Map<?, ?>) capabilities).entrySet().stream()
                    .forEach(e -> options.setCapability(
                            (String) e.getKey(),
                            e.getValue()));
        }

        return options;

    }

    @Override
    public Optional<WebDriver> getWebDriver() {
        // Each call launches a new browser session, and the Optional is never empty here.
        return Optional.of(new InternetExplorerDriver(
                getOptions()));
    }

    @Override
    public void loadDriverConfiguration() {
        loadDriverConfiguration(
                IEPropertiesFactory.DEFAULT_PROPERTIES_FILE_NAME);
    }

    @Override
    public void loadDriverConfiguration(String fileName) {

        Yaml yaml = new Yaml(new Constructor(ClientConfiguration.class));

        ByteArrayInputStream bin = ResourcesHelper.getByteArrayInputStreamByResourceName(
                fileName,
                true);

        // Only the driver section is kept, and other parts of the parsed configuration are
        // dropped.
        ClientConfiguration clientConfiguration = yaml.load(bin);

        setDriverConfiguration(clientConfiguration.getDriver());

    }

}
