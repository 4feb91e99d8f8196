/*
 * Tests the rewards screen, the stamp card and parcelling of loyalty callbacks. Before each test
 * the SignIn account is signed in with a card, the app is started, and the drawer is opened and
 * scrolled so the rewards entries are in reach. The rewards test checks that tabs and pager stay
 * in step both ways and that pausing a reward lowers the available count. The stamp test checks
 * that progress is still shown, with no error dialog, once the server is stopped.
 */
package com.example.levelup.whitelabel.app.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldelia.levelup.core.net.request.factory.LoyaltyRequestFactory;
import com.meldelia.levelup.core.net.DefaultAccessTokenRetriever;
import com.pret.pret.android.app.R;
import com.pret.pret.android.device.Phone;
import com.pret.pret.android.platform.PlatformServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RewardsActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private Phone phone;

    private PlatformServer.Account jane;

    @Before
    public void signInJane() throws Exception {
        phone = new Phone();
        jane = SignIn.jane(phone);
        SignIn.addCard();
        phone.start();
        phone.tap("Open the menu");
        phone.scroll();
    }

    @Test
    public void rewardsTabsFollowThePagesTheListShowsTheRewardsAndThePauseReachesThePlatform() {
        phone.tap("Rewards");
        assertTrue(phone.top() instanceof NoTabRewardsActivityV2);
        ActionBar bar = ((AppCompatActivity) phone.top()).getSupportActionBar();
        ViewPager pager = phone.top().findViewById(R.id.pager);
        // There is one action bar tab for each pager page, titled with the adapter's page title.
        assertEquals(pager.getAdapter().getCount(), bar.getTabCount());
        assertEquals(pager.getAdapter().getPageTitle(1), bar.getTabAt(1).getText());
        // Selecting a tab moves the pager, and moving the pager selects the matching tab.
        bar.selectTab(bar.getTabAt(1));
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertEquals(0, bar.getSelectedNavigationIndex());
        // settle lets the rewards load before the count is read.
        phone.settle();

        assertEquals("2 rewards available",
            phone.<TextView>find("levelup_merchant_rewards_available_rewards").getText().toString());
        assertTrue(phone.describe().contains("Free coffee"));
        assertTrue(phone.describe().contains("Birthday cake"));

        // The switch on the first row pauses that reward on the platform. The available count
        // drops from 2 to 1.
        phone.tap("levelup_merchant_rewards_list_item_switch");
        assertTrue(phone.platform().rewards(jane).get(0).paused);
        assertEquals("1 reward available",
            phone.<TextView>find("levelup_merchant_rewards_available_rewards").getText().toString());
    }

    @Test
    public void theStampCardShowsTheStampsOfTheLoyaltyAndKeepsThemWithTheNetworkDown() {
        // Jane's seeded thirteen orders, one refunded: a full card of eight and four stamps on the next.
        phone.tap("Stamp card");
        assertTrue(phone.top() instanceof PretStampsActivity);
        assertEquals("4 of 8 stamps", phone.<TextView>find("levelup_item_based_loyalty_progress").getText().toString());
        LinearLayout stamps = phone.find("levelup_item_based_loyalty_stamps");
        assertEquals(8, stamps.getChildCount());
        // Each stamp view is tagged with its drawable resource. Index 3, the fourth stamp, is the
        // last one earned, and index 4 is the first empty one.
        assertEquals(R.drawable.levelup_stamp_earned, stamps.getChildAt(3).getTag());
        assertEquals(R.drawable.levelup_stamp_empty, stamps.getChildAt(4).getTag());

        phone.back();
        // Reopening with the server stopped must still show the earlier progress and raise no
        // dialog.
        phone.platform().stop();
        phone.tap("Open the menu");
        phone.scroll();
        phone.tap("Stamp card");
        assertTrue(phone.top() instanceof PretStampsActivity);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("4 of 8 stamps", phone.<TextView>find("levelup_item_based_loyalty_progress").getText().toString());
    }

    @Test
    public void theSilentLoyaltyRefreshesComeBackAsThemselvesFromAParcel() {
        // The request only gives both callbacks something to carry. The test checks that the class
        // survives a round trip, not the request's content.
        com.meldelia.levelup.core.net.ApiRequest request = new LoyaltyRequestFactory(app, new DefaultAccessTokenRetriever()).buildGetLoyaltyRequest(1);
        for (Parcelable callback : new Parcelable[] {
                new NoTabRewardsActivityV2.NoNetworkErrorLoyaltyRefreshCallback(request, "tag"),
                new PretStampsActivity.NoNetworkErrorLoyaltyRefreshCallback(request, "tag")}) {
            // Wrapping the callback in a Bundle writes its class name. Reading it back shows that
            // the concrete subclass, not a parent type, is rebuilt.
            Bundle bundle = new Bundle();
            bundle.putParcelable("callback", callback);
            Parcel parcel = Parcel.obtain();
            bundle.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            // The test's class loader is passed so the callback classes can be resolved when the
            // bundle is read.
            Bundle restored = parcel.readBundle(getClass().getClassLoader());
            assertEquals(callback.getClass(), restored.getParcelable("callback").getClass());
        }
    }
}
