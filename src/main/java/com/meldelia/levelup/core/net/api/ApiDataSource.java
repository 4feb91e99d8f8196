package com.meldelia.levelup.core.net.api;

/**
 * Where the REST API's interfaces come from.
 */
public interface ApiDataSource {

    /** An implementation of the given Retrofit interface. */
    <T> T create(Class<T> api);
}
