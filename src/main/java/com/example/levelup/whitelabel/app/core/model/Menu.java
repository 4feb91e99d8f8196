/*
 * Holds a menu's id, its categories and the groups those categories belong to, carries them
 * through a Parcel, and answers lookups by walking the categories. getSortedCategories puts
 * categories of the "Promotional" group before those of the "Master" group, with group names
 * matched regardless of case. Categories in any other group, or whose group id matches no known
 * group, are left out of that list. equals and hashCode both cover the id, the categories and the
 * groups. Parcel fields go out and come back in the order id, categories, groups.
 */
package com.example.levelup.whitelabel.app.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.meldelia.levelup.core.annotation.json.RequiredField;
import com.meldelia.levelup.core.model.orderahead.SuggestedOrderItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class Menu
  implements Parcelable
{
  public static final String CATEGORY_GROUP_MASTER = "Master";
  public static final String CATEGORY_GROUP_PROMOTIONAL = "Promotional";
  public static final Parcelable.Creator<Menu> CREATOR = new Parcelable.Creator<Menu>()
  {
    @Override
    public final Menu createFromParcel(Parcel parcel)
    {
      return new Menu(parcel);
    }
    
    @Override
    public final Menu[] newArray(int size)
    {
      return new Menu[size];
    }
  };
  @RequiredField
  private final List<MenuCategory> categories;
  private final List<MenuCategoryGroup> category_groups;
  private final long id;
  
  /**
   * Throws NullPointerException naming "categories" when they are null; category_groups may be
   * null.
   */
  public Menu(long id, List<MenuCategory> categories, List<MenuCategoryGroup> category_groups)
  {
    if (categories != null)
    {
      this.id = id;
      this.categories = categories;
      this.category_groups = category_groups;
      return;
    }
    throw new NullPointerException("categories");
  }
  
  /**
   * Leaves category_groups null, so getCategoriesWithGroupName and getSortedCategories return
   * empty lists for a menu built this way; categories is not checked for null here.
   */
  @Deprecated
  public Menu(List<MenuCategory> categories, long id)
  {
    this.id = id;
    this.categories = categories;
    category_groups = null;
  }
  
  private Menu(Parcel parcel)
  {
    id = parcel.readLong();
    // These reads must stay in the same order as the writes in writeToParcel.
    categories = parcel.createTypedArrayList(MenuCategory.CREATOR);
    category_groups = parcel.createTypedArrayList(MenuCategoryGroup.CREATOR);
  }
  
  @Override
  public final boolean equals(Object other)
  {
    if (other == this) {
      return true;
    }
    if (!(other instanceof Menu)) {
      return false;
    }
    Menu otherMenu = (Menu)other;
    if (getId() != otherMenu.getId()) {
      return false;
    }
    List<MenuCategory> categories = getCategories();
    List<MenuCategory> otherCategories = otherMenu.getCategories();
    if (categories == null ? otherCategories != null : !categories.equals(otherCategories)) {
      return false;
    }
    List<MenuCategoryGroup> groups = getCategory_groups();
    List<MenuCategoryGroup> otherGroups = otherMenu.getCategory_groups();
    if (groups == null ? otherGroups != null : !groups.equals(otherGroups)) {
      return false;
    }
    return true;
  }
  
  /**
   * Returns 0 when no category holds an item with the suggested item's id; otherwise the found
   * MenuItem computes the amount.
   */
  final Long getMenuOptionsAmount(SuggestedOrderItem suggestedItem)
  {
    MenuItem menuItem = getMenuItem(suggestedItem.getId());
    if (menuItem != null) {
      return menuItem.getMenuOptionsAmount(suggestedItem);
    }
    return Long.valueOf(0L);
  }
  
  /**
   * Scans the categories in list order and returns the first item with that id, or null if there
   * is none.
   */
  public final MenuItem getMenuItem(long itemId)
  {
    Iterator<MenuCategory> iterator = categories.iterator();
    while (iterator.hasNext())
    {
      for (MenuItem menuItem : iterator.next().getItems()) {
        if (menuItem.getId() == itemId) {
          return menuItem;
        }
      }
    }
    return null;
  }
  
  /**
   * List.contains relies on MenuItem.equals. Returns the image URL of the first category that
   * holds the item, which can itself be null, or null when no category holds it.
   */
  public final String getCategoryImageUrlFrom(MenuItem menuItem)
  {
    Iterator<MenuCategory> iterator = categories.iterator();
    while (iterator.hasNext())
    {
      MenuCategory category = iterator.next();
      if (category.getItems().contains(menuItem)) {
        return category.getImage_url();
      }
    }
    return null;
  }
  
  public final List<MenuCategory> getCategories()
  {
    return categories;
  }
  
  /**
   * Each category's group is looked up by id. groupName must be non-null because equalsIgnoreCase
   * is called on it. A new list is returned, which lets getSortedCategories append to it.
   */
  public final List<MenuCategory> getCategoriesWithGroupName(String groupName)
  {
    ArrayList<MenuCategory> result = new ArrayList<>();
    Iterator<MenuCategory> iterator = categories.iterator();
    while (iterator.hasNext())
    {
      MenuCategory category = iterator.next();
      MenuCategoryGroup group = getCategoryGroup(category.getCategory_group_id());
      if ((group != null) && (groupName.equalsIgnoreCase(group.getName()))) {
        result.add(category);
      }
    }
    return result;
  }
  
  private MenuCategoryGroup getCategoryGroup(long groupId)
  {
    // A menu without groups, as the deprecated constructor makes, has no category in a group.
    if (category_groups == null) {
      return null;
    }
    // When two groups share an id, the first one in the list wins.
    for (MenuCategoryGroup group : category_groups) {
      if (group.getId() == groupId) {
        return group;
      }
    }
    return null;
  }
  
  public final List<MenuCategoryGroup> getCategory_groups()
  {
    return category_groups;
  }
  
  @Override
  public final int describeContents()
  {
    return 0;
  }
  
  public final long getId()
  {
    return id;
  }
  
  /**
   * For example, categories A (Master), B (Promotional) and C (some other group) give [B, A]; each
   * group keeps its original category order.
   */
  public final List<MenuCategory> getSortedCategories()
  {
    List<MenuCategory> sorted = getCategoriesWithGroupName(CATEGORY_GROUP_PROMOTIONAL);
    sorted.addAll(getCategoriesWithGroupName(CATEGORY_GROUP_MASTER));
    return sorted;
  }
  
  @Override
  public final int hashCode()
  {
    // Combines the same fields as equals, using multiplier 59 and the constant 43 for null lists,
    // so equal menus hash alike. For example, id 5 gives 5, and (5 + 59) * 59 = 3776, to which the
    // categories hash is added.
    long id = getId();
    List<MenuCategory> categories = getCategories();
    int result = (int)(id ^ id >>> 32);
    int nullHash = 43;
    int fieldHash;
    if (categories == null) {
      fieldHash = 43;
    } else {
      fieldHash = categories.hashCode();
    }
    result = (result + 59) * 59 + fieldHash;
    List<MenuCategoryGroup> groups = getCategory_groups();
    fieldHash = nullHash;
    if (groups != null) {
      fieldHash = groups.hashCode();
    }
    return result * 59 + fieldHash;
  }
  
  @Override
  public final String toString()
  {
    StringBuilder builder = new StringBuilder("Menu(id=");
    builder.append(getId());
    builder.append(", categories=");
    builder.append(getCategories());
    builder.append(", category_groups=");
    builder.append(getCategory_groups());
    builder.append(")");
    return builder.toString();
  }
  
  @Override
  public final void writeToParcel(Parcel parcel, int flags)
  {
    // The write order must match the reads in the private Parcel constructor.
    parcel.writeLong(id);
    parcel.writeTypedList(categories);
    parcel.writeTypedList(category_groups);
  }
}
