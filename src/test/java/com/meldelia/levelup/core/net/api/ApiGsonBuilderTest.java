/*
 * Checks the Gson built by ApiGsonBuilder.createGson by reading and writing JSON strings. It
 * expects a model wrapped in an object under its own key to be unwrapped, keys to be snake_case,
 * and enums to read and write in lower case. It also expects a missing @Required field to fail the
 * read, and a payment method to be read as the subclass that its type names.
 */
package com.meldelia.levelup.core.net.api;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.meldelia.levelup.core.annotation.json.Required;
import com.meldelia.levelup.core.model.PaymentPreferenceType;
import com.meldelia.levelup.core.model.paymentmethod.AbstractPaymentMethod;
import com.meldelia.levelup.core.model.paymentmethod.CreditCardPaymentMethod;
import com.meldelia.levelup.core.model.paymentmethod.DebitCardPaymentMethod;
import com.meldelia.levelup.core.model.orderahead.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ApiGsonBuilderTest {

    /**
     * JUnit makes a new test instance for each test, so each test gets its own Gson and none sees
     * another's state.
     */
    private final Gson gson = ApiGsonBuilder.createGson().create();

    /** A model with a required field, as the platform's models declare them. */
    static final class Named {
        @Required
        private final String name = null;
    }

    @Test
    public void wrappedModelsAreUnwrappedAndTheirKeysAreSnakeCase() {
        // The null category_groups reads as a null field. Writing the menu back leaves that key
        // out but keeps the empty categories list.
        Menu menu = gson.fromJson("{\"menu\":{\"id\":7,\"categories\":[],\"category_groups\":null}}", Menu.class);
        assertEquals(new Menu(7, java.util.List.of(), null), menu);
        assertEquals("{\"menu\":{\"id\":7,\"categories\":[]}}", gson.toJson(menu));
    }

    @Test
    public void enumsAreLowerCaseAndAnUnknownOneReadsAsNull() {
        assertEquals("\"pay_as_you_go\"", gson.toJson(PaymentPreferenceType.PAY_AS_YOU_GO));
        assertEquals(PaymentPreferenceType.PRELOAD, gson.fromJson("\"preload\"", PaymentPreferenceType.class));
        // Matching is case-sensitive: the upper-case constant name reads as null rather than
        // throwing.
        assertNull(gson.fromJson("\"PRELOAD\"", PaymentPreferenceType.class));
    }

    @Test
    public void aMissingRequiredFieldFailsTheRead() {
        JsonParseException failure = assertThrows(JsonParseException.class, () -> gson.fromJson("{}", Named.class));
        // The field's message is on the cause, not on the JsonParseException itself.
        assertEquals("Field name cannot be null", failure.getCause().getMessage());
    }

    @Test
    public void aPaymentMethodIsReadAsTheClassOfItsType() {
        assertTrue(gson.fromJson("{\"payment_method\":{\"type\":\"debit_card\",\"description\":\"Visa\"}}",
            AbstractPaymentMethod.class) instanceof DebitCardPaymentMethod);
        AbstractPaymentMethod credit = gson.fromJson("{\"payment_method\":{\"type\":\"credit_card\","
            + "\"preload_value_amount\":500}}", AbstractPaymentMethod.class);
        // The number 500 under preload_value_amount becomes an object whose getAmount() returns
        // 500.
        assertEquals(500, ((CreditCardPaymentMethod) credit).getPreloadValueAmount().getAmount());
        // A type with no matching subclass throws IllegalArgumentException rather than
        // JsonParseException.
        assertThrows(IllegalArgumentException.class, () -> gson.fromJson(
            "{\"payment_method\":{\"type\":\"gift_card\"}}", AbstractPaymentMethod.class));
    }
}
