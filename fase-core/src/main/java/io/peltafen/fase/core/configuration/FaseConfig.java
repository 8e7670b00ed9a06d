/*
 * Loads three Apache Commons Configuration sources (browsers, environments and tests) when
 * constructed, then answers per-environment and per-OS lookups against them. Each path is tried
 * first as a classpath resource and then as a file-system path. The URL's ending picks a
 * properties or YAML reader, and any other ending or a ConfigurationException leaves that source
 * null. Environment lookups build keys as environments.<id>.<field> and fall back to the class
 * constants when the source or key is absent. Test lookups use tests.os.<os id> when it defines
 * environments and tests.default otherwise, and browser lists are delegated to BrowserLaunch.
 */
package io.peltafen.fase.core.configuration;

import io.peltafen.fase.core.configuration.browser.BrowserLaunch;
import io.peltafen.fase.core.misc.Step;
import io.peltafen.fase.core.system.SystemProperty;
import io.peltafen.fase.core.util.OS;
import io.peltafen.fase.core.util.PropertiesUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Optional;

import org.apache.commons.configuration2.Configuration;
import org.apache.commons.configuration2.YAMLConfiguration;
import org.apache.commons.configuration2.builder.fluent.Configurations;
import org.apache.commons.configuration2.ex.ConfigurationException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FaseConfig {

    /**
     * Appended to a test key, so tests.default becomes tests.default.environments.
     */
    private static final String ENVIRONMENTS_PROPERTY_SUFFIX = ".environments";
    /**
     * Combined with an environment id and a field, so environment dev and field url_page give
     * environments.dev.url_page.
     */
    private static final String ENVIRONMENTS_PROPERTY_PREFIX = "environments.";
    // Default Configuration, just in case
    public static final String DEFAULT_BROWSERS_FILE_NAME = "/browsers.properties";
    public static final String DEFAULT_ENVIRONMENTS_FILE_NAME = "/environments.properties";
    public static final String DEFAULT_TESTS_FILE_NAME = "/tests.properties";
    /**
     * Fallback test key when the OS-specific key has no environments entry; BrowserLaunch also
     * reads tests.default.browsers as its fallback browser list.
     */
    public static final String DEFAULT_TEST_KEY = "tests.default";
    /**
     * An OS id is appended to form keys such as tests.os.<id>.environments, and BrowserLaunch
     * builds tests.os.linux.browsers from the same prefix.
     */
    public static final String OS_TEST_KEY_PREFIX = "tests.os.";
    // environments
    public static final long DEFAULT_WAITING_TIME = 10;
    public static final String DEFAULT_URL_PAGE = "";
    public static final String DEFAULT_TEST_DATA_PATH = "";
    public static final Step DEFAULT_DEFAULT_STEP = Step.CONTINUE_ON_FAILURE;

    private static final Logger LOG = LogManager.getLogger();

    /**
     * Each of these is null when its source has an unrecognised ending or fails with a
     * ConfigurationException; the environment lookups below then return their defaults.
     */
    private Configuration browsersConfiguration = null;
    private Configuration environmentsConfiguration = null;
    private Configuration testsConfiguration = null;

    public FaseConfig() {
        this(
                DEFAULT_BROWSERS_FILE_NAME,
                DEFAULT_ENVIRONMENTS_FILE_NAME,
                DEFAULT_TESTS_FILE_NAME
        );
    }

    /**
     * The three sources load independently, so a failure in one leaves the other two loaded.
     */
    public FaseConfig(String browsersConfigPath, String environmentsConfigPath, String testsConfigPath) {
        loadBrowsersConfig(browsersConfigPath);
        loadEnvironmentsConfig(environmentsConfigPath);
        loadTestsConfig(testsConfigPath);
    }

    private void loadBrowsersConfig(String browsersConfigPath) {
        Optional<Configuration> config = loadConfig(browsersConfigPath);
        browsersConfiguration = config.orElse(null);
        LOG.debug("this.browsersConfiguration={}", browsersConfiguration);
    }

    private void loadEnvironmentsConfig(String environmentsConfigPath) {
        Optional<Configuration> config = loadConfig(environmentsConfigPath);
        environmentsConfiguration = config.orElse(null);
        LOG.debug("this.environmentsConfiguration={}", environmentsConfiguration);
    }

    private void loadTestsConfig(String testConfigPath) {
        Optional<Configuration> config = loadConfig(testConfigPath);
        testsConfiguration = config.orElse(null);
        LOG.debug("this.testsConfiguration={}", testsConfiguration);
    }

    /**
     * Dispatches on the resolved URL's text: ".properties" goes to Configurations.properties and
     * ".yaml" or ".yml" goes to a YAMLConfiguration. Any other ending, or no URL at all, returns
     * empty. A ConfigurationException is logged and becomes an empty result rather than
     * propagating to the constructor.
     */
    private Optional<Configuration> loadConfig(String path) {
        Optional<URL> url = lookupPath(path);
        Configurations configs = new Configurations();
        Configuration configuration = null;
        try {
            if (url.isPresent()) {
                String urlString = url.get().toString();
                if (urlString.endsWith(".properties")) {
                    LOG.debug("Configuration loading from Properties file");
                    configuration = configs.properties(url.get());
                } else if (urlString.endsWith(".yaml")
                        || urlString.endsWith(".yml")) {
                    LOG.debug("Configuration loading from YAML file");
                    configuration = loadYAMLConfiguration(url.get(), urlString);
                }
            }
        } catch (ConfigurationException cex) {
            LOG.error(cex.getMessage(), cex);
        }

        return Optional.ofNullable(configuration);
    }

    /**
     * An IOException while opening or reading is logged and the YAMLConfiguration is still
     * returned. An unreadable YAML source therefore gives a non-null configuration, unlike a
     * failing properties file, which gives null.
     */
    private YAMLConfiguration loadYAMLConfiguration(URL url, String urlString) throws ConfigurationException {
        YAMLConfiguration yamlConfig = new YAMLConfiguration();
        try (InputStream in = url.openStream()) {
            LOG.info("Trying to log YAML configuration from url={}", urlString);
            yamlConfig.read(in);
            LOG.info("YAML configuration loaded from url={}", urlString);
        } catch (IOException e) {
            LOG.error("Cannot load YAML configuration from url={}", urlString, e);
        }
        return yamlConfig;
    }

    /**
     * The classpath lookup runs first, so a resource named /browsers.properties wins over a file
     * at that absolute path. Otherwise the path becomes a file URI whether or not the file exists,
     * and a missing file only shows up later as a load error.
     */
    private Optional<URL> lookupPath(String path) {
        Optional<URL> url = lookupResource(path);
        if (!url.isPresent()) {
            // The mapping yields null only after a MalformedURLException, and Optional.map turns
            // that null into an empty result.
            url = lookupFile(path).map(t -> {
                try {
                    LOG.info("lookupPath found url={}", t.toURL());
                    return t.toURL();
                } catch (MalformedURLException e) {
                    LOG.error(e.getMessage(), e);
                }
                LOG.warn("lookupPath found NOTHING");
                return null;
            });
        }
        return url;
    }

    private Optional<URL> lookupResource(String path) {
        // Class.getResource resolves a leading "/" from the classpath root and any other path
        // relative to this class's package.
        return Optional.ofNullable(getClass().getResource(path));
    }

    private Optional<URI> lookupFile(String path) {
        // Paths.toUri makes a relative path absolute against the working directory.
        return Optional.ofNullable(Paths.get(path).toUri());
    }


    public Configuration getBrowsersConfiguration() {
        return browsersConfiguration;
    }

    public Configuration getEnvironmentsConfiguration() {
        return environmentsConfiguration;
    }

    public Configuration getTestsConfiguration() {
        return testsConfiguration;
    }

    /**
     * Example: environmentId dev reads environments.dev.waiting_time; with no environments source
     * or no such key the result is 10.
     */
    public long getWaitingTime(String environmentId) {
        long waitingTime = DEFAULT_WAITING_TIME;
        if (environmentsConfiguration != null) {
            waitingTime = environmentsConfiguration.getLong(ENVIRONMENTS_PROPERTY_PREFIX + environmentId + ".waiting_time", DEFAULT_WAITING_TIME);
        }

        LOG.debug("waitingTime={} for environmentId={}", waitingTime, environmentId);

        return waitingTime;
    }

    /**
     * Example: environmentId qa reads environments.qa.url_page; when it is absent the result is
     * the DEFAULT_URL_PAGE constant.
     */
    public String getUrlPage(String environmentId) {
        String urlPage = DEFAULT_URL_PAGE;
        if (environmentsConfiguration != null) {
            urlPage = environmentsConfiguration.getString(ENVIRONMENTS_PROPERTY_PREFIX + environmentId + ".url_page", DEFAULT_URL_PAGE);
        }

        LOG.debug("urlPage={} for environmentId={}", urlPage, environmentId);

        return urlPage;
    }

    /**
     * Reads environments.<id>.test_data_path, falling back to DEFAULT_TEST_DATA_PATH in the same
     * way as getUrlPage.
     */
    public String getTestDataPath(String environmentId) {
        String testDataPath = DEFAULT_TEST_DATA_PATH;
        if (environmentsConfiguration != null) {
            testDataPath = environmentsConfiguration.getString(ENVIRONMENTS_PROPERTY_PREFIX + environmentId + ".test_data_path", DEFAULT_TEST_DATA_PATH);
        }

        LOG.debug("testDataPath={} for environmentId={}", testDataPath, environmentId);

        return testDataPath;
    }

    /**
     * Returned as text rather than a Step; BrowserLaunch passes it unchanged to
     * BrowserDriver.setDefaultStep.
     */
    public String getDefaultStep(String environmentId) {
        String defaultStepString = DEFAULT_DEFAULT_STEP.toString();
        if (environmentsConfiguration != null) {
            defaultStepString = environmentsConfiguration.getString(ENVIRONMENTS_PROPERTY_PREFIX + environmentId + ".default_step", DEFAULT_DEFAULT_STEP.toString());
        }

        LOG.debug("defaultStepString={} for environmentId={}", defaultStepString, environmentId);

        return defaultStepString;
    }

    /**
     * The value is a comma-separated list under <testKey>.environments, and entries are not
     * trimmed. For example, "dev, qa" gives ["dev", " qa"]. Without a tests file or that key, ""
     * splits to a single empty entry.
     */
    public String[] getEnvironments() {
        String environments = "";

        if (testsConfiguration != null) {
            LOG.info("testKey={}", getTestKey());
            // The key comes from getTestKey, which picks the OS-specific key only when that key
            // has an environments entry, so this reads either tests.os.<id>.environments or
            // tests.default.environments.
            environments = testsConfiguration.getString(getTestKey() + ENVIRONMENTS_PROPERTY_SUFFIX, "");
        }

        LOG.debug("environments={}", environments);

        return environments.split(",");
    }

    /**
     * Like getBrowserToTest, candidates are trimmed before comparison, so "dev, qa" matches a
     * request for qa. With no match, the first entry, trimmed, is returned.
     */
    public String getEnvironmentToTest() {
        // With the property unset the null default skips the search, and the first configured
        // environment is used.
        String environmentToTest = PropertiesUtils.get(SystemProperty.ENVIRONMENT_TO_TEST, null);
        String[] environments = getEnvironments();
        if (environmentToTest != null) {
            LOG.info("Looking for environmentToTest={}", environmentToTest);
            Optional<String> first = Arrays.stream(environments).map(String::trim).filter(s -> s.equals(environmentToTest)).findFirst();
            if (first.isPresent()) {
                LOG.debug("Returning environmentToTest={}", first.get());
                return first.get();
            }
        }
        String environmentToTestSend = environments[0].trim();
        LOG.debug("environmentToTestSend={}", environmentToTestSend);
        return environmentToTestSend;
    }

    /**
     * Candidates are trimmed before comparison, so "chrome, firefox" matches a request for
     * firefox. With no match, the first entry, trimmed, is returned.
     */
    public String getBrowserToTest() {
        String browserToTest = PropertiesUtils.get(SystemProperty.BROWSER_TO_TEST, null);

        LOG.info("browserToTest={}", browserToTest);

        // The browser list comes from BrowserLaunch, keyed by the OS_NAME property, while the
        // environment list goes through getTestKey, which uses OS.get().
        String[] browsers = BrowserLaunch.selectBrowserFromFaseConfig(this);

        LOG.debug("browsers={}", browsers);

        if (browserToTest != null) {
            LOG.info("Looking for browserToTest={}", browserToTest);
            Optional<String> first = Arrays.stream(browsers).map(String::trim).filter(s -> s.equals(browserToTest)).findFirst();

            if (first.isPresent()) {
                LOG.debug("Returning browserToTest={}", first.get());
                return first.get();
            }
        }

        // If the list is the single empty entry from splitting "", this returns "". initDriver
        // then treats that as no configured browser when priorToSystemProperty is false.
        String browserToTestSend = browsers[0].trim();
        LOG.debug("browserToTestSend={}", browserToTestSend);
        return browserToTestSend;
    }

    public String getTestKey() {
        return getTestKey(OS.get());
    }

    /**
     * Example: for an OS whose id is mac this forms tests.os.mac, returns it if
     * tests.os.mac.environments exists, and otherwise returns tests.default. It dereferences
     * testsConfiguration, so a tests source must have loaded.
     */
    public String getTestKey(OS os) {
        String testKey = OS_TEST_KEY_PREFIX + os.getId();
        String environments = testsConfiguration.getString(testKey + ENVIRONMENTS_PROPERTY_SUFFIX, null);
        LOG.debug("environments={}", environments);
        LOG.debug("testKey={}", testKey);
        return environments != null ? testKey : DEFAULT_TEST_KEY;
    }


}
