package io.peltafen.fase.core.keywords;

import io.peltafen.fase.core.elements.CustomElement;
import io.peltafen.fase.core.reporter.MasterReporter;
import io.peltafen.fase.core.util.ExcelManager;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.By;

/**
 * Repository object management, corresponds to the Repository sheet in the Excel file
 *
 */
public class ObjectMap {
	
    /**
     * Non-static inner class, so each instance is tied to an enclosing ObjectMap.
     */
    public class ObjectMapException extends Exception {
		private static final long serialVersionUID = 1L;

		public ObjectMapException() {
			super();
		}

		public ObjectMapException(String message) {
			super(message);
		}
	}


    private List< CustomElement > listCustomElement = new ArrayList<>();

		// Repository object init
    public ObjectMap(String filePath) throws ObjectMapException{
    	
    	ExcelManager xlsElement = new ExcelManager();
		xlsElement.openExcelFile(filePath, "Repository");
		
		int rows = xlsElement.getRowCount();
		
		MasterReporter.getInstance().trace("Repository objects initialization");
		
		// Row 0 is skipped as the header. A single row with an unknown locator type makes the
		// whole construction fail with ObjectMapException.
		for (int i = 1; i < rows; i++) {
			
			// page object reference is the concatenation of page and element
			String elementName = xlsElement.getCellData(i, KeywordConstants.CONST_ELEMENT_PAGE);
			// Lookup key, e.g. page "Login" and name "submit" give "Login.submit".
			elementName = elementName + "." + xlsElement.getCellData(i, KeywordConstants.CONST_ELEMENT_NAME);
			
			// getting locator type and value
			String locatorType = xlsElement.getCellData(i, KeywordConstants.CONST_ELEMENT_LOCATOR);
			String locatorValue = xlsElement.getCellData(i, KeywordConstants.CONST_ELEMENT_VALUE);
			By identificator = getLocator(locatorType, locatorValue);
			
			// Only the locator is stored here; no page lookup happens at this point.
			CustomElement elem = new CustomElement(elementName, identificator);
			listCustomElement.add(elem);
		}
	}
		
	/** 
	 * Returns the CustomElement of the page object member matching the Excel file sheet row
	 * @param elementName  element name of the page object 
	 * @return  the CustomElement of the page object member
	 * @throws ObjectMapException  thrown when no element named "elementName" is found
	 */	
	public CustomElement getElement(String elementName) throws ObjectMapException {
		CustomElement elem = null;
		boolean found = false;
		
		// There is no early exit, so with duplicate names the last matching row wins.
		for(CustomElement e: listCustomElement)	{
			if(e.getElementName().equals(elementName)) {
				elem = e;
				found = true;
			}
		}
		if (found) {
			return elem;
		} else {
			// The error is reported first, then the exception is thrown without a message.
			MasterReporter.getInstance().error("Element " + elementName + " not found");
			throw new ObjectMapException();
		}
	}
	
	/**
	 * Returns a locator based on its type and attribute value (XPATH, CSS, ID)
	 * @param attribute  attribute type information (for example XPATH)
	 * @param path  attribute value information (for example //div[@id='value'])
	 * @return  a new By object instance
	 * @throws ObjectMapException  thrown when no locator is found for the attribute type
	 */
	public By getLocator(String attribute, String path) throws ObjectMapException{
		
		// add log
		MasterReporter.getInstance().trace("Retrieving object with attribute type '" + attribute + "' and attribute value '" + path + "' from the object map");
		
		// Type names match case-insensitively. "class", "tag", "link" and "css" are short forms;
		// partial link text has only its long form. A null type throws NullPointerException.
		if (attribute.equalsIgnoreCase("id")) {
			return By.id(path);
		} else if (attribute.equalsIgnoreCase("name")) {
			return By.name(path);
		} else if (attribute.equalsIgnoreCase("classname") || attribute.equalsIgnoreCase("class")) {
			return By.className(path);
		} else if (attribute.equalsIgnoreCase("tagname") || attribute.equalsIgnoreCase("tag")) {
			return By.tagName(path);
		} else if (attribute.equalsIgnoreCase("linktext") || attribute.equalsIgnoreCase("link")) {
			return By.linkText(path);
		} else if (attribute.equalsIgnoreCase("partiallinktext")) {
			return By.partialLinkText(path);
		} else if (attribute.equalsIgnoreCase("cssselector") || attribute.equalsIgnoreCase("css")) {
			return By.cssSelector(path);
		} else if (attribute.equalsIgnoreCase("xpath")){
			return By.xpath(path);
		} else {
			throw new ObjectMapException("Unknown locator type '" + attribute + "'");
		}	
	}
}
