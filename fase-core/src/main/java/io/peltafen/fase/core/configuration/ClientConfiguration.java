/*
 * Mutable holder for one DriverConfiguration, which stays null after the no-argument constructor
 * until the setter fills it.
 */
package io.peltafen.fase.core.configuration;

import io.peltafen.fase.core.configuration.browser.DriverConfiguration;

public class ClientConfiguration {
    private DriverConfiguration driver;

    public ClientConfiguration() {

    }

    public DriverConfiguration getDriver() {
        return driver;
    }

    public void setDriver(DriverConfiguration driver) {
        this.driver = driver;
    }
}
