/*
 * Robolectric tests of the menu JSON factory and DayPartMenuData. They parse menus with empty or
 * partial parts and set the default time zone so that the current hour reads as a chosen one. They
 * then check the day part's categories, greeting and meal name, and the dietary filter. They also
 * check that a menu without a categories list is refused.
 */
package com.example.levelup.whitelabel.app.core.model;

import android.content.Context;

import com.example.levelup.whitelabel.app.core.model.factory.json.MenuJsonFactory;
import com.example.levelup.whitelabel.app.ui.dietary.DietaryFilter;
import com.google.gson.JsonParseException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * The menu's JSON with parts missing, and the day parts of the landing.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuRulesTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private final TimeZone timeZone = TimeZone.getDefault();

    @After
    public void restoreTheClock() {
        // dayPart changes the process default time zone, so it is put back after each test and
        // later tests see the clock unchanged.
        TimeZone.setDefault(timeZone);
    }

    private static DayPartMenuData dayPart(Context context, Menu menu, int hour) {
        // The offset is the chosen hour minus the current UTC hour, folded into -12..11. At 03:00
        // UTC with hour 20, floorMod(17 + 12, 24) - 12 is -7, and GMT-07:00 gives 20:00 local.
        int offset = Math.floorMod(hour - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) + 12, 24) - 12;
        // %+03d gives a signed two-digit hour such as -07 or +05, making an id like GMT-07:00.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
        DayPartMenuData data = new DayPartMenuData(context, menu);
        // The data is built while the shifted zone is in force, so update reads the chosen hour.
        data.update();
        return data;
    }

    @Test
    public void aMenuWithoutCategoriesOrItemMetadataGivesAnEmptyDayPartAndOneWithoutTheListIsRefused() {
        // This menu is wrapped in a menu object with empty categories and category groups. It
        // still parses, and at 14:00 it gives no categories and the afternoon greeting.
        Menu empty = new MenuJsonFactory().from("{\"menu\":{\"id\":2,\"categories\":[],\"category_groups\":[]}}");
        DayPartMenuData afternoon = dayPart(app, empty, 14);
        assertTrue(afternoon.getMenuCategories().isEmpty());
        assertEquals("Good afternoon", afternoon.getGreetingText());

        // Unwrapped top-level JSON parses too. Its one item has an empty tags list. The test
        // expects the day part at 20:00 to show no categories, yet the egg filter still keeps the
        // item.
        Menu water = new MenuJsonFactory().from("{\"id\":2,\"category_groups\":[{\"category_group\":{\"id\":1,\"name\":\"Master\"}}],"
            + "\"categories\":[{\"category\":{\"id\":24,\"name\":\"Cold Drinks\",\"category_group_id\":1,\"items\":[{\"item\":"
            + "{\"id\":241,\"name\":\"Still water\",\"price_amount\":100,\"price_with_defaults_amount\":100,"
            + "\"nutrition\":{\"serving_size\":500,\"tags\":[]},\"option_groups\":[]}}]}}]}");
        DayPartMenuData evening = dayPart(app, water, 20);
        assertTrue(evening.getMenuCategories().isEmpty());
        assertEquals("Dinner", evening.getMealNameText());
        HashMap<String, String> egg = new HashMap<>();
        egg.put("egg", "1");
        List<MenuCategory> filtered = DietaryFilter.filterCategories(water.getSortedCategories(), egg);
        assertEquals("Still water", filtered.get(0).getItems().get(0).getName());

        // A wrapped menu with an id but no categories list must be refused with
        // JsonParseException.
        assertThrows(JsonParseException.class, () -> new MenuJsonFactory().from("{\"menu\":{\"id\":2}}"));
    }
}
