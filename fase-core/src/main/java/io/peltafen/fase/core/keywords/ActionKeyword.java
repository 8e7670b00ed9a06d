/*
 * Static keywords that all take an element and a data string, so a caller can run any of them with
 * the same two arguments. Each logs its inputs at debug level, and most element keywords first
 * wait for the element to be visible through WaitAction before acting on it. Browser-level
 * keywords ignore the element and hand data to BrowserDriver, while assertions compare values
 * through Assertion.
 */
package io.peltafen.fase.core.keywords;

import io.peltafen.fase.core.elements.CustomElement;
import io.peltafen.fase.core.selenium.tools.BrowserDriver;
import io.peltafen.fase.core.selenium.tools.WaitAction;
import io.peltafen.fase.core.util.Assertion;

import java.util.Arrays;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Contains all Action keywords method perform_action(CustomElement obj, String data)
 *
 */
public class ActionKeyword {
	
	private static final Logger LOG = LogManager.getLogger();
	
	/**
	 * Only static members, so the class is never instantiated.
	 */
	private ActionKeyword() {
	// not called
	}

	/**
	 * Takes both arguments and does nothing with either, not even logging them.
	 */
	public static void setBrowserToTest(CustomElement object, String browserToTest) {
		// no-op
	}

	/*
	 * Logs all the parameters given as input to an action
	 */
	private static void logInputData(Object... objs) {
	    // Each argument becomes its own debug entry, in argument order; a null element or data is
	    // still logged as an entry.
	    Arrays.asList(objs).stream().forEach(LOG::debug);
	}
	
	/*
	 * Action Keywords
	 */
	
	public static void navigate(CustomElement object, String data) {
		logInputData(object, data);
		// The element argument is ignored; data is the address handed to the browser.
		BrowserDriver.goTo(data);
	}

	public static void closeWindow(CustomElement object, String data) {

		logInputData(object, data);
	
		BrowserDriver.closeWindow();
	}

	public static void switchWindow(CustomElement object, String data) {

		logInputData(object, data);
	
		// data is passed unchanged to select the target window.
		BrowserDriver.switchWindow(data);
	}

	public static void maximizeWindow(CustomElement object, String data) {

		logInputData(object, data);
		
		BrowserDriver.maximizeWindow();
	}

	public static void refresh(CustomElement object, String data) {

		logInputData(object, data);
		BrowserDriver.refresh();
	}

	public static void click(CustomElement object, String data) {

		logInputData(object, data);

		// Waits before acting, so an element still rendering gets up to the wait's time-out to
		// appear.
		WaitAction.waitIsVisible(object);
		object.click();
	}

	public static void setText(CustomElement object, String data) {

		logInputData(object, data);
	
		WaitAction.waitIsVisible(object);
		object.setText(data);
	}

	public static void sendKeys(CustomElement object, String data) {

		logInputData(object, data);

		WaitAction.waitIsVisible(object);
		object.sendKeys(data);
	}

	public static void rightClick(CustomElement object, String data) {

		logInputData(object, data);

		WaitAction.waitIsVisible(object);
		object.rightClick();
	}

	public static void doubleClick(CustomElement object, String data) {

		logInputData(object, data);

		WaitAction.waitIsVisible(object);
		object.doubleClick();
	}



	public static void selectByVisibleText(CustomElement object, String data) {

		logInputData(object, data);

		WaitAction.waitIsVisible(object);
		object.selectByVisibleText(data);
	}

	public static void selectByValue(CustomElement object, String data) {

		logInputData(object, data);

		WaitAction.waitIsVisible(object);
		object.selectByValue(data);
	}

	public static void selectByIndex(CustomElement object, String data) {

		logInputData(object, data);
	
		WaitAction.waitIsVisible(object);
		// data must be a decimal integer: "2" selects the option at index 2, while "two" or an
		// empty string throws NumberFormatException before any selection.
		object.selectByIndex(Integer.parseInt(data));
	}

	public static void clear(CustomElement object, String data) {

		logInputData(object, data);
	
		WaitAction.waitIsVisible(object);
		object.clear();
	}

	/**
	 * Moves the mouse on the specified GUI element object.
	 * 
	 * @param object	a CustomElement on a page
	 * @param data		NOT USED
	 */
	public static void mouseOver(CustomElement object, String data) {
		logInputData(object, data);
		WaitAction.waitIsVisible(object);
		object.mouseOver();
	}

	public static void assertText(CustomElement object, String data) {
	
		logInputData(object, data);

		WaitAction.waitIsVisible(object);
		// The check is exact equality between data and the element's full text, with data as the
		// expected value.
		Assertion.assertEquals("Assert visibility of text " + data, data, object.getText());
	}


	public static void assertPageTitle(CustomElement object, String data) {
	
		logInputData(object, data);
		// No element is involved and no wait runs; the title is read once and compared exactly
		// with data.
		Assertion.assertEquals("Assert title of the page :" + data, data, BrowserDriver.getPageTitle());
	}

	public static void assertSelectedValue(CustomElement object, String data) {
	
		logInputData(object, data);
	
		WaitAction.waitIsVisible(object);
		// Compares data with the text of the selected option, not with its value attribute.
		Assertion.assertEquals("Assert selected Index", data, object.getTextOfSelectedOption());
	}

	public static void assertNotSelectedValue(CustomElement object, String data) {
	
		logInputData(object, data);
	
		WaitAction.waitIsVisible(object);
		Assertion.assertNotEquals("Assert selected Index", data, object.getTextOfSelectedOption());
	}

	public static void assertVisible(CustomElement object, String data) {
	
		logInputData(object, data);
	
		// Visibility is read once, with no wait first, so an element that appears a moment later
		// still fails.
		Assertion.assertTrue("Assert visibility of " + object.getElementName(), object.isVisible());
	}

	public static void assertNotVisible(CustomElement object, String data) {
	
		logInputData(object, data);
	
		// Also read once with no wait; an element that is absent or hidden at that instant passes.
		Assertion.assertFalse("Assert object " + object.getElementName() + " is not visible", object.isVisible());
	}

}
