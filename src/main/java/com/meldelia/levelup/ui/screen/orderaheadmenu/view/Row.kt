package com.meldelia.levelup.ui.screen.orderaheadmenu.view

import com.meldelia.levelup.core.model.orderahead.MenuCategory
import com.meldelia.levelup.core.model.orderahead.MenuCategoryGroup
import com.meldelia.levelup.core.model.orderahead.MenuItem
import com.meldelia.levelup.core.model.orderahead.SuggestedOrder
import com.meldelia.levelup.core.util.DateFactory
import com.meldelia.levelup.ui.util.time.Timescopes

/**
 * A row of a menu page; isActive tells whether its part of the menu is offered now.
 */
sealed class Row {
    data class SuggestedOrderRow(val suggestedOrder: SuggestedOrder) : Row()
    data class CategoryGroupRow(val categoryGroup: MenuCategoryGroup, val isActive: Boolean) : Row()
    data class CategoryRow(val category: MenuCategory, val isActive: Boolean) : Row()
    data class ListItemRow(val item: MenuItem, val isActive: Boolean) : Row()
    data class TimedItemRow(val item: MenuItem, val isActive: Boolean) : Row()

    /** Makes the rows of menu parts. */
    class Factory internal constructor() {
        fun toRow(category: MenuCategory): Row =
                CategoryRow(category, Timescopes.isActive(category.timescopes, DateFactory.now()))
    }

    companion object {
        @JvmField
        val FACTORY = Factory()
    }
}
