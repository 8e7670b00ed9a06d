/*
 * Tests AbstractPage through a small FormPage subclass, together with the ActionKeyword and
 * Assertion helpers. It covers running page methods by keyword name, checking the page title,
 * switching to the page's window, keyword steps, and value, order and popup assertions. Checks
 * return booleans and report to the shared reporter. A failure marks the test RUNNING_FAIL, unless
 * stop-on-failure is on or the title check fails; those throw AssertionError.
 */
package io.peltafen.fase.core.pageobject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import io.peltafen.fase.core.elements.CustomElement;
import io.peltafen.fase.core.keywords.ActionKeyword;
import io.peltafen.fase.core.selenium.tools.BrowserDriver;
import io.peltafen.fase.core.selenium.tools.PageTestBase;
import io.peltafen.fase.core.util.Assertion;

import java.util.Arrays;

import org.junit.Test;
import org.openqa.selenium.By;

public class AbstractPageTest extends PageTestBase {

    /**
     * Its fields are package-visible so the tests below can read the result element directly.
     */
    public static class FormPage extends AbstractPage {
        final CustomElement name = new CustomElement("Name", By.id("name"));
        final CustomElement result = new CustomElement("Result", By.id("result"));

        FormPage(String title) {
            // assertPageTitle compares the browser's title with this value, so each test chooses
            // the title it expects.
            pageTitleExpected = title;
        }

        public void fillName(String value) {
            name.setText(value);
        }

        public void send() {
            new CustomElement("Send", By.id("submit")).click();
        }

        public void checkTitle() {
            assertPageTitle();
        }
    }

    @Test
    public void executesKeywordsOfThePageObject() {
        FormPage page = new FormPage("Form page");
        page.executeKeyword("fillName", "Zoe");
        // Methods that take no parameter are still called with an argument string, here an empty
        // one.
        page.executeKeyword("send", "");
        assertEquals("Hello Zoe", page.result.getText());
        page.executeKeyword("checkTitle", "");
        assertEquals("RUNNING_PASS", status());

        // An unknown name is reported as a failed step, not thrown, so the test goes on with
        // RUNNING_FAIL.
        page.executeKeyword("unknownKeyword", "");
        assertEquals("Keyword unknownKeyword not found", lastStep());
        assertEquals("RUNNING_FAIL", status());
    }

    @Test
    public void aWrongPageTitleEndsTheTest() {
        try {
            // A wrong title throws AssertionError and aborts the test, unlike the other checks
            // here.
            new FormPage("Another page").checkTitle();
            fail("a wrong title must end the test");
        } catch (AssertionError expected) {
            assertEquals("FAILED_ABORTED", status());
        }
    }

    @Test
    public void switchesToThePageWindow() {
        String main = BrowserDriver.getDriver().getWindowHandle();
        BrowserDriver.clickLinkByText("Open window");
        // switchTo() moves the driver to the window whose title is this page's expected title.
        assertTrue(new FormPage("Second page").switchTo());
        assertEquals("Second page", BrowserDriver.getPageTitle());
        // The extra window is closed and the driver sent back to the main one, so the next test's
        // page load happens there.
        BrowserDriver.closeWindow();
        BrowserDriver.getDriver().switchTo().window(main);
    }

    @Test
    public void actionKeywordsActOnThePage() {
        CustomElement name = new CustomElement("Name", By.id("name"));
        CustomElement result = new CustomElement("Result", By.id("result"));
        // navigate acts on the page, not an element, hence null; its second argument is the URL.
        ActionKeyword.navigate(null, page("form.html"));
        ActionKeyword.setText(name, "Kim");
        ActionKeyword.click(new CustomElement("Send", By.id("submit")), "");
        ActionKeyword.assertText(result, "Hello Kim");
        ActionKeyword.selectByVisibleText(new CustomElement("Color", By.id("color")), "Green");
        ActionKeyword.assertSelectedValue(new CustomElement("Color", By.id("color")), "Green");
        ActionKeyword.assertVisible(name, "");
        ActionKeyword.assertNotVisible(new CustomElement("Absent", By.id("absent")), "");
        assertEquals("RUNNING_PASS", status());

        // A wrong text fails this step without stopping the test.
        ActionKeyword.assertText(result, "Hello Tom");
        assertEquals("RUNNING_FAIL", status());
    }

