/*
 * Builds an HttpCommandExecutor that reaches the hub through an HTTP proxy taken from JVM system
 * properties. The proxy host and port fall back to defaults when unset. When authentication is
 * switched on, the proxy user and password become required and are sent as Basic credentials on
 * proxy challenges. The URL inherited from the base factory must be set before
 * getHttpCommandExecutor is called.
 */
package io.peltafen.fase.core.configuration.browser;

import io.peltafen.fase.core.system.SystemProperty;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.HashMap;

import okhttp3.Authenticator;
import okhttp3.Credentials;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

import org.apache.commons.lang3.math.NumberUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.openqa.selenium.remote.HttpCommandExecutor;

public class ProxyHttpCommandExecutorFactory extends HttpCommandExecutorFactory {

    /**
     * Defaults to false, so without a call to setUseAuthentication no proxy credentials are
     * required or sent.
     */
    private boolean useAuthentication;

    private static final Logger LOG = LogManager.getLogger();

    public void setUseAuthentication(boolean useAuthentication) {
        this.useAuthentication = useAuthentication;
    }

    @Override
    protected HttpCommandExecutor createHttpCommandExecutor() {
        String proxyHost = System.getProperty(SystemProperty.HTTPS_PROXY_HOST.getPropertyName());
        String proxyPort = System.getProperty(SystemProperty.HTTPS_PROXY_PORT.getPropertyName());
        // Blank values count as unset, so a property holding only whitespace also falls back to
        // the default.
        if (proxyHost == null || proxyHost.trim().equals("")) {
            LOG.warn("Property '{}' not set. Using default value for proxyHost='proxy'", SystemProperty.HTTPS_PROXY_HOST.getPropertyName());
            proxyHost = "proxy";
        }
        if (proxyPort == null || proxyPort.trim().equals("")) {
            LOG.warn("Property '{}' not set. Using default value for proxyPort=3128", SystemProperty.HTTPS_PROXY_PORT.getPropertyName());
            proxyPort = "3128";
        }
        LOG.info("Using proxyHost='{}' and proxyPort={}", proxyHost, proxyPort);
        Authenticator proxyAuthenticator = null;
        // The user and password are read and validated only when authentication is on, and a
        // missing one stops executor creation with IllegalArgumentException.
        if (useAuthentication) {
            final String proxyUsername = System.getProperty(SystemProperty.HTTPS_PROXY_USER.getPropertyName());
            if (proxyUsername == null || proxyUsername.trim().equals("")) {
                throw new IllegalArgumentException("Property '" + SystemProperty.HTTPS_PROXY_USER.getPropertyName() + "' not set. If you want to use proxy authentication, you need to specify proxy user in JVM system properties. '");
            }
            final String proxyPassword = System.getProperty(SystemProperty.HTTPS_PROXY_PASSWORD.getPropertyName());
            if (proxyPassword == null || proxyPassword.trim().equals("")) {
                throw new IllegalArgumentException("Property '" + SystemProperty.HTTPS_PROXY_PASSWORD.getPropertyName() + "' not set. If you want to use proxy authentication, you need to specify proxy password in JVM system properties. '");
            }

            // Used as the proxy authenticator, it rebuilds the refused request with a
            // Proxy-Authorization header holding the Basic credentials.
            proxyAuthenticator = new Authenticator() {

                @Override
                public Request authenticate(Route route, Response response) throws IOException {
                    String credential = Credentials.basic(proxyUsername, proxyPassword);
                    return response.request().newBuilder().header("Proxy-Authorization", credential).build();
                }
            };
        }

        ProxyHttpClientFactory httpClientFactory = new ProxyHttpClientFactory();
        // NumberUtils.toInt turns a non-numeric port into 0 instead of throwing.
        httpClientFactory.setProxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, NumberUtils.toInt(proxyPort))));
        httpClientFactory.setProxyAuthenticator(proxyAuthenticator);
        // The empty map registers no additional commands, so only Selenium's standard command set
        // is available.
        return new HttpCommandExecutor(new HashMap<>(), getUrl(), httpClientFactory);
    }

}
