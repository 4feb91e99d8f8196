/*
 * Applies dietary choices to menu items. One path picks a vegan or vegetarian icon from an item's
 * "suitability" metadata. The filter path turns attribute switches into lower-case tags and
 * removes each item whose suitability fails an active vegan or veggie filter or whose nutrition
 * tags share a tag with the active set. Categories left with no items are dropped. A separate
 * check reports whether any switched-on attribute is an allergen attribute.
 */
package com.example.levelup.whitelabel.app.ui.dietary;

import com.example.levelup.whitelabel.app.core.model.MenuCategory;
import com.example.levelup.whitelabel.app.core.model.MenuItem;
import com.example.levelup.whitelabel.app.ui.view.CustomAttributesFragment;
import com.pret.pret.android.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Dietary filtering and icons for menu items.
 */
public final class DietaryFilter {
    /**
     * Only the exact strings "1" and "true" switch an attribute on, so "TRUE" or "yes" count as
     * off.
     */
    private static final List<String> TRUTHY_VALUES = Collections.unmodifiableList(
            Arrays.asList("1", "true"));

    /**
     * Maps the attribute key "dairy" to the tag "milk" so it can match normalized nutrition tags.
     */
    private static final Map<String, String> ALIASES = new HashMap<String, String>() {{
        put("dairy", "milk");
    }};

    /**
     * Returns the transparent color when there is no metadata, no suitability list, or no entry
     * mentioning vegan or vegetarian.
     */
    public static int getSuitabilityIcon(MenuItem item) {
        Map<String, List<String>> metadata = item.getMetadata();
        List<String> suitability = metadata != null ? metadata.get("suitability") : null;
        int iconId = android.R.color.transparent;
    
        if (suitability != null) {
            boolean hasVegan = false;
            boolean hasVegetarian = false;
            for (String meta : suitability) {
                meta = meta.toLowerCase();
                // Matching is by substring after lower-casing, so "Vegan Friendly" counts as
                // vegan; an entry naming both words counts only as vegan.
                if (meta.contains("vegan")) {
                    hasVegan = true;
                } else if (meta.contains("vegetarian")) {
                    hasVegetarian = true;
                }
            }
            // The condition reduces to hasVegan, so a vegan entry wins over a vegetarian one.
            if ((hasVegan && hasVegetarian) || hasVegan) {
                iconId = R.drawable.levelup_ic_meal_type_vegan;
            } else if (hasVegetarian) {
                iconId = R.drawable.levelup_ic_meal_type_vegetarian;
            }
        }
    
        return iconId;
    }

    /**
     * Filter out non-matching food options.
     *
     * @param categories Menu categories
     * @param attributes Custom attributes
     *
     * @return A new version of the categories based off the custom attributes.
     */
    public static List<MenuCategory> filterCategories(
            List<MenuCategory> categories, HashMap<String, String> attributes) {
        List<MenuCategory> newCategories = new ArrayList<MenuCategory>();

        // With null attributes no category is copied, so the result is an empty list, not the
        // input.
        if (attributes != null) {
            // Keys of the attributes that are switched on, with aliases applied.
            List<String> activeTags = activeFilterTags(attributes);

            for (MenuCategory category : categories) {
                List<MenuItem> filteredItems = new ArrayList<MenuItem>();

                for (MenuItem menuItem : category.getItems()) {
                    menuItem.getNutrition();
                    Map<String, List<String>> metadata = menuItem.getMetadata();

                    // Items with null or empty metadata are never removed.
                    if (metadata != null && !metadata.isEmpty()) {
                        List<String> suitability = metadata.get("suitability");
                        List<String> itemTags = normalizeTags(menuItem.getNutrition().getTags());

                        // When both vegan and veggie are active, only the vegan check runs. For
                        // example, an item whose suitability holds only "Vegetarian" is removed
                        // under vegan.
                        if (activeTags.contains("vegan")) {
                            if (!matchesSuitability("vegan", suitability) &&
                                    !filteredItems.contains(menuItem)) {
                                filteredItems.add(menuItem);
                            }
                        } else if (activeTags.contains("veggie")) {
                            if (!matchesSuitability("vegetarian", suitability) &&
                                    !filteredItems.contains(menuItem)) {
                                filteredItems.add(menuItem);
                            }
                        }

                        // retainAll changes only the fresh list from normalizeTags. For example, a
                        // tag "Tree Nuts" becomes "tree_nuts" and is removed if "tree_nuts" is
                        // active.
                        itemTags.retainAll(activeTags);
                        if (!itemTags.isEmpty() && !filteredItems.contains(menuItem)) {
                            filteredItems.add(menuItem);
                        }
                    }
                }

                // removeAll compares items with equals, and the surviving items keep their
                // original order in a new category with the same fields.
                List<MenuItem> subtracted = new ArrayList<MenuItem>(category.getItems());
                subtracted.removeAll(filteredItems);
                if (!subtracted.isEmpty()) {
                    newCategories.add(MenuCategory.newInstance(
                            category.getId(),
                            category.getName(),
                            category.getCategory_group_id(),
                            category.getDescription(),
                            category.getDisplay_order(),
                            category.getTimescopes(),
                            category.getImage_url(),
                            Collections.unmodifiableList(subtracted)));

                }
            }
        }

        return Collections.unmodifiableList(newCategories);
    }

    /**
     * Returns false for null attributes or when no switched-on key is in allergenAttributes.
     */
    public static boolean hasDietaryFilter(HashMap<String, String> attributes) {
        if (attributes != null) {
            for (String key : attributes.keySet()) {
                String value = attributes.get(key);
                if (TRUTHY_VALUES.contains(value) && CustomAttributesFragment.allergenAttributes.contains(key)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Any type other than "vegan" or "vegetarian" returns false; a null suitability list also
     * returns false.
     */
    private static boolean matchesSuitability(String type, List<String> suitability) {
        boolean hasVegan = false;
        boolean hasVegetarian = false;
        if (suitability != null) {
            for (String meta : suitability) {
                meta = meta.toLowerCase();
                if (meta.contains("vegan")) {
                    hasVegan = true;
                } else if (meta.contains("vegetarian")) {
                    hasVegetarian = true;
                }
            }
        }

        // The vegetarian check takes a vegetarian or a vegan entry, as vegan food is vegetarian.
        if (("vegan".equals(type) && ((hasVegan && hasVegetarian) || hasVegan))
            || ("vegetarian".equals(type) && (hasVegetarian || hasVegan))) {
            return true;
        }

        return false;
    }

    /**
     * Tag order follows HashMap iteration. For example, {"dairy":"true","nuts":"0"} gives
     * ["milk"].
     */
    private static List<String> activeFilterTags(HashMap<String, String> attributes) {
        List<String> tags = new ArrayList<>();

        for (String key : attributes.keySet()) {
            String value = attributes.get(key);
            if (TRUTHY_VALUES.contains(value)) {
                if (ALIASES.containsKey(key)) {
                    key = ALIASES.get(key);
                }
                tags.add(key);
            }
        }

        return tags;
    }

    private static List<String> normalizeTags(List<String> tags) {
        List<String> normalizedTags = new ArrayList<>();

        for (String tag : tags) {
            // String.valueOf turns a null tag into the string "null", so the check below always
            // passes.
            tag = String.valueOf(tag);
            if (null != tag) {
                tag = tag.toLowerCase().replaceAll(" ", "_");
            }
            normalizedTags.add(tag);
        }

        return normalizedTags;
    }
}
