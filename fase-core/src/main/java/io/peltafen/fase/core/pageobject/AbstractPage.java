package io.peltafen.fase.core.pageobject;

import io.peltafen.fase.core.elements.CustomElement;
import io.peltafen.fase.core.reporter.MasterReporter;
import io.peltafen.fase.core.selenium.tools.BrowserDriver;
import io.peltafen.fase.core.selenium.tools.JSExecutor;
import io.peltafen.fase.core.util.Assertion;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * All the page-objects should extend this class in order to get the benefit
 * of the selenium tools and assertions. It provides, among others:
 * - clickLinkByText() : to click on a link from its text
 * - getURL() : to get the current browser URL 
 *
 * All the public methods here are thought to match the Keyword Driven Testing operations.
 */
public abstract class AbstractPage {

	/** Expected page title */
	protected String pageTitleExpected = null;
	
	/** Map dedicated for each page class */
	protected Map<String, String> map;

	/**
	 * Verifies the page title
	 */
	protected void assertPageTitle() {
		// Without an expected title the check is only a warning and the test goes on.
		if(pageTitleExpected != null) {
			// logging is disabled during the check
			MasterReporter.getInstance().disableLog();
			boolean pageOK = Assertion.assertEquals("\"" + this.getClass().getSimpleName() + "\" page title", pageTitleExpected, getPageTitle());
			MasterReporter.getInstance().enableLog();
			if(!pageOK) {
				// A wrong title is reported as fatal rather than as a failed check, so the test is
				// ended.
				MasterReporter.getInstance().fatal("Page title is incorrect. Ending test..."); 
			}
		}
		else {
			MasterReporter.getInstance().warn("Skipping page title assertion, because there is no expected page title"); 
		}
	}

	/**
	 * Verifies the page text
	 */
	protected boolean assertPageText(String expectedOrRegEx) {
		return Assertion.assertEquals("\"" + this.getClass().getSimpleName() + "\" page text", expectedOrRegEx, getPageText());				 
	}
		
	/**
	 * Refreshes the current page
	 */
	public void refresh() {BrowserDriver.refresh();}

	/**
	 * Clicks on a link, giving its text
	 * @param linkText element to interact with

	 */
	public void clickLinkByText(String linkText) {
		BrowserDriver.clickLinkByText(linkText);
	}

	/**
	 * Provides the URL associated with the current webdriver instance
	 *
	 * @return the current URL
	 */
	public static String getURL(){
		// Static: it reads the shared driver, so it works without a page instance.
		return BrowserDriver.getDriver().getCurrentUrl();
	}

	/**
	 * Loads the provided URL
	 * @param url : URL to load
	 * @return this page
	 */
	public AbstractPage goTo(String url) {
		BrowserDriver.goTo(url);
		// The declared return type is AbstractPage, so calling subclass methods on the result
		// needs a cast.
		return this;
	}
	
	/** Takes a screenshot */
	public void getScreenshot() {
		BrowserDriver.getScreenshot();
	}

	/**
	 * Switches the current window to full screen
	 */
	public void fullScreen() {
		BrowserDriver.fullScreen();
	}

	/**
	 * Maximizes the current window
	 */
	public void maximizeWindow() {
		BrowserDriver.maximizeWindow();
	}

	/** Scrolls down the page */
	public void scrollDown() {
		// Scrolls by one window height per call.
		JSExecutor.scrollDown(BrowserDriver.getWindowHeight());
	}

	/** Scrolls up the page */
	public void scrollUp() {
		JSExecutor.scrollUp(BrowserDriver.getWindowHeight());
	}

	/** Scrolls to an element */
	public void scrollToElement(CustomElement clm){
		clm.scrollTo();
	}

	/**
	 * Closes the current window
	 */
	public void closeWindow() {
		BrowserDriver.closeWindow();
	}

	/**
	 * Closes all windows
	 */
	public void closeAll() {
		BrowserDriver.closeAll();
	}

	/**
	 * Provides the page title
	 *
	 * @return the current page title
	 */
	public String getPageTitle() {
		return BrowserDriver.getPageTitle();
	}

	/**
	 * Provide the alert content
	 *
	 * @return the alert content
	 */
	public String getAlertText() {
		return BrowserDriver.getAlertText();
	}

	/**
	 * Validate an alert
	 */
	public void validateAlert() {
		BrowserDriver.validateAlert();
	}

	/**
	 * Cancel an alert
	 */
	public void cancelAlert() {
		BrowserDriver.cancelAlert();
	}

	/**
	 * Inserts text into an alert
	 * @param text text to insert in an alert
	 */
	public void setTextInAlert(String text) {
		BrowserDriver.setTextInAlert(text);
	}

	/** Waits for page to be fully loaded. */
	public void waitForPageLoaded() {
		BrowserDriver.waitForPageLoaded();
	}

	/**
	 * Switch to a page regards its expected title
	 */
	public boolean switchTo() {
		// The target window is matched on pageTitleExpected, so the subclass must set it for this
		// to find the page.
		return BrowserDriver.switchWindow(pageTitleExpected);
	}

	/**
	 * Verifies if an alert is present
	 */
	public boolean isAlertPresent() {
		return BrowserDriver.isAlertPresent();
	}

	/**
	 * Provides the text of the current page as a String
	 */
	public String getPageText() {
		return BrowserDriver.getPageText();
	}
	
	/**
	 * Ask the page object to execute a keyword. It uses reflectivity to find the 
	 * appropriate method.
	 * @param keyword name of the method to execute
	 * @param data argument passed to the method, or empty for no argument
	 */
	public void executeKeyword(String keyword, String data) {
		boolean methodFound=false;
		
		// getMethods() returns only public methods, inherited ones included. Protected methods
		// such as assertPageTitle can never be called as keywords.
		Method[] methods = this.getClass().getMethods();
		for (Method m : methods) {
			// Matches on the name only. With overloads, the first match in getMethods() order
			// wins, and that order is unspecified. A wrong argument count makes invoke throw, and
			// the catch below reports it.
			if(m.getName().equals(keyword)){
				methodFound=true;
				MasterReporter.getInstance().trace("Executing method : " + m.getName());
				try {
					// An empty string invokes with no argument; any other value is passed as the
					// single String argument. A null data throws inside the try and is reported as
					// a keyword error.
					if(data.equals("")){
						m.invoke(this);}
					else {
						m.invoke(this,data);
					}
				} catch (Exception e) {
					// invoke wraps anything the keyword throws in InvocationTargetException, so it
					// lands here. It is reported and not rethrown.
					MasterReporter.getInstance().error("Problem executing keyword : " + keyword, e);
				}
				// Only the first method with this name is executed.
				break;
			}
		}
		// An unknown keyword is only reported; no exception reaches the caller.
		if(!methodFound){
			MasterReporter.getInstance().error("Keyword " + keyword + " not found");
		}
	}
	
	

}
