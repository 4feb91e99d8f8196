/*
 * Builds the grid pages for the request's location from the menu categories and the suggested
 * orders, and wraps them in GridPagesRetrieved. MenuLoader.load uses it as the result selector of
 * the suggested-orders flatMap, so each category list is paired with the orders loaded for it.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu.cart

import com.meldelia.levelup.core.model.orderahead.MenuCategory
import com.meldelia.levelup.core.model.orderahead.SuggestedOrder
import io.reactivex.functions.BiFunction

/**
 * Converts the menu categories and suggested orders into the grid pages of the menu.
 */
internal class BuildGridPages(private val request: MenuLoader.Request.GetGridPages) :
        BiFunction<List<MenuCategory>, List<SuggestedOrder>, MenuLoader.Result> {
    override fun apply(menu: List<MenuCategory>,
                       suggestedOrders: List<SuggestedOrder>): MenuLoader.Result {
        val location = request.location
        val pages = MenuPageFactory(
                location.region, null, 2
        ).buildPages(menu,
                suggestedOrders)
        // The request's location goes into the result so subscribers know which location the pages
        // belong to.
        return MenuLoader.Result.GridPagesRetrieved(pages = pages, location = location)
    }
}
