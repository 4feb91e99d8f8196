package com.meldelia.levelup.ui.screen.orderaheadmenu.cart

import com.meldelia.levelup.core.model.orderahead.Menu
import com.meldelia.levelup.core.model.orderahead.MenuCategory
import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * The function to load the hidden menu categories for a menu and append them to the menu's
 * categories.
 */
internal class LoadHiddenCategories(
        private val menuLoader: MenuLoader
) : Function<Menu, Observable<List<MenuCategory>>> {

    /**
     * Wraps the menu in a single Action so HiddenCategoriesFlattener can load its hidden
     * categories. Each emitted result is then merged after the menu's own categories.
     */
    override fun apply(it: Menu): Observable<List<MenuCategory>> {
        return Observable.just(MenuActions.Action(it))
                .compose(HiddenCategoriesFlattener.instance)
                .map(MergeHiddenCategories(it))
    }
}
