/*
 * Wraps a Selenium element that is found lazily from its locator and cached, and offers typing,
 * clicking, select-box, drag, mouse, scroll and query operations on it. Each action first switches
 * the driver to the wrapper's frame through BrowserDriver, runs the Selenium call, logs through
 * MasterReporter, and returns true or the value it read. Any exception goes to manageActionError,
 * which uses the Step to decide between a fatal report, an error report or an ignored trace. Each
 * overload without a Step uses BrowserDriver's default step. All calls share the cached element
 * until setLocator or setElement replaces it, and the child wrappers built by findElement and
 * findElements start with an element that has already been found.
 */
package io.peltafen.fase.core.elements;

import io.peltafen.fase.core.misc.Step;
import io.peltafen.fase.core.reporter.MasterReporter;
import io.peltafen.fase.core.reporter.util.ReporterUtil;
import io.peltafen.fase.core.selenium.tools.BrowserDriver;
import io.peltafen.fase.core.selenium.tools.JSExecutor;
import io.peltafen.fase.core.selenium.tools.WaitAction;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.openqa.selenium.By;
import org.openqa.selenium.Dimension;
import org.openqa.selenium.Keys;
import org.openqa.selenium.Point;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.internal.WrapsElement;
import org.openqa.selenium.support.ui.Select;
import org.openqa.selenium.support.ui.WebDriverWait;

/***
 * Wraps a web element located lazily by its locator.
 * It provides the actions on the element with reporting.
 */
public class CustomElement implements WrapsElement {
	/**
	 * Used only by findElements, to log how long each of its phases takes.
	 */
	private final static Logger LOG = LogManager.getLogger();

	// Log messages
	private static final String UNABLE_TO_FIND_ELEMENT_FOR_LOCATOR_MESSAGE = "Unable to find element for locator = {}";
	/**
	 * The {} slots in these templates are filled in argument order by MasterReporter and
	 * ReporterUtil.buildMessage, so callers must pass values in the same order as the slots: here
	 * the typed text comes first, then the element name.
	 */
	private static final String SEND_KEYS_MESSAGE = "Send keys \"{}\" to field element \"{}\"";
	private static final String SET_TEXT_MESSAGE = "Set text \"{}\" in field element \"{}\"";
	private static final String CLICK_MESSAGE = "Click on element \"{}\"";
	private static final String RIGHT_CLICK_MESSAGE = "Right click on element \"{}\"";
	private static final String DOUBLE_CLICK_MESSAGE = "Double-click on element \"{}\"";
	private static final String SUBMIT_MESSAGE = "Submit form with element \"{}\"";
	private static final String GET_TEXT_MESSAGE = "Capture text from on element \"{}\" : \"{}\"";
	private static final String GET_ATTRIBUTE_MESSAGE = "Get attribute \"{}\" from on element \"{}\" : \"{}\"";
	private static final String GET_CSS_VALUE_MESSAGE = "Get CSS value of attribute \"{}\" from on element \"{}\" : \"{}\"";
	/**
	 * Filled with the element name, the timeout handed to exists, and whether the element was
	 * found.
	 */
	private static final String EXISTS_MESSAGE = "Element \"{}\" exists (TimeOut = {}) : {}";
	private static final String IS_VISIBLE_MESSAGE = "Element \"{}\" is visible : {}";
	private static final String IS_ENABLED_MESSAGE = "Element \"{}\" is enabled : {}";
	private static final String IS_SELECTED_MESSAGE = "Element \"{}\" is selected : {}";
	private static final String SELECT_BY_VISIBLE_TEXT_MESSAGE = "Select by visible text \"{}\" for  on element" +
			" \"{}\"";
	private static final String SELECT_BY_VISIBLE_TEXT_REGEX_MESSAGE = "Select by visible text \"{}\" for  on element" +
			" \"{}\" (regex detected, text selected = {})";
	private static final String SELECT_BY_VALUE_MESSAGE = "Select by value \"{}\" for  on element \"{}\"";
	private static final String SELECT_BY_VALUE_REGEX_MESSAGE = "Select by value \"{}\" for  on element \"{}\" " +
			"(regex detected, value selected = {})";
	private static final String SELECT_BY_INDEX_MESSAGE = "Select by index \"{}\" for on element \"{}\"";
	private static final String GET_FIRST_SELECTED_OPTION_MESSAGE = "Get first selected option from select on element " +
			"\"{}\"";
	private static final String GET_TEXT_OF_SELECTED_OPTION_MESSAGE = "Get text of selected option on element \"{}\"";
	private static final String CLEAR_MESSAGE = "Clear field on element \"{}\"";
	private static final String SET_LOCATOR_MESSAGE = "Set element named \"{}\" new locator : {}";
	private static final String GET_LOCATION_MESSAGE = "Get location from on element \"{}\" : x=\"{}\", y=\"{}\"";
	/**
	 * Height comes before width here, and getSize passes dim.height then dim.width to match.
	 */
	private static final String GET_SIZE_MESSAGE = "Get size from on element \"{}\" : height=\"{}\", width=\"{}\"";
	private static final String DRAG_AND_DROP_MESSAGE = "Drag and drop to ({}, {}) on element \"{}\"";
	private static final String DRAG_AND_DROP_TO_ELEMENT_MESSAGE = "Drag to element \"{}\" on element \"{}\"";
	private static final String OPEN_LINK_ON_NEW_WINDOW_MESSAGE = "Open link on new window from on element \"{}\"";
	private static final String MOUSE_OVER_MESSAGE = "Mouse over on element \"{}\"";
	private static final String SCROLL_TO_MESSAGE = "Scroll with top heigth of {} pixels to on element \"{}\"";

