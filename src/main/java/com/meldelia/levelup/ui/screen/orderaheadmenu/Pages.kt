package com.meldelia.levelup.ui.screen.orderaheadmenu

import com.meldelia.levelup.core.model.orderahead.MenuCategory
import com.meldelia.levelup.core.model.orderahead.MenuCategoryGroup
import com.meldelia.levelup.ui.screen.orderaheadmenu.view.Row
import com.meldelia.levelup.ui.text.Text
import com.meldelia.levelup.ui.util.time.Timescopes
import java.util.Date

/** A page of the order-ahead menu. */
interface MenuPageFactoryResult

/** A page of the grid menu: its rows under a title and a description. */
data class GridPageFactory(val rows: List<Row>, val description: Text, val title: Text) : MenuPageFactoryResult

/**
 * A page of the list menu: its rows under a title (null for the menu's first page) and a
 * description, whether it is offered now, and when it is offered.
 */
data class ListPage(
        val description: Text,
        val rows: List<Row>,
        val title: String?,
        val isActive: Boolean,
        val availabilityTexts: List<Text>
) {
    companion object COMPANION {
        /** The page of a category group: a row for each of its categories. */
        fun create(group: MenuCategoryGroup, categories: List<MenuCategory>, region: String, date: Date) = ListPage(
                Text.FACTORY.of(""),
                categories.map { Row.FACTORY.toRow(it) },
                group.name,
                Timescopes.isActive(group.timescopes, date),
                Timescopes.availabilityTexts(group.timescopes, region, date))
    }
}
