package io.peltafen.fase.core.selenium.tools;

import io.peltafen.fase.core.elements.CustomElement;
import io.peltafen.fase.core.reporter.MasterReporter;
import io.peltafen.fase.core.reporter.util.ReporterUtil;

import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.Point;

/**
 * Static helpers that run JavaScript through BrowserDriver's shared driver. Failures are logged
 * and return null instead of throwing.
 */
public class JSExecutor {

	/**
	 * Private constructor preventing instantiation.
	 */
	private JSExecutor() {
	}

	/**
	 * Get text from a select by the ID.
	 * 
	 * @param id
	 *            HMTL ID
	 * @return selected text
	 */
	public static String getTextFromSelectOption(final String id) {
		// The id is placed inside single-quoted JavaScript strings, so it must not contain a
		// single quote or backslash. If it does, the script fails and null is returned.
		final String capturedText = executeScript(
				"return document.getElementById('" + id + "').options[document.getElementById('" + id + "').selectedIndex].text");
		MasterReporter.getInstance().trace("Text contained in select (id=\"{}\") is : {}", id,
				ReporterUtil.truncateText(capturedText));
		return capturedText;
	}

	/**
	 * Get text from the displayed text by the ID.
	 * 
	 * @param id
	 *            HMTL ID
	 * @return string containing the captured text
	 */
	public static String getTextFromId(final String id) {
		final String capturedText = executeScript("return document.getElementById('" + id + "').textContent");
		MasterReporter.getInstance().trace("Text contained in input element (id=\"{}\") is : {}", id,
				ReporterUtil.truncateText(capturedText));
		return capturedText;
	}

	/**
	 * Get the value of the element identified by a CSS selector.
	 * 
	 * @param selector
	 *            HTML CSS selectors
	 * @return String containing the value
	 */
	public static String getTextFromSelector(final String selector) {
		// Reads the value property, so it suits input elements. The selector must not contain a
		// single quote.
		final String capturedText = executeScript("return document.querySelector('" + selector + "').value");
		MasterReporter.getInstance().trace("Text contained in input element (selector=\"{}\") is : {}", selector,
				ReporterUtil.truncateText(capturedText));
		return capturedText;
	}

	/**
	 * Sets the given text into the field identified by CSS Selector.
	 * 
	 * @param selector
	 *            CSS Selector
	 * @param value
	 *            Textual value
	 */
	public static void setTextBySelector(final String selector, final String value) {
		MasterReporter.getInstance().debug("Type \"{}\" in field identified by selector  :  \"{}\"", value, selector);
		// Assigning value directly does not fire input or change events. The value must not
		// contain a single quote.
		executeScript("document.querySelector('" + selector + "').value = '" + value + "'");
	}

	/**
	 * Set the inner HTML of the first element having the given class name.
	 * 
	 * @param celm
	 *            Element code
	 * @param myText
	 *            Text to be entered
	 * @param nameClass
	 *            Class name
	 */
	public static void addTextByClassName(final CustomElement celm, final String myText, final String nameClass) {
		MasterReporter.getInstance().debug("Type \"{}\" in field identified by class \"{}\"", myText, nameClass);
		// Only the first element with this class is changed, located by class name. myText is
		// written as HTML, not as plain text.
		executeScript("document.getElementsByClassName('" + nameClass + "')[0].innerHTML= '" + myText + "'", celm);
	}

	/**
	 * Scroll page to place the given element (Top of the element at the top
	 * level of the page).
	 * 
	 * @param celm
	 *            Element
	 */
	public static void scrollToElement(final CustomElement celm) {
		MasterReporter.getInstance().trace("Scrolling page to display element \"{}\"", celm.getElementName());
		executeScript("arguments[0].scrollIntoView(true);", celm);
	}

	/**
	 * Scroll page by the X,Y coordinates of the given element.
	 * 
	 * @param celm
	 *            Element
	 */
	public static void scrollToPoint(final CustomElement celm) {
		MasterReporter.getInstance().trace("Scrolling page to display element \"{}\"", celm.getElementName());

		final Point pos = celm.getLocation();
		// scrollTo takes page coordinates, so the element ends at the top left whatever the
		// current offset. For example, an element at y=800 ends at offset 800.
		executeScript("javascript:window.scrollTo(" + pos.getX() + ", " + pos.getY() + ")");
	}

	/**
	 * Scroll page up.
	 * 
	 * @param heigth
	 *            Height in pixels to scroll
	 */
	public static void scrollUp(final int heigth) {
		MasterReporter.getInstance().trace("Scrolling page {} pixels up", heigth);
		// A height of 200 gives scrollBy(0, -200). A negative height scrolls down instead.
		executeScript("javascript:window.scrollBy(0, -" + heigth + ")");
	}

	/**
	 * Scroll page down.
	 * 
	 * @param heigth
	 *            Height in pixels to scroll
	 */
	public static void scrollDown(final int heigth) {
		MasterReporter.getInstance().trace("Scrolling page {} pixels  down", heigth);
		executeScript("javascript:window.scrollBy(0, " + heigth + ")");
	}

	/**
	 * Add a red border around the given element.
	 * 
	 * @param celm
	 *            Element
	 */
	public static void addVisualTag(final CustomElement celm) {
		MasterReporter.getInstance().trace("Adding visual tag to {}", celm.toString());
		executeScript("arguments[0].style.border='3px solid red'", celm);
	}

	/**
	 * Remove visual tag (red border).
	 * 
	 * @param celm
	 *            Element
	 */
	public static void removeVisualTag(final CustomElement celm) {
		MasterReporter.getInstance().trace("Removing visual tag to {}", celm.toString());
		// Clears the inline border, so any inline border the element had before addVisualTag is
		// not restored.
		executeScript("arguments[0].style.border=''", celm);
	}

	/**
	 * Execute JavaScript code on current page.
	 * 
	 * @param script
	 *            JS code to be executed
	 * @return script return
	 */
	public static String executeScript(final String script) {
		try {
			MasterReporter.getInstance().trace("Executing JavaScript code : {}", ReporterUtil.truncateText(script));
			final JavascriptExecutor js = (JavascriptExecutor) BrowserDriver.getDriver();
			// Scripts that return nothing give null. A non-string result fails the cast, is caught
			// and also returns null.
			return (String) js.executeScript(script);
		} catch (final Exception e) {
			MasterReporter.getInstance().warn("Unable to execute JavaScript code : {}", ReporterUtil.truncateText(script), e);
		}
		return null;
	}

	/**
	 * Execute JavaScript code on the given element.
	 * 
	 * @param script
	 *            JS code to be executed
	 * @param celm
	 *            CustomElement
	 * @return script return
	 */
	public static String executeScript(final String script, final CustomElement celm) {
		try {
			final JavascriptExecutor js = (JavascriptExecutor) BrowserDriver.getDriver();
			// The element is passed to the script as arguments[0].
			return (String) js.executeScript(script, celm.getElement());
		} catch (final Exception e) {
			MasterReporter.getInstance().warn("Unable to execute JavaScript code : exec({},{})", e, ReporterUtil.truncateText(script), celm.toString());
		}
		return null;
	}
}
