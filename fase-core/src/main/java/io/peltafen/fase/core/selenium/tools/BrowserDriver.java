package io.peltafen.fase.core.selenium.tools;

import io.peltafen.fase.core.elements.CustomElement;
import io.peltafen.fase.core.misc.Status;
import io.peltafen.fase.core.misc.Step;
import io.peltafen.fase.core.reporter.MasterReporter;
import io.peltafen.fase.core.reporter.util.ReporterUtil;
import io.peltafen.fase.core.util.DateManager;

import java.io.File;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.openqa.selenium.Alert;
import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.Keys;
import org.openqa.selenium.OutputType;
import org.openqa.selenium.TakesScreenshot;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Static holder for one shared WebDriver and its wait. Every method acts on the driver last passed
 * to setDriver. Only closeAll checks for null, so setDriver must run before any other call.
 */
public class BrowserDriver {

	/**
	 * Driver declared as private static so that all tests can access to it.
	 */
	private static WebDriver driver;
	/**
	 * Driver waiter.
	 */
	private static WebDriverWait wait;
	/**
	 * Define the time out (in sec)for selenium commands (webdriver).
	 */
	private static long timeOut = 0;
	/**
	 * First time out value set by the user, used as default.
	 */
	private static Long timeOutDefault = null;
	/**
	 * Used by the no-argument overloads. It stays null until setDefaultStep runs, and those
	 * overloads call step.equals on it, so setDefaultStep must come first.
	 */
	private static Step defaultStep = null;
	/** Windows handler to switch windows withing a single session */
	private static String mainWindowsHandle = "";

/**
	 * @return the driver
	 */
	public static WebDriver getDriver() {
		return driver;
	}

/**
	 * @param driver the driver to set
	 */
	public static void setDriver(final WebDriver driver) {
		BrowserDriver.driver = driver;
	}

	/**
	 * @return the driver wait
	 */
	public static WebDriverWait getDriverWait() {
		return wait;
	}

/**
	 * @param wait the driver wait to set
	 */
	public static void setDriverWait(final WebDriverWait wait) {
		BrowserDriver.wait = wait;
	}

	/**
	 * Private constructor preventing instantiation.
	 */
	private BrowserDriver() {
	}

	/**
	 * Take a screenshot.
	 *
	 * @param tag
	 *            will be used in the screenshot name
	 * @return the screenshot path, or an empty string on failure
	 */
	public static String getScreenshot(final String tag) {

		// Path used
		String path = "target/screenshots/";

		// Combines the tag with a DateManager timestamp, for example tag "login" gives
		// target/screenshots/login_<timestamp>.png.
		final String screenShotName = tag + "_" + DateManager.todayFullDateForFileName() + ".png";
		try {
			// The cast needs a driver that implements TakesScreenshot. Any failure, whether a null
			// driver, an unsupported driver or a failed copy, is caught and returns "".
			final File scrFile = ((TakesScreenshot) driver).getScreenshotAs(OutputType.FILE);
			FileUtils.copyFile(scrFile, new File(path + screenShotName));
			MasterReporter.getInstance().trace("Screenshot captured : " + path + screenShotName);
			return path + screenShotName;
		} catch (final Exception e) {
			MasterReporter.getInstance().warn("Unable to capture screenshot");
			return "";
		}
	}

	  /**
     * Take a screenshot with default name.
     */
	public static void getScreenshot() {
		getScreenshot("screenshot");
	}

	/**
	 * Navigate to the URL provided.
	 * 
	 * @param url
	 *            URL to navigate to
	 */
	public static void goTo(final String url) {
		try {
			driver.get(url);
			MasterReporter.getInstance().info("Navigate to URL : " + ReporterUtil.truncateText(url));
		} catch (final Exception e) {
			MasterReporter.getInstance().fatal("Unable to navigate to URL : " + ReporterUtil.truncateText(url), e);
		}
	}

	/**
	 * Close the current browser window.
	 */
	public static void closeWindow() {
		try {
			driver.close();
			MasterReporter.getInstance().info("Browser closed");
		} catch (final Exception e) {
			MasterReporter.getInstance().warn("Unable to close browser", e);
		}
	}

	/**
	 * Close the web driver.
	 */
	public static void closeAll() {
		try {
			if (driver != null) {
				driver.quit();
				MasterReporter.getInstance().info("Driver session ended and windows closed");
			} else {
				// This is the only method here that guards against a null driver.
				MasterReporter.getInstance().warn("Cannot close browser because driver==null");
			}
		} catch (final Exception e) {
			MasterReporter.getInstance().warn("Unable to end driver session", e);
		}
	}

