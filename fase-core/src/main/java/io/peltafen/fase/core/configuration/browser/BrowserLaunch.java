/*
 * Builds and installs the WebDriver for a test run from FaseConfig and service-loaded browser
 * plugins. initDriver rebuilds a static map from browser name to BrowserProperties, settles on a
 * browser name and asks that entry for a WebDriver. It stores the driver and the environment's
 * default step in BrowserDriver. initWait reads that stored driver and the environment's waiting
 * time to create and store a WebDriverWait, so it must follow initDriver. All state is static, and
 * each path reads Fase.getInstance().getConfig(), so Fase must be started first.
 */
package io.peltafen.fase.core.configuration.browser;

import io.peltafen.fase.core.configuration.Fase;
import io.peltafen.fase.core.configuration.FaseConfig;
import io.peltafen.fase.core.configuration.browser.spi.BrowserProperties;
import io.peltafen.fase.core.configuration.browser.spi.BrowserPropertiesFactory;
import io.peltafen.fase.core.reporter.MasterReporter;
import io.peltafen.fase.core.selenium.tools.BrowserDriver;
import io.peltafen.fase.core.system.SystemProperty;
import io.peltafen.fase.core.util.OS;
import io.peltafen.fase.core.util.PropertiesUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import java.util.ServiceLoader;

import org.apache.commons.configuration2.Configuration;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.support.ui.WebDriverWait;

public class BrowserLaunch {
    private static final Logger LOG = LogManager.getLogger();

    private BrowserLaunch() {
    }

    /**
     * Both loaders are created once when the class initialises; only the BrowserProperties loader
     * is reloaded in initBrowserProperties.
     */
    private static ServiceLoader<BrowserProperties> browserPropertiesServiceLoader = ServiceLoader.load(BrowserProperties.class);
    private static ServiceLoader<BrowserPropertiesFactory> browserPropertiesFactoryServiceLoader = ServiceLoader.load(BrowserPropertiesFactory.class);
    /**
     * Keys are either names taken from after "browsers." in the browsers source or ids reported by
     * service-loaded BrowserProperties; chooseWebDriver looks browser names up here.
     */
    private static Map<String, BrowserProperties> browserPropertiesByBrowserId = new HashMap<>();

    /**
     * Works in two passes: file-driven entries go in first, then direct BrowserProperties
     * implementations, whose put replaces any file entry with the same id.
     */
    private static void initBrowserProperties() {
        browserPropertiesByBrowserId.clear();
        browserPropertiesServiceLoader.reload();
        LOG.info("Map cleared and service loader reloaded");

        FaseConfig faseConfig = Fase.getInstance().getConfig();

        // browsers configuration loaded from the browsers file
        Configuration browsersConfiguration = faseConfig.getBrowsersConfiguration();

        // initialise browserPropertiesByBrowserId from read properties
        if (browsersConfiguration != null) {

            LOG.info("browsersConfiguration={}", browsersConfiguration);

            LOG.info("browserPropertiesFactoryServiceLoader={}", browserPropertiesFactoryServiceLoader);

            browserPropertiesFactoryServiceLoader.forEach(bpf -> {
                String browserId = bpf.getBrowserId();
                LOG.info("Looking for browserId={}", browserId);

                // getKeys with a prefix returns that key and the keys under it, so a factory with
                // id chrome picks up browsers.chrome and browsers.chrome.headless, each as its own
                // entry.
                Iterator<String> browsersKeys = browsersConfiguration.getKeys("browsers." + browserId);
                LOG.info("browsersKeys.hasNext()={}", browsersKeys.hasNext());

                while (browsersKeys.hasNext()) {
                    String browserKey = browsersKeys.next();
                    LOG.info("Looking for browserKey={}", browserKey);
                    BrowserProperties bp = bpf.buildBrowserProperties(browsersConfiguration.getString(browserKey));
                    // Removes only the "browsers." part, so browsers.chrome.headless is stored as
                    // chrome.headless and can be requested under that name.
                    String key = browserKey.substring("browsers.".length()).trim();
                    browserPropertiesByBrowserId.put(key, bp);
                    LOG.info("Adding browserProperties={} for key={}", bp, key);
                }
            });
        }

        // initialise browserPropertiesByBrowserId from service loader
        // ie. configuration from the browsers file gets overriden here
        browserPropertiesServiceLoader.forEach(bp -> {
            // Each implementation loads its own driver configuration before it is registered, so
            // the map only holds configured entries.
            bp.loadDriverConfiguration();
            browserPropertiesByBrowserId.put(bp.getBrowserId(), bp);
        });
    }

