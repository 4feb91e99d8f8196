/*
 * Drives the order history screen through the Phone helper. The set-up signs the seeded account
 * in, adds a card, starts the app and opens History from the navigation drawer, so each test
 * begins on the history list. One test checks the first page of rows and that reaching the end of
 * the list fetches another page. The other opens a row's receipt, checks its totals and loyalty
 * text, and follows it on to the interstitial screen.
 */
package com.example.levelup.whitelabel.app.ui.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.meldelia.levelup.ui.activity.InterstitialActivity;
import com.pret.pret.android.app.R;
import com.pret.pret.android.device.Phone;
import com.pret.pret.android.platform.PlatformServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TransactionHistoryActivityTest {

    private Phone phone;

    @Before
    public void openTheHistoryFromTheDrawer() throws Exception {
        phone = new Phone();
        // Signing in and adding a card happen before start, so the app launches with that state
        // already stored.
        SignIn.jane(phone);
        SignIn.addCard();
        phone.start();
        phone.tap("Open the menu");
        phone.tap("History");
    }

    /**
     * Reads one text field of the row at position. It selects the row so the list lays it out and
     * lets the UI settle. It then turns the adapter position into a child index by subtracting the
     * first visible position, because a ListView only holds views for the rows it shows. For
     * example, row 12 with row 8 first visible is child 4.
     */
    private String row(ListView list, int position, int id) {
        list.setSelection(position);
        phone.settle();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsShowTheNewestOrdersAndTheEndOfTheListLoadsTheNextPage() {
        assertTrue(phone.top() instanceof TransactionHistoryActivity);
        ListView list = phone.find("list");
        assertEquals(PlatformServer.ORDERS_PAGE_SIZE, list.getCount());
        assertEquals("11/13/26", row(list, 0, android.R.id.text1));
        assertEquals("Holborn", row(list, 0, android.R.id.text2));
        assertEquals("£6.75", row(list, 0, R.id.levelup_list_item_order_text3));
        assertEquals("Refunded", row(list, 4, android.R.id.text2));

        // Scrolling to the end loads the next page, so the count grows from ORDERS_PAGE_SIZE to 13
        // and row 12 comes from that page.
        phone.scroll();
        assertEquals(13, list.getCount());
        assertEquals("11/01/26", row(list, 12, android.R.id.text1));
    }

    @Test
    public void aRowOpensItsReceiptWithTotalsLoyaltyAndTheInterstitial() {
        ListView list = phone.find("list");
        phone.tap(row(list, 5, android.R.id.text1));
        assertTrue(phone.top() instanceof ReceiptActivity);
        assertEquals("£5.50", phone.<TextView>find("levelup_receipt_transaction_amount").getText().toString());
        assertEquals("£0.50", phone.<TextView>find("levelup_receipt_tip_amount").getText().toString());
        assertEquals("£4.00", phone.<TextView>find("levelup_receipt_total_spent").getText().toString());
        assertTrue(phone.describe().contains("How your credit grows >"));
        phone.scroll();
        assertTrue(phone.describe().contains("Credit £2.00"));
        assertTrue(phone.describe().contains("Spend £38.00 more to earn £5.00"));

        phone.top().findViewById(R.id.levelup_receipt_interstitial_button).performClick();
        phone.settle();
        assertTrue(phone.top() instanceof InterstitialActivity);
        assertTrue(phone.describe().contains("Every 50.00 that you spend earns 5.00 of credit."));
    }
}
