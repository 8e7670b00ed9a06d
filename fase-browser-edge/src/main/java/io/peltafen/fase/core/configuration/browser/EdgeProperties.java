/*
 * Builds a Microsoft Edge WebDriver from YAML settings. loadDriverConfiguration parses a resource
 * into a ClientConfiguration and keeps only its driver section. getOptions then reads the
 * executable path and a "capabilities" map from that section. getWebDriver and getOptions
 * therefore rely on the driver configuration having been set first.
 */
package io.peltafen.fase.core.configuration.browser;

import io.peltafen.fase.core.configuration.ClientConfiguration;
import io.peltafen.fase.core.configuration.browser.spi.BrowserProperties;
import io.peltafen.fase.core.util.ResourcesHelper;

import java.io.ByteArrayInputStream;
import java.util.Map;
import java.util.Optional;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.edge.EdgeDriver;
import org.openqa.selenium.edge.EdgeOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.Constructor;

/**
 * Microsoft Edge driver properties.
 */
public class EdgeProperties extends BrowserProperties {

  public EdgeProperties() {
    this.setBrowserId(EdgePropertiesFactory.BROWSER_ID);
    this.setBrowserName(EdgePropertiesFactory.BROWSER_NAME);
  }

  public EdgeOptions getOptions() {
    // Sets a JVM-wide system property, so this path also applies to any Edge driver created later
    // in the same process.
    System.setProperty("webdriver.edge.driver", this.getDriverConfiguration().getExecutablePath());
    EdgeOptions options = new EdgeOptions();
    Object capabilities = getDriverConfiguration().getOptions().get("capabilities");
    // Extra capabilities are copied only when the entry is a Map. If it is absent or any other
    // type, the options get nothing extra. Each key is cast to String, so a non-string YAML key
    // throws ClassCastException.
    if (capabilities instanceof Map) {
      ((Map<?, ?>) capabilities).entrySet().stream().forEach(e -> {
        options.setCapability((String) e.getKey(), e.getValue());
      });
    }
    return options;
  }

  public Optional<WebDriver> getWebDriver() {
    return Optional.of(new EdgeDriver(getOptions()));
  }

  public void loadDriverConfiguration() {
    this.loadDriverConfiguration(EdgePropertiesFactory.DEFAULT_PROPERTIES_FILE_NAME);
  }

  public void loadDriverConfiguration(String fileName) {
    // The Constructor binds the YAML root to ClientConfiguration, so the file's top level must
    // match that class.
    final Yaml yaml = new Yaml(new Constructor(ClientConfiguration.class));
    final ByteArrayInputStream bin = ResourcesHelper.getByteArrayInputStreamByResourceName(fileName, true);
    final ClientConfiguration clientConfiguration = yaml.load(bin);
    this.setDriverConfiguration(clientConfiguration.getDriver());
  }

}
