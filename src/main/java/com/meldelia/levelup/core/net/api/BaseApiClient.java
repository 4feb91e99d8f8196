package com.meldelia.levelup.core.net.api;

/**
 * A client of the platform's REST API.
 */
public interface BaseApiClient extends ApiDataSource {
}
