/*
 * Unwraps a SuggestedOrdersRetrieved result into its suggested orders. LoadSuggestedOrders applies
 * it after narrowing the repository results to that type with ofType.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu.cart

import com.meldelia.levelup.core.model.orderahead.SuggestedOrder
import com.meldelia.levelup.core.repository.SuggestedOrderRepository.SuggestedOrderResults.SuggestedOrdersRetrieved
import io.reactivex.functions.Function

/**
 * Small converter from [SuggestedOrdersRetrieved] to just the orders themselves.
 */
internal object FlattenSuggested :
        Function<SuggestedOrdersRetrieved,
                List<SuggestedOrder>> {
    override fun apply(it: SuggestedOrdersRetrieved): List<SuggestedOrder> {
        // toList copies the orders into a new List, which matches the declared return type.
        return it.suggestedOrders.toList()
    }
}
