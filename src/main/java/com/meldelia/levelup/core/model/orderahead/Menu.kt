package com.meldelia.levelup.core.model.orderahead

import com.meldelia.levelup.core.annotation.json.WrappedModel

/**
 * A location's order-ahead menu: its categories, and the groups that gather them (null when it has none).
 */
@WrappedModel
data class Menu(
        val id: Long,
        val categories: List<MenuCategory>,
        val categoryGroups: List<MenuCategoryGroup>?
)

/** A group of categories, such as breakfast. */
data class MenuCategoryGroup(val id: Long, val name: String, val timescopes: List<Timescope>?)

/** A category of the menu and its items; categoryGroupId is the group it belongs to. */
data class MenuCategory(
        val id: Long,
        val name: String,
        val description: String?,
        val categoryGroupId: Long,
        val items: List<MenuItem>,
        val timescopes: List<Timescope>?
)

/** An item that can be ordered; priceAmount in minor units. */
data class MenuItem(
        val id: Long,
        val name: String,
        val description: String?,
        val priceAmount: Long,
        val timescopes: List<Timescope>?
)

/**
 * When a part of the menu is offered: from startTime to endTime ("HH:mm", local time), on the
 * given day of the week (java.util.Calendar's numbering) or on every day when it is null.
 */
data class Timescope(val dayOfWeek: Int?, val startTime: String, val endTime: String)
