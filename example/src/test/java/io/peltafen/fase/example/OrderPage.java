/*
 * Page object for the order page: the constructor sets the expected title, order() types a
 * customer name and submits it, and getConfirmation() reads the text that follows.
 */
package io.peltafen.fase.example;

import io.peltafen.fase.core.elements.CustomElement;
import io.peltafen.fase.core.pageobject.AbstractPage;

import org.openqa.selenium.By;

/**
 * The order page: a customer field and its confirmation.
 */
public class OrderPage extends AbstractPage {

    private final CustomElement customer = new CustomElement("Customer", By.id("customer"));
    private final CustomElement confirmation = new CustomElement("Confirmation", By.id("confirmation"));

    public OrderPage() {
        pageTitleExpected = "Order page";
    }

    public void order(String customerName) {
        // The title is checked first, and a wrong title ends the test, so the name is typed only
        // on the expected page.
        assertPageTitle();
        customer.setText(customerName);
        customer.submit();
    }

    public String getConfirmation() {
        return confirmation.getText();
    }
}
