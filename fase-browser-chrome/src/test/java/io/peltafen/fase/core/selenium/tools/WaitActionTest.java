/*
 * Checks WaitAction's waits on single elements and lists, and JSExecutor's page reads, writes and
 * scrolls. The waits return true once their condition holds and false after the time-out. A
 * time-out argument applies only to that call: BrowserDriver's shared time-out is back to its
 * default afterwards.
 */
package io.peltafen.fase.core.selenium.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import io.peltafen.fase.core.elements.CustomElement;
import io.peltafen.fase.core.elements.CustomElements;

import org.junit.Test;
import org.openqa.selenium.By;

public class WaitActionTest extends PageTestBase {

    private final CustomElement heading = new CustomElement("Heading", By.id("heading"));
    private final CustomElement absent = new CustomElement("Absent", By.id("absent"));

    @Test
    public void waitsSucceed() {
        assertTrue(WaitAction.waitIsVisible(new CustomElement("Late", By.id("late"))));
        assertTrue(WaitAction.waitIsInvisible(new CustomElement("Gone", By.id("gone"))));
        assertTrue(WaitAction.waitIsPresent(heading));
        assertTrue(WaitAction.waitIsClickable(new CustomElement("Send", By.id("submit"))));
        assertTrue(WaitAction.waitElementsArePresent(new CustomElements("Items", By.cssSelector("button.item"), null)));
    }

    @Test
    public void waitsFailAfterTheirTimeOutWhichIsThenRestored() {
        long defaultTimeOut = BrowserDriver.getTimeOut();
        assertFalse(WaitAction.waitIsVisible(absent, 1));
        assertEquals(defaultTimeOut, BrowserDriver.getTimeOut());
        assertFalse(WaitAction.waitIsPresent(absent, 1));
        assertFalse(WaitAction.waitIsInvisible(heading, 1));
        assertFalse(WaitAction.waitIsClickable(absent, 1));
        assertFalse(WaitAction.waitElementsAreVisible(new CustomElements("None", By.cssSelector("li.none"), null), 1));
        assertEquals(defaultTimeOut, BrowserDriver.getTimeOut());
    }

    @Test
    public void listWaitsCheckEveryElement() {
        CustomElements items = new CustomElements("Items", By.cssSelector("button.item"), null);
        JSExecutor.executeScript("document.querySelector('button.item').style.display = 'none'");
        // The list wait needs every item hidden: hiding only the first leaves it false, and hiding
        // the whole container makes it true.
        assertFalse(WaitAction.waitElementsAreInvisible(items, 1));
        JSExecutor.executeScript("document.getElementById('items').style.display = 'none'");
        assertTrue(WaitAction.waitElementsAreInvisible(items, 1));

        assertTrue(WaitAction.waitElementsAreSelected(new CustomElements("Agree", By.id("agree"), null), 1));
        // Not every option of the colour select is selected, so this wait fails.
        assertFalse(WaitAction.waitElementsAreSelected(new CustomElements("Colors", By.cssSelector("#color option"), null), 1));
    }

    @Test
    public void javascriptReadsAndWritesThePage() {
        assertEquals("Order form", JSExecutor.getTextFromId("heading"));
        JSExecutor.setTextBySelector("#name", "Ann");
        assertEquals("Ann", JSExecutor.getTextFromSelector("#name"));
        assertEquals("Red", JSExecutor.getTextFromSelectOption("color"));
        // Extra arguments reach the script as arguments[0] onward, here the heading's element.
        assertEquals("heading", JSExecutor.executeScript("return arguments[0].id", heading));

        JSExecutor.scrollDown(100);
        // The script wraps the offset in String(), so the result compares with a string.
        assertEquals("100", JSExecutor.executeScript("return String(window.pageYOffset)"));
        CustomElement target = new CustomElement("Target", By.id("target"));
        // The target's top is read before scrolling; scrollToPoint then brings the window's offset
        // exactly to it.
        int top = target.getLocation().getY();
        JSExecutor.scrollToPoint(target);
        assertEquals(String.valueOf(top), JSExecutor.executeScript("return String(window.pageYOffset)"));
    }
}
