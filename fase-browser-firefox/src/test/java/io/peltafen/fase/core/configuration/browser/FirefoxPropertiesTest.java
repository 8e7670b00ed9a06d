package io.peltafen.fase.core.configuration.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.peltafen.fase.core.configuration.Fase;
import io.peltafen.fase.core.selenium.tools.BrowserDriver;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.List;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;

/**
 * FirefoxProperties starts the driver named by firefox.yaml: here the stand-in of stubs/, which
 * logs the new-session request and serves it with headless Chromium.
 */
public class FirefoxPropertiesTest {

    private static final File LOG = new File(System.getenv("WEBDRIVER_STAND_IN_LOG"));

    @After
    public void tearDown() {
        BrowserDriver.closeAll();
        Fase.getInstance().stop();
    }

    @Test
    public void firefoxOptionsReachTheDriver() throws Exception {
        LOG.delete();
        Fase.getInstance().start();

        WebDriver driver = BrowserLaunch.initDriver("firefox");
        driver.get(new File("src/test/resources/page.html").toURI().toString());
        assertEquals("Served locally", driver.findElement(By.id("text")).getText());

        List<String> sessions = Files.readAllLines(LOG.toPath());
        JSONObject capabilities = new JSONObject(sessions.get(0)).getJSONObject("desiredCapabilities");
        assertTrue(capabilities.getBoolean("acceptInsecureCerts"));
        JSONObject firefoxOptions = capabilities.getJSONObject("moz:firefoxOptions");
        assertEquals("[\"-headless\",\"-private\"]", firefoxOptions.getJSONArray("args").toString());

        String userJs = readUserJs(firefoxOptions.getString("profile"));
        assertTrue(userJs.contains("user_pref(\"dom.disable_open_during_load\", false);"));
        assertTrue(userJs.contains("user_pref(\"browser.download.folderList\", 2);"));
        assertTrue(userJs.contains("user_pref(\"browser.download.dir\", \"/tmp/fase-downloads\");"));
        assertEquals(new File("../stubs/webdriver-stand-in").getPath(), System.getProperty("webdriver.gecko.driver"));
    }

    /** The profile travels as a base64 zip holding user.js. */
    private static String readUserJs(String profile) throws Exception {
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(Base64.getMimeDecoder().decode(profile)))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                if (entry.getName().equals("user.js")) {
                    return new Scanner(zip, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
                }
            }
        }
        throw new AssertionError("no user.js in the profile");
    }
}
