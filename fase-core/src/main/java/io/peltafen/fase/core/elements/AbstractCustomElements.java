package io.peltafen.fase.core.elements;

import io.peltafen.fase.core.misc.Step;
import io.peltafen.fase.core.reporter.MasterReporter;
import io.peltafen.fase.core.reporter.util.ReporterUtil;
import io.peltafen.fase.core.selenium.tools.BrowserDriver;
import io.peltafen.fase.core.selenium.tools.WaitAction;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;

/**
 * List of elements found by one locator, optionally inside a frame, and looked up lazily on first
 * use. Subclasses choose which CustomElement type wraps each WebElement and each derived list.
 */
public abstract class AbstractCustomElements< T extends CustomElement > {

	// Logger
	private static final Logger LOG = LogManager.getLogger();

	private By locator;
	/**
	 * Driver taken when the list is built; elements() asks BrowserDriver for the current one.
	 */
	protected WebDriver driver = BrowserDriver.getDriver();

	/**
	 * Null means the lookup has not run yet. A list passed to the third constructor is used as it
	 * is and never queried from the page.
	 */
	private List<T> elements = null;
	private String listName = "Web Elements";
	private String frameName = "";

	/**
	 * 
	 * @param listName
	 * @param locator
	 */
	public AbstractCustomElements(String listName, By locator) {
		this.locator = locator;
		this.listName = listName;
	}

	/**
	 * 
	 * @param listName
	 * @param locator
	 * @param frameName
	 */
	public AbstractCustomElements(String listName, By locator, String frameName) {
		this.locator = locator;
		this.listName = listName;
		this.frameName = frameName;
	}

	/**
	 * 
	 * @param listName
	 * @param locator
	 * @param listCustomElement
	 */
	public AbstractCustomElements(String listName, By locator, List<T> listCustomElement) {
		this.locator = locator;
		this.listName = listName;
		this.elements = listCustomElement;
	}

	/**
	 * inits elements
	 * 
	 * @return the list of webElements.
	 */
	public List<T> elements() {

		long debut = System.currentTimeMillis();
		long fin = 0;
		// The lookup runs only once; later calls return the cached list even if the page has
		// changed since.
		if (this.elements == null) {
			try {
				// Switch frame before searching, because findElements only sees the document of
				// the current frame.
				BrowserDriver.changeIFrame(frameName);
				fin = System.currentTimeMillis();
				LOG.info("T={}", (fin - debut));
				debut = System.currentTimeMillis();
				// Filled apart and cached only once complete, so a lookup that fails midway leaves
				// no partial list behind.
				List<T> found = new ArrayList<T>();
				fin = System.currentTimeMillis();
				LOG.info("T={}", (fin - debut));
				debut = System.currentTimeMillis();
				for (WebElement elt : BrowserDriver.getDriver().findElements(this.locator)) {
					String elementNameAtr = elt.getAttribute("name");
					String elementID = elt.getAttribute("id");
					// Frame elements also get their id attribute, passed through the four-argument
					// factory.
					if (isFrame(elt)) {
						found.add(createCustomElement(elementNameAtr, locator, elementID, elt));
					} else {
						found.add(createCustomElement(elementNameAtr, locator, elt));
					}
				}
				elements = found;
				fin = System.currentTimeMillis();
				LOG.info("T={}", (fin - debut));
			} catch (Exception e) {

				// Failures are reported, not thrown. Nothing is cached, so the next call looks
				// the list up again, and this one gives an empty list to its caller.
				MasterReporter.getInstance().error("Elements list \"" + this.listName + "\" not found (identification : \"" + this.locator.toString() + "\")", e);
				return new ArrayList<T>();
			}
		}
		return elements;

	}

	/**
	 * size the elements list
	 * 
	 * @return size the elemnts list
	 */
	public int size() {
		return this.elements().size();
	}

	/**
	 * check if the list is empty
	 * 
	 * @return true or false
	 */
	public boolean isEmpty() {
		return this.elements().isEmpty();
	}

	/**
	 * 
	 * @param index
	 * @return the element at the given index
	 */
	public CustomElement get(int index) {
		return this.elements().get(index);
	}

	/**
	 * perform a setText on each element of the list of CustomElements.
	 * 
	 * @param textToSet
	 */
	public void setText(String textToSet) {
		for (CustomElement celm : this.elements()) {
			celm.setText(textToSet);
		}
	}

	/**
	 * perform a setText on each element of the list of CustomElements.
	 * 
	 * @param textToSet
	 * @param step
	 */
	public void setText(String textToSet, Step step) {
		for (CustomElement celm : this.elements()) {
			celm.setText(textToSet, step);
		}
	}

