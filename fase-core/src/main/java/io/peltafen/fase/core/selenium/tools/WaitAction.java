package io.peltafen.fase.core.selenium.tools;

import io.peltafen.fase.core.elements.AbstractCustomElements;
import io.peltafen.fase.core.elements.CustomElement;
import io.peltafen.fase.core.reporter.MasterReporter;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedConditions;

/**
 * Static helpers that pause the test thread or wait on a Selenium condition. Every wait returns a
 * boolean instead of throwing: any Exception from the wait, whether a timeout or a bad locator, is
 * turned into false plus a warning entry.
 */
public class WaitAction {

    private static final Logger LOG = LogManager.getLogger();

    private static final String SLEEP_MESSAGE = "Waiting {} second(s)";
    private static final String SLEEP_WITH_MILLISECONDS_MESSAGE = "Waiting {}.{} second(s)";
    private static final String WAIT_IS_VISIBLE_MESSAGE = "Waiting for element \"{}\" to be visible";
    private static final String WAIT_IS_VISIBLE_ERROR_MESSAGE = "TimeOut of {}s exceeded while waiting for {} to be visible";
    private static final String WAIT_IS_PRESENT_MESSAGE = "Waiting for presence of element \"{}\"";
    private static final String WAIT_IS_PRESENT_ERROR_MESSAGE = "TimeOut of {}s exceeded while waiting for {} to be present";
    private static final String WAIT_IS_INVISIBLE_MESSAGE = "Waiting for invisibility of element \"{}\"";
    private static final String WAIT_IS_INVISIBLE_ERROR_MESSAGE = "TimeOut of {}s exceeded while waiting for {} to be invisible";
    private static final String WAIT_IS_CLICKABLE_MESSAGE = "Waiting for element \"{}\" to be clickable";
    private static final String WAIT_IS_CLICKABLE_ERROR_MESSAGE = "TimeOut of {}s exceeded while waiting for {} to be clickable";
    private static final String WAIT_ELEMENTS_ARE_VISIBLE_MESSAGE = "Waiting for elements \"{}\" to be visible";
    private static final String WAIT_ELEMENTS_ARE_VISIBLE_ERROR_MESSAGE = "TimeOut of {}s exceeded while waiting for elements \"{}\" to be visible";
    private static final String WAIT_ELEMENTS_ARE_INVISIBLE_MESSAGE = "Waiting for elements \"{}\" to be invisible";
    private static final String WAIT_ELEMENTS_ARE_INVISIBLE_ERROR_MESSAGE = "TimeOut of {}s exceeded while waiting for elements \"{}\" to be invisible";
    private static final String WAIT_ELEMENTS_ARE_PRESENT_MESSAGE = "Waiting for presence of elements \"{}\"";
    private static final String WAIT_ELEMENTS_ARE_PRESENT_ERROR_MESSAGE = "TimeOut of {}s exceeded while waiting for presence of elements \"{}\"";
    private static final String WAIT_ELEMENTS_ARE_SELECTED_MESSAGE = "Waiting for elements \"{}\" to be selected";
    private static final String WAIT_ELEMENTS_ARE_SELECTED_ERROR_MESSAGE = "TimeOut of {}s exceeded while waiting for elements \"{}\" to be selected";
    private static final String WAIT_ELEMENTS_ARE_CLICKABLE_MESSAGE = "Waiting for elements \"{}\" to be clickable";
    private static final String WAIT_ELEMENTS_ARE_CLICKABLE_ERROR_MESSAGE = "TimeOut of {}s exceeded while waiting for elements \"{}\" to be clickable";

    /**
     * Not instantiable; all members are static.
     */
    private WaitAction() {}

