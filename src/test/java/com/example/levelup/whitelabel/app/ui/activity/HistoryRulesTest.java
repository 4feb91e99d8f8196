/*
 * Robolectric tests over order history and receipts. The paging callback must follow only a link
 * whose rel is next. A refunded order's receipt must show its refund. An open receipt must swap
 * its card-charge rows when the order's bundle closes in the content provider. A receipt refuses
 * an intent without an order, and only some interstitials count as supported. ISO 8601 times keep
 * their own zone or take the given one.
 */
package com.example.levelup.whitelabel.app.ui.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.meldelia.levelup.core.util.Iso8601DateParser;
import com.meldelia.levelup.core.model.Interstitial;
import com.meldelia.levelup.core.net.ResponseStatus;
import com.meldelia.levelup.core.net.ApiResponse;
import com.meldelia.levelup.core.storage.provider.OrderContract;
import com.meldelia.levelup.core.util.LinkHeaderParser;
import com.meldelia.levelup.ui.callback.AbstractErrorHandlingCallback;
import com.meldelia.levelup.ui.callback.PagingLevelUpWorkerWrapperCallback;
import com.meldelia.levelup.ui.fragment.interstitial.InterstitialUtil;
import com.pret.pret.android.app.R;
import com.pret.pret.android.device.Phone;
import com.pret.pret.android.platform.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HistoryRulesTest {

    /** The next page is the link whose rel is next; any other link, or none, ends the paging. */
    @Test
    public void onlyANextLinkGivesTheNextPage() throws Exception {
        // The wrapped callback returns null from a, so only the paging wrapper's handling of the
        // Link header is under test.
        PagingLevelUpWorkerWrapperCallback paging = new PagingLevelUpWorkerWrapperCallback(
            new AbstractErrorHandlingCallback<Parcelable>() {
                @Override
                public Parcelable a(Context context, ApiResponse response) {
                    return null;
                }
            });
        ApiResponse answer = new ApiResponse(200, "[]", ResponseStatus.OK);
        // A Link header value is the URI in angle brackets followed by parameters. Here rel is
        // quoted, and after the call the field a must hold that URI.
        answer.link = "<http://localhost/v15/orders?page=2>; rel=\"next\"";
        paging.a(null, answer, null, true);
        assertEquals(Uri.parse("http://localhost/v15/orders?page=2"), paging.a);
        // An unquoted rel of prev is not next, so after the second call the field must be null
        // again rather than keep page 2.
        answer.link = "<http://localhost/v15/orders?page=1>; rel=prev";
        paging.a(null, answer, null, true);
        assertNull(paging.a);
        // The lookup by REL finds the rel parameter, so parameter names match without regard to
        // case.
        assertEquals("prev", LinkHeaderParser.parse(answer.link).getParameter("REL"));
        // A link without angle brackets round its URI must be refused with ParseException.
        assertThrows(LinkHeaderParser.ParseException.class, () -> LinkHeaderParser.parse("http://localhost; rel=next"));
    }

    @Test
    public void aRefundedOrderShowsItsRefundOnTheReceipt() throws Exception {
        Phone phone = new Phone();
        SignIn.jane(phone);
        phone.start();
        phone.tap("Open the menu");
        phone.tap("History");
        // Selecting position 4 scrolls the list so that rows further down are laid out. Settling
        // lets the Refunded row be found before the tap.
        phone.<ListView>find("list").setSelection(4);
        phone.settle();
        phone.tap("Refunded");
        TextView refunded = phone.top().findViewById(R.id.levelup_receipt_refunded);
        assertEquals(View.VISIBLE, refunded.getVisibility());
        assertEquals("Refunded: £5.75", refunded.getText().toString());
    }

    @Test
    public void aBundleThatClosesAfterTheReceiptOpenedShowsTheCardCharge() throws Exception {
        Phone phone = new Phone();
        PlatformServer.Account jane = SignIn.jane(phone);
        SignIn.addCard();
        SignIn.storeUser();
        JsonObject order = phone.platform().addOrder(jane, "2026-12-01T12:00:00Z", 500, 0, 0, false);
        // With a JSON null bundle_closed_at, the receipt must first hide the charged row and show
        // the charged-later row.
        order.add("bundle_closed_at", JsonNull.INSTANCE);
        String uuid = order.get("uuid").getAsString();
        phone.start();
        // The receipt is reached through its deep link with the order's uuid.
        phone.open(new Intent(Intent.ACTION_VIEW, Uri.parse("rewardsorder://receipt?id=" + uuid)));
        assertEquals(View.GONE, phone.top().findViewById(R.id.levelup_receipt_charged_to_card_row).getVisibility());
        assertEquals(View.VISIBLE, phone.top().findViewById(R.id.levelup_receipt_charged_later_to_card_row).getVisibility());

        Context app = RuntimeEnvironment.getApplication();
        ContentValues closed = new ContentValues();
        closed.put("bundle_closed_at", "2026-12-01T13:00:00Z");
        // The order row is updated straight through the content provider, matched by uuid. After
        // settling, the open receipt must show the change with no reload by the test.
        app.getContentResolver().update(OrderContract.getContentUri(app), closed, "uuid = ?", new String[] {uuid});
        phone.settle();
        assertEquals(View.VISIBLE, phone.top().findViewById(R.id.levelup_receipt_charged_to_card_row).getVisibility());
        assertEquals(View.GONE, phone.top().findViewById(R.id.levelup_receipt_charged_later_to_card_row).getVisibility());
    }

    @Test
    public void aReceiptNeedsAnOrderAndShowsOnlyInterstitialsThatItCan() {
        // An empty intent carries no order, so building the receipt must throw
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class,
            () -> Robolectric.buildActivity(ReceiptActivity.class, new Intent()).setup());
        // Of the three interstitials, only the url kind with its last argument set is supported.
        // The same kind with null there, and a survey, are not.
        assertTrue(InterstitialUtil.isSupported(RuntimeEnvironment.getApplication(), new Interstitial("url", "t", "d", "c", "http://localhost")));
        assertFalse(InterstitialUtil.isSupported(RuntimeEnvironment.getApplication(), new Interstitial("url", "t", "d", "c", null)));
        assertFalse(InterstitialUtil.isSupported(RuntimeEnvironment.getApplication(), new Interstitial("survey", "t", "d", "c", null)));
    }

    @Test
    public void timesWithAZoneKeepItAndOthersTakeTheGivenOne() throws Exception {
        TimeZone london = TimeZone.getTimeZone("Europe/London");
        // A time with its own offset keeps it: 14:00 at +02:00 is the same instant as 12:00Z,
        // whatever zone is passed.
        assertEquals(Iso8601DateParser.parse("2026-07-01T12:00:00Z", london), Iso8601DateParser.parse("2026-07-01T14:00:00+02:00", london));
        // A time with no zone takes the given one. London is an hour ahead of UTC on this date, so
        // 12:00 there equals 11:00Z.
        assertEquals(Iso8601DateParser.parse("2026-07-01T11:00:00Z", london), Iso8601DateParser.parse("2026-07-01T12:00:00", london));
    }
}
