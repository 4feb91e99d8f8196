/*
 * Holds the context, schedulers and cache duration along with a data source, plus the menu and
 * suggested-order APIs created from that data source. The public constructor builds a default data
 * source from the context and passes it to the private constructor, which stores everything and
 * derives both APIs from the one data source, so they share it.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu.cart;

import android.content.Context;
import android.support.annotation.NonNull;

import com.meldelia.levelup.core.net.ApiClientConfig;
import com.meldelia.levelup.core.net.DefaultSettings;
import com.meldelia.levelup.core.net.api.ApiDataSource;
import com.meldelia.levelup.core.net.api.ApiDataSourceFactory;
import com.meldelia.levelup.core.net.api.LevelUpApis;
import com.meldelia.levelup.core.net.api.MenuApi;
import com.meldelia.levelup.core.net.api.SuggestedOrderApi;
import com.meldelia.levelup.scheduler.Schedulers;

/**
 * Holds the APIs used to load menus and suggested orders.
 */
public final class MenuRepository {

    final long cacheDuration;

    @NonNull
    final Context context;

    @NonNull
    final Schedulers schedulers;

    final MenuApi menuApi;

    @NonNull
    final ApiDataSource dataSource;

    final SuggestedOrderApi suggestedOrderApi;

    private MenuRepository(final long cacheDuration,
            @NonNull final Context context,
            @NonNull final Schedulers schedulers,
            @NonNull final ApiDataSource dataSource) {
        this.cacheDuration = cacheDuration;
        this.context = context;
        this.schedulers = schedulers;
        this.dataSource = dataSource;

        // Both APIs are made from this.dataSource, so it must be assigned above before either is
        // created.
        final MenuApi menuApi = LevelUpApis.menus(this.dataSource);
        this.menuApi = menuApi;

        this.suggestedOrderApi = LevelUpApis.suggestedOrders(this.dataSource);
    }

    /**
     * @param cacheDuration  Kept as given.
     * @param context        Context for the default data source.
     * @param schedulers     Schedulers to keep.
     */
    public MenuRepository(final long cacheDuration,
            @NonNull final Context context, @NonNull final Schedulers schedulers) {
        // The default data source is built from an ApiClientConfig that pairs the same context
        // with DefaultSettings.
        this(cacheDuration,
                context,
                schedulers,
                ApiDataSourceFactory.create(context, new ApiClientConfig(context, new DefaultSettings())));
    }

}