	/**
	 * Click on each element of the list
	 */
	public void click() {
		for (CustomElement celm : this.elements()) {
			celm.click();
		}
	}

	/**
	 * Click on each element of the list
	 *
	 * @param step
	 */
	public void click(Step step) {
		for (CustomElement celm : this.elements()) {
			celm.click(step);
		}
	}

	/**
	 * Click on the element matching text.
	 * 
	 * @param text a {@link String} to look for or a
	 *             {@link java.util.regex.Pattern} (see
	 *             {@link #findElementByText(String)})
	 */
	public void clickByText(String text) {
		this.clickByText(text, BrowserDriver.getDefaultStep());
	}

	/**
	 *
	 * @param text
	 * @param step
	 */
	public void clickByText(String text, Step step) {
		// Null here covers both no match and several matches, which is why the message mentions
		// both.
		CustomElement celm = this.findElementByText(text);
		if (celm != null) {
			celm.click(step);
		} else {
			final String message = "Element matching text " + "\"" + ReporterUtil.truncateText(text) + "\" not found (or more than one found) in elements \"" + this.listName + "\"";
			// STOP_ON_FAILURE reports fatal and CONTINUE_ON_FAILURE reports an error, both after
			// tagging the whole list. Any other step value is only traced.
			if (step.equals(Step.STOP_ON_FAILURE)) {
				addVisualTags();
				MasterReporter.getInstance().fatal(message);
			} else if (step.equals(Step.CONTINUE_ON_FAILURE)) {
				addVisualTags();
				MasterReporter.getInstance().error(message + ". Proceed on next step");
			} else {
				MasterReporter.getInstance().trace("IGNORED : " + message);
			}
		}
	}

	/**
	 * Click on the element whose "value" attribute matches valueText.
	 * 
	 * @param valueText value to look for
	 */
	public void clickByValue(String valueText) {
		this.clickByValue(valueText, BrowserDriver.getDefaultStep());
	}

	/**
	 * 
	 * @param valueText
	 * @param step
	 */
	public void clickByValue(String valueText, Step step) {
		this.clickByAttribute("value", valueText, step);
	}

	/**
	 * 
	 * @param attributeName
	 * @param attributeValue
	 */
	public void clickByAttribute(String attributeName, String attributeValue) {
		this.clickByAttribute(attributeName, attributeValue, BrowserDriver.getDefaultStep());
	}

	/**
	 * 
	 * @param attributeName
	 * @param attributeValue
	 * @param step
	 */
	public void clickByAttribute(String attributeName, String attributeValue, Step step) {
		CustomElement celm = this.findElementByAttribute(attributeName, attributeValue);
		if (celm != null) {
			celm.click(step);
		} else {
			final String message = "Element attribute " + "\"" + attributeName + "\" matching \"" + attributeValue + "\" not found (or more than one found) in elements \"" + this.listName
				+ "\"";
			if (step.equals(Step.STOP_ON_FAILURE)) {
				addVisualTags();
				MasterReporter.getInstance().fatal(message);
			} else if (step.equals(Step.CONTINUE_ON_FAILURE)) {
				addVisualTags();
				MasterReporter.getInstance().error(message + ". Proceed on next step");
			} else {
				MasterReporter.getInstance().trace("IGNORED : " + message);
			}
		}
	}

	/**
	 * @return the locator
	 */
	public By getLocator() {
		return locator;
	}

	/**
	 * @return the elements
	 */
	public List<T> getElements() {
		return this.elements();
	}

	/**
	 * @return the useful name of this webeelement list.
	 */
	public String getListName() {
		return this.listName;
	}

	/**
	 * find a sub element inside each element of the list
	 * 
	 * @param desc     an useful description of the found elements
	 * @param locator
	 * @return the subElement list
	 */
	public AbstractCustomElements<T> findElements(String desc, By locator) {
		// The frame is switched here too, because elements() switches only on its first lookup and
		// the child searches below need the right frame.
		BrowserDriver.changeIFrame(this.frameName);
		List<T> list = new ArrayList<T>();
		for (CustomElement clm : this.elements()) {
			// Each parent must contain the child: Selenium's findElement throws when nothing
			// matches. Children keep their parent's name. The new list is prebuilt and carries no
			// frame name.
			WebElement wbm = clm.element.findElement(locator);
			list.add(createCustomElement(clm.elementName, locator, wbm));
		}
		return createAbstractCustomElements(desc, locator, list);
	}

