/*
 * Checks how FaseConfig chooses its browsers, environments and tests files and reads settings from
 * them, both through the Fase singleton's start() and by building FaseConfig directly. System
 * properties pick the files, the environment and the browser; the tests file gives the fallback
 * for each operating system. Missing keys and files give default constants or empty values. Each
 * test may set properties and start Fase, and the @After method undoes both.
 */
package io.peltafen.fase.core.configuration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import io.peltafen.fase.core.configuration.browser.BrowserLaunch;
import io.peltafen.fase.core.system.SystemProperty;
import io.peltafen.fase.core.util.OS;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

public class FaseConfigTest {

    /**
     * Clears all five properties any test may set and stops the singleton, so the next start()
     * loads the default files again instead of keeping this test's choice.
     */
    @After
    public void clearProperties() {
        for (SystemProperty p : new SystemProperty[] {SystemProperty.BROWSERS_FILE_NAME, SystemProperty.ENVIRONMENTS_FILE_NAME,
                SystemProperty.TESTS_FILE_NAME, SystemProperty.ENVIRONMENT_TO_TEST, SystemProperty.BROWSER_TO_TEST}) {
            System.clearProperty(p.getPropertyName());
        }
        Fase.getInstance().stop();
    }

    @Test
    public void startLoadsTheDefaultPropertiesFiles() {
        // No file property is set here, so start() loads the default file names.
        Fase.getInstance().start();
        FaseConfig config = Fase.getInstance().getConfig();

        assertTrue(Fase.getInstance().isStarted());
        assertEquals("chrome.yaml", config.getBrowsersConfiguration().getString("browsers.chrome"));
        // tests.os.linux.* comes before tests.default.*
        assertEquals("local", config.getEnvironmentToTest());
        assertEquals("chrome", config.getBrowserToTest());
        assertEquals("file://" + new File("").getAbsolutePath() + "/src/test/resources/pages/form.html", config.getUrlPage("local"));
        assertEquals(2, config.getWaitingTime("local"));
        assertEquals("src/test/resources/data", config.getTestDataPath("local"));
        assertEquals("CONTINUE_ON_FAILURE", config.getDefaultStep("local"));
    }

    @Test
    public void environmentAndBrowserAreChosenByProperty() {
        System.setProperty(SystemProperty.ENVIRONMENT_TO_TEST.getPropertyName(), "qa");
        System.setProperty(SystemProperty.BROWSER_TO_TEST.getPropertyName(), "firefox");
        FaseConfig config = new FaseConfig();

        assertEquals("qa", config.getEnvironmentToTest());
        assertEquals("firefox", config.getBrowserToTest());

        // an unknown value falls back to the first entry
        System.setProperty(SystemProperty.ENVIRONMENT_TO_TEST.getPropertyName(), "staging");
        // The same object, built while "qa" was set, now answers "local", so the environment
        // property is read on each call rather than kept from construction.
        assertEquals("local", config.getEnvironmentToTest());
    }

    @Test
    public void osKeysComeBeforeTheDefaultKeys() {
        FaseConfig config = new FaseConfig();

        // The OS passed in decides which key's browser list is used; an unknown OS gives a single
        // empty name.
        assertEquals("tests.os.linux", config.getTestKey(OS.LINUX));
        assertEquals(FaseConfig.DEFAULT_TEST_KEY, config.getTestKey(OS.WINDOWS));
        assertArrayEquals(new String[] {"chrome", " firefox"}, BrowserLaunch.selectBrowserFromFaseConfig(config, OS.LINUX));
        assertArrayEquals(new String[] {"firefox"}, BrowserLaunch.selectBrowserFromFaseConfig(config, OS.MAC));
        assertArrayEquals(new String[] {""}, BrowserLaunch.selectBrowserFromFaseConfig(config, OS.UNKNOWN));
    }

    @Test
    public void yamlFilesAreChosenByClasspathNameOrFilePath() {
        // The browsers and tests files are given as classpath names and the environments file as a
        // path from the working directory; the prod values below load only if both kinds are
        // found.
        System.setProperty(SystemProperty.BROWSERS_FILE_NAME.getPropertyName(), "/config/browsers.yaml");
        System.setProperty(SystemProperty.ENVIRONMENTS_FILE_NAME.getPropertyName(), "src/test/resources/config/environments.yaml");
        System.setProperty(SystemProperty.TESTS_FILE_NAME.getPropertyName(), "/config/tests.yaml");
        Fase.getInstance().start();
        FaseConfig config = Fase.getInstance().getConfig();

        assertEquals("chrome.yaml", config.getBrowsersConfiguration().getString("browsers.chrome"));
        assertEquals("prod", config.getEnvironmentToTest());
        assertEquals("chrome", config.getBrowserToTest());
        assertEquals("http://prod.localhost/", config.getUrlPage("prod"));
        assertEquals(30, config.getWaitingTime("prod"));
        assertEquals("STOP_ON_FAILURE", config.getDefaultStep("prod"));
    }

    @Test
    public void missingKeysAndFilesGiveTheDefaults() throws Exception {
        FaseConfig config = new FaseConfig();
        // For an environment with no keys, each getter returns its FaseConfig default constant,
        // and the default step is CONTINUE_ON_FAILURE.
        assertEquals(FaseConfig.DEFAULT_WAITING_TIME, config.getWaitingTime("unknown"));
        assertEquals(FaseConfig.DEFAULT_URL_PAGE, config.getUrlPage("unknown"));
        assertEquals(FaseConfig.DEFAULT_TEST_DATA_PATH, config.getTestDataPath("unknown"));
        assertEquals("CONTINUE_ON_FAILURE", config.getDefaultStep("unknown"));

        // The arguments name the browsers, environments and tests files, in that order; none of
        // the three exists.
        FaseConfig missing = new FaseConfig("/none.properties", "none.yaml", "none.txt");
        assertNull(missing.getBrowsersConfiguration());
        // a YAML file that cannot be read gives an empty configuration
        assertTrue(missing.getEnvironmentsConfiguration().isEmpty());
        assertNull(missing.getTestsConfiguration());
        assertArrayEquals(new String[] {""}, missing.getEnvironments());
        assertEquals("", missing.getEnvironmentToTest());
        assertEquals(FaseConfig.DEFAULT_WAITING_TIME, missing.getWaitingTime("local"));
        // With no environments file, the URL is the empty string, not DEFAULT_URL_PAGE as for an
        // unknown environment in a loaded configuration.
        assertEquals("", missing.getUrlPage("local"));

        // a tests file without the environments key
        File tests = new File("target/tests-without-environments.properties");
        // Files.write needs the target folder to exist already. The file has a browsers key but no
        // environments key, so the environment to test is empty even though the other two files
        // load.
        Files.write(tests.toPath(), "tests.default.browsers=chrome\n".getBytes(StandardCharsets.UTF_8));
        FaseConfig noEnvironments = new FaseConfig("/browsers.properties", "/environments.properties", tests.getPath());
        assertEquals("", noEnvironments.getEnvironmentToTest());
    }
}
