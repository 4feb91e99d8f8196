package com.meldelia.levelup.ui.screen.orderaheadmenu.cart

import com.meldelia.levelup.core.model.Location
import com.meldelia.levelup.core.model.orderahead.Menu
import com.meldelia.levelup.core.model.orderahead.MenuCategory
import com.meldelia.levelup.core.model.orderahead.MenuCategoryGroup
import com.meldelia.levelup.core.repository.MenuRemoteRepository
import com.meldelia.levelup.core.repository.SuggestedOrderRepository
import com.meldelia.levelup.data.repository.MenuRepository
import com.meldelia.levelup.ui.screen.orderaheadmenu.ListPage
import com.meldelia.levelup.ui.screen.orderaheadmenu.MenuPageFactoryResult
import io.reactivex.Observable

/**
 * Holds the repositories that the Rx mapping functions in this package read from.
 * suggestedOrderRepository is internal so that LoadSuggestedOrders can reach its API through the
 * loader.
 */
class MenuLoader(
        private val hiddenCategoriesUseCase: MenuActions,
        private val menuRemoteRepository: MenuRemoteRepository,
        private val menuRepository: MenuRepository,
        internal val suggestedOrderRepository: SuggestedOrderRepository
) {

    /**
     * The result of a [Request] made to the loader.
     */
    sealed class Result {
        /**
         * Result holding the grid pages of the menu.
         */
        data class GridPagesRetrieved(
                /** The pages of the menu.  */
                val pages: List<MenuPageFactoryResult>,
                /** The Location that the menu was retrieved for.  */
                val location: Location
        ) : Result()

        /**
         * Result holding a single list page of the menu.
         */
        data class ListPageRetrieved(
                /** The page response. */
                val page: ListPage
        ) : Result()

        /** Menu was missing. */
        data class MissingMenuError(
                /** The Location that the menu was retrieved for. */
                val location: Location
        ) : Result()

        /**
         * Wraps this result in an [Observable].
         */
        fun toObservable(): Observable<Result> {
            /**
             * Emits this one result and then completes.
             */
            return Observable.just(this)
        }
    }

    /**
     * Base type being passed to a method on the Loader.
     */
    sealed class Request {
        /**
         * A data class representing a request to retrieve the pages of the grid menu response
         */
        data class GetGridPages(
                /** The URL of the menu.  */
                val menuUrl: String,
                /** The Location to retrieve the menu for.  */
                val location: Location
        ) : Request()

        /**
         * A data class representing a request to retrieve a single page of the list menu response
         */
        data class GetFirstListPage(
                /** The URL of the menu.  */
                val menuUrl: String,
                /** The Location to retrieve the menu for.  */
                val location: Location
        ) : Request()

        /**
         * A data class representing a request to retrieve a single page of the list menu response
         * for a given Category Group.
         */
        data class GetListPageForCategoryGroup(
                val categoryGroup: MenuCategoryGroup,
                val location: Location,
                val isPickup: Boolean
        ) : Request()

        /**
         * A data class representing a request to retrieve a single page of the list menu response
         * for a given category.
         */
        data class GetListPageForCategory(
                val category: MenuCategory,
                val region: String?
        ) : Request()
    }

    /**
     * Answers a request with the pages it asks for, or with MissingMenuError when the location's
     * menu cannot be had.
     */
    fun load(request: Request): Observable<Result> = when (request) {
        is Request.GetGridPages -> linkMenu(request.menuUrl, request.location.id)
                .flatMap(LoadHiddenCategories(this))
                .flatMap(LoadSuggestedOrders(this, request.location), BuildGridPages(request))
                .switchIfEmpty(Result.MissingMenuError(request.location).toObservable())
        is Request.GetFirstListPage -> linkMenu(request.menuUrl, request.location.id)
                .map(FirstListPageMapper(request))
                .switchIfEmpty(Result.MissingMenuError(request.location).toObservable())
        is Request.GetListPageForCategoryGroup -> {
            val location = request.location
            val menuUrl = if (request.isPickup) location.pickupMenuUrl else location.deliveryMenuUrl
            (if (menuUrl == null) Observable.empty() else linkMenu(menuUrl, location.id))
                    .map(CategoryPageLoader(location, request.categoryGroup.id))
                    .switchIfEmpty(Result.MissingMenuError(location).toObservable())
        }
        is Request.GetListPageForCategory -> Result.ListPageRetrieved(
                MenuPageFactory(request.region, null, 2).buildCategoryPage(request.category)).toObservable()
    }

    /**
     * Fetches the linked menu at menuUrl and saves it under locationId. Remote results other than
     * LinkedMenuRetrieved are dropped, so in that case the stream completes without emitting a
     * menu.
     */
    internal fun linkMenu(menuUrl: String, locationId: Long): Observable<Menu> {
        // The save is subscribed on its own inside doOnNext. The menu is passed downstream
        // whatever the save does, and save errors never reach this stream.
        return menuRemoteRepository.menuApi.linkedMenu(menuUrl)
                .compose(MenuRemoteRepository.ToResult)
                .toObservable()
                .ofType(MenuRemoteRepository.MenuRemoteResults.LinkedMenuRetrieved::class.java)
                .map { it.menu }
                .doOnNext { menuRepository.saveMenu(locationId, it).subscribe() }
    }
}