	/**
	 * Both find templates take the child name first and then the locator text.
	 */
	private static final String FIND_ELEMENTS = "Find childs elements \"{}\" (\"{}\")";
	private static final String FIND_ELEMENT = "Find child element \"{}\" (\"{}\")";

	/**
	 * Read by element() only while nothing is cached, and also by toString. It is null for the
	 * children built by findElements, which works only because those children already hold a
	 * located element.
	 */
	protected By locator;

	protected WebDriver driver = BrowserDriver.getDriver();

	protected WebDriverWait wait = BrowserDriver.getDriverWait();

	/**
	 * Cache filled by element(). Once it is set, later calls reuse it without searching the page
	 * again. Assigning null, as setLocator does, forces a fresh lookup on the next use.
	 */
	protected WebElement element;

	protected String elementName = "Web element";

	/**
	 * Passed to BrowserDriver.changeIFrame before most actions, so that the lookup and the action
	 * run inside this frame. The two constructors that take no frame name leave it empty.
	 */
	protected String frameName = "";

	public CustomElement(String elementName, By locator) {
		this.locator = locator;
		this.elementName = elementName;
	}

	public CustomElement(String elementName, By locator, String frameName) {
		this.locator = locator;
		this.elementName = elementName;
		this.frameName = frameName;
	}

	/**
	 * A supplied element is used as the cache right away, so element() never searches with the
	 * locator. The locator can therefore be null, as in findElements.
	 */
	public CustomElement(String elementName, By locator, WebElement element) {
		this.locator = locator;
		this.element = element;
		this.elementName = elementName;
	}

	public CustomElement(String elementName, By locator, String frameName, WebElement element) {
		this.locator = locator;
		this.element = element;
		this.elementName = elementName;
		this.frameName = frameName;
	}

	/**
	 * Locates the element on first use and caches it, so later calls reuse the same WebElement
	 * until setLocator or setElement replaces it. The lookup runs in whatever frame is current,
	 * which is why callers switch frames first. When the lookup fails, a warning is reported and
	 * null is returned, so that the caller's step decides what follows.
	 */
	protected WebElement element() {
		if (this.element == null) {
			try {
				this.element = BrowserDriver.getDriver().findElement(this.locator);
			} catch (Exception e) {
				MasterReporter.getInstance().warn(UNABLE_TO_FIND_ELEMENT_FOR_LOCATOR_MESSAGE, e, this.locator);
			}
		}
		return this.element;
	}

	/**
	 * Follows the pattern of every action method: switch frame, act, log at debug level, return
	 * true. When element() returns null because the lookup failed, the Selenium call throws a
	 * NullPointerException, and the catch routes it through manageActionError like any other
	 * failure.
	 */
	public Boolean sendKeys(String textToType, Step step) {
		try {
			BrowserDriver.changeIFrame(this.frameName);
			element().sendKeys(textToType);
			MasterReporter.getInstance().debug(SEND_KEYS_MESSAGE, textToType, this.elementName);
			return true;
		} catch (Exception e) {
			manageActionError(ReporterUtil.buildMessage(SEND_KEYS_MESSAGE, textToType, this.elementName), e, step);
			return false;
		}
	}

	/**
	 * Same as the Step overload, but the failure policy comes from BrowserDriver.getDefaultStep().
	 */
	public Boolean sendKeys(String textToType) {
		return sendKeys(textToType, BrowserDriver.getDefaultStep());
	}

	public Boolean setText(String textToSet, Step step) {
		try {
			BrowserDriver.changeIFrame(this.frameName);
			// Clears the field first because sendKeys adds to existing content, so the field ends
			// up holding exactly textToSet. For example, a field holding "abc" set to "xy" ends as
			// "xy", not "abcxy".
			element().clear();
			element().sendKeys(textToSet);
			MasterReporter.getInstance().debug(SET_TEXT_MESSAGE, textToSet, this.elementName);
			return true;
		} catch (Exception e) {
			manageActionError(ReporterUtil.buildMessage(SET_TEXT_MESSAGE, textToSet, this.elementName), e, step);
			return false;
		}
	}

	public Boolean setText(String textToType) {
		return setText(textToType, BrowserDriver.getDefaultStep());
	}

