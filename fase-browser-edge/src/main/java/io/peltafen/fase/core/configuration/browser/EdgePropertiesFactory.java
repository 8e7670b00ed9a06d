/*
 * Gives the BrowserPropertiesFactory base the Edge id, display name and default YAML resource
 * name, and creates EdgeProperties instances for it.
 */
package io.peltafen.fase.core.configuration.browser;

import io.peltafen.fase.core.configuration.browser.spi.BrowserProperties;
import io.peltafen.fase.core.configuration.browser.spi.BrowserPropertiesFactory;

/**
 * Microsoft Edge driver properties factory.
 */
public class EdgePropertiesFactory extends BrowserPropertiesFactory {

  /**
   * EdgeProperties' constructor reuses these constants, so the factory and its products report the
   * same id and name.
   */
  public static final String BROWSER_ID = "edge";

  public static final String BROWSER_NAME = "Microsoft Edge";

  /**
   * This resource is the one read by the no-argument loadDriverConfiguration.
   */
  public static final String DEFAULT_PROPERTIES_FILE_NAME = "edge.yaml";

  @Override
  protected BrowserProperties newBrowserProperties() {
    return new EdgeProperties();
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
