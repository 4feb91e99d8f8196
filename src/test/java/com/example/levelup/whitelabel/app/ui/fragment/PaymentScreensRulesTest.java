/*
 * Checks rules of the home and payment method screens for a signed-in account with a card. It
 * covers which completed order takes the home banner, a deactivation answer that reaches a
 * detached detail fragment, and how a debit card on monthly billing is described. storeOrder
 * writes rows straight into the recently completed orders provider, keyed by order_uuid. The card
 * test writes a payment method's JSON into its provider while the screen is open. In both cases
 * the screens must react to those writes after settling.
 */
package com.example.levelup.whitelabel.app.ui.fragment;

import android.content.ContentValues;
import android.content.Context;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.example.levelup.whitelabel.app.ui.activity.LevelUpCodeActivity;
import com.example.levelup.whitelabel.app.ui.activity.PaymentMethodDetailActivity;
import com.example.levelup.whitelabel.app.ui.activity.SignIn;
import com.meldelia.levelup.core.storage.provider.PaymentMethodContract;
import com.meldelia.levelup.core.storage.provider.ProviderUtil;
import com.meldelia.levelup.core.storage.provider.RecentlyCompletedOrderContract;
import com.meldelia.levelup.ui.activity.CompletedOrderActivity;
import com.pret.pret.android.app.R;
import com.pret.pret.android.device.Phone;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PaymentScreensRulesTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private Phone phone;

    @Before
    public void signInWithACard() throws Exception {
        phone = new Phone();
        SignIn.jane(phone);
        // The app is not started here. Each test starts it itself, and the banner test does so
        // only after storing an order.
        SignIn.addCard();
    }

    /**
     * Inserts or updates a completed order whose uuid, number and URL path all use the given
     * number. Its completion time is in epoch milliseconds.
     */
    private void storeOrder(String number, long completedAt) {
        ContentValues order = new ContentValues();
        order.put("order_uuid", number);
        order.put("order_number", number);
        order.put("order_url", "http://localhost/orders/" + number);
        order.put("completed_at", completedAt);
        ProviderUtil.insertOrUpdate(app, RecentlyCompletedOrderContract.getContentUri(app), order, "order_uuid");
    }

    @Test
    public void aRecentOrderTakesTheBannerAndOpensTheOrderAnOldOneDoesNot() {
        // An order completed two hours ago does not take the banner, which stays empty.
        storeOrder("A17", System.currentTimeMillis() - 2 * 60 * 60 * 1000);
        LevelUpCodeActivity home = (LevelUpCodeActivity) phone.start();
        TextView banner = home.findViewById(R.id.levelup_payment_token_message);
        assertEquals("", banner.getText().toString());

        // The old order is deleted before a fresh one is stored. Settling then lets the open
        // screen update its banner to the new order.
        app.getContentResolver().delete(RecentlyCompletedOrderContract.getContentUri(app), null, null);
        storeOrder("B42", System.currentTimeMillis());
        phone.settle();
        assertEquals("Order B42 is ready as soon as possible", banner.getText().toString());
        phone.tap("Order B42 is ready as soon as possible");
        assertTrue(phone.top() instanceof CompletedOrderActivity);
    }

    @Test
    public void aRemovalAnsweredWhileTheScreensViewIsGoneDoesNotCrash() {
        phone.start();
        phone.tap("Open the menu");
        phone.tap("Payment method");
        FragmentActivity screen = (FragmentActivity) phone.top();
        Fragment detail = screen.getSupportFragmentManager().findFragmentByTag(PaymentMethodDetailFragment.class.getName());
        // Detaching removes the fragment's view while the fragment stays with its manager. The
        // deactivation callback then arrives with a null result, and the fragment must still be
        // detached without a crash.
        screen.getSupportFragmentManager().beginTransaction().detach(detail).commitNow();
        new PaymentMethodDetailFragment.DeactivatePaymentMethodWorkerCallback().a(screen, (Parcelable) null);
        assertTrue(detail.isDetached());
    }

    @Test
    public void aDebitCardOnMonthlyBillingShowsItsIssuerBillingDayAndLimit() throws Exception {
        phone.start();
        phone.tap("Open the menu");
        phone.tap("Payment method");
        assertTrue(phone.top() instanceof PaymentMethodDetailActivity);

        // From this JSON, billing day 22 must show as "22nd of each month", the limit 5000 in
        // minor units as £50, and expiry month 3 of 2031 as 03/31.
        ContentValues method = new ContentValues();
        method.put("id", 1);
        method.put("json", new JSONObject().put("payment_method", new JSONObject()
            .put("type", "debit_card").put("description", "Discover ending in 0004")
            .put("payment_preference_type", "monthly_billing").put("monthly_billing_day", 22)
            .put("monthly_transaction_limit_amount", 5000)
            .put("metadata", new JSONObject().put("issuer", "Discover").put("last_4", "0004")
                .put("expiration_month", 3).put("expiration_year", 2031))).toString());
        ProviderUtil.insertOrUpdate(app, PaymentMethodContract.getContentUri(app), method, "id");
        phone.settle();

        String screen = phone.describe();
        assertTrue(screen, screen.contains("\"Debit\"") && screen.contains("\"03/31\""));
        assertTrue(screen, screen.contains("\"22nd of each month\"") && screen.contains("\"£50\""));
        // The card type text's tag holds the colour resource chosen for it, and a debit card must
        // get the dark one.
        assertEquals(R.color.levelup_payment_method_header_image_card_text_dark,
            phone.find("levelup_payment_method_detail_card_type_text").getTag());
    }
}
