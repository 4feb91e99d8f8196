/*
 * Maps each Menu in the first-list-page path of MenuLoader.load to a ListPageRetrieved result,
 * whose page MenuPageFactory.buildMenuPage builds from the whole menu.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu.cart

import com.meldelia.levelup.core.model.orderahead.Menu
import com.meldelia.levelup.ui.screen.orderaheadmenu.cart.MenuLoader.Result
import io.reactivex.functions.Function

internal class FirstListPageMapper(private val request: MenuLoader.Request.GetFirstListPage) :
        Function<Menu, MenuLoader.Result> {
    override fun apply(it: Menu): MenuLoader.Result {
        val page = MenuPageFactory
                .buildMenuPage(it)
        return Result.ListPageRetrieved(page = page)
    }
}