	/**
	 * Return the text contained in the popup.
	 * 
	 * @return Popup text
	 */
	public static String getAlertText() {
		try {
			final Alert alert = driver.switchTo().alert();
			final String alertText = alert.getText();
			MasterReporter.getInstance().trace("Popup text : " + ReporterUtil.truncateText(alertText));
			return alertText;
		} catch (final Exception e) {
			MasterReporter.getInstance().trace("Unable to capture popup text");
			// Returning null, not an empty string, tells the caller that no alert could be read.
			return null;
		}
	}

	/**
	 * Validate popup (click OK button).
	 * 
	 * @param step
	 *            Behavior
	 * @return true if popup is present
	 */
	public static Boolean validateAlert(final Step step) {
		return statusAlert(true, step);
	}

	/**
	 * Validate popup (click OK button).
	 */
	public static void validateAlert() {
		validateAlert(getDefaultStep());
	}

	/**
	 * Cancel popup (click CANCEL button).
	 * 
	 * @param step
	 *            Behavior
	 * @return true if popup is present
	 */
	public static Boolean cancelAlert(final Step step) {
		return statusAlert(false, step);
	}

	/**
	 * Cancel popup (click CANCEL button).
	 */
	public static void cancelAlert() {
		cancelAlert(getDefaultStep());
	}

	/**
	 * Validate or cancel popup.
	 * 
	 * @param validate
	 *            true-->Click validate | false-->Cancel popup
	 * @param step
	 *            Behavior
	 * @return true if popup is present
	 */
	private static Boolean statusAlert(final boolean validate, final Step step) {
		// Presence is checked first so that a missing alert goes through the step-based reporting
		// instead of raising an exception.
		if (isAlertPresent()) {
			final Alert alert = driver.switchTo().alert();

			// If parameter validate containing TRUE -> Validate popup
			if (validate) {
				alert.accept();
				MasterReporter.getInstance().debug("Validate popup");
			} else {
				alert.dismiss();
				MasterReporter.getInstance().debug("Cancel popup");
			}
			return true;
		}
		alertIsNotPresent(validate, step);
		return false;
	}

	/**
	 * Set status to log, if no popup found.
	 * 
	 * @param validate
	 *            click validate popup if true, else click cancel popup
	 * @param step
	 *            Behavior
	 */
	private static void alertIsNotPresent(final boolean validate, final Step step) {
		// STOP_ON_FAILURE logs fatal. CONTINUE_ON_FAILURE logs an error and marks the test FAILED.
		// Any other step, such as OPTIONAL, only traces. The step must not be null.
		if (step.equals(Step.STOP_ON_FAILURE)) {
			if (validate) {
				MasterReporter.getInstance().fatal("Unable to validate popup");
			} else {
				MasterReporter.getInstance().fatal("Unable to cancel popup");
			}
		} else if (step.equals(Step.CONTINUE_ON_FAILURE)) {
			if (validate) {
				MasterReporter.getInstance().error("Unable to validate popup. Proceed on next step");
			} else {
				MasterReporter.getInstance().error("Unable to cancel popup. Proceed on next step");
			}
			MasterReporter.getInstance().setTestStatus(Status.FAILED);
		} else {
			if (validate) {
				MasterReporter.getInstance().trace("IGNORED : Validate popup");
			} else {
				MasterReporter.getInstance().trace("IGNORED : Cancel popup");
			}
		}
	}

	/**
	 * Enter text into the popup window.
	 * 
	 * @param text
	 *            Text to set into popup prompt
	 */
	public static void setTextInAlert(final String text) {
		if (isAlertPresent()) {
			final Alert alert = driver.switchTo().alert();
			alert.sendKeys(text);
			MasterReporter.getInstance().debug("Type " + "\"" + text + "\" into popup prompt");
		} else {
			MasterReporter.getInstance().warn("No popup found to set text into");
		}
	}

