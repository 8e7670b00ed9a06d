/*
 * Builds a remote Selenium WebDriver from a YAML driver configuration. loadDriverConfiguration
 * must run first, because getWebDriver, getDesiredCapabilities and getHttpCommandExecutorFactory
 * all read the stored configuration's options. getWebDriver assembles a hub URL with credentials
 * in it and picks an executor factory: a class named in the options, or a proxy factory when
 * useProxy is set and no class is named. It pairs that executor with capabilities merged from one
 * selected environment and the common entries. A malformed URL yields an empty Optional, while
 * missing credentials or a missing server raise IllegalArgumentException.
 */
package io.peltafen.fase.core.configuration.browser;

import io.peltafen.fase.core.configuration.ClientConfiguration;
import io.peltafen.fase.core.configuration.browser.spi.BrowserProperties;
import io.peltafen.fase.core.reporter.MasterReporter;
import io.peltafen.fase.core.system.SystemProperty;
import io.peltafen.fase.core.util.PropertiesUtils;
import io.peltafen.fase.core.util.ResourcesHelper;

import java.io.ByteArrayInputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang3.math.NumberUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.remote.DesiredCapabilities;
import org.openqa.selenium.remote.RemoteWebDriver;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.Constructor;

public class MultiBrowserProperties extends BrowserProperties {

    private static final Logger LOG = LogManager.getLogger();

    public static final String USE_AUTOMATION_EXTENSION_OPTION_NAME = "useAutomationExtension";

    public MultiBrowserProperties() {
        setBrowserId(MultiBrowserPropertiesFactory.BROWSER_ID);
        setBrowserName(MultiBrowserPropertiesFactory.BROWSER_NAME);
    }

    @Override
    public DesiredCapabilities getDesiredCapabilities() {
        DesiredCapabilities capabilities = new DesiredCapabilities();

        DriverConfiguration driverConfiguration = getDriverConfiguration();
        // Only an ArrayList value is used here; the empty-map default, or any other type, skips
        // environment capabilities altogether.
        Object envCapabilities = driverConfiguration.getOptions().getOrDefault("environments", Collections.emptyMap());
        if (envCapabilities instanceof ArrayList) {
            ArrayList<Map> environments = (ArrayList) envCapabilities;
            if (!environments.isEmpty()) {
                // An unset or non-numeric index property falls back to 0, which selects the first
                // environment.
                int selectedIndex = NumberUtils.toInt(PropertiesUtils.get(SystemProperty.MULTIBROWSER_ENVIRONMENT_SELECTED_INDEX, "0"), 0);
                // An index past the end wraps around: with 3 environments and index 5, 5 % 3
                // selects the environment at index 2.
                if (selectedIndex >= environments.size()) {
                    LOG.warn("Property '{}' is greather than size of environments in multibrowser configuration. Please check this, if you have issue", SystemProperty.MULTIBROWSER_ENVIRONMENT_SELECTED_INDEX.getPropertyName());
                    LOG.warn("You have set '{}={}', value will be replace by {}", SystemProperty.MULTIBROWSER_ENVIRONMENT_SELECTED_INDEX.getPropertyName(), selectedIndex, selectedIndex % environments.size());
                    selectedIndex = selectedIndex % environments.size();
                }
                addEnvCapabilities(capabilities, environments.get(selectedIndex));
            }
        }
        // Common capabilities are applied after the environment ones, so addCommonCapabilities can
        // skip any key the environment already set.
        Object commonCapabilities = driverConfiguration.getOptions().getOrDefault("capabilities", Collections.emptyMap());
        if (commonCapabilities instanceof Map) {
            addCommonCapabilities(capabilities, (Map) commonCapabilities);
        }
        return capabilities;
    }

    @Override
    public Optional<WebDriver> getWebDriver() {
        DriverConfiguration driverConfiguration = getDriverConfiguration();
        // getUrl runs outside the try block, so its IllegalArgumentException for missing
        // credentials or server reaches the caller.
        String urlString = getUrl(getDriverConfiguration());
        // Hide the user and access key embedded in the URL before logging it
        String maskedUrlString = urlString.replaceFirst("://.*@", "://***@");

        MasterReporter.getInstance().info(maskedUrlString);

        URL url;
        try {
            url = new URL(urlString);
            Optional<HttpCommandExecutorFactory> httpCommandExecutorFactoryOptional = getHttpCommandExecutorFactory();
            // A factory class named in the options takes precedence over useProxy. The proxy
            // factory is created only when no class is named, and it carries the proxy
            // authentication flag.
            if (driverConfiguration.isUseProxy()) {
                if (httpCommandExecutorFactoryOptional.isPresent()) {
                    LOG.warn("BECAREFUL : You have set a httpCommandExecutorFactory, that is not compatible with parameter useProxy=true");
                } else {
                    ProxyHttpCommandExecutorFactory proxyHttpCommandExecutorFactory = new ProxyHttpCommandExecutorFactory();
                    proxyHttpCommandExecutorFactory.setUseAuthentication(driverConfiguration.isUseProxyAuthentication());
                    httpCommandExecutorFactoryOptional = Optional.of(proxyHttpCommandExecutorFactory);
                }
            }
            // Whichever factory is chosen gets the parsed URL before its executor is built,
            // because the executor reads the URL from the factory.
            if (httpCommandExecutorFactoryOptional.isPresent()) {
                HttpCommandExecutorFactory httpCommandExecutorFactory = httpCommandExecutorFactoryOptional.get();
                httpCommandExecutorFactory.setUrl(url);
                return Optional.of(new RemoteWebDriver(httpCommandExecutorFactory.getHttpCommandExecutor(), getDesiredCapabilities()));
            } else {
                // Without any factory, the driver talks to the hub URL through Selenium's default
                // executor.
                return Optional.of(new RemoteWebDriver(url, getDesiredCapabilities()));
            }
        } catch (MalformedURLException e) {
            LOG.error("MalformedURL={}", maskedUrlString, e);
        }
        return Optional.empty();
    }

