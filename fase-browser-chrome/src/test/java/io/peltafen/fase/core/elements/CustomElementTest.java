/*
 * Exercises CustomElement and CustomElements on the form page: typing, reading, clicking,
 * selecting, state checks, child lookups and list searches. The tested actions return booleans and
 * report to the shared reporter, and the Step passed in decides what a failure does: OPTIONAL
 * leaves the status passing, CONTINUE_ON_FAILURE marks it RUNNING_FAIL, and STOP_ON_FAILURE throws
 * AssertionError.
 */
package io.peltafen.fase.core.elements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import io.peltafen.fase.core.misc.Step;
import io.peltafen.fase.core.selenium.tools.JSExecutor;
import io.peltafen.fase.core.selenium.tools.PageTestBase;

import org.junit.Test;
import org.openqa.selenium.By;

public class CustomElementTest extends PageTestBase {

    /** Built with the test object, before the browser starts, as a page object field is. */
    private static final CustomElements ITEMS = new CustomElements("Items", By.cssSelector("button.item"), null);

    /**
     * JUnit builds a new test object for each test, before the form page is loaded, so these
     * elements must find their targets when an action runs, not when they are constructed.
     */
    private final CustomElement name = new CustomElement("Name", By.id("name"));
    private final CustomElement color = new CustomElement("Color", By.id("color"));
    private final CustomElement result = new CustomElement("Result", By.id("result"));
    private final CustomElement absent = new CustomElement("Absent", By.id("absent"));

    @Test
    public void typesReadsAndClicks() {
        assertTrue(name.setText("Ann"));
        // setText replaces the text and sendKeys appends to it, so "Ann" then " Lee" gives "Ann
        // Lee".
        assertTrue(name.sendKeys(" Lee"));
        assertEquals("Ann Lee", name.getText());
        assertEquals("Order form", new CustomElement("Heading", By.id("heading")).getText());
        assertEquals("text", name.getAttribute("type"));
        CustomElement submit = new CustomElement("Send", By.id("submit"));
        // getCssValue returns the computed colour in rgba form.
        assertEquals("rgba(0, 0, 255, 1)", submit.getCssValue("color"));

        assertTrue(submit.click());
        assertEquals("Hello Ann Lee", result.getText());
        CustomElement clicks = new CustomElement("Clicks", By.id("clicks"));
        assertTrue(clicks.doubleClick());
        assertEquals("double", result.getText());
        assertTrue(clicks.rightClick());
        assertEquals("right", result.getText());
        assertTrue(new CustomElement("Heading", By.id("heading")).mouseOver());
        assertTrue(clicks.mouseOver());
        assertEquals("over", result.getText());
        assertTrue(new CustomElement("Source", By.id("source")).dragAndDrop(new CustomElement("Target", By.id("target"))));
        assertEquals("dropped", result.getText());
    }

    @Test
    public void selectsOptions() {
        assertTrue(color.selectByVisibleText("Green"));
        assertEquals("Green", color.getFirstSelectedOption());
        // Visible texts and values are matched as regular expressions: "Blue \d+" selects "Blue
        // 42" and "g\d" selects Green.
        assertTrue(color.selectByVisibleText("Blue \\d+"));
        assertEquals("Blue 42", color.getFirstSelectedOption());
        assertTrue(color.selectByValue("r1"));
        assertEquals("Red", color.getFirstSelectedOption());
        assertTrue(color.selectByValue("g\\d"));
        assertEquals("Green", color.getFirstSelectedOption());
        assertTrue(color.selectByIndex(2));
        assertEquals("Blue 42", color.getFirstSelectedOption());

        // No option reads "Purple"; with OPTIONAL the call returns false and the status stays
        // passing.
        assertFalse(color.selectByVisibleText("Purple", Step.OPTIONAL));
        assertEquals("RUNNING_PASS", status());
    }

    @Test
    public void tellsStateOfPresentAndAbsentElements() {
        assertTrue(name.exists());
        assertTrue(name.isVisible());
        assertTrue(name.isEnabled());
        assertFalse(new CustomElement("Disabled", By.id("disabled")).isEnabled());
        assertTrue(new CustomElement("Agree", By.id("agree")).isSelected());

        // These state checks on an absent element return false without failing the test, so the
        // status is still RUNNING_PASS.
        assertFalse(absent.exists(0));
        assertFalse(absent.isVisible());
        assertFalse(absent.isEnabled());
        assertFalse(absent.isSelected());
        assertEquals("RUNNING_PASS", status());
    }

