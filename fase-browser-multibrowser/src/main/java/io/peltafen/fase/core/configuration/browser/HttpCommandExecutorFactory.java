/*
 * Abstract factory for a Selenium HttpCommandExecutor. A caller sets the hub URL and, if needed,
 * the driver configuration, then calls getHttpCommandExecutor, which has the subclass build a
 * fresh executor on every call.
 */
package io.peltafen.fase.core.configuration.browser;

import java.net.URL;

import org.openqa.selenium.remote.HttpCommandExecutor;

public abstract class HttpCommandExecutorFactory {

    private DriverConfiguration driverConfiguration;
    private URL url;

    public HttpCommandExecutor getHttpCommandExecutor() {
        return createHttpCommandExecutor();
    }

    /**
     * Subclasses may read getUrl, so setUrl must be called before getHttpCommandExecutor.
     */
    protected abstract HttpCommandExecutor createHttpCommandExecutor();

    public void setDriverConfiguration(DriverConfiguration driverConfiguration) {
        this.driverConfiguration = driverConfiguration;
    }

    public DriverConfiguration getDriverConfiguration() {
        return driverConfiguration;
    }

    public void setUrl(URL url) {
        this.url = url;
    }

    public URL getUrl() {
        return url;
    }
}
