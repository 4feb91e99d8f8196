/*
 * Static shortcuts that ask an ApiDataSource for one Retrofit interface each; every call asks the
 * source again, so whether a proxy is reused is up to the source.
 */
package com.meldelia.levelup.core.net.api;

/**
 * The REST API's interfaces, from a data source.
 */
public final class LevelUpApis {

    /**
     * Holds only static methods.
     */
    private LevelUpApis() {
    }

    public static MenuApi menus(ApiDataSource dataSource) {
        return dataSource.create(MenuApi.class);
    }

    public static SuggestedOrderApi suggestedOrders(ApiDataSource dataSource) {
        return dataSource.create(SuggestedOrderApi.class);
    }

    public static LocationApi locations(ApiDataSource dataSource) {
        return dataSource.create(LocationApi.class);
    }

    public static UserAddressApi userAddresses(ApiDataSource dataSource) {
        return dataSource.create(UserAddressApi.class);
    }
}
