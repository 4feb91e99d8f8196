/*
 * Fetches the constants of one white-label app by its id, passing the API key as the api_key query
 * parameter.
 */
package com.meldelia.levelup.core.net.api;

import io.reactivex.Single;
import retrofit2.http.GET;

import com.meldelia.levelup.core.model.AppConstants;

import retrofit2.http.Path;
import retrofit2.http.Query;

public interface AppConstantsApi {

    @GET("v15/white_label_apps/{app_id}")
    Single<AppConstants> appConstants(@Path("app_id") final long appId,
                                 @Query("api_key") String apiKey);
}