	public Boolean click(Step step) {
		try {
			BrowserDriver.changeIFrame(this.frameName);
			element().click();
			MasterReporter.getInstance().debug(CLICK_MESSAGE, this.elementName);
			return true;
		} catch (Exception e) {
			manageActionError(ReporterUtil.buildMessage(CLICK_MESSAGE, this.elementName), e, step);
			return false;
		}
	}

	public Boolean click() {
		return click(BrowserDriver.getDefaultStep());
	}

	/**
	 * The right click is done as an Actions context click on the located element. If the lookup
	 * failed, the null element makes the chain throw, and the catch handles it.
	 */
	public Boolean rightClick(Step step) {
		try {
			BrowserDriver.changeIFrame(this.frameName);
			Actions action = new Actions(BrowserDriver.getDriver());
			action.contextClick(element()).build().perform();
			MasterReporter.getInstance().debug(RIGHT_CLICK_MESSAGE, this.elementName);
			return true;
		} catch (Exception e) {
			manageActionError(ReporterUtil.buildMessage(RIGHT_CLICK_MESSAGE, this.elementName), e, step);
			return false;
		}
	}

	public Boolean rightClick() {
		return rightClick(BrowserDriver.getDefaultStep());
	}

	public Boolean doubleClick(Step step) {
		try {
			BrowserDriver.changeIFrame(this.frameName);
			Actions builder = new Actions(BrowserDriver.getDriver());
			builder.doubleClick(element()).build().perform();
			MasterReporter.getInstance().debug(DOUBLE_CLICK_MESSAGE, this.elementName);
			return true;
		} catch (Exception e) {
			manageActionError(ReporterUtil.buildMessage(DOUBLE_CLICK_MESSAGE, this.elementName), e, step);
			return false;
		}
	}

	public Boolean doubleClick() {
		return doubleClick(BrowserDriver.getDefaultStep());
	}

	/**
	 * Delegates to WebElement.submit on the element, which submits the form that contains it.
	 */
	public Boolean submit(Step step) {
		try {
			BrowserDriver.changeIFrame(this.frameName);
			element().submit();
			MasterReporter.getInstance().debug(SUBMIT_MESSAGE, this.elementName);
			return true;
		} catch (Exception e) {
			manageActionError(ReporterUtil.buildMessage(SUBMIT_MESSAGE, this.elementName), e, step);
			return false;
		}
	}

	public Boolean submit() {
		return submit(BrowserDriver.getDefaultStep());
	}

	/**
	 * Returns the field value for input tags and the rendered text for any other tag. If an error
	 * occurs, whatever was assigned before it is returned, usually "".
	 */
	public String getText(Step step) {
		String texte = "";
		try {
			BrowserDriver.changeIFrame(this.frameName);
			// An input's typed content lives in its "value" attribute, not in its text, so it is
			// read from there. getTagName triggers the lazy lookup, and it is inside the try, so a
			// missing element is reported instead of thrown.
			if (getTagName().equals("input")) {
				texte = element().getAttribute("value");
			} else {
				texte = element().getText();
			}
			MasterReporter.getInstance().trace(GET_TEXT_MESSAGE, this.elementName, ReporterUtil.truncateText(texte));
		} catch (Exception e) {
			// texte is passed as the value in the failure message. It is normally still "" at this
			// point, because the failure happened before or during the read.
			manageActionError(ReporterUtil.buildMessage(GET_TEXT_MESSAGE, this.elementName, texte), e, step);
		}
		return texte;
	}

	public String getText() {
		return getText(BrowserDriver.getDefaultStep());
	}

	/**
	 * Returns "" when the read fails. When the call succeeds but the attribute is absent,
	 * Selenium's getAttribute returns null, and that null is passed back unchanged.
	 */
	public String getAttribute(String attributeName, Step step) {
		String attributeValue = "";
		try {
			BrowserDriver.changeIFrame(this.frameName);
			attributeValue = element().getAttribute(attributeName);
			MasterReporter.getInstance().trace(GET_ATTRIBUTE_MESSAGE, attributeName, this.elementName, attributeValue);
		} catch (Exception e) {
			manageActionError(ReporterUtil.buildMessage(GET_ATTRIBUTE_MESSAGE, attributeName, this.elementName,
					attributeValue), e, step);
		}
		return attributeValue;
	}

	public String getAttribute(String attributeName) {
		return getAttribute(attributeName, BrowserDriver.getDefaultStep());
	}

	public String getCssValue(String attributeName, Step step) {
		String cssValue = "";
		try {
			BrowserDriver.changeIFrame(this.frameName);
			cssValue = element().getCssValue(attributeName);
			MasterReporter.getInstance().trace(GET_CSS_VALUE_MESSAGE, attributeName, this.elementName,
					ReporterUtil.truncateText(cssValue));
		} catch (Exception e) {
			// The value slot is filled with "" because no CSS value was read.
			manageActionError(ReporterUtil.buildMessage(GET_CSS_VALUE_MESSAGE, attributeName, this.elementName, ""), e
					, step);
		}
		return cssValue;
	}