    /**
     * Sleeps for {@code second} seconds.
     * @param second number of seconds to wait
     */
    public static void sleep(int second) {
        try {
            MasterReporter.getInstance().trace(SLEEP_MESSAGE, second);
            // The 1000L makes the product a long, so large values don't overflow int. In int
            // arithmetic anything above 2,147,483 seconds would wrap around.
            Thread.sleep(second * 1000L);
        } catch (Exception e) {
            // A negative argument makes Thread.sleep throw IllegalArgumentException, and an
            // interrupt ends the pause early. Both are logged here, so the method always returns
            // normally; an interrupt is set again on the thread for its caller to see.
            LOG.catching(e);
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Sleeps for {@code second}.{@code millisecond} seconds.
     * @param second number of seconds to wait
     * @param millisecond number of milliseconds to wait
     */
    public static void sleep(int second, int millisecond) {
        try {
            MasterReporter.getInstance().trace(SLEEP_WITH_MILLISECONDS_MESSAGE, second, millisecond);
            // The milliseconds are added as given and are not limited to 0..999. For example, (2,
            // 500) sleeps 2500 ms and (1, 1500) also sleeps 2500 ms.
            Thread.sleep(second * 1000L + millisecond);
        } catch (Exception e) {
            LOG.catching(e);
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Waits for CustomElement to be visible.<br>
     * Waiting attempt will be {timeOut} seconds long if it exceeds it will throw a TimeoutException, caught by custom exception handler.<br>
     * If it succeeds it will return true.
     * @param clm the CustomElement to wait for its visibility
     * @return true if the CustomElement is displayed; false otherwise
     */
    public static boolean waitIsVisible(CustomElement clm) {
        MasterReporter.getInstance().trace(WAIT_IS_VISIBLE_MESSAGE, clm.getElementName());
        try {
            // The element must be found and also displayed. Until the wait's timeout elapses, a
            // missing element is just polled again.
            BrowserDriver.getDriverWait().until(
                    ExpectedConditions.visibilityOfElementLocated(clm.getLocator()));
            return true;

        } catch (Exception e) {
            // This reads the driver's current timeout. When called from the overload below, that
            // is still the overridden value, so the warning shows the timeout that was actually
            // used.
            MasterReporter.getInstance().warn(WAIT_IS_VISIBLE_ERROR_MESSAGE, BrowserDriver.getTimeOut(), clm.toString());
            return false;
        }
    }

    /**
     * Waits for CustomElement to be visible within the specified time.<br>
     * Waiting attempt will be defined by {@code waitTimeOutSec}, if it exceeds it will throw a TimeoutException, caught by custom exception handler.<br>
     * If it succeeds it will return true.
     * @param clm the CustomElement to wait for its visibility
     * @param waitTimeOutSec time in seconds to wait for
     * @return true if the CustomElement is displayed; false otherwise
     */
    public static boolean waitIsVisible(CustomElement clm, long waitTimeOutSec) {
        // The timeout is shared driver state. It is overridden for this single call and restored
        // afterwards, so later waits fall back to the default.
        BrowserDriver.setTimeOut(waitTimeOutSec);
        Boolean result = WaitAction.waitIsVisible(clm);
        // The inner wait turns a timeout into false instead of an exception, so this restore also
        // runs after a failed wait. It must stay after the inner call so the warning reports the
        // overridden timeout.
        BrowserDriver.setTimeOutBackToDefault();
        return result;
    }

    /**
     * Waits for a CustomElement to be present.<br>
     * Waiting attempt will be {timeOut} seconds long if it exceeds it will throw a TimeoutException, caught by custom exception handler.<br>
     * If it succeeds it will return true.
     * @param clm the CustomElement to wait for its presence
     * @return true if the CustomElement is present; false otherwise
     */
    public static boolean waitIsPresent(CustomElement clm) {
        MasterReporter.getInstance().trace(WAIT_IS_PRESENT_MESSAGE, clm.getElementName());
        try {
            // Presence only means the element is in the DOM; it may still be hidden.
            BrowserDriver.getDriverWait().until(
                    ExpectedConditions.presenceOfElementLocated(clm.getLocator()));
            return true;

        } catch (Exception e) {
            MasterReporter.getInstance().warn(WAIT_IS_PRESENT_ERROR_MESSAGE, BrowserDriver.getTimeOut(), clm.toString());
            return false;
        }
    }

    /**
     * Waits for a CustomElement to be present within the specified time.<br>
     * Waiting attempt will be defined by {@code waitTimeOutSec}, if it exceeds it will throw a TimeoutException, caught by custom exception handler.<br>
     * If it succeeds it will return true.
     * @param clm the CustomElement to wait for its presence
     * @param waitTimeOutSec time in seconds to wait for
     * @return true if the CustomElement is present; false otherwise
     */
    public static boolean waitIsPresent(CustomElement clm, long waitTimeOutSec) {
        // Same override-then-restore sequence as the visibility overload.
        BrowserDriver.setTimeOut(waitTimeOutSec);
        Boolean result = WaitAction.waitIsPresent(clm);
        BrowserDriver.setTimeOutBackToDefault();
        return result;
    }

    /**
     * Waits for a CustomElement to be invisible.<br>
     * Waiting attempt will be {timeOut} seconds long if it exceeds it will throw a TimeoutException, caught by custom exception handler.<br>
     * If it succeeds it will return true.
     * @param clm the CustomElement to wait for its invisibility
     * @return true if the CustomElement is invisible; false otherwise
     */
    public static boolean waitIsInvisible(CustomElement clm) {
        MasterReporter.getInstance().trace(WAIT_IS_INVISIBLE_MESSAGE, clm.getElementName());
        try {
            // This condition is also met when nothing matches the locator, so an absent element
            // returns true at once.
            BrowserDriver.getDriverWait().until(
                    ExpectedConditions.invisibilityOfElementLocated(clm.getLocator()));
            return true;

        } catch (Exception e) {
            MasterReporter.getInstance().warn(WAIT_IS_INVISIBLE_ERROR_MESSAGE, BrowserDriver.getTimeOut(), clm.toString());
            return false;
        }
    }

    /**
     * Waits for a CustomElement to be invisible within the specified time.<br>
     * Waiting attempt will be defined by {@code waitTimeOutSec}, if it exceeds it will throw a TimeoutException, caught by custom exception handler.<br>
     * If it succeeds it will return true.
     * @param clm the CustomElement to wait for its invisibility
     * @param waitTimeOutSec time in seconds to wait for
     * @return true if the CustomElement is invisible; false otherwise
     */
    public static boolean waitIsInvisible(CustomElement clm, long waitTimeOutSec) {
        // Same override-then-restore sequence as the visibility overload.
        BrowserDriver.setTimeOut(waitTimeOutSec);
        Boolean result = WaitAction.waitIsInvisible(clm);
        BrowserDriver.setTimeOutBackToDefault();
        return result;
    }

    /**
     * Waits for a CustomElement to be clickable.<br>
     * Waiting attempt will be {timeOut} seconds long if it exceeds it will throw a TimeoutException, caught by custom exception handler.<br>
     * If it succeeds it will return true.
     * @param clm the CustomElement to wait for its clickability
     * @return true if the CustomElement is clickable; false otherwise
     */
    public static boolean waitIsClickable(CustomElement clm) {
        MasterReporter.getInstance().trace(WAIT_IS_CLICKABLE_MESSAGE, clm.getElementName());
        try {
            // Clickable here means visible and enabled.
            BrowserDriver.getDriverWait().until(
                    ExpectedConditions.elementToBeClickable(clm.getLocator()));
            return true;

        } catch (Exception e) {
            MasterReporter.getInstance().warn(WAIT_IS_CLICKABLE_ERROR_MESSAGE, BrowserDriver.getTimeOut(), clm.toString());
            return false;
        }
    }

    /**
     * Waits for a CustomElement to be clickable within the specified time.<br>
     * Waiting attempt will be defined by {@code waitTimeOutSec}, if it exceeds it will throw a TimeoutException, caught by custom exception handler.<br>
     * If it succeeds it will return true.
     * @param clm the CustomElement to wait for its clickability
     * @param waitTimeOutSec time in seconds to wait for
     * @return true if the CustomElement is clickable; false otherwise
     */
    public static boolean waitIsClickable(CustomElement clm, long waitTimeOutSec) {
        // Same override-then-restore sequence as the visibility overload.
        BrowserDriver.setTimeOut(waitTimeOutSec);
        Boolean result = WaitAction.waitIsClickable(clm);
        BrowserDriver.setTimeOutBackToDefault();
        return result;
    }

    /**
     * Waits for an AbstractCustomElements to be visible.<br>
     * Waiting attempt will be {timeOut} seconds long if it exceeds it will throw a TimeoutException, caught by custom exception handler.<br>
     * If it succeeds it will return true.
     * @param clms the AbstractCustomElements to wait for its visibility
     * @return true if the AbstractCustomElements are displayed; false otherwise
     */
    public static boolean waitElementsAreVisible(AbstractCustomElements clms) {
        MasterReporter.getInstance().trace(WAIT_ELEMENTS_ARE_VISIBLE_MESSAGE, clms.getListName());
        try {
            // Every element that the list locator currently matches must be displayed.
            BrowserDriver.getDriverWait().until(
                    ExpectedConditions.visibilityOfAllElementsLocatedBy(clms.getLocator()));
            return true;

        } catch (Exception e) {
            MasterReporter.getInstance().warn(WAIT_ELEMENTS_ARE_VISIBLE_ERROR_MESSAGE, BrowserDriver.getTimeOut(), clms.getListName());
            return false;
        }
    }

    /**
     * Waits for an AbstractCustomElements to be visible within the specified time.<br>
     * Waiting attempt will be defined by {@code waitTimeOutSec}, if it exceeds it will throw a TimeoutException, caught by custom exception handler.<br>
     * If it succeeds it will return true.
     * @param clms the AbstractCustomElements to wait for its visibility
     * @param waitTimeOutSec time in seconds to wait for
     * @return true if the AbstractCustomElements are displayed; false otherwise
     */
    public static boolean waitElementsAreVisible(AbstractCustomElements clms, long waitTimeOutSec) {
        // Overrides the shared timeout for this call only, then restores the default.
        BrowserDriver.setTimeOut(waitTimeOutSec);
        Boolean result = WaitAction.waitElementsAreVisible(clms);
        BrowserDriver.setTimeOutBackToDefault();
        return result;
    }

    /**
     * Waits for an AbstractCustomElements to be invisible.<br>
     * Waiting attempt will be {timeOut} seconds long if it exceeds it will throw a TimeoutException, caught by custom exception handler.<br>
     * If it succeeds it will return true.
     * @param clms the AbstractCustomElements to wait for its invisibility
     * @return true if the AbstractCustomElements are invisible; false otherwise
     */
    public static boolean waitElementsAreInvisible(AbstractCustomElements clms) {
        MasterReporter.getInstance().trace(WAIT_ELEMENTS_ARE_INVISIBLE_MESSAGE, clms.getListName());
        try {
            // Every element that the list locator matches when the wait starts must be hidden or
            // gone. It is met at once when no element matches.
            BrowserDriver.getDriverWait().until(
                    ExpectedConditions.invisibilityOfAllElements(BrowserDriver.getDriver().findElements(clms.getLocator())));
            return true;

        } catch (Exception e) {
            MasterReporter.getInstance().warn(WAIT_ELEMENTS_ARE_INVISIBLE_ERROR_MESSAGE, BrowserDriver.getTimeOut(), clms.getListName());
            return false;
        }
    }

    /**
     * Waits for an AbstractCustomElements to be invisible within the specified time.<br>
     * Waiting attempt will be defined by {@code waitTimeOutSec}, if it exceeds it will throw a TimeoutException, caught by custom exception handler.<br>
     * If it succeeds it will return true.
     * @param clms the AbstractCustomElements to wait for its invisibility
     * @param waitTimeOutSec time in seconds to wait for
     * @return true if the AbstractCustomElements are invisible; false otherwise
     */
    public static boolean waitElementsAreInvisible(AbstractCustomElements clms, long waitTimeOutSec) {
        // Overrides the shared timeout for this call only, then restores the default.
        BrowserDriver.setTimeOut(waitTimeOutSec);
        Boolean result = WaitAction.waitElementsAreInvisible(clms);
        BrowserDriver.setTimeOutBackToDefault();
        return result;
    }

    /**
     * Waits for an AbstractCustomElements to be present.<br>
     * Waiting attempt will be {timeOut} seconds long if it exceeds it will throw a TimeoutException, caught by custom exception handler.<br>
     * If it succeeds it will return true.
     * @param clms the AbstractCustomElements to wait for its presence
     * @return true if the AbstractCustomElements are present; false otherwise
     */
    public static boolean waitElementsArePresent(AbstractCustomElements clms) {
        MasterReporter.getInstance().trace(WAIT_ELEMENTS_ARE_PRESENT_MESSAGE, clms.getListName());
        try {
            // Met as soon as at least one element matches the locator; visibility is not checked.
            BrowserDriver.getDriverWait().until(
                    ExpectedConditions.presenceOfAllElementsLocatedBy(clms.getLocator()));
            return true;

        } catch (Exception e) {
            MasterReporter.getInstance().warn(WAIT_ELEMENTS_ARE_PRESENT_ERROR_MESSAGE, BrowserDriver.getTimeOut(), clms.getListName());
            return false;
        }
    }

    /**
     * Waits for an AbstractCustomElements to be present within the specified time.<br>
     * Waiting attempt will be defined by {@code waitTimeOutSec}, if it exceeds it will throw a TimeoutException, caught by custom exception handler.<br>
     * If it succeeds it will return true.
     * @param clms the AbstractCustomElements to wait for its presence
     * @param waitTimeOutSec time in seconds to wait for
     * @return true if the AbstractCustomElements are present; false otherwise
     */
    public static boolean waitElementsArePresent(AbstractCustomElements clms, long waitTimeOutSec) {
        // Overrides the shared timeout for this call only, then restores the default.
        BrowserDriver.setTimeOut(waitTimeOutSec);
        Boolean result = WaitAction.waitElementsArePresent(clms);
        BrowserDriver.setTimeOutBackToDefault();
        return result;
    }

    /**
     * Waits for an AbstractCustomElements to be selected.<br>
     * Waiting attempt will be {timeOut} seconds long if it exceeds it will throw a TimeoutException, caught by custom exception handler.<br>
     * If it succeeds it will return true.
     * @param clms the AbstractCustomElements to wait for being selected
     * @return true if the AbstractCustomElements are selected; false otherwise
     */
    public static boolean waitElementsAreSelected(AbstractCustomElements clms) {
        MasterReporter.getInstance().trace(WAIT_ELEMENTS_ARE_SELECTED_MESSAGE, clms.getListName());
        try {
            // At least one element must match the list locator, and every element it matches must
            // be selected.
            BrowserDriver.getDriverWait().until(driver -> {
                List<WebElement> found = driver.findElements(clms.getLocator());
                return !found.isEmpty() && found.stream().allMatch(WebElement::isSelected);
            });
            return true;

        } catch (Exception e) {
            MasterReporter.getInstance().warn(WAIT_ELEMENTS_ARE_SELECTED_ERROR_MESSAGE, BrowserDriver.getTimeOut(), clms.getListName());
            return false;
        }
    }

    /**
     * Waits for an AbstractCustomElements to be selected within the specified time.<br>
     * Waiting attempt will be defined by {@code waitTimeOutSec}, if it exceeds it will throw a TimeoutException, caught by custom exception handler.<br>
     * If it succeeds it will return true.
     * @param clms the AbstractCustomElements to wait for being selected
     * @param waitTimeOutSec time in seconds to wait for
     * @return true if the AbstractCustomElements are selected; false otherwise
     */
    public static boolean waitElementsAreSelected(AbstractCustomElements clms, long waitTimeOutSec) {
        // Overrides the shared timeout for this call only, then restores the default.
        BrowserDriver.setTimeOut(waitTimeOutSec);
        Boolean result = WaitAction.waitElementsAreSelected(clms);
        BrowserDriver.setTimeOutBackToDefault();
        return result;
    }

    /**
     * Waits for an AbstractCustomElements to be clickable.<br>
     * Waiting attempt will be {timeOut} seconds long if it exceeds it will throw a TimeoutException, caught by custom exception handler.<br>
     * If it succeeds it will return true.
     * @param clms the AbstractCustomElements to wait for being clickable
     * @return true if the AbstractCustomElements are clickable; false otherwise
     */
    public static boolean waitElementsAreClickable(AbstractCustomElements clms) {
        MasterReporter.getInstance().trace(WAIT_ELEMENTS_ARE_CLICKABLE_MESSAGE, clms.getListName());
        try {
            // Single-element condition applied to the list locator. The element found must be
            // visible and enabled.
            BrowserDriver.getDriverWait().until(
                    ExpectedConditions.elementToBeClickable(clms.getLocator()));
            return true;

        } catch (Exception e) {
            MasterReporter.getInstance().warn(WAIT_ELEMENTS_ARE_CLICKABLE_ERROR_MESSAGE, BrowserDriver.getTimeOut(), clms.getListName());
            return false;
        }
    }

    /**
     * Waits for an AbstractCustomElements to be clickable within the specified time.<br>
     * Waiting attempt will be defined by {@code waitTimeOutSec}, if it exceeds it will throw a TimeoutException, caught by custom exception handler.<br>
     * If it succeeds it will return true.
     * @param clms the AbstractCustomElements to wait for being clickable
     * @param waitTimeOutSec time in seconds to wait for
     * @return true if the AbstractCustomElements are clickable; false otherwise
     */
    public static boolean waitElementsAreClickable(AbstractCustomElements clms, long waitTimeOutSec) {
        // Overrides the shared timeout for this call only, then restores the default.
        BrowserDriver.setTimeOut(waitTimeOutSec);
        Boolean result = WaitAction.waitElementsAreClickable(clms);
        BrowserDriver.setTimeOutBackToDefault();
        return result;
    }
}
