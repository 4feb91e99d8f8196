/*
 * Tests buying a treat and ordering a gift card. The SignIn account is signed in before each test,
 * and only the tests that need a payment card add one. The platform declines payments until
 * setPaid(true), so each flow first checks the decline message and then retries on the same
 * screen. openTreatToBuy fetches the purchasable rewards through the app's own request classes and
 * opens the treat details screen directly with the first one.
 */
package com.example.levelup.whitelabel.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.example.levelup.whitelabel.app.core.model.PurchasableReward;
import com.example.levelup.whitelabel.app.core.model.factory.json.PurchasableRewardJsonFactory;
import com.example.levelup.whitelabel.app.core.rewards.PurchasableRewardRequests;
import com.google.gson.JsonObject;
import com.meldelia.levelup.core.net.DefaultAccessTokenRetriever;
import com.meldelia.levelup.ui.util.IntentUtil;
import com.pret.pret.android.app.R;
import com.pret.pret.android.device.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private Phone phone;

    @Before
    public void signInJane() throws Exception {
        phone = new Phone();
        SignIn.jane(phone);
    }

    /**
     * Needs phone.start() first, because the intent is started from phone.top(). The rewards
     * request for page 1 is sent synchronously on the test thread, and the first parsed reward is
     * passed as the treat with merchant id 1.
     */
    private void openTreatToBuy() {
        PurchasableReward coffee = new PurchasableRewardJsonFactory().fromList(
            new PurchasableRewardRequests(app, new DefaultAccessTokenRetriever()).getPurchasableRewards(1).send(app).data).get(0);
        Intent purchase = IntentUtil.getActivityIntent(app, R.string.levelup_gift_treat_details)
            .putExtra(PurchaseTreatActivity.getGiftTreatKey(), coffee)
            .putExtra(AbstractTreatDetailsActivity.getMerchantIdKey(), 1L);
        phone.top().startActivity(purchase);
        // settle lets the details screen start and load before it is read.
        phone.settle();
    }

    /**
     * Buying takes two taps: the buy button, then the confirmation.
     */
    private void buy() {
        phone.tap("Buy this treat");
        phone.tap("Confirm");
    }

    @Test
    public void buyingATreatIsRefusedUnpaidAndOncePaidTheConfirmationGivesTheTransferLink() {
        SignIn.addCard();
        phone.start();
        openTreatToBuy();
        assertTrue(phone.top() instanceof PurchaseTreatActivity);
        // The cost is shown as pounds with two decimals.
        assertEquals("£3.00", phone.<TextView>find("levelup_treats_gift_treats_details_cost").getText().toString());

        buy();
        assertTrue(phone.describe().contains("Your card was not charged: the payment was declined."));
        phone.tap("OK");

        // Once payments succeed, the same two taps lead to the confirmation screen.
        phone.platform().setPaid(true);
        buy();
        assertTrue(phone.top() instanceof ConfirmGiftActivity);
        assertEquals("Your treat is bought",
            phone.<TextView>find("levelup_treats_confirm_gift_details_title").getText().toString());
        phone.find("levelup_treats_confirm_gift_details_button_share").performClick();
        // The share button starts an intent whose EXTRA_TEXT holds a link. The part after the last
        // '/' must be a key in the platform's transfers.
        String link = shadowOf(phone.top()).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(phone.platform().transfers().containsKey(link.substring(link.lastIndexOf('/') + 1)));
    }

    @Test
    public void withoutAPaymentMethodTheTreatShowsTheNotEligibleDialog() {
        // No card is added here, so opening the treat shows the not-eligible dialog instead.
        phone.start();
        openTreatToBuy();
        assertTrue(phone.describe().contains("You need a payment card to buy a gift."));
    }

    @Test
    public void aGiftCardOfACustomAmountIsComposedReviewedAndOrderedAndAZeroValueIsRefused() {
        SignIn.addCard();
        phone.start();
        phone.tap("Open the menu");
        // The drawer is scrolled so the Treats entry can be tapped.
        phone.scroll();
        phone.tap("Treats");
        phone.scroll();
        phone.tap("Send a gift card");
        assertTrue(phone.top() instanceof PurchaseGiftCardActivity);

        // Pressing Next with no value entered shows the zero-value dialog.
        phone.tap("Next");
        assertTrue(phone.describe().contains("A gift card needs a value above zero."));
        phone.tap("OK");

        phone.type("levelup_treats_gift_card_custom_value", "1250");
        // Typed digits count as pence: "1250" shows as 12.50 and is later ordered as value_amount
        // 1250.
        assertEquals("12.50", phone.<TextView>find("levelup_treats_gift_card_custom_value").getText().toString());
        phone.tap("Next");
        phone.type("levelup_treats_send_gift_details_email", "sam@example.com");
        phone.type("levelup_treats_send_gift_details_name", "Sam");
        phone.type("levelup_treats_send_gift_details_message", "Happy birthday");
        phone.tap("Review");
        assertEquals("Send this gift card to Sam?",
            phone.<TextView>find("levelup_treats_review_gift_details_confirm_text").getText().toString());
        phone.tap("Confirm and send");
        assertTrue(phone.describe().contains("Your card was not charged: the payment was declined."));
        phone.tap("OK");
        phone.platform().setPaid(true);
        // The review screen stays open after the declined attempt and OK, so the same button is
        // pressed again once payments succeed.
        phone.tap("Confirm and send");

        // The checks read the first gift card order recorded by the platform.
        JsonObject order = phone.platform().giftCardOrders().get(0);
        assertEquals("sam@example.com", order.get("recipient_email").getAsString());
        assertEquals("Sam", order.get("recipient_name").getAsString());
        assertEquals("Happy birthday", order.get("recipient_message").getAsString());
        assertEquals(1250, order.get("value_amount").getAsInt());
        assertTrue(phone.top() instanceof ConfirmGiftActivity);
        assertEquals("Your gift card is on its way",
            phone.<TextView>find("levelup_treats_confirm_gift_details_title").getText().toString());
    }
}