	/**
	 * Set the time out back to its default value.
	 */
	public static void setTimeOutBackToDefault() {
		// timeOutDefault is filled only by the first setTimeOut call, so this does nothing useful
		// before one.
		if (timeOutDefault == null) {
			MasterReporter.getInstance().warn("Unable to set time out to default because default is not defined");
		} else {
			timeOut = timeOutDefault;
			// The implicit wait and the explicit wait are reset together so both use the same
			// number of seconds.
			driver.manage().timeouts().implicitlyWait(timeOutDefault, TimeUnit.SECONDS);
			wait = new WebDriverWait(getDriver(), timeOutDefault);
			MasterReporter.getInstance().trace("Set time out to default : " + timeOutDefault + "s");
		}
	}

	/**
	 * Set the time out (maximum waiting time).
	 * 
	 * @param waitTimeOutSec
	 *            Waiting time in seconds
	 */
	public static void setTimeOut(final long waitTimeOutSec) {
		MasterReporter.getInstance().trace("Set time out to : " + waitTimeOutSec + "s");
		// The first value ever passed becomes the default and later calls never change it. For
		// example, setTimeOut(30) then setTimeOut(5) leaves the default at 30.
		if (timeOutDefault == null) {
			timeOutDefault = waitTimeOutSec;
		}
		timeOut = waitTimeOutSec;
		driver.manage().timeouts().implicitlyWait(waitTimeOutSec, TimeUnit.SECONDS);
		// The wait is rebuilt so its timeout matches the new value. Callers holding the old
		// WebDriverWait keep the old timeout.
		wait = new WebDriverWait(getDriver(), waitTimeOutSec);
	}

	/**
	 * Return the timeOut
	 * 
	 * @return timeOut
	 */
	public static long getTimeOut() {
		return timeOut;
	}

	/**
	 * Waiting utility used to wait the page load.
	 */
	public static void waitForPageLoaded() {
		try {
			// Polls document.readyState until it equals "complete" within the current wait
			// timeout. A timeout is only logged and the caller carries on.
			wait.until(wdriver -> ((JavascriptExecutor) wdriver)
                    .executeScript("return document.readyState")
                    .equals("complete"));
		} catch (final Exception e) {
			MasterReporter.getInstance().warn("waitForPageLoaded timed out", e);
		}
	}

	 /**
     * Switch web driver focus on a new window
     *
     * @param titleOrRegEx
     *            Precise title or regex you can use to find your new tab
     * @return Returns 'true' if the method found and switched on the new tab (otherwise if not found 'false' is returned)
     */
    public static boolean switchWindow(String titleOrRegEx) {
        // Fixed pause through WaitAction before reading the handles, giving a newly opened window
        // time to appear.
        WaitAction.sleep(2);

        Iterator<String> iterator;
        String winId;
        Set<String> windowHandles = driver.getWindowHandles();

        // On the first call the current window is recorded as main. On later calls focus first
        // moves to the first handle in the set, whose order depends on the driver, and that handle
        // becomes main.
        if (mainWindowsHandle.equals("")) {
            mainWindowsHandle = driver.getWindowHandle();
        } else {
            iterator = windowHandles.iterator();
            winId = iterator.next();
            driver.switchTo().window(winId);
            mainWindowsHandle = driver.getWindowHandle();
        }

        // An exact title match is tried before the regex. matches needs the whole trimmed title to
        // fit, for example "Order.*" matches "Order 42" but "Order" alone does not.
        for (String handle : windowHandles) {
            driver.switchTo().window(handle);
            if (driver.getTitle().trim().equals(titleOrRegEx.trim())) {
                MasterReporter.getInstance().debug("Switch tab/window : " + driver.getTitle());
                // On success, focus stays on the matched window.
                return true;
            }
            if (driver.getTitle().trim().matches(titleOrRegEx.trim())) {
                MasterReporter.getInstance().debug("Switch tab/window with RegEx : " + driver.getTitle());
                return true;
            }
        }
        // When nothing matches, focus returns to the recorded main window.
        driver.switchTo().window(mainWindowsHandle);
        MasterReporter.getInstance().error("Tab/window not found : " + titleOrRegEx);
        return false;
    }
    /**
     * Check web driver focus on a new window
     *
     * @param titleOrRegEx
     *            Precise title or regex you can use to find your new tab
     * @return Returns 'true' if the method found the new tab (otherwise if not found 'false' is returned)
     */
    public static boolean windowExist(String titleOrRegEx){
        // This local hides the field, so windowExist never changes the stored main handle. Focus
        // always goes back to the window active at call time.
        String mainWindowsHandle = driver.getWindowHandle();
        Set<String> windowHandles = driver.getWindowHandles();
        try{
            for (String handle : windowHandles) {
                driver.switchTo().window(handle);
                if (driver.getTitle().trim().equals(titleOrRegEx.trim())) {
                    driver.switchTo().window(mainWindowsHandle);
                    return true;
                }
                if (driver.getTitle().trim().matches(titleOrRegEx.trim())) {
                    driver.switchTo().window(mainWindowsHandle);
                    return true;
                }
            }

        } catch (Exception e){
            // Any exception during the scan ends the search as "not found".
            MasterReporter.getInstance().debug("Tab/window not found : " + titleOrRegEx);
        }
        driver.switchTo().window(mainWindowsHandle);
        return false;
    }
    /**
     * Check if a popup is present.
     *
     * @return true if a popup is present
     */
    public static boolean isAlertPresent() {
        try {
            // Switching to an alert throws when none is open, and any exception is read as "no
            // alert".
            driver.switchTo().alert();
            return true;
        } catch (final Exception e) {
            return false;
        }
    }
    
