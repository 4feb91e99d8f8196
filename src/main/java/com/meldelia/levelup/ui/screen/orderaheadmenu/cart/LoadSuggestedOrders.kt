package com.meldelia.levelup.ui.screen.orderaheadmenu.cart

import com.meldelia.levelup.core.model.Location
import com.meldelia.levelup.core.model.orderahead.SuggestedOrder
import com.meldelia.levelup.core.net.api.handleErrors
import com.meldelia.levelup.core.repository.SuggestedOrderRepository.ToSuggestedOrderError
import com.meldelia.levelup.core.repository.SuggestedOrderRepository.ToSuggestedOrderList
import com.meldelia.levelup.core.repository.SuggestedOrderRepository.SuggestedOrderResults.SuggestedOrdersRetrieved
import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * An Rx mapping function that will generate an Observable<List<SuggestedOrder>> of the past
 * suggested orders for a location, or an empty list on error.
 *
 * @param menuLoader Where to pull suggested orders from
 * @param location The location to load suggested orders for
 */
internal class LoadSuggestedOrders(
        private val menuLoader: MenuLoader,
        private val location: Location
) : Function<List<*>, Observable<List<SuggestedOrder>>> {

    /**
     * The incoming list is not read. It only triggers the suggested-orders fetch.
     */
    override fun apply(it: List<*>): Observable<List<SuggestedOrder>> {
        // Only past orders are requested. The types are joined with commas and lowercased, so a
        // single type gives one value with no comma.
        val types = arrayOf(SuggestedOrder.Type.PAST)
        val suggestedOrders = menuLoader.suggestedOrderRepository.suggestedOrderApi
                .suggestedOrders(
                        location.id,
                        types.asList().joinToString(",").lowercase())
                .map(ToSuggestedOrderList)
        // Errors are first mapped through ToSuggestedOrderError. Any other result type is filtered
        // out, leaving the stream empty. A remaining error becomes an empty list, so this step
        // never fails the caller's stream.
        return handleErrors(suggestedOrders, ToSuggestedOrderError)
                .toObservable()
                .ofType(SuggestedOrdersRetrieved::class.java)
                .map(FlattenSuggested)
                .onErrorReturnItem(emptyList<SuggestedOrder>())
    }
}
