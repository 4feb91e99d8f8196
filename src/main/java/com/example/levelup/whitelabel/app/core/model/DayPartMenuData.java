/*
 * Picks a part of the day from the device clock and narrows a menu to the items offered then. The
 * constructor keeps the menu's promotional-then-master category list, or an empty list for a null
 * menu. update() first sets dayPart from the current hour and minute, then rebuilds menuCategories
 * from copies of those categories: it drops items whose "occasions" metadata does not name the
 * current part, then drops categories left empty. The greeting, header image and meal name getters
 * switch on dayPart, and getMenuCategories returns null until update has run once.
 */
package com.example.levelup.whitelabel.app.core.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.pret.pret.android.app.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class DayPartMenuData
{
  public static final int AFTERNOON_START_HOUR = 12;
  public static final int AFTERNOON_START_MINUTE = 0;
  public static final int DAYPART_AFTERNOON = 1;
  public static final int DAYPART_EVENING = 2;
  public static final int DAYPART_MORNING = 0;
  public static final int EVENING_START_HOUR = 17;
  public static final int EVENING_START_MINUTE = 30;
  public static final String METADATA_OCCASIONS_KEY = "occasions";
  /**
   * Morning starts at 01:00, so 00:00 to 00:59 passes neither interval test and lands in the
   * evening branch of updateDayPart.
   */
  public static final int MORNING_START_HOUR = 1;
  public static final int MORNING_START_MINUTE = 0;
  public static final String OCCASIONS_ALL_DAY = "Available All Day";
  public static final String OCCASIONS_BREAKFAST = "Available For Breakfast";
  public static final String OCCASIONS_EVENING = "Available For Evening";
  public static final String OCCASIONS_LUNCH = "Available For Lunch";
  private static final String TAG = DayPartMenuData.class.getName();
  private List<MenuCategory> allMenuCategories;
  private Context context;
  private int dayPart;
  private List<MenuCategory> menuCategories;
  
  public DayPartMenuData(Context context, Menu menu)
  {
    this.context = context;
    if (menu != null) {
      allMenuCategories = menu.getSortedCategories();
    } else {
      allMenuCategories = new ArrayList<>();
    }
  }
  
  /**
   * Gives each copy its own new item list, so removals in updateCategoryItems leave
   * allMenuCategories and the source Menu unchanged; the MenuItem objects and the timescopes list
   * are still shared with the originals.
   */
  private List<MenuCategory> createCopy(List<MenuCategory> categories)
  {
    ArrayList<MenuCategory> copies = new ArrayList<>();
    Iterator<MenuCategory> iterator = categories.iterator();
    while (iterator.hasNext())
    {
      MenuCategory category = iterator.next();
      List<MenuItem> items = new ArrayList<>();
      items.addAll(category.getItems());
      copies.add(new MenuCategory(category.getId(), category.getName(), category.getCategory_group_id(), category.getDescription(), category.getDisplay_order(), category.getTimescopes(), category.getImage_url(), items));
    }
    return copies;
  }
  
  /**
   * True when hour:minute is at or after the start and strictly before the end. Because && binds
   * tighter than ||, each half reads "same hour with a bounded minute, or a strictly later or
   * earlier hour". For example, 12:00 against 12:00 to 17:30 passes both halves, so it is
   * afternoon, while 17:30 fails the end test because 30 < 30 is false.
   */
  private boolean isTimeInInterval(int hour, int minute, int startHour, int startMinute, int endHour, int endMinute)
  {
    return ((hour == startHour) && (minute >= startMinute) || (hour > startHour))
        && ((hour == endHour) && (minute < endMinute) || (hour < endHour));
  }
  
  /**
   * An item with no metadata or no "occasions" entry never matches. "Available All Day" matches
   * every part, and each of the other three labels matches only its own part.
   */
  private boolean itemMatchesDaypart(MenuItem item)
  {
    List<String> occasions = item.getMetadata() == null ? null : item.getMetadata().get(METADATA_OCCASIONS_KEY);
    if (occasions != null)
    {
      if (occasions.contains(OCCASIONS_ALL_DAY)) {
        return true;
      }
      if ((occasions.contains(OCCASIONS_BREAKFAST)) && (dayPart == DAYPART_MORNING)) {
        return true;
      }
      if ((occasions.contains(OCCASIONS_LUNCH)) && (dayPart == DAYPART_AFTERNOON)) {
        return true;
      }
      if ((occasions.contains(OCCASIONS_EVENING)) && (dayPart == DAYPART_EVENING)) {
        return true;
      }
    }
    return false;
  }
  
  private void updateCategoryItems(List<MenuItem> items)
  {
    int i = 0;
    while (i < items.size())
    {
      if (!itemMatchesDaypart(items.get(i)))
      {
        items.remove(i);
        // Stepping back after a removal makes the next increment land on the element that shifted
        // into slot i. For example, removing index 2 of five items sets i to 1, then to 2, which
        // is the old index 3.
        i += -1;
      }
      i += 1;
    }
  }
  
  private void updateDayPart()
  {
    // Calendar.getInstance uses the device's default time zone, so the day part follows local
    // time.
    Calendar calendar = Calendar.getInstance();
    int hour = calendar.get(Calendar.HOUR_OF_DAY);
    int minute = calendar.get(Calendar.MINUTE);
    if (isTimeInInterval(hour, minute, MORNING_START_HOUR, MORNING_START_MINUTE,
        AFTERNOON_START_HOUR, AFTERNOON_START_MINUTE)) {
      dayPart = DAYPART_MORNING;
    } else if (isTimeInInterval(hour, minute, AFTERNOON_START_HOUR, AFTERNOON_START_MINUTE,
        EVENING_START_HOUR, EVENING_START_MINUTE)) {
      dayPart = DAYPART_AFTERNOON;
    } else {
      // Evening covers 17:30 to 23:59 and also 00:00 to 00:59.
      dayPart = DAYPART_EVENING;
    }
  }
  
  private void updateMenuCategories()
  {
    // Copies again on every call, so repeated updates filter from the full list instead of from
    // the previous result.
    menuCategories = createCopy(allMenuCategories);
    Iterator<MenuCategory> iterator = menuCategories.iterator();
    while (iterator.hasNext()) {
      updateCategoryItems(iterator.next().getItems());
    }
    // Categories whose items were all filtered out are removed here, using the same step-back as
    // updateCategoryItems.
    int i = 0;
    while (i < menuCategories.size())
    {
      if (menuCategories.get(i).getItems().isEmpty())
      {
        menuCategories.remove(i);
        i += -1;
      }
      i += 1;
    }
  }
  
  public String getGreetingText()
  {
    switch (dayPart)
    {
    // Reached only if dayPart holds none of the day parts.
    default: 
      return null;
    case DAYPART_EVENING: 
      return context.getResources().getString(R.string.menu_landing_greeting_dinner);
    case DAYPART_AFTERNOON: 
      return context.getResources().getString(R.string.menu_landing_greeting_lunch);
    case DAYPART_MORNING: 
      return context.getResources().getString(R.string.menu_landing_greeting_breakfast);
    }
  }
  
  /**
   * Uses the same dayPart mapping as getGreetingText and returns null for an unknown value.
   */
  public Drawable getHeaderImage()
  {
    switch (dayPart)
    {
    default: 
      return null;
    case DAYPART_EVENING: 
      return ContextCompat.getDrawable(context, R.drawable.menu_landing_header_image_evening);
    case DAYPART_AFTERNOON: 
      return ContextCompat.getDrawable(context, R.drawable.menu_landing_header_image_afternoon);
    case DAYPART_MORNING: 
      return ContextCompat.getDrawable(context, R.drawable.menu_landing_header_image_morning);
    }
  }
  
  public String getMealNameText()
  {
    switch (dayPart)
    {
    default: 
      return null;
    case DAYPART_EVENING: 
      return context.getResources().getString(R.string.menu_landing_dinner);
    case DAYPART_AFTERNOON: 
      return context.getResources().getString(R.string.menu_landing_lunch);
    case DAYPART_MORNING: 
      return context.getResources().getString(R.string.menu_landing_breakfast);
    }
  }
  
  public List<MenuCategory> getMenuCategories()
  {
    return menuCategories;
  }
  
  public void update()
  {
    // The order matters because updateMenuCategories filters by dayPart, so dayPart has to be set
    // first.
    updateDayPart();
    updateMenuCategories();
  }
}
