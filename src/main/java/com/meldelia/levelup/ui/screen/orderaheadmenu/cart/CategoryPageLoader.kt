package com.meldelia.levelup.ui.screen.orderaheadmenu.cart

import com.meldelia.levelup.core.model.Location
import com.meldelia.levelup.core.model.orderahead.Menu
import io.reactivex.functions.Function

/**
 * Converts the [Menu] into the list page for a given category.
 *
 * @param location Location whose region the page is built for
 * @param categoryId the Category which we need to find
 */
internal class CategoryPageLoader(
        private val location: Location,
        private val categoryId: Long
) : Function<Menu, MenuLoader.Result> {
    /**
     * Picks the page for categoryId out of the given menu. The region comes from the constructor's
     * location, not from the menu.
     */
    override fun apply(it: Menu): MenuLoader.Result {
        val page = MenuPageFactory(location.region, null, 2)
                .getCategoryPage(it, categoryId)
        return MenuLoader.Result.ListPageRetrieved(page = page)
    }
}