    @Test
    public void anActionOnAnAbsentElementFollowsTheStep() {
        assertFalse(absent.click(Step.OPTIONAL));
        assertEquals("RUNNING_PASS", status());

        assertFalse(absent.click(Step.CONTINUE_ON_FAILURE));
        assertEquals("RUNNING_FAIL", status());
        assertTrue(lastStep().startsWith("Unable to click on element \"Absent\""));

        // The AssertionError is caught so the test can go on to read the FAILED_ABORTED status it
        // leaves.
        try {
            absent.setText("x", Step.STOP_ON_FAILURE);
            fail("STOP_ON_FAILURE must end the test");
        } catch (AssertionError expected) {
            assertEquals("FAILED_ABORTED", status());
        }
    }

    @Test
    public void setLocatorLooksTheElementUpAgain() {
        CustomElement element = new CustomElement("Moving", By.id("heading"));
        assertEquals("Order form", element.getText());
        element.setLocator(By.id("result"));
        // After the change, clicking Send writes "Hello" into the result and this element reads
        // it, so the element finds its node by the current locator on each call rather than
        // keeping the heading.
        assertEquals(By.id("result"), element.getLocator());
        new CustomElement("Send", By.id("submit")).click();
        assertEquals("Hello", element.getText());
    }

    @Test
    public void findsChildElements() {
        CustomElement list = new CustomElement("List", By.id("items"));
        // The xpath is resolved from the list element, so li[3]/button is the third item's button.
        assertEquals("Two bis", list.findElement("Third", By.xpath("li[3]/button")).getText());

        AbstractCustomElements<CustomElement> buttons = list.findElements("Buttons", By.tagName("button"));
        assertEquals(3, buttons.size());
        assertEquals(By.tagName("button"), buttons.getLocator());
        assertTrue(buttons.waitAreVisible());
        // A child locator with no match gives null, not an exception.
        assertNull(list.findElement("None", By.tagName("table")));

        // a child holds no locator of its own, and its failed action is reported
        assertFalse(buttons.get(0).selectByIndex(1, Step.CONTINUE_ON_FAILURE));
        assertEquals("RUNNING_FAIL", status());
        assertTrue(lastStep(), lastStep().contains("(identification : \"null\")"));
    }

    @Test
    public void listsClickAndFindByTextOrAttribute() {
        // ITEMS is static and exists before the browser opens; its three buttons are found only
        // when it is first used here.
        assertEquals(3, ITEMS.size());
        assertEquals("Two", ITEMS.get(1).getText());
        assertTrue(ITEMS.waitAreVisible(1));

        ITEMS.clickByText("One");
        assertEquals("one", result.getText());
        ITEMS.clickByValue("two-bis");
        assertEquals("two-bis", result.getText());
        // Patterns must match the whole value: "t.o" picks "two" but not "two-bis", while "Two.*"
        // matches both "Two" and "Two bis", so findElementByText below returns null.
        ITEMS.clickByAttribute("value", "t.o");
        assertEquals("two", result.getText());
        assertNotNull(ITEMS.findElementByText("Two bis"));
        assertNotNull(ITEMS.findElementByAttribute("value", "one"));

        // several matches
        assertNull(ITEMS.findElementByText("Two.*"));
        // With several matches, clicks follow the Step: OPTIONAL keeps the status passing and
        // CONTINUE_ON_FAILURE marks it failed.
        ITEMS.clickByText("Two.*", Step.OPTIONAL);
        assertEquals("RUNNING_PASS", status());
        ITEMS.clickByAttribute("value", "t.*", Step.CONTINUE_ON_FAILURE);
        assertEquals("RUNNING_FAIL", status());
        // The xpath ".." is applied to each of the three buttons, giving one parent per button.
        assertEquals(3, new CustomElements("Buttons", By.cssSelector("button.item"), null).findElements("Parents", By.xpath("..")).size());
    }

    @Test
    public void aListThatFailsMidwayIsLookedUpAgain() {
        // the page renders the second item anew while the first one is read
        JSExecutor.executeScript("var items = document.querySelectorAll('button.item');"
                + "Object.defineProperty(items[0], 'name', {get: function () {"
                + " items[1].replaceWith(items[1].cloneNode(true)); return 'first'; }});");
        // The first read of the list touches item 0, whose name getter replaces item 1, so that
        // read fails: isEmpty() reports true and the test is marked RUNNING_FAIL, while size()
        // afterwards finds all three.
        CustomElements items = new CustomElements("Items", By.cssSelector("button.item"), null);
        assertTrue(items.isEmpty());
        assertEquals("RUNNING_FAIL", status());
        assertEquals(3, items.size());
    }
}