    /**
     * Put the browser in full screen.
     */
    public static void fullScreen() {
        try {
            // F11 is sent as a key press to the html element, so the result depends on the browser
            // acting on that key.
            driver.findElement(By.tagName("html")).sendKeys(Keys.F11);
            MasterReporter.getInstance().trace("Browser set to full screen");
        } catch (final Exception e) {
            MasterReporter.getInstance().warn("Unable to set browser to full screen", e);
        }
    }

    /**
     * Maximize the browser window.
     */
    public static void maximizeWindow() {
        try {
            driver.manage().window().maximize();
            MasterReporter.getInstance().trace("Browser window is maximized");
        } catch (final Exception e) {
            MasterReporter.getInstance().warn("Unable to maximize browser window", e);
        }
    }


    /**
     * Get page title.
     *
     * @return the page title
     */
    public static String getPageTitle() {
        try {
            final String title = driver.getTitle();
            MasterReporter.getInstance().trace("Page title : " + ReporterUtil.truncateText(title));
            return title;
        } catch (final Exception e) {
            MasterReporter.getInstance().error("Unable to get page title");
        }
        return null;
    }

    
    /**
     * Return the page displayed in the browser (visible).
     * 
     * @return HTML page as plain text
     */
    public static String getPageText() {
        try {
            final String pageText = driver.findElement(By.tagName("body")).getText();
            MasterReporter.getInstance().trace("Page text : " + ReporterUtil.truncateText(pageText, 100));
            return pageText;
        } catch (final Exception e) {
            MasterReporter.getInstance().error("Unable to get page visible text");
        }
        return null;
    }


    /**
     * Refresh current page.
     */
    public static void refresh() {
        try {
            driver.navigate().refresh();
            MasterReporter.getInstance().debug("Page refreshed");
        } catch (final Exception e) {
            MasterReporter.getInstance().error("Unable to refresh page");
        }
    }

    /**
     * Go to the previous page.
     */
    public static void goBack() {
        try {
            driver.navigate().back();
            MasterReporter.getInstance().debug("Back to previous page");
        } catch (final Exception e) {
            MasterReporter.getInstance().error("Unable to go back to previous page");
        }
    }

    /**
     * Click on a link (html "a" tag) thanks to the displayed text.
     * 
     * @param text
     *            Full text displayed to filter links on
     * @param step
     *            Behavior
     * @return true if link is clicked, false otherwise
     */
    public static Boolean clickLinkByText(final String text, final Step step) {
        try {
            // text() must equal the whole text node, so partial or differently spaced link text
            // does not match.
            final String linkXpath = "//a[text()=" + toXPathLiteral(text) + "]";
            driver.findElement(By.xpath(linkXpath)).click();
            MasterReporter.getInstance().debug("Clic link displaying text : " + text);
            return true;
        } catch (final Exception e) {
            if (step.equals(Step.STOP_ON_FAILURE)) {
                MasterReporter.getInstance().fatal("Unable to click link displaying text " + text);
            } else if (step.equals(Step.CONTINUE_ON_FAILURE)) {
                MasterReporter.getInstance().error("Unable to click link displaying text " + text + ". Proceed on next step");
                MasterReporter.getInstance().setTestStatus(Status.FAILED);
            } else {
                MasterReporter.getInstance().trace("IGNORED : click link displaying text " + text);
            }
            return false;
        }
    }

