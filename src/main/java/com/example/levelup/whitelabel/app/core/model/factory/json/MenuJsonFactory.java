/*
 * Builds Menu models through GsonModelFactory under the key "menu", keeping Java field names as
 * JSON names through Gson's identity naming policy.
 */
package com.example.levelup.whitelabel.app.core.model.factory.json;

import com.example.levelup.whitelabel.app.core.model.Menu;
import com.example.levelup.whitelabel.app.core.model.MenuCategory;
import com.example.levelup.whitelabel.app.core.model.MenuCategoryGroup;
import com.example.levelup.whitelabel.app.core.model.MenuItem;
import com.google.gson.FieldNamingPolicy;
import com.meldelia.levelup.core.model.factory.json.GsonModelFactory;
import com.meldelia.levelup.core.model.orderahead.MenuOption;
import com.meldelia.levelup.core.model.orderahead.MenuOptionGroup;

import java.util.Map;

/**
 * Factory for JSON {@link Menu}s.
 */
public final class MenuJsonFactory extends GsonModelFactory<Menu> {
    public MenuJsonFactory() {
        super("menu", Menu.class, true, FieldNamingPolicy.IDENTITY);
    }

    @Override
    protected void onRegisterWrappedTypes(final Map<Class<?>, String> aWrappedTypes) {
        aWrappedTypes.put(MenuCategory.class, "category");
        aWrappedTypes.put(MenuItem.class, "item");
        aWrappedTypes.put(MenuOptionGroup.class, "option_group");
        aWrappedTypes.put(MenuOption.class, "option");
        aWrappedTypes.put(MenuCategoryGroup.class, "category_group");
    }

}
