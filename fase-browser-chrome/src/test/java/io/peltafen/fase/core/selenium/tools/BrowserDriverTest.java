/*
 * Tests BrowserDriver's static helpers on the form page: navigation and page reading, alert
 * handling, window and frame switching, screenshots, and the shared time-out and default-step
 * settings. The Step argument decides what a failure does, from quietly returning false to
 * aborting the test.
 */
package io.peltafen.fase.core.selenium.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import io.peltafen.fase.core.elements.CustomElement;
import io.peltafen.fase.core.misc.Step;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;

public class BrowserDriverTest extends PageTestBase {

    private final CustomElement result = new CustomElement("Result", By.id("result"));

    @Test
    public void navigatesAndReadsThePage() {
        assertEquals("Form page", BrowserDriver.getPageTitle());
        assertTrue(BrowserDriver.getPageText().contains("Order form"));

        assertTrue(BrowserDriver.clickLinkByText("Next page", Step.STOP_ON_FAILURE));
        assertEquals("Second page", BrowserDriver.getPageTitle());
        BrowserDriver.goBack();
        assertEquals("Form page", BrowserDriver.getPageTitle());
        BrowserDriver.refresh();

        // Link text holding both an apostrophe and double quotes is still found.
        assertTrue(BrowserDriver.clickLinkByText("It's \"quoted\"", Step.STOP_ON_FAILURE));
        assertEquals("Second page", BrowserDriver.getPageTitle());
        // With OPTIONAL, a missing link only returns false.
        assertFalse(BrowserDriver.clickLinkByText("No such link", Step.OPTIONAL));
        assertEquals("RUNNING_PASS", status());
    }

    @Test
    public void answersAlertsConfirmsAndPrompts() {
        new CustomElement("Alert", By.id("alert")).click();
        assertEquals("Hello alert", BrowserDriver.getAlertText());
        assertTrue(BrowserDriver.validateAlert(Step.STOP_ON_FAILURE));
        // Once the alert is validated none remains, and getAlertText returns null instead of
        // failing.
        assertNull(BrowserDriver.getAlertText());

        new CustomElement("Confirm", By.id("confirm")).click();
        // Dismissing the confirm lets the page write "cancelled"; the prompt below gets "Bob"
        // typed in before it is validated.
        assertTrue(BrowserDriver.cancelAlert(Step.STOP_ON_FAILURE));
        assertEquals("cancelled", result.getText());

        new CustomElement("Prompt", By.id("prompt")).click();
        BrowserDriver.setTextInAlert("Bob");
        BrowserDriver.validateAlert();
        assertEquals("Prompted Bob", result.getText());
    }

    @Test
    public void aMissingAlertFollowsTheStep() {
        assertFalse(BrowserDriver.validateAlert(Step.OPTIONAL));
        assertEquals("RUNNING_PASS", status());

        assertFalse(BrowserDriver.cancelAlert(Step.CONTINUE_ON_FAILURE));
        // A missing popup with CONTINUE_ON_FAILURE sets the status to FAILED, not RUNNING_FAIL as
        // failed element actions do.
        assertEquals("FAILED", status());
        assertEquals("Unable to cancel popup. Proceed on next step", lastStep());

        try {
            BrowserDriver.validateAlert(Step.STOP_ON_FAILURE);
            fail("STOP_ON_FAILURE must end the test");
        } catch (AssertionError expected) {
            assertEquals("FAILED_ABORTED", status());
        }
    }

    @Test
    public void switchesWindowsByTitleOrRegex() {
        WebDriver driver = BrowserDriver.getDriver();
        String main = driver.getWindowHandle();
        BrowserDriver.clickLinkByText("Open window");

        assertTrue(BrowserDriver.switchWindow("Second page"));
        assertEquals("Second page", driver.getTitle());
        // windowExist only checks and leaves the driver on the second page. Titles are matched as
        // regular expressions, as "F.rm page" shows.
        assertTrue(BrowserDriver.windowExist("Form.*"));
        assertEquals("Second page", driver.getTitle());
        assertTrue(BrowserDriver.switchWindow("F.rm page"));
        assertEquals("Form page", driver.getTitle());

        assertFalse(BrowserDriver.windowExist("Nothing"));
        assertFalse(BrowserDriver.switchWindow("Nothing"));
        assertEquals("RUNNING_FAIL", status());

        // Every window but the main one is closed and the driver returned to main, so later tests
        // do not act on a closed handle.
        driver.getWindowHandles().stream().filter(h -> !h.equals(main)).forEach(h -> driver.switchTo().window(h).close());
        driver.switchTo().window(main);
    }

    @Test
    public void changesIFrames() {
        WebDriver driver = BrowserDriver.getDriver();
        // The frame is chosen by a name or id string here and by a CustomElement below;
        // changeIFrameToDefault returns to the top document each time.
        BrowserDriver.changeIFrame("inner");
        assertEquals("Inside frame", driver.findElement(By.id("innerText")).getText());
        BrowserDriver.changeIFrameToDefault();
        assertEquals("Order form", driver.findElement(By.id("heading")).getText());

        BrowserDriver.changeIFrame(new CustomElement("Frame", By.id("inner")));
        assertEquals("Inside frame", driver.findElement(By.id("innerText")).getText());
        BrowserDriver.changeIFrameToDefault();

        // A CustomElement given a frame as its third argument reads inside that frame by itself,
        // while the driver is on the top document.
        assertEquals("Inside frame", new CustomElement("Inner text", By.id("innerText"), "inner").getText());
    }

    @Test
    public void writesAScreenshot() throws Exception {
        String path = BrowserDriver.getScreenshot("page");

        // Screenshots are written under target/screenshots, named from the given name, an
        // underscore, a suffix and ".png".
        assertTrue(path.startsWith("target/screenshots/page_") && path.endsWith(".png"));
        byte[] png = Files.readAllBytes(Paths.get(path));
        // The first four bytes are the PNG file signature, so an image was really written.
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));
    }

    @Test
    public void setsTimeOutAndDefaultStep() {
        long defaultTimeOut = BrowserDriver.getTimeOut();
        BrowserDriver.setTimeOut(1);
        assertEquals(1, BrowserDriver.getTimeOut());
        BrowserDriver.setTimeOutBackToDefault();
        assertEquals(defaultTimeOut, BrowserDriver.getTimeOut());

        // An unrecognised step name falls back to STOP_ON_FAILURE. The next call leaves the shared
        // default at CONTINUE_ON_FAILURE, so the remaining tests do not abort on their first
        // failure.
        BrowserDriver.setDefaultStep("SOMETIMES");
        assertEquals(Step.STOP_ON_FAILURE, BrowserDriver.getDefaultStep());
        BrowserDriver.setDefaultStep("CONTINUE_ON_FAILURE");
        assertEquals(Step.CONTINUE_ON_FAILURE, BrowserDriver.getDefaultStep());
    }
}