    /**
     * Build an XPath string literal, using concat() when the text holds both quote kinds.
     * 
     * @param text
     *            Text to quote
     * @return XPath literal matching the text
     */
    private static String toXPathLiteral(final String text) {
        // String.valueOf turns a null text into the literal "null". Text without a single quote is
        // wrapped in single quotes, for example abc gives 'abc'.
        final String value = String.valueOf(text);
        if (!value.contains("'")) {
            return "'" + value + "'";
        }
        // Text with a single quote but no double quote is wrapped in double quotes, for example
        // it's gives "it's".
        if (!value.contains("\"")) {
            return "\"" + value + "\"";
        }
        // Each single quote closes the literal, inserts a double-quoted "'" piece, then reopens
        // it. For example a'b"c gives concat('a', "'", 'b"c').
        return "concat('" + value.replace("'", "', \"'\", '") + "')";
    }
    
    /**
     * Click on a link from it's displayed text.
     * 
     * @param text
     *            LIink text
     */
    public static void clickLinkByText(final String text) {
        clickLinkByText(text, getDefaultStep());
    }
    
    /**
     * Switch to an iFrame.
     * 
     * @param frameName the iframe name
     */
    public static void changeIFrame(final String frameName) {
        try {
            // An empty name only returns to the top-level document. frameName must not be null.
            if (frameName.equals("")) {
                driver.switchTo().defaultContent();
            } else {
                MasterReporter.getInstance().trace("Switching iFrame to : " + frameName);
                // Reset to the top first so the frame name is resolved from the top-level
                // document, not from inside the current frame.
                driver.switchTo().defaultContent();
                driver.switchTo().frame(frameName);
            }
        } catch (final Exception e) {
            MasterReporter.getInstance().error("Unable to switch iFrame to : {}", frameName);
        }
    }

    /**
     * Switch to an iFrame.
     * 
     * @param frame the iframe object
     */
    public static void changeIFrame(CustomElement frame) {
        try {
            // Reset to the top first for the same reason: the element is looked up relative to the
            // top-level document.
            driver.switchTo().defaultContent();
            driver.switchTo().frame(frame.getElement());
            MasterReporter.getInstance().trace("Switching iFrame to : " + frame.getElementName());
        } catch (final Exception e) {
            MasterReporter.getInstance().error("Unable to switch iFrame : " + frame.getElementName());
        }
    }
    
    /**
     * Switch to Default iFrame.
     */
    public static void changeIFrameToDefault() {
        try {
            driver.switchTo().defaultContent();
            MasterReporter.getInstance().trace("Switch to default iFrame");
        } catch (final Exception e) {
            MasterReporter.getInstance().error("Unable to switch to default iFrame", e);
        }
    }

    /**
     * Get Window Height.
     * 
     * @return Window height
     */
    public static int getWindowHeight() {
        final int  windowHeight = driver.manage().window().getSize().height;
        MasterReporter.getInstance().trace("Window heigth : " + windowHeight);
        return windowHeight;
    }

    /**
     * Get Window Width.
     * 
     * @return Window width
     */
    public static int getWindowWidth() {
        final int windowWidth = driver.manage().window().getSize().width;
        MasterReporter.getInstance().trace("Window width : " + windowWidth);
        return windowWidth;
    }
    
    /**
     * Define the user fase behavior.
     * 
     * @param defStep
     *            CONTINUE_ON_FAILURE, STOP_ON_FAILURE or OPTIONAL
     */
    public static void setDefaultStep(final String defStep) {
        // Comparisons are exact and case-sensitive against each Step status string. defStep must
        // not be null.
        if (defStep.equals(Step.CONTINUE_ON_FAILURE.getStatus())) {
            defaultStep = Step.CONTINUE_ON_FAILURE;
        } else if (defStep.equals(Step.STOP_ON_FAILURE.getStatus())) {
            defaultStep = Step.STOP_ON_FAILURE;
        } else if (defStep.equals(Step.OPTIONAL.getStatus())) {
            defaultStep = Step.OPTIONAL;
        } else {
            // Any unrecognised value falls back to STOP_ON_FAILURE.
            defaultStep = Step.STOP_ON_FAILURE;
            MasterReporter.getInstance().info("No behaviour chosen, default behaviour : " + defaultStep.getStatus());
        }
    }

    /**
     * Return the step defined by the user.
     * 
     * @return step status
     */
    public static Step getDefaultStep() {
        return defaultStep;
    }
}
