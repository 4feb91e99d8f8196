/*
 * Holds one menu category, with its id, name, group id, description, display order, timescopes,
 * image URL and items. It provides field-by-field equality and hashing, a toString that lists
 * every field, and Parcel support. The public constructor requires name and items to be non-null,
 * and newInstance simply forwards to it. getCategoriesWithoutSeasonal filters a list by category
 * name. writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.example.levelup.whitelabel.app.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.meldelia.levelup.core.annotation.json.RequiredField;

import java.util.ArrayList;
import java.util.List;

public final class MenuCategory
  implements Parcelable
{
  public static final String CATEGORY_SEASONAL = "Seasonal specials";
  public static final Parcelable.Creator<MenuCategory> CREATOR = new Parcelable.Creator<MenuCategory>()
  {
    @Override
    public final MenuCategory createFromParcel(Parcel parcel)
    {
      return new MenuCategory(parcel);
    }
    
    @Override
    public final MenuCategory[] newArray(int size)
    {
      return new MenuCategory[size];
    }
  };
  private final long category_group_id;
  private final String description;
  private final int display_order;
  private final long id;
  private final String image_url;
  @RequiredField
  private final List<MenuItem> items;
  @RequiredField
  private final String name;
  private final List<String> timescopes;
  
  /**
   * Name is checked first, so when both name and items are null the exception names "name". The
   * items list is stored as given rather than copied, so the caller and this category share it;
   * DayPartMenuData passes a fresh list so its removals do not reach the source category.
   */
  public MenuCategory(long id, String name, long category_group_id, String description, int display_order, List<String> timescopes, String image_url, List<MenuItem> items)
  {
    if (name != null)
    {
      if (items != null)
      {
        this.id = id;
        this.name = name;
        this.category_group_id = category_group_id;
        this.description = description;
        this.display_order = display_order;
        this.timescopes = timescopes;
        this.image_url = image_url;
        this.items = items;
        return;
      }
      throw new NullPointerException("items");
    }
    throw new NullPointerException("name");
  }
  
  /**
   * No null checks run on this path. A new list is created before readStringList fills it, so a
   * category read from a parcel always has a non-null timescopes list.
   */
  private MenuCategory(Parcel parcel)
  {
    id = parcel.readLong();
    name = parcel.readString();
    category_group_id = parcel.readLong();
    description = parcel.readString();
    display_order = parcel.readInt();
    timescopes = new ArrayList<>();
    parcel.readStringList(timescopes);
    image_url = parcel.readString();
    items = parcel.createTypedArrayList(MenuItem.CREATOR);
  }
  
  public static MenuCategory newInstance(long id, String name, long categoryGroupId, String description, int displayOrder, List<String> timescopes, String imageUrl, List<MenuItem> items)
  {
    return new MenuCategory(id, name, categoryGroupId, description, displayOrder, timescopes, imageUrl, items);
  }
  
  /**
   * Keeps the remaining categories in their original order in a new list and leaves the input
   * unchanged. The name comparison ignores case, and a null name never matches, so such a category
   * is kept.
   */
  public static List<MenuCategory> getCategoriesWithoutSeasonal(List<MenuCategory> categories)
  {
    List<MenuCategory> result = new ArrayList<>();
    for (MenuCategory category : categories) {
      if (!CATEGORY_SEASONAL.equalsIgnoreCase(category.getName())) {
        result.add(category);
      }
    }
    return result;
  }
  
  @Override
  public final boolean equals(Object other)
  {
    if (other == this) {
      return true;
    }
    if (!(other instanceof MenuCategory)) {
      return false;
    }
    // The comparison covers every field. The items lists are compared with List.equals, which in
    // turn relies on MenuItem.equals.
    MenuCategory otherCategory = (MenuCategory)other;
    if (getId() != otherCategory.getId()) {
      return false;
    }
    String name = getName();
    String otherName = otherCategory.getName();
    if (name == null ? otherName != null : !name.equals(otherName)) {
      return false;
    }
    if (getCategory_group_id() != otherCategory.getCategory_group_id()) {
      return false;
    }
    String description = getDescription();
    String otherDescription = otherCategory.getDescription();
    if (description == null ? otherDescription != null : !description.equals(otherDescription)) {
      return false;
    }
    if (getDisplay_order() != otherCategory.getDisplay_order()) {
      return false;
    }
    List<String> timescopes = getTimescopes();
    List<String> otherTimescopes = otherCategory.getTimescopes();
    if (timescopes == null ? otherTimescopes != null : !timescopes.equals(otherTimescopes)) {
      return false;
    }
    String imageUrl = getImage_url();
    String otherImageUrl = otherCategory.getImage_url();
    if (imageUrl == null ? otherImageUrl != null : !imageUrl.equals(otherImageUrl)) {
      return false;
    }
    List<MenuItem> items = getItems();
    List<MenuItem> otherItems = otherCategory.getItems();
    if (items == null ? otherItems != null : !items.equals(otherItems)) {
      return false;
    }
    return true;
  }
  
  public final long getCategory_group_id()
  {
    return category_group_id;
  }
  
  @Override
  public final int describeContents()
  {
    return 0;
  }
  
  public final String getDescription()
  {
    return description;
  }
  
  public final int getDisplay_order()
  {
    return display_order;
  }
  
  public final long getId()
  {
    return id;
  }
  
  public final String getImage_url()
  {
    return image_url;
  }
  
  public final List<MenuItem> getItems()
  {
    return items;
  }
  
  public final String getName()
  {
    return name;
  }
  
  public final List<String> getTimescopes()
  {
    return timescopes;
  }
  
  @Override
  public final int hashCode()
  {
    long id = getId();
    String name = getName();
    // Fields are folded in the same order equals checks them, using multiplier 59 and the constant
    // 43 for nulls. Each long is reduced to an int by XOR-ing its high 32 bits into its low 32
    // bits.
    int result = ((int)(id ^ id >>> 32) + 59) * 59 + (name == null ? 43 : name.hashCode());
    long categoryGroupId = getCategory_group_id();
    String description = getDescription();
    // Because >>> binds tighter than ^, this is the same fold as for id: (categoryGroupId >>> 32)
    // ^ categoryGroupId.
    result = ((result * 59 + (int)(categoryGroupId >>> 32 ^ categoryGroupId)) * 59
        + (description == null ? 43 : description.hashCode())) * 59 + getDisplay_order();
    List<String> timescopes = getTimescopes();
    result = result * 59 + (timescopes == null ? 43 : timescopes.hashCode());
    String imageUrl = getImage_url();
    result = result * 59 + (imageUrl == null ? 43 : imageUrl.hashCode());
    List<MenuItem> items = getItems();
    return result * 59 + (items != null ? items.hashCode() : 43);
  }
  
  @Override
  public final String toString()
  {
    StringBuilder builder = new StringBuilder("MenuCategory(id=");
    builder.append(getId());
    builder.append(", name=");
    builder.append(getName());
    builder.append(", category_group_id=");
    builder.append(getCategory_group_id());
    builder.append(", description=");
    builder.append(getDescription());
    builder.append(", display_order=");
    builder.append(getDisplay_order());
    builder.append(", timescopes=");
    builder.append(getTimescopes());
    builder.append(", image_url=");
    builder.append(getImage_url());
    builder.append(", items=");
    builder.append(getItems());
    builder.append(")");
    return builder.toString();
  }
  
  @Override
  public final void writeToParcel(Parcel parcel, int flags)
  {
    // The write order must match the reads in the private Parcel constructor.
    parcel.writeLong(id);
    parcel.writeString(name);
    parcel.writeLong(category_group_id);
    parcel.writeString(description);
    parcel.writeInt(display_order);
    parcel.writeStringList(timescopes);
    parcel.writeString(image_url);
    parcel.writeTypedList(items);
  }
}
