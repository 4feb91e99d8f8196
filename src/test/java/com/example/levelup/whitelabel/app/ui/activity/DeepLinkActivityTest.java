package com.example.levelup.whitelabel.app.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.pret.pret.android.device.Phone;
import com.pret.pret.android.platform.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private final Phone phone = new Phone();

    /**
     * The link goes out as a view intent with no component, so it resolves to whichever activity
     * declares it. The tests compare the class of the activity returned.
     */
    private Activity open(String link) {
        return phone.open(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    /** Back from the screen that a link opened, to the home. */
    private void backToTheHome(Class<?>... between) {
        // Classes are given top down, and each back press must land on the next one, so a wrong
        // stack order fails at the first mismatch.
        for (Class<?> screen : between) {
            phone.back();
            assertEquals(screen, phone.top().getClass());
        }
        // After the listed screens, one more back press must reach the home. With no classes
        // given, the link's screen sat straight over it.
        phone.back();
        assertEquals(LevelUpCodeActivity.class, phone.top().getClass());
    }

    @Test
    public void signedInEachLinkOpensItsScreenOverTheHome() throws Exception {
        PlatformServer.Account jane = SignIn.jane(phone);
        SignIn.addCard();
        SignIn.storeUser();
        // The order is added on the platform before start so that the receipt link later has a
        // real uuid to name.
        String uuid = phone.platform().addOrder(jane, "2026-12-01T12:00:00Z", 500, 0, 0, false).get("uuid").getAsString();
        phone.start();

        // A LinkedHashMap keeps insertion order, so the links open in the order listed. The
        // upper-case TREATS host must reach the treats landing too.
        Map<String, Class<?>> screens = new LinkedHashMap<>();
        screens.put("rewardsorder://menu", MenuActivity.class);
        screens.put("rewardsorder://locations", PretLocationsMapActivity.class);
        screens.put("rewardsorder://profile", UserProfileActivity.class);
        screens.put("rewardsorder://payment", PaymentMethodDetailActivity.class);
        screens.put("rewardsorder://TREATS", TreatsLandingActivity.class);
        for (Map.Entry<String, Class<?>> link : screens.entrySet()) {
            // The link is the assertion message, so a failure names the link that opened the wrong
            // screen.
            assertEquals(link.getKey(), link.getValue(), open(link.getKey()).getClass());
            backToTheHome();
        }

        // The treat link takes the id of the user's first reward on the platform. Its share screen
        // must sit above the treats landing.
        open("rewardsorder://treat?id=" + phone.platform().rewards(jane).get(0).id);
        assertEquals(ShareTreatActivity.class, phone.top().getClass());
        backToTheHome(TreatsLandingActivity.class);

        // Item and category links are checked by the text they show rather than by class, and both
        // sit over the menu.
        open("rewardsorder://item?id=232");
        assertEquals("Latte", phone.<android.widget.TextView>find("levelup_menu_product_detail_name").getText().toString());
        backToTheHome(MenuActivity.class);

        open("rewardsorder://category?id=23");
        assertEquals("Hot Drinks",
            phone.<android.widget.TextView>find("levelup_menu_category_product_list_title").getText().toString());
        backToTheHome(MenuActivity.class);
        // A category id that is not a number opens the menu itself, straight over the home.
        assertEquals(MenuActivity.class, open("rewardsorder://category?id=hot-drinks").getClass());
        backToTheHome();

        // The receipt sits over the transaction history, and its screen text must hold £5.00.
        assertEquals(ReceiptActivity.class, open("rewardsorder://receipt?id=" + uuid).getClass());
        assertTrue(phone.describe().contains("£5.00"));
        backToTheHome(TransactionHistoryActivity.class);

        // A host that no handler answers: the router finishes and leaves the home as it was.
        Intent unknown = new Intent(Intent.ACTION_VIEW, Uri.parse("rewardsorder://nowhere"))
            .setClass(app, DeepLinkActivity.class);
        // This intent goes to DeepLinkActivity by class, so the router itself sees the unknown
        // host. What comes back is the home.
        assertEquals(LevelUpCodeActivity.class, phone.open(unknown).getClass());
    }

    @Test
    public void signedOutALinkAsksToSignInAndShowsTheHome() {
        // The home sends a signed-out user to the landing, which shows the tutorial first.
        assertEquals(OnboardingTutorialActivity.class, open("rewardsorder://menu").getClass());
        // The toast must be the login-required message, read from the app's own resources.
        assertEquals(app.getString(com.pret.pret.android.app.R.string.levelup_app_link_login_required),
            ShadowToast.getTextOfLatestToast());
    }
}
