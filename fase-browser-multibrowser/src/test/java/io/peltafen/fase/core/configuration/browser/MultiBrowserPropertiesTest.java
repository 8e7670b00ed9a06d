package io.peltafen.fase.core.configuration.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import io.peltafen.fase.core.configuration.Fase;
import io.peltafen.fase.core.selenium.tools.BrowserDriver;
import io.peltafen.fase.core.system.SystemProperty;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.remote.DesiredCapabilities;

/**
 * The remote hub is the stand-in of stubs/, started as a hub on a loopback port; the proxy is
 * Debian's tinyproxy with basic authentication.
 */
public class MultiBrowserPropertiesTest {

    private static final File LOG = new File(System.getenv("WEBDRIVER_STAND_IN_LOG"));
    private static final File PROXY_LOG = new File("target/tinyproxy.log");
    private static Process hub;
    private static Process proxy;

    @BeforeClass
    public static void startHubAndProxy() throws Exception {
        hub = new ProcessBuilder("../stubs/webdriver-stand-in", "--port=14444", "--hub").inheritIO().start();
        PROXY_LOG.delete();
        proxy = new ProcessBuilder("tinyproxy", "-d", "-c", "src/test/resources/tinyproxy.conf").inheritIO().start();
        for (int i = 0; i < 100 && !answers("http://127.0.0.1:14444/wd/hub/status"); i++) {
            Thread.sleep(100);
        }
    }

    @AfterClass
    public static void stopHubAndProxy() throws Exception {
        answers("http://127.0.0.1:14444/shutdown");
        hub.waitFor();
        proxy.destroy();
    }

    @After
    public void tearDown() {
        BrowserDriver.closeAll();
        Fase.getInstance().stop();
        for (SystemProperty p : SystemProperty.values()) {
            if (p.getPropertyName().startsWith("https.") || p == SystemProperty.MULTIBROWSER_ENVIRONMENT_SELECTED_INDEX) {
                System.clearProperty(p.getPropertyName());
            }
        }
    }

    @Test
    public void theSelectedEnvironmentReachesTheHub() throws Exception {
        LOG.delete();
        // three is past the two environments: it wraps to the second
        System.setProperty(SystemProperty.MULTIBROWSER_ENVIRONMENT_SELECTED_INDEX.getPropertyName(), "3");
        Fase.getInstance().start();

        readPage(BrowserLaunch.initDriver("multibrowser"));

        JSONObject capabilities = lastSession().getJSONObject("desiredCapabilities");
        assertEquals("second", capabilities.getString("fase:env"));
        assertEquals("Linux", capabilities.getString("fase:os"));
        assertEquals("fase", capabilities.getString("fase:project"));
    }

    @Test
    public void environmentCapabilitiesComeBeforeCommonOnes() {
        MultiBrowserProperties properties = (MultiBrowserProperties) new MultiBrowserPropertiesFactory().buildBrowserProperties();
        DesiredCapabilities capabilities = properties.getDesiredCapabilities();

        assertEquals("first", capabilities.getCapability("fase:env"));
        assertEquals("Windows", capabilities.getCapability("fase:os"));
        assertEquals("fase", capabilities.getCapability("fase:project"));
        assertEquals("http://fase:access-key@127.0.0.1:14444/wd/hub", properties.getUrl(properties.getDriverConfiguration()));
    }

    @Test(expected = IllegalArgumentException.class)
    public void aConfigurationWithoutCredentialsIsRefused() {
        new MultiBrowserPropertiesFactory().buildBrowserProperties("multibrowser-nouser.yaml").getWebDriver();
    }

    @Test
    public void theHubIsReachedThroughTheProxy() throws Exception {
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "18888");
        System.setProperty("https.proxyPassword", "secret");
        Fase.getInstance().start();
        try {
            BrowserLaunch.initDriver("multibrowser.proxy");
            fail("a proxy user is needed for proxy authentication");
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().contains("https.proxyUser"));
        }

        System.setProperty("https.proxyUser", "fase");
        readPage(BrowserLaunch.initDriver("multibrowser.proxy"));

        String proxyLog = new String(Files.readAllBytes(PROXY_LOG.toPath()), StandardCharsets.UTF_8);
        assertTrue(proxyLog.contains("127.0.0.1:14444/wd/hub/session HTTP/1.1"));
    }

    @Test
    public void aConfiguredExecutorFactoryBuildsTheExecutor() throws Exception {
        Fase.getInstance().start();
        int built = RecordingHttpCommandExecutorFactory.executorsBuilt;

        readPage(BrowserLaunch.initDriver("multibrowser.factory"));

        assertEquals(built + 1, RecordingHttpCommandExecutorFactory.executorsBuilt);
    }

    private static void readPage(WebDriver driver) {
        driver.get(new File("src/test/resources/page.html").toURI().toString());
        assertEquals("Served locally", driver.findElement(By.id("text")).getText());
    }

    private static JSONObject lastSession() throws Exception {
        List<String> sessions = Files.readAllLines(LOG.toPath());
        return new JSONObject(sessions.get(sessions.size() - 1));
    }

    private static boolean answers(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            return connection.getResponseCode() == 200;
        } catch (Exception e) {
            return false;
        }
    }
}
