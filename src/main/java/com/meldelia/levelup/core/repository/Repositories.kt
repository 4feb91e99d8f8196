/*
 * Result types and Rx adapters that turn the outcome of a menu or suggested-order API call into a
 * sealed result value. Menus use a SingleTransformer that catches every failure. Suggested orders
 * use two Functions, one for the list and one for an ApiException, so callers can pair them with
 * map and an error handler.
 */
package com.meldelia.levelup.core.repository

import com.meldelia.levelup.core.model.orderahead.Menu
import com.meldelia.levelup.core.model.orderahead.SuggestedOrder
import com.meldelia.levelup.core.net.api.ApiException
import com.meldelia.levelup.core.net.api.MenuApi
import com.meldelia.levelup.core.net.api.SuggestedOrderApi
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer
import io.reactivex.functions.Function

/**
 * Menus from the platform's REST API.
 */
class MenuRemoteRepository(val menuApi: MenuApi) {

    /**
     * Has exactly two cases, so a when over it needs no else branch.
     */
    sealed class MenuRemoteResults {
        data class LinkedMenuRetrieved(val menu: Menu) : MenuRemoteResults()
        data class MenuError(val error: Throwable) : MenuRemoteResults()
    }

    /** A menu, or the failure to get it, as a result. */
    object ToResult : SingleTransformer<Menu, MenuRemoteResults> {
        /**
         * map needs its explicit type so the chain is a Single of the sealed type and
         * onErrorReturn can hand back MenuError; every failure becomes a value, so the resulting
         * Single does not fail on upstream errors.
         */
        override fun apply(upstream: Single<Menu>): SingleSource<MenuRemoteResults> =
                upstream.map<MenuRemoteResults> { MenuRemoteResults.LinkedMenuRetrieved(it) }
                        .onErrorReturn { MenuRemoteResults.MenuError(it) }
    }
}

/**
 * Suggested orders from the platform's REST API.
 */
class SuggestedOrderRepository(val suggestedOrderApi: SuggestedOrderApi) {

    sealed class SuggestedOrderResults {
        data class SuggestedOrdersRetrieved(val suggestedOrders: List<SuggestedOrder>) : SuggestedOrderResults()
        /**
         * Holds only an ApiException, unlike MenuError, which takes any Throwable.
         */
        data class SuggestedOrdersError(val error: ApiException) : SuggestedOrderResults()
    }

    object ToSuggestedOrderList : Function<List<SuggestedOrder>, SuggestedOrderResults> {
        override fun apply(orders: List<SuggestedOrder>): SuggestedOrderResults =
                SuggestedOrderResults.SuggestedOrdersRetrieved(orders)
    }

    /**
     * Its input type fits the mapper of handleErrors.
     */
    object ToSuggestedOrderError : Function<ApiException, SuggestedOrderResults> {
        override fun apply(error: ApiException): SuggestedOrderResults = SuggestedOrderResults.SuggestedOrdersError(error)
    }
}