    @Test
    public void assertionsPassOrFail() {
        // Strings pass on an exact match or a regex match: "(1)" equals "(1)" literally, though as
        // a regex it would match only "1", and "a.c" matches "abc".
        assertTrue(Assertion.assertEquals("literal", "(1)", "(1)"));
        assertTrue(Assertion.assertEquals("regex", "a.c", "abc"));
        assertTrue(Assertion.assertEquals("int", 2, 2));
        assertTrue(Assertion.assertEquals("double", 0.5, 0.5));
        assertTrue(Assertion.assertEquals("object", Integer.valueOf(3), Integer.valueOf(3)));
        assertTrue(Assertion.assertNotEquals("string", "a", "b"));
        assertTrue(Assertion.assertNotEquals("long", 1L, 2L));
        assertTrue(Assertion.assertListIntOrderedAsc(Arrays.asList(1, 1, 2)));
        assertTrue(Assertion.assertListIntOrderedDesc(Arrays.asList(3, 3, 1)));
        // String order ignores case: "apple" before "Banana" counts as ascending, and "b", "B"
        // count as equal in descending order, as 1, 1 do for integers.
        assertTrue(Assertion.assertListStringOrderedAsc(Arrays.asList("apple", "Banana")));
        assertTrue(Assertion.assertListStringOrderedDesc(Arrays.asList("b", "B", "a")));
        assertEquals("RUNNING_PASS", status());

        assertFalse(Assertion.assertListIntOrderedAsc(Arrays.asList(2, 1)));
        assertEquals("RUNNING_FAIL", status());
        assertFalse(Assertion.assertEquals("mismatch", "abc", "abd"));
        assertEquals("Assert : mismatch. Expected value : \"abc\", actual value : \"abd\"", lastStep());
        assertFalse(Assertion.assertNotEquals("same", Integer.valueOf(1), Integer.valueOf(1)));
        assertFalse(Assertion.assertListStringOrderedDesc(Arrays.asList("a", "b")));
    }

    @Test
    public void popupAssertions() {
        assertFalse(Assertion.assertPopupPresent());
        assertEquals("RUNNING_FAIL", status());
        new CustomElement("Alert", By.id("alert")).click();
        // The plain check leaves the alert open, since the text check below still finds it; after
        // the text check no alert remains.
        assertTrue(Assertion.assertPopupPresent());
        assertTrue(Assertion.assertPopupPresent("Hello alert"));
        assertFalse(BrowserDriver.isAlertPresent());
    }

    @Test
    public void stopOnFailureMakesEveryFailureFatal() {
        // stopOnFailure is shared state that turns each failed assertion into an AssertionError;
        // the finally block switches back, so later tests continue on failure again.
        Assertion.stopOnFailure();
        try {
            for (Runnable failing : Arrays.<Runnable>asList(
                    () -> Assertion.assertEquals("object", Integer.valueOf(1), Integer.valueOf(2)),
                    () -> Assertion.assertNotEquals("object", Integer.valueOf(1), Integer.valueOf(1)),
                    () -> Assertion.assertPopupPresent("Hello alert"),
                    () -> Assertion.assertTrue("true", false))) {
                try {
                    // The page is freshly loaded with no alert open, so the popup check fails as
                    // well.
                    failing.run();
                    fail("a failed assertion must be fatal");
                } catch (AssertionError expected) {
                    assertEquals("FAILED_ABORTED", status());
                }
            }
        } finally {
            Assertion.continueOnFailure();
        }
    }
}