    /**
     * An unknown name and a driver that cannot be created both end at the final fatal report and
     * return null; the second case first reports the failing properties as well.
     */
    public static WebDriver chooseWebDriver(String browser) {
        BrowserProperties browserProperties = browserPropertiesByBrowserId.get(browser);
        if (browserProperties != null) {
            Optional<WebDriver> webDriver = browserProperties.getWebDriver();
            if (webDriver.isPresent()) {
                MasterReporter.getInstance().debug("Launching browser : " + browserProperties.getBrowserName());
                return webDriver.get();
            } else {
                MasterReporter.getInstance().fatal("Unable to launch driver for browser : " + browserProperties);
            }
        }
        MasterReporter.getInstance().fatal("Unable to find driver for browser : " + browser);
        return null;
    }

    public static WebDriver initDriver() {
        FaseConfig faseConfig = Fase.getInstance().getConfig();
        return initDriver(faseConfig.getBrowserToTest());
    }

    public static WebDriver initDriver(String browserToTest) {
        return initDriver(browserToTest, true);
    }

    /**
     * When priorToSystemProperty is true, the argument is used. When it is false, the configured
     * browser replaces the argument whenever it is non-empty; a null argument always takes the
     * configured value.
     */
    public static WebDriver initDriver(String browserToTest, boolean priorToSystemProperty) {
        LOG.info("initDriver with FaseConfig");

        // Runs on every call, so the map is rebuilt and plugins are reloaded each time a driver is
        // created.
        initBrowserProperties();

        FaseConfig faseConfig = Fase.getInstance().getConfig();

        if (browserToTest == null || (!priorToSystemProperty && StringUtils.isNotEmpty(faseConfig.getBrowserToTest()))) {
            browserToTest = faseConfig.getBrowserToTest();
        }

        WebDriver driver = chooseWebDriver(browserToTest);

        // Stored even when null, which replaces any earlier driver.
        BrowserDriver.setDriver(driver);

        // The default step follows the environment picked by getEnvironmentToTest, read as
        // environments.<env>.default_step.
        String defaultStep = faseConfig.getDefaultStep(faseConfig.getEnvironmentToTest());
        BrowserDriver.setDefaultStep(defaultStep);

        return driver;
    }

    public static WebDriverWait initWait() {
        FaseConfig faseConfig = Fase.getInstance().getConfig();
        long waitingTime = faseConfig.getWaitingTime(faseConfig.getEnvironmentToTest());
        // Uses whatever driver the last initDriver stored; the long is passed to the WebDriverWait
        // constructor that takes its timeout in seconds.
        WebDriverWait wait = new WebDriverWait(BrowserDriver.getDriver(), waitingTime);

        BrowserDriver.setTimeOut(waitingTime);
        BrowserDriver.setDriverWait(wait);

        return wait;
    }

    public static String[] selectBrowserFromFaseConfig(FaseConfig faseConfig) {
        // The OS_NAME property name is the lookup key, with null as the value when the property is
        // unset.
        OS os = OS.stringToEnum(PropertiesUtils.get(SystemProperty.OS_NAME.getPropertyName(), null));
        return selectBrowserFromFaseConfig(faseConfig, os);
    }

    /**
     * Example: for LINUX the tests key tests.os.linux.browsers is read, with
     * tests.default.browsers as the fallback. Any other OS value leaves "", which splits to one
     * empty entry. Entries keep their spaces, and getBrowserToTest trims them.
     */
    public static String[] selectBrowserFromFaseConfig(FaseConfig faseConfig, OS os) {
        Configuration testConfiguration = faseConfig.getTestsConfiguration();

        LOG.info("OS={}", os);
        String defaultBrowsers = testConfiguration.getString(FaseConfig.DEFAULT_TEST_KEY + ".browsers");
        String browsers = "";
        switch (os) {
            case MAC:
                browsers = testConfiguration.getString(FaseConfig.OS_TEST_KEY_PREFIX + "mac.browsers", defaultBrowsers);
                break;
            case WINDOWS:
                browsers = testConfiguration.getString(FaseConfig.OS_TEST_KEY_PREFIX + "windows.browsers", defaultBrowsers);
                break;
            case LINUX:
                browsers = testConfiguration.getString(FaseConfig.OS_TEST_KEY_PREFIX + "linux.browsers", defaultBrowsers);
                break;
            default:
                break;
        }
        return browsers.split(",");
    }


}