	public String getCssValue(String attributeName) {
		return getCssValue(attributeName, BrowserDriver.getDefaultStep());
	}

	/**
	 * Applies timeOut through BrowserDriver.setTimeOut only around the lookup, then restores the
	 * default, so later lookups run with the usual setting. Unlike the action methods, it reports
	 * nothing as a failure; a missing element just yields false.
	 */
	public boolean exists(long timeOut) {
		boolean exists = false;
		BrowserDriver.setTimeOut(timeOut);
		BrowserDriver.changeIFrame(this.frameName);
		// Since element() caches, an element that was found once keeps giving true here, even if
		// it later leaves the page, until setLocator or setElement clears the cache.
		exists = element() != null;
		BrowserDriver.setTimeOutBackToDefault();
		MasterReporter.getInstance().trace(EXISTS_MESSAGE, this.elementName, timeOut, exists);
		return exists;
	}

	public boolean exists() {
		return exists(BrowserDriver.getTimeOut());
	}

	/**
	 * Any failure, including a missing element (a null dereference), is swallowed and gives false.
	 * Nothing goes through manageActionError, so the Step policy never applies to isVisible,
	 * isEnabled or isSelected.
	 */
	public boolean isVisible() {
		boolean visible = false;
		try {
			BrowserDriver.changeIFrame(this.frameName);
			visible = element().isDisplayed();
		} catch (Exception e) {
		}
		MasterReporter.getInstance().trace(IS_VISIBLE_MESSAGE, this.elementName, visible);
		return visible;
	}

	public boolean isEnabled() {
		boolean enabled = false;
		try {
			BrowserDriver.changeIFrame(this.frameName);
			enabled = element().isEnabled();
		} catch (Exception e) {
		}
		MasterReporter.getInstance().trace(IS_ENABLED_MESSAGE, this.elementName, enabled);
		return enabled;
	}

	public boolean isSelected() {
		boolean selected = false;
		try {
			BrowserDriver.changeIFrame(this.frameName);
			selected = element().isSelected();
		} catch (Exception e) {
		}
		MasterReporter.getInstance().trace(IS_SELECTED_MESSAGE, this.elementName, selected);
		return selected;
	}

	/**
	 * Walks the options in page order and selects the first one whose text equals textToSelect or
	 * fully matches it as a regular expression. For example, "Item [0-9]+" against the options
	 * "Choose" and "Item 12" picks "Item 12" and logs the regex message.
	 */
	public Boolean selectByVisibleText(String textToSelect, Step step) {
		try {
			BrowserDriver.changeIFrame(this.frameName);
			Select select = new Select(element());
			List<WebElement> options = select.getOptions();
			for (WebElement currentElm : options) {
				String currentText = currentElm.getText();
				// The exact check is made per option, so an earlier option that matches the regex
				// wins over a later option that is an exact match. If textToSelect is not a valid
				// regex, Pattern.matches throws on the first option that is not an exact match,
				// and the catch path is taken.
				if (currentText.equals(textToSelect)) {
					select.selectByVisibleText(currentText);
					MasterReporter.getInstance().debug(SELECT_BY_VISIBLE_TEXT_MESSAGE, textToSelect, this.elementName);
					return true;
				} else if (Pattern.matches(textToSelect, currentText)) {
					select.selectByVisibleText(currentText);
					MasterReporter.getInstance().debug(SELECT_BY_VISIBLE_TEXT_REGEX_MESSAGE, textToSelect, this
							.elementName, currentText);
					return true;
				}
			}
		} catch (Exception e) {
			manageActionError(ReporterUtil.buildMessage(SELECT_BY_VISIBLE_TEXT_MESSAGE, textToSelect,
					this.elementName), e, step);
			return false;
		}
		// Reached when no option matched, including when the list has no options at all. A bare
		// Exception is passed so that manageActionError still applies the Step policy.
		manageActionError(ReporterUtil.buildMessage(SELECT_BY_VISIBLE_TEXT_MESSAGE, textToSelect, this.elementName),
				new Exception(), step);
		return false;
	}

	public Boolean selectByVisibleText(String textToSelect) {
		return selectByVisibleText(textToSelect, BrowserDriver.getDefaultStep());
	}

