/*
 * Drives the menu screens through a Phone on Robolectric, with an account signed in by SignIn and
 * a card added before each test. The tests check the greeting and day part for a chosen clock
 * hour, the order of the full menu's categories, a product's detail and back navigation, opening a
 * category and item straight from intent extras, and the dietary filter driven by the account's
 * custom attributes. setHour changes the JVM default TimeZone, so the @After method puts back the
 * zone this instance captured when it was built. JUnit builds a new instance for each test, so
 * that zone is the one in force when the test began.
 */
package com.example.levelup.whitelabel.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.levelup.whitelabel.app.ui.fragment.MenuCategoryProductListFragment;
import com.example.levelup.whitelabel.app.ui.fragment.MenuProductDetailFragment;
import com.pret.pret.android.app.R;
import com.pret.pret.android.device.Phone;
import com.pret.pret.android.platform.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The menu screen: the day part's landing, the full menu, a category's products and a product's
 * detail, on the platform stand-in's in-store menu of location 72916, for a signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuActivityTest {

    /**
     * Used to read the menu action string and the package name when the test builds an intent by
     * hand.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Captured at construction, before any setHour call, so restoreTheClock can undo the shift
     * after each test.
     */
    private final TimeZone timeZone = TimeZone.getDefault();

    private Phone phone;

    /**
     * Kept so a test can change the server-side account, as the dietary test does, before
     * SignIn.storeUser copies it to the device.
     */
    private PlatformServer.Account jane;

    @Before
    public void signInJane() throws Exception {
        phone = new Phone();
        jane = SignIn.jane(phone);
        SignIn.addCard();
    }

    @After
    public void restoreTheClock() {
        TimeZone.setDefault(timeZone);
    }

    /** Sets the device clock's hour of the day, by its time zone. */
    private static void setHour(int hour) {
        // Picks the GMT offset that makes the local hour equal hour, folded into the range
        // -12..+11. For example, at UTC 20 with hour 8: 8-20+12 = 0, floorMod gives 0, minus 12 is
        // -12, and 20-12 = 8. At UTC 3 with hour 8: 8-3+12 = 17, so the offset is 5.
        int offset = Math.floorMod(hour - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) + 12, 24) - 12;
        // %+03d always writes a sign and two digits, so -12 becomes "GMT-12:00" and 5 becomes
        // "GMT+05:00".
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
    }

    /**
     * Reads only the children the RecyclerView has attached, so rows not laid out are left out. A
     * row with no category_title is taken to be a product row and must have menu_item_name, or the
     * cast result is null and getText throws.
     */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.category_title);
            titles.add(null != title ? title.getText().toString()
                : ((TextView) list.getChildAt(i).findViewById(R.id.menu_item_name)).getText().toString());
        }
        return titles;
    }

    @Test
    public void theDrawerOpensTheLandingOfTheDayPartWithItsCategories() throws Exception {
        SignIn.storeUser();
        // The hour is set before phone.start, so the screens read the shifted zone. At 8 the
        // expected greeting is "Good morning" and the day part is "Breakfast".
        setHour(8);
        phone.start();
        phone.tap("Open the menu");
        phone.tap("Menu");
        assertTrue(phone.top() instanceof MenuActivity);

        assertEquals("Good morning", phone.<TextView>find("greeting_text").getText().toString());
        assertEquals("Breakfast", phone.<TextView>find("daily_part_meal_text").getText().toString());
        assertEquals(List.of("Breakfast", "Hot Drinks", "Seasonal specials"),
            titles(phone.top().findViewById(R.id.day_part_menu_offer_recycler)));
    }

    @Test
    public void fullMenuCategoryAndProductDetailWithItsNutritionAndBack() throws Exception {
        SignIn.storeUser();
        // No hour is set here. The last assertion checks only the "Good " prefix, so the test
        // passes at any real time of day.
        phone.start();
        phone.tap("Open the menu");
        phone.tap("Menu");
        phone.tap("show_full_menu_button");
        assertEquals(List.of("Breakfast", "Sandwiches", "Hot Drinks", "Cold Drinks"),
            titles(phone.top().findViewById(R.id.category_recycler)));
        // The first category row is checked for a horizontal LinearLayout.
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) phone.<RecyclerView>find("category_recycler").getChildAt(0))
            .getOrientation());

        phone.tap("Sandwiches");
        assertEquals(List.of("Egg mayo and cress", "Tuna baguette", "Avocado wrap"),
            titles(phone.top().findViewById(R.id.levelup_menu_category_product_list_recycler)));
        phone.tap("Avocado wrap");
        assertEquals("Avocado wrap", phone.<TextView>find("levelup_menu_product_detail_name").getText().toString());
        assertEquals("Allergens: Wheat", phone.<TextView>find("levelup_menu_product_detail_allergens").getText().toString());
        assertEquals("Per serving (200 g)", phone.<TextView>find("levelup_menu_product_detail_weight").getText().toString());
        assertEquals(R.drawable.levelup_ic_meal_type_vegan, shadowOf(
            phone.<ImageView>find("levelup_menu_product_detail_meal_type").getDrawable()).getCreatedFromResId());
        assertTrue(phone.describe().contains("\"Energy (kcal)\""));
        assertTrue(phone.describe().contains("\"212.0\""));

        // The first back leaves the detail for the Sandwiches list. The next two go through the
        // full menu and back to the greeting landing.
        phone.back();
        assertTrue(phone.describe().contains("\"Tuna baguette\""));
        phone.back();
        phone.back();
        assertTrue(phone.describe().contains("\"Good "));
    }

    @Test
    public void theExtrasOpenTheCategoryAndTheItemDirectly() throws Exception {
        SignIn.storeUser();
        phone.start();
        // The intent uses the menu action string and is limited to this app's package, so only the
        // app's own activity resolves it.
        Intent intent = new Intent(app.getString(R.string.levelup_activity_menu)).setPackage(app.getPackageName());
        // The test expects category 23 and item 232 to open Hot Drinks and Latte, as the
        // assertions below show.
        MenuActivity.putCategoryAndItemExtras(intent, 23L, 232L);
        phone.top().startActivity(intent);
        // settle lets the started activity and its loading finish before the views are read.
        phone.settle();
        assertTrue(phone.top() instanceof MenuActivity);
        MenuActivity menu = (MenuActivity) phone.top();
        assertEquals("Latte", phone.<TextView>find("levelup_menu_product_detail_name").getText().toString());
        // Back from a detail opened by extras shows the category's product list. The detail
        // fragment is removed, not just hidden, as the null lookup by tag checks.
        phone.back();
        assertTrue(menu.getSupportFragmentManager().findFragmentByTag(MenuCategoryProductListFragment.class.getName())
            .isVisible());
        assertEquals("Hot Drinks", phone.<TextView>find("levelup_menu_category_product_list_title").getText().toString());
        assertTrue(null == menu.getSupportFragmentManager().findFragmentByTag(MenuProductDetailFragment.class.getName()));
    }

    @Test
    public void theDietaryFilterLeavesOutTheUsersAllergensAndTheIconsFollowSuitability() throws Exception {
        // Set on the server account before storeUser, so the stored user carries the egg
        // attribute. The filtered list then leaves out "Egg mayo and cress".
        jane.customAttributes.put("egg", "1");
        SignIn.storeUser();
        phone.start();
        phone.tap("Open the menu");
        phone.tap("Menu");
        // The switch is tapped twice. The filtered list checked below shows the filter ends up on.
        phone.tap("dietary_preference_switch");
        phone.tap("dietary_preference_switch");
        phone.tap("show_full_menu_button");
        phone.tap("Sandwiches");
        RecyclerView products = phone.top().findViewById(R.id.levelup_menu_category_product_list_recycler);
        assertEquals(List.of("Tuna baguette", "Avocado wrap"), titles(products));

        // Adapter positions count the filtered list, so 0 is Tuna baguette and 1 is Avocado wrap.
        RecyclerView.ViewHolder tuna = products.findViewHolderForAdapterPosition(0);
        RecyclerView.ViewHolder wrap = products.findViewHolderForAdapterPosition(1);
        // A product with no suitable meal type gets the transparent colour in place of an icon.
        // The vegan wrap gets the vegan drawable.
        assertEquals(android.R.color.transparent, shadowOf(((ImageView) tuna.itemView.findViewById(
            R.id.menu_item_meal_type_image)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.levelup_ic_meal_type_vegan, shadowOf(((ImageView) wrap.itemView.findViewById(
            R.id.menu_item_meal_type_image)).getDrawable()).getCreatedFromResId());
    }
}
