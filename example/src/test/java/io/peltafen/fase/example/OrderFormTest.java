package io.peltafen.fase.example;

import io.peltafen.fase.core.tests.setup.SimpleTestSetupDefault;
import io.peltafen.fase.core.util.Assertion;

import org.junit.Test;

/**
 * A suite on Chrome: the browser opens at the environment's url_page before each test.
 */
public class OrderFormTest extends SimpleTestSetupDefault {

    private final OrderPage page = new OrderPage();

    @Test
    public void aCustomerOrders() {
        page.order("Ann");
        Assertion.assertEquals("Confirmation", "Thank you Ann", page.getConfirmation());
    }
}