	/**
	 * 
	 * @param attributeName
	 * @param attributeValue
	 * @return the only matching element, {@code null} if none or more than one
	 *         matches.
	 */
	public CustomElement findElementByAttribute(String attributeName, String attributeValue) {
		int nbFound = 0;
		CustomElement foundElm = null;
		for (CustomElement currentElm : this.elements()) {
			String currentValue = currentElm.getAttribute(attributeName);
			// The value is tried first as a literal, then as a full-string regex. "a.b" therefore
			// also matches "axb".
			if ((currentValue.equals(attributeValue)) || (currentValue.matches(attributeValue))) {
				foundElm = currentElm;
				// Scanning stops at the second match, since any count above one returns null.
				if (++nbFound > 1)
					break;
			}
		}
		if (nbFound == 1)
			return foundElm;
		else
			return null;
	}

	/**
	 * search for the element containing the text.
	 * <p>
	 * an element matches if its trimmed text equals text or if its text matches
	 * text interpreted as a regex (see
	 * {@link java.lang.String#matches(String regex)}).
	 * <p>
	 *
	 * @param text
	 * @return the only matching element, {@code null} if none or more than one
	 *         matches.
	 */
	public CustomElement findElementByText(String text) {
		int nbFound = 0;
		CustomElement foundElm = null;
		for (CustomElement currentElm : this.elements()) {
			String currentText = currentElm.getText();
			// Equality uses the trimmed text, but the regex is matched against the untrimmed text.
			// " OK " equals "OK", but the regex "OK" does not match " OK ".
			if ((currentText.trim().equals(text)) || (currentText.matches(text))) {
				foundElm = currentElm;
				if (++nbFound > 1)
					break;
			}
		}
		if (nbFound == 1)
			return foundElm;
		else
			return null;
	}

	/**
	 * Add visual tag on all web elements of the list
	 */
	public void addVisualTags() {
		for (CustomElement celm : this.elements()) {
			celm.addVisualTag();
		}
	}

	/**
	 * remove the visual tag on all this WebElement list.
	 */
	public void removeVisualTags() {
		for (CustomElement celm : this.elements()) {
			celm.removeVisualTag();
		}
	}

	/**
	 * wait until the time-out is reached for the elements to be visible.
	 * <p>
	 * See: {@link WaitAction#waitElementsAreVisible(AbstractCustomElements)}
	 * </p>
	 * 
	 * @return false if the elements are not visible at the very end of the
	 * timeout.
	 */
	public boolean waitAreVisible() {
		return WaitAction.waitElementsAreVisible(this);
	}

	/**
	 * wait until the time-out is reached for the elements to be visible.
	 * <p>
	 * See: {@link WaitAction#waitElementsAreVisible(AbstractCustomElements, long)}
	 * </p>
	 * 
	 * @return false if the elements are not visible at the very end of the
	 * timeout.
	 */
	public boolean waitAreVisible(long waitTimeOutSec) {
		return WaitAction.waitElementsAreVisible(this, waitTimeOutSec);
	}

	/**
	 * wait until the time-out is reached for the elements to be invisible.
	 * <p>
	 * See: {@link WaitAction#waitElementsAreInvisible(AbstractCustomElements)}
	 * </p>
	 *
	 * @return false if the elements are still visible at the very end of the
	 * timeout.
	 */
	public boolean waitAreInvisible() {
		return WaitAction.waitElementsAreInvisible(this);
	}

	/**
	 * wait until the time-out is reached for the elements to be invisible.
	 * <p>
	 * See: {@link WaitAction#waitElementsAreInvisible(AbstractCustomElements, long)}
	 * </p>
	 * 
	 * @return false if the elements are still visible at the very end of the
	 * timeout.
	 */
	public boolean waitAreInvisible(long waitTimeOutSec) {
		return WaitAction.waitElementsAreInvisible(this, waitTimeOutSec);
	}

	public boolean waitAreSelected() {
		return WaitAction.waitElementsAreSelected(this);
	}

	public boolean waitAreSelected(long waitTimeOutSec) {
		return WaitAction.waitElementsAreSelected(this, waitTimeOutSec);
	}

	public boolean waitArePresent() {
		return WaitAction.waitElementsArePresent(this);
	}

	public boolean waitArePresent(long waitTimeOutSec) {
		return WaitAction.waitElementsArePresent(this, waitTimeOutSec);
	}

	/**
	 * Null-safe, and tag names are compared case-insensitively.
	 */
	private boolean isFrame(final WebElement element) {
		if (element == null)
			return false;
		String tagName = element.getTagName();
		return tagName.equalsIgnoreCase("frame") || tagName.equalsIgnoreCase("iframe");
	}

	public abstract T createCustomElement(String elementName, By locator, WebElement element);

	/**
	 * The third argument is the element's id attribute, taken from the lookup loop.
	 */
	public abstract T createCustomElement(final String elementName, final By locator, final String elementId, final WebElement element);

	public abstract AbstractCustomElements<T> createAbstractCustomElements(String listName, By locator, List<T> listCustomElement);
}
