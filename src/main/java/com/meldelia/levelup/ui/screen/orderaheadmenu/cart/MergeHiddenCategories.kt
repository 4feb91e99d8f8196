/*
 * Puts the menu's own categories first and the hidden categories from a MenuActions.Result after
 * them. The grid path of MenuLoader.load uses the combined list.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu.cart

import com.meldelia.levelup.core.model.orderahead.Menu
import com.meldelia.levelup.core.model.orderahead.MenuCategory
import io.reactivex.functions.Function

internal class MergeHiddenCategories(private val menu: Menu) :
        Function<MenuActions.Result, List<MenuCategory>> {
    override fun apply(it: MenuActions.Result): List<MenuCategory> {
        // List plus keeps both orders and adds no check for duplicates.
        return menu.categories + it.hiddenCategories
    }
}