	/**
	 * Same search as selectByVisibleText, but it compares each option's "value" attribute and then
	 * selects through Select.selectByValue.
	 */
	public Boolean selectByValue(String valueToSelect, Step step) {
		try {
			BrowserDriver.changeIFrame(this.frameName);
			Select select = new Select(element());
			List<WebElement> options = select.getOptions();
			for (WebElement currentElm : options) {
				String currentValue = currentElm.getAttribute("value");
				if (currentValue.equals(valueToSelect)) {
					select.selectByValue(currentValue);
					MasterReporter.getInstance().debug(SELECT_BY_VALUE_MESSAGE, valueToSelect, this.elementName);
					return true;
				} else if (Pattern.matches(valueToSelect, currentValue)) {
					select.selectByValue(currentValue);
					MasterReporter.getInstance().debug(SELECT_BY_VALUE_REGEX_MESSAGE, valueToSelect, this.elementName,
							currentValue);
					return true;
				}
			}
		} catch (Exception e) {
			manageActionError(ReporterUtil.buildMessage(SELECT_BY_VALUE_MESSAGE, valueToSelect, this.elementName), e
					, step);
			return false;
		}
		manageActionError(ReporterUtil.buildMessage(SELECT_BY_VALUE_MESSAGE, valueToSelect, this.elementName), new
				Exception(), step);
		return false;
	}

	public Boolean selectByValue(String valueToSelect) {
		return selectByValue(valueToSelect, BrowserDriver.getDefaultStep());
	}

	/**
	 * Select.selectByIndex uses zero-based positions. An index with no matching option throws, and
	 * the catch reports it.
	 */
	public Boolean selectByIndex(int indexToSelect, Step step) {
		try {
			BrowserDriver.changeIFrame(this.frameName);
			Select select = new Select(element());
			select.selectByIndex(indexToSelect);
			MasterReporter.getInstance().debug(SELECT_BY_INDEX_MESSAGE, indexToSelect, this.elementName);
			// After a successful selection the driver returns to the default frame, so the next
			// code starts from the top document. The catch path does not switch back.
			BrowserDriver.changeIFrameToDefault();
			return true;
		} catch (Exception e) {
			manageActionError(ReporterUtil.buildMessage(SELECT_BY_INDEX_MESSAGE, indexToSelect, this.elementName), e,
					step);
			return false;
		}
	}

	public Boolean selectByIndex(int indexToSelect) {
		return selectByIndex(indexToSelect, BrowserDriver.getDefaultStep());
	}

	/**
	 * Returns the text of the first selected option. When nothing is selected, Select throws, and
	 * "" is returned after the failure is reported.
	 */
	public String getFirstSelectedOption(Step step) {
		String selectString = "";
		try {
			BrowserDriver.changeIFrame(this.frameName);
			selectString = new Select(element()).getFirstSelectedOption().getText();
			MasterReporter.getInstance().trace(GET_FIRST_SELECTED_OPTION_MESSAGE, this.elementName);
		} catch (Exception e) {
			manageActionError(ReporterUtil.buildMessage(GET_FIRST_SELECTED_OPTION_MESSAGE, this.elementName), e, step);
		}
		return selectString;
	}

	public String getFirstSelectedOption() {
		return getFirstSelectedOption(BrowserDriver.getDefaultStep());
	}

	/**
	 * Reads the same option text as getFirstSelectedOption, but also logs the truncated text and
	 * switches back to the default frame on success.
	 */
	public String getTextOfSelectedOption(Step step) {
		String selectText = "";
		try {
			BrowserDriver.changeIFrame(this.frameName);
			selectText = new Select(element()).getFirstSelectedOption().getText();
			MasterReporter.getInstance().trace(GET_TEXT_OF_SELECTED_OPTION_MESSAGE, this.elementName,
					ReporterUtil.truncateText(selectText));
			BrowserDriver.changeIFrameToDefault();
		} catch (Exception e) {
			manageActionError(ReporterUtil.buildMessage(GET_TEXT_OF_SELECTED_OPTION_MESSAGE, this.elementName,
					selectText), e, step);
		}
		return selectText;
	}

	public String getTextOfSelectedOption() {
		return getTextOfSelectedOption(BrowserDriver.getDefaultStep());
	}

	public Boolean clear(Step step) {
		try {
			BrowserDriver.changeIFrame(this.frameName);
			element().clear();
			MasterReporter.getInstance().debug(CLEAR_MESSAGE, this.elementName);
			BrowserDriver.changeIFrameToDefault();
			return true;
		} catch (Exception e) {
			manageActionError(ReporterUtil.buildMessage(CLEAR_MESSAGE, this.elementName), e, step);
			return false;
		}
	}

	public Boolean clear() {
		return clear(BrowserDriver.getDefaultStep());
	}

	public By getLocator() {
		return this.locator;
	}

	/**
	 * Clearing the cached element makes the next action find the element again with newLocator. If
	 * newLocator is null, the locator is still replaced, and then the trace call throws.
	 */
	public CustomElement setLocator(By newLocator) {
		this.locator = newLocator;
		this.element = null;
		MasterReporter.getInstance().trace(SET_LOCATOR_MESSAGE, this.elementName, newLocator.toString());
		return this;
	}

	/**
	 * The name is set before delegating, so the trace inside setLocator already shows the new
	 * name. That trace is followed by a second identical one.
	 */
	public CustomElement setLocator(By newLocator, String newElementName) {
		this.elementName = newElementName;
		setLocator(newLocator);
		MasterReporter.getInstance().trace(SET_LOCATOR_MESSAGE, this.elementName, newLocator.toString());
		return this;
	}