    public Optional<HttpCommandExecutorFactory> getHttpCommandExecutorFactory() {
        DriverConfiguration driverConfiguration = getDriverConfiguration();
        // The cast assumes the option is a string when present; an absent option yields the empty
        // default and therefore no factory.
        String httpCommandExecutorFactoryClassname = (String) driverConfiguration.getOptions().getOrDefault("httpCommandExecutorFactoryClassname", "");
        if (httpCommandExecutorFactoryClassname != null && !"".equals(httpCommandExecutorFactoryClassname)) {
            try {
                Class clazz = Class.forName(httpCommandExecutorFactoryClassname);
                // Reflection needs an accessible no-argument constructor. A loaded class that is
                // not an HttpCommandExecutorFactory is dropped without logging, and an empty
                // Optional is returned.
                Object newFactory = clazz.newInstance();
                if (newFactory instanceof HttpCommandExecutorFactory) {
                    HttpCommandExecutorFactory httpCommandExecutorFactory = (HttpCommandExecutorFactory)newFactory;
                    // The factory receives the configuration here but not the URL, which
                    // getWebDriver sets later.
                    httpCommandExecutorFactory.setDriverConfiguration(driverConfiguration);
                    return Optional.of(httpCommandExecutorFactory);
                }
            } catch (ClassNotFoundException e) {
                LOG.error("ClassNotFoundException={}", httpCommandExecutorFactoryClassname, e);
            } catch (InstantiationException e) {
                LOG.error("Cannot instanciate class. Please check that you have a constructor without arguments", httpCommandExecutorFactoryClassname, e);
            } catch (IllegalAccessException e) {
                LOG.error("IllegalAccessException={}", httpCommandExecutorFactoryClassname, e);
            }
            return Optional.empty();
        }
        return Optional.empty();
    }

    @Override
    public void loadDriverConfiguration() {
        this.loadDriverConfiguration(MultiBrowserPropertiesFactory.DEFAULT_PROPERTIES_FILE_NAME);
    }

    @Override
    public void loadDriverConfiguration(String name) {
        LOG.info("Load driver configuration from name={}", name);
        // The YAML root is mapped onto ClientConfiguration, and only its driver section is kept as
        // this object's configuration.
        Yaml yaml = new Yaml(new Constructor(ClientConfiguration.class));
        ByteArrayInputStream bin = ResourcesHelper.getByteArrayInputStreamByResourceName(name, true);
        ClientConfiguration clientConfiguration = yaml.load(bin);
        setDriverConfiguration(clientConfiguration.getDriver());
    }

    /**
     * Every entry is copied with its key and value turned into strings, so a YAML number or
     * boolean reaches the hub as text.
     */
    private void addEnvCapabilities(DesiredCapabilities capabilities, Map<String, String> envCapabilities) {
        Iterator it = envCapabilities.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry) it.next();
            capabilities.setCapability(pair.getKey().toString(), pair.getValue().toString());
        }
    }

    private void addCommonCapabilities(DesiredCapabilities capabilities, Map<String, String> commonCapabilities) {
        Iterator it = commonCapabilities.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry) it.next();
            // A key already set by the selected environment keeps the environment's value. For
            // example, environment browser=Firefox and common browser=Chrome leave Firefox.
            if (capabilities.getCapability(pair.getKey().toString()) == null) {
                capabilities.setCapability(pair.getKey().toString(), pair.getValue().toString());
            }
        }
    }

    /**
     * Each of user, key and server comes from its environment variable first, and from the options
     * only when that variable is unset. Credentials are checked before the server.
     */
    public String getUrl(DriverConfiguration driverConfiguration) {
        String username = System.getenv("MULTIBROWSER_USERNAME");
        if (username == null) {
            username = (String) driverConfiguration.getOptions().getOrDefault("user", null);
        }

        String accessKey = System.getenv("MULTIBROWSER_ACCESS_KEY");
        if (accessKey == null) {
            accessKey = (String) driverConfiguration.getOptions().getOrDefault("key", null);
        }

        if (username == null || accessKey == null) {
            throw new IllegalArgumentException("Cannot found credentials for multibrowser. Please set user and key in your multibrowser configuration file");
        }

        String server = System.getenv("MULTIBROWSER_SERVER");
        if (server == null) {
            server = (String) driverConfiguration.getOptions().getOrDefault("server", null);
        }

        if (server == null) {
            throw new IllegalArgumentException("Cannot found server for multibrowser. Please set server in your multibrowser configuration file");
        }

        Boolean secureTransport = (Boolean) driverConfiguration.getOptions().getOrDefault("secureTransport", false);
        return (secureTransport ? "https" : "http") + "://"+username+":"+accessKey+"@" + server + "/wd/hub";
    }
}
