/*
 * Concrete list of plain CustomElement objects; its three factory methods let the inherited lookup
 * and findElements build each entry and each sub-list as this same type.
 */
package io.peltafen.fase.core.elements;

import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

public class CustomElements extends AbstractCustomElements< CustomElement > {

    /**
     * 
     * @param listName
     * @param locator
     * @param listCustomElement
     */
    public CustomElements(String listName, By locator, List<CustomElement> listCustomElement) {
	// A non-null list is kept as the cache, so elements() returns it without searching the page;
	// passing null makes the first elements() call look the elements up by locator.
	super(listName, locator, listCustomElement);
    }

    @Override
    public CustomElement createCustomElement(String elementName, By locator, WebElement element) {
	return new CustomElement(elementName, locator, element);
    }

    @Override
    public CustomElement createCustomElement(String elementName, By locator, String frameName, WebElement elt) {
	return new CustomElement(elementName, locator, frameName, elt);
    }

    @Override
    public AbstractCustomElements< CustomElement > createAbstractCustomElements(String listName, By locator, List< CustomElement > celms) {
	return new CustomElements(listName, locator, celms);
    }

    
}
