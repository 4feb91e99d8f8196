/*
 * Drives the profile editor and the notification settings as the seeded account, whose user record
 * is also stored locally before the app starts. The profile test edits the first name and a
 * dietary choice. It checks the change on the platform account, in the local store, in the result
 * the profile screen returns and in the menu's dietary filter. The settings test checks that
 * choices are sent on leaving the screen and read back when it is opened again.
 */
package com.example.levelup.whitelabel.app.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.meldelia.levelup.core.model.User;
import com.meldelia.levelup.core.storage.PreferenceUtil;
import com.meldelia.levelup.ui.loader.UserLoader;
import com.pret.pret.android.app.R;
import com.pret.pret.android.device.Phone;
import com.pret.pret.android.platform.PlatformServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The profile and the notification settings, opened from the navigation drawer by a signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserSettingsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private Phone phone;

    private PlatformServer.Account jane;

    @Before
    public void signInJane() throws Exception {
        phone = new Phone();
        jane = SignIn.jane(phone);
        SignIn.addCard();
        // Stores the platform's user record locally before start, as a sign-in would, including
        // its custom attributes.
        SignIn.storeUser();
        phone.start();
    }

    @Test
    public void editingTheProfileStoresItReturnsTheUserAndTheMenuFiltersByIt() {
        phone.tap("Open the menu");
        phone.tap("Menu");
        phone.tap("dietary_info_button");
        phone.tap("Profile");
        Activity profile = phone.top();
        assertTrue(profile instanceof UserProfileActivity);
        assertEquals("Jane", phone.<TextView>find("levelup_user_first_name").getText().toString());

        // Typing Janet and ticking Egg must reach the platform account as firstName and as the
        // custom attribute egg set to "1". The user loaded from the local store must show the
        // same.
        phone.type("levelup_user_first_name", "Janet");
        phone.tap("Egg");
        phone.scroll();
        phone.tap("Save");
        assertEquals("Janet", jane.firstName);
        assertEquals("1", jane.customAttributes.get("egg"));
        User stored = new UserLoader(app).loadInBackground();
        assertEquals("Janet", stored.getFirstName());
        assertEquals("1", stored.getCustomAttributes().get("egg"));
        // The profile screen finishes with RESULT_OK and the updated user in the extra
        // updated_user. It also sets the preference named by openDrawerExtra.
        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
        assertEquals("Janet", shadowOf(profile).getResultIntent().<User>getParcelableExtra("updated_user").getFirstName());
        assertTrue(PreferenceUtil.getBoolean(app, LevelUpCodeActivity.openDrawerExtra, false));

        assertTrue(phone.top() instanceof MenuActivity);
        // The dietary switch starts on because the saved egg attribute is set. It is toggled off
        // and on again, and the full menu's Sandwiches must then show two products and leave out
        // the egg item.
        assertTrue(phone.<CompoundButton>find("dietary_preference_switch").isChecked());
        phone.tap("dietary_preference_switch");
        phone.tap("dietary_preference_switch");
        phone.tap("show_full_menu_button");
        phone.tap("Sandwiches");
        RecyclerView products = phone.top().findViewById(R.id.levelup_menu_category_product_list_recycler);
        assertEquals(2, products.getChildCount());
        assertFalse(phone.describe().contains("Egg mayo and cress"));
    }

    @Test
    public void notificationSettingsAreSentOnBackAndShownOnTheNextOpen() {
        phone.tap("Open the menu");
        phone.tap("Notification settings");
        assertTrue(phone.top() instanceof SettingsNotificationActivity);
        assertFalse(phone.<CompoundButton>find("custom_attributes_email_preference").isChecked());

        phone.tap("custom_attributes_email_preference");
        phone.tap("custom_attributes_new_menu_items");
        // Leaving with back sends the choices. The two tapped attributes become "1", and
        // allow_email, which was not touched, is sent as "0".
        phone.back();
        assertEquals("1", jane.customAttributes.get("email_preference"));
        assertEquals("1", jane.customAttributes.get("new_menu_items"));
        assertEquals("0", jane.customAttributes.get("allow_email"));
        assertTrue(phone.top() instanceof LevelUpCodeActivity);

        phone.tap("Open the menu");
        phone.tap("Notification settings");
        assertTrue(phone.<CompoundButton>find("custom_attributes_email_preference").isChecked());
        assertTrue(phone.<CompoundButton>find("custom_attributes_new_menu_items").isChecked());
        assertFalse(phone.<CompoundButton>find("custom_attributes_push_notifications").isChecked());
    }
}