	/**
	 * Returns null when the read fails. The failure message uses -1, -1 in the coordinate slots,
	 * since no point is known.
	 */
	public Point getLocation(Step step) {
		Point point = null;
		try {
			BrowserDriver.changeIFrame(this.frameName);
			point = element().getLocation();
			MasterReporter.getInstance().trace(GET_LOCATION_MESSAGE, this.elementName, point.x, point.y);
			BrowserDriver.changeIFrameToDefault();
		} catch (Exception e) {
			manageActionError(ReporterUtil.buildMessage(GET_LOCATION_MESSAGE, this.elementName, -1, -1), e, step);
		}
		return point;
	}

	public Point getLocation() {
		return getLocation(BrowserDriver.getDefaultStep());
	}

	public Dimension getSize(Step step) {
		Dimension dim = null;
		try {
			BrowserDriver.changeIFrame(this.frameName);
			dim = element().getSize();
			MasterReporter.getInstance().trace(GET_SIZE_MESSAGE, this.elementName, dim.height, dim.width);
			BrowserDriver.changeIFrameToDefault();
		} catch (Exception e) {
			manageActionError(ReporterUtil.buildMessage(GET_SIZE_MESSAGE, this.elementName, -1, -1), e, step);
		}
		return dim;
	}

	public Dimension getSize() {
		return getSize(BrowserDriver.getDefaultStep());
	}

	/**
	 * Lets Selenium code that works with WrapsElement reach the located element. It triggers the
	 * lazy lookup and may return null when the element is not found.
	 */
	@Override
	public WebElement getWrappedElement() {
		return element();
	}

	/**
	 * dragAndDropBy moves the element by an offset from where it is now, not to absolute page
	 * coordinates. For example, x=50, y=0 drags it 50 pixels to the right.
	 */
	public Boolean dragAndDrop(int x, int y, Step step) {
		try {
			BrowserDriver.changeIFrame(this.frameName);
			Actions builder = new Actions(BrowserDriver.getDriver());
			builder.dragAndDropBy(element(), x, y).build().perform();
			MasterReporter.getInstance().debug(DRAG_AND_DROP_MESSAGE, x, y, this.elementName);
			return true;
		} catch (Exception e) {
			manageActionError(ReporterUtil.buildMessage(DRAG_AND_DROP_MESSAGE, x, y, this.elementName), e, step);
			return false;
		}
	}

	public Boolean dragAndDrop(int x, int y) {
		return dragAndDrop(x, y, BrowserDriver.getDefaultStep());
	}

	/**
	 * Only this element's frame is selected, and target.element() is looked up there too. The
	 * target's own frameName is never used, so both elements must be reachable from this frame.
	 */
	public Boolean dragAndDrop(CustomElement target, Step step) {
		try {
			BrowserDriver.changeIFrame(this.frameName);
			Actions builder = new Actions(BrowserDriver.getDriver());
			builder.dragAndDrop(element(), target.element()).build().perform();
			MasterReporter.getInstance().debug(DRAG_AND_DROP_TO_ELEMENT_MESSAGE, target.elementName, this.elementName);
			BrowserDriver.changeIFrameToDefault();
			return true;
		} catch (Exception e) {
			manageActionError(ReporterUtil.buildMessage(DRAG_AND_DROP_TO_ELEMENT_MESSAGE, target.elementName, this
					.elementName), e, step);
			return false;
		}
	}

	public Boolean dragAndDrop(CustomElement target) {
		return dragAndDrop(target, BrowserDriver.getDefaultStep());
	}

	public Boolean openLinkOnNewWindow(Step step) {
		try {
			BrowserDriver.changeIFrame(this.frameName);
			Actions builder = new Actions(BrowserDriver.getDriver());
			// Holding Shift while clicking makes the browser open the link in a new window. Shift
			// is released in the same chain so that later typing is not shifted.
			builder.keyDown(Keys.SHIFT).click(element()).keyUp(Keys.SHIFT).build().perform();
			MasterReporter.getInstance().debug(OPEN_LINK_ON_NEW_WINDOW_MESSAGE, this.elementName);
			return true;
		} catch (Exception e) {
			manageActionError(ReporterUtil.buildMessage(OPEN_LINK_ON_NEW_WINDOW_MESSAGE, this.elementName), e, step);
			return false;
		}
	}

	public Boolean openLinkOnNewWindow() {
		return openLinkOnNewWindow(BrowserDriver.getDefaultStep());
	}

	/**
	 * Moves the pointer onto the element through Actions, which triggers any hover behaviour on
	 * the page.
	 */
	public Boolean mouseOver(Step step) {
		try {
			BrowserDriver.changeIFrame(this.frameName);
			Actions builder = new Actions(BrowserDriver.getDriver());
			builder.moveToElement(element()).build().perform();
			MasterReporter.getInstance().debug(MOUSE_OVER_MESSAGE, this.elementName);
			return true;
		} catch (Exception e) {
			manageActionError(ReporterUtil.buildMessage(MOUSE_OVER_MESSAGE, this.elementName), e, step);
			return false;
		}
	}

