package io.peltafen.fase.core.configuration.browser;

import java.net.Proxy;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import okhttp3.Authenticator;
import okhttp3.ConnectionPool;
import okhttp3.Credentials;

import org.openqa.selenium.remote.http.HttpClient;
import org.openqa.selenium.remote.internal.OkHttpClient;

/**
 * Builds the okhttp clients of a RemoteWebDriver so that they reach the hub through an HTTP proxy,
 * answering the proxy's challenge with the given authenticator when there is one.
 */
public class ProxyHttpClientFactory implements HttpClient.Factory {

    private final ConnectionPool connectionPool = new ConnectionPool();
    private Proxy proxy;
    private Authenticator proxyAuthenticator;

    public void setProxy(Proxy proxy) {
        this.proxy = proxy;
    }

    /**
     * A null authenticator leaves proxy authentication off.
     */
    public void setProxyAuthenticator(Authenticator proxyAuthenticator) {
        this.proxyAuthenticator = proxyAuthenticator;
    }

    @Override
    public HttpClient.Builder builder() {
        return new HttpClient.Builder() {
            // The builder has a proxy field of its own, hence ProxyHttpClientFactory.this below.
            @Override
            public HttpClient createClient(URL url) {
                okhttp3.OkHttpClient.Builder client = new okhttp3.OkHttpClient.Builder()
                        .connectionPool(connectionPool)
                        .followRedirects(true)
                        .followSslRedirects(true)
                        .proxy(ProxyHttpClientFactory.this.proxy)
                        .connectTimeout(connectionTimeout.toMillis(), TimeUnit.MILLISECONDS)
                        .readTimeout(readTimeout.toMillis(), TimeUnit.MILLISECONDS);
                if (proxyAuthenticator != null) {
                    client.proxyAuthenticator(proxyAuthenticator);
                }
                // The hub credentials travel in the URL, as user:key@server.
                String userInfo = url.getUserInfo();
                if (userInfo != null && !userInfo.isEmpty()) {
                    String[] parts = userInfo.split(":", 2);
                    String credentials = Credentials.basic(parts[0], parts.length > 1 ? parts[1] : "");
                    client.authenticator((route, response) -> response.request().header("Authorization") != null
                            ? null
                            : response.request().newBuilder().header("Authorization", credentials).build());
                }
                return new OkHttpClient(client.build(), url);
            }
        };
    }

    @Override
    public void cleanupIdleClients() {
        connectionPool.evictAll();
    }
}
