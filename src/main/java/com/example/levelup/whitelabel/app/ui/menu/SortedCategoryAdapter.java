/*
 * Orders menu categories by a fixed list of names before handing them to CategoryAdapter, so the
 * list it stores and shows is already sorted.
 */
package com.example.levelup.whitelabel.app.ui.menu;

import android.content.Context;

import com.example.levelup.whitelabel.app.core.model.MenuCategory;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * This provides simple override of the CategoryAdapter which only replaces the sorting
 * for Categories provided.
 */
public final class SortedCategoryAdapter extends CategoryAdapter {
    /**
     * The proper order for categories.
     */
    String[] categoryOrder = {
            "Breakfast",
            "Fruit",
            "Organic Coffee",
            "Bakery",
            "Over Ice",
            "Baguettes",
            "Cold Drinks",
            "Pret's Hot",
            "Treats & Snacks",
            "Soups",
            "Hot Drinks",
            "Sandwiches",
            "Salads"
    };

    public SortedCategoryAdapter(Context context, OnCategoryClickListener listener,
                                 int viewType, HashMap<String, String> filters) {
        super(context, listener, viewType, filters);
    }

    @Override
    public final void setCategories(List<MenuCategory> categories) {
        // Sorts the caller's list in place, so the list passed in is reordered too; setFilters in
        // CategoryAdapter calls this override and re-sorts the stored list.
        Collections.sort(categories, new Comparator<MenuCategory>() {
            @Override
            public final int compare(MenuCategory cat1, MenuCategory cat2) {
                // A name missing from categoryOrder gets index 13, one past the last, so it goes
                // after every listed category; Collections.sort is stable, so unlisted ones keep
                // their relative order. A null name never matches and counts as unlisted.
                int index1 = categoryOrder.length;
                int index2 = categoryOrder.length;

                for (int i = 0; i < categoryOrder.length; i++) {
                    if (categoryOrder[i].equalsIgnoreCase(cat1.getName())) {
                        index1 = i;
                        break;
                    }
                }

                for (int i = 0; i < categoryOrder.length; i++) {
                    if (categoryOrder[i].equalsIgnoreCase(cat2.getName())) {
                        index2 = i;
                        break;
                    }
                }

                // Both indexes lie between 0 and 13, so the subtraction cannot overflow; Soups (9)
                // against Salads (12) gives -3, putting Soups first.
                return index1 - index2;
            }
        });

        super.setCategories(categories);
    }
}