	public Boolean mouseOver() {
		return mouseOver(BrowserDriver.getDefaultStep());
	}

	/**
	 * Does no frame switch and writes no debug log; the scrolling itself is done by
	 * JSExecutor.scrollToElement.
	 */
	public Boolean scrollTo(Step step) {
		String message = "Scroll to";
		try {
			JSExecutor.scrollToElement(this);
			return true;
		} catch (Exception e) {
			// The literal "Scroll to" ends up as, for example, Unable to scroll to element "Save"
			// (identification : "By.id: save") once manageActionError lowercases the first letter
			// and appends toString().
			manageActionError(message, e, step);
			return false;
		}
	}

	public Boolean scrollTo() {
		return scrollTo(BrowserDriver.getDefaultStep());
	}

	/**
	 * Scrolls the element into view, then calls JSExecutor.scrollUp with upperRibbonHeigth.
	 * highlight uses 20.
	 */
	public Boolean scrollTo(int upperRibbonHeigth, Step step) {
		try {
			// The Boolean result is ignored. A failure inside is already reported under the same
			// step, and execution then still continues to scrollUp here.
			scrollTo(step);
			JSExecutor.scrollUp(upperRibbonHeigth);
			MasterReporter.getInstance().debug(SCROLL_TO_MESSAGE, upperRibbonHeigth, this.elementName);
			return true;
		} catch (Exception e) {
			manageActionError(ReporterUtil.buildMessage(SCROLL_TO_MESSAGE, upperRibbonHeigth, this.elementName), e,
					step);
			return false;
		}
	}

	public Boolean scrollTo(int upperRibbonHeigth) {
		return scrollTo(upperRibbonHeigth, BrowserDriver.getDefaultStep());
	}

	/**
	 * The locator parameter hides the field of the same name. It is applied to this element's
	 * WebElement, so only descendants are searched. The failure policy is always the default step,
	 * and null is returned on failure.
	 */
	public AbstractCustomElements<CustomElement> findElements(String listName, By locator) {
		// The T0 to T3 log lines time the frame switch, the child search, the switch back and the
		// wrapping.
		long debut = System.currentTimeMillis();
		long fin = 0;
		try {
			MasterReporter.getInstance().trace(FIND_ELEMENTS, listName, locator.toString());
			// iFrame
			BrowserDriver.changeIFrame(this.frameName);
			fin = System.currentTimeMillis();
			LOG.info("T0={}", (fin - debut));
			debut = System.currentTimeMillis();
			// FindElements
			List<WebElement> foundElements = getElement().findElements(locator);
			fin = System.currentTimeMillis();
			LOG.info("T1={}", (fin - debut));
			debut = System.currentTimeMillis();
			BrowserDriver.changeIFrameToDefault();
			fin = System.currentTimeMillis();
			LOG.info("T2={}", (fin - debut));
			debut = System.currentTimeMillis();
			// Child elements
			List<CustomElement> list = new ArrayList<CustomElement>();
			for (WebElement elementTemp : foundElements) {
				// Each child is named listName, has a null locator and an empty frameName, and
				// holds the found WebElement, so element() never needs a locator for it.
				list.add(new CustomElement(listName, null, elementTemp));
			}
			fin = System.currentTimeMillis();
			LOG.info("T3={}", (fin - debut));
			// The wrappers are handed to CustomElements along with the list name and the child
			// locator.
			return new CustomElements(listName, locator, list);
		} catch (Exception e) {
			manageActionError(ReporterUtil.buildMessage(FIND_ELEMENTS, listName, locator), e,
					BrowserDriver.getDefaultStep());
			return null;
		}
	}

	/**
	 * Searches only inside this element, in this element's frame. It wraps the match with the
	 * relative child locator and an empty frameName, and returns null on failure.
	 */
	public CustomElement findElement(String name, By locator) {
		try {
			MasterReporter.getInstance().trace(FIND_ELEMENT, name, locator.toString());
			// iFrame
			BrowserDriver.changeIFrame(this.frameName);
			// FindElement
			WebElement foundElement = this.getElement().findElement(locator);
			// iFrame
			BrowserDriver.changeIFrameToDefault();
			// CustomElement
			return new CustomElement(name, locator, foundElement);
		} catch (Exception e) {
			manageActionError(ReporterUtil.buildMessage(FIND_ELEMENT, name, locator), e, BrowserDriver.getDefaultStep
					());
			return null;
		}
	}

	/**
	 * The four waits are handed to WaitAction with this wrapper; the overloads without an argument
	 * leave the timeout to WaitAction.
	 */
	public boolean waitIsVisible(long waitTimeOutSec) {
		return WaitAction.waitIsVisible(this, waitTimeOutSec);
	}

	public boolean waitIsVisible() {
		return WaitAction.waitIsVisible(this);
	}

	public boolean waitIsPresent(long waitTimeOutSec) {
		return WaitAction.waitIsPresent(this, waitTimeOutSec);
	}

	public boolean waitIsPresent() {
		return WaitAction.waitIsPresent(this);
	}

	public boolean waitIsInvisible(long waitTimeOutSec) {
		return WaitAction.waitIsInvisible(this, waitTimeOutSec);
	}

	public boolean waitIsInvisible() {
		return WaitAction.waitIsInvisible(this);
	}

	public boolean waitIsClickable(long waitTimeOutSec) {
		return WaitAction.waitIsClickable(this, waitTimeOutSec);
	}

	public boolean waitIsClickable() {
		return WaitAction.waitIsClickable(this);
	}

	@Override
	public String toString() {
		// A child from findElements has a null locator, which is shown as "null".
		return "element \"" + this.elementName + "\" (identification : \"" + this.locator + "\")";
	}

	/**
	 * Neither switches frame nor catches errors, so a missing element raises a
	 * NullPointerException to the caller. getText calls it inside its try block.
	 */
	public String getTagName() {
		return element().getTagName();
	}

	/**
	 * Gives the underlying element, locating it first if it was not yet loaded
	 *
	 * @return the selenium webElement behind
	 */
	public WebElement getElement() {
		return element();
	}

	/**
	 * Replaces the cache directly. Passing null makes the next use search again with the current
	 * locator.
	 */
	public void setElement(WebElement elm) {
		this.element = elm;
	}

	public String getElementName() {
		return elementName;
	}

	public String getFrameName() {
		return frameName;
	}

	/**
	 * Visual method for highlighting an element
	 */
	public void highlight() {
		MasterReporter.getInstance().trace("Highlighting element \"{}\"", this.elementName);
		// To avoid unnecessary logs
		MasterReporter.getInstance().disableLog();
		// Uses the default timeout, so a missing element can delay highlight for that long.
		// Logging is turned back on afterwards either way.
		if (exists()) {
			scrollTo(20);
			// Adds and removes the tag three times with short pauses, so the element blinks.
			for (int i = 0; i < 3; i++) {
				JSExecutor.addVisualTag(this);
				WaitAction.sleep(0, 200);
				JSExecutor.removeVisualTag(this);
				WaitAction.sleep(0, 100);
			}
		}
		// Re-activate logs
		MasterReporter.getInstance().enableLog();
	}

	/**
	 * Visual method for adding a visual tag to an element
	 */
	public void addVisualTag() {
		MasterReporter.getInstance().trace("Add visual tag to element \"{}\"", this.elementName);
		// To avoid unnecessary logs
		MasterReporter.getInstance().disableLog();
		// A zero timeout keeps error reporting from waiting again for an element that is probably
		// missing. Nothing here calls manageActionError, so this call from manageActionError
		// cannot loop back into it.
		if (exists(0)) {
			JSExecutor.addVisualTag(this);
		}
		// Re-activate logs
		MasterReporter.getInstance().enableLog();
	}


	/**
	 * Visual method for removing the visual tag from an element
	 */
	public void removeVisualTag() {
		MasterReporter.getInstance().trace("Remove visual tag from element \"{}\"", this.elementName);
		// To avoid unnecessary logs
		MasterReporter.getInstance().disableLog();
		if (exists(0)) {
			JSExecutor.removeVisualTag(this);
		}
		// Re-activate logs
		MasterReporter.getInstance().enableLog();
	}


	// Internal Functions


	private void manageActionError(String message, Exception e, Step step) {
		// Steps other than STOP_ON_FAILURE and CONTINUE_ON_FAILURE are only traced. The two
		// failure steps first tag the element, and only the fatal report receives the exception.
		// For example, "Click on element "Login"" becomes "Unable to click on element "Login"
		// element "Login" (identification : ...)". The first letter is lowercased so it reads on
		// after "Unable to".
		if (step.equals(Step.STOP_ON_FAILURE)) {
			// Tag the element visually
			addVisualTag();
			// Report error and stop
			MasterReporter.getInstance().fatal("Unable to {} {}", e, message.substring(0, 1).toLowerCase() + message
					.substring(1), this.toString());
		} else if (step.equals(Step.CONTINUE_ON_FAILURE)) {
			// Tag the element visually
			addVisualTag();
			// Report error and continue
			MasterReporter.getInstance().error("Unable to {} {}. Proceed on next step", message.substring(0, 1)
					.toLowerCase() + message
					.substring(1), this.toString());
		} else {
			// The ignored case capitalizes the first letter instead, because the message starts
			// right after "IGNORED :".
			MasterReporter.getInstance().trace("IGNORED : {} {}", message.substring(0, 1).toUpperCase() + message
					.substring(1), this.toString());
		}
	}
}
