/*
 * Reads the user with GET and saves changes by sending the whole User object with PUT to the same
 * path.
 */
package com.meldelia.levelup.core.net.api;

import io.reactivex.Single;
import retrofit2.http.GET;
import retrofit2.http.Body;

import com.meldelia.levelup.core.model.User;

import retrofit2.http.PUT;

public interface UserApi {

    @GET("v15/users")
    Single<User> user();

    @PUT("v15/users")
    Single<User> update(@Body final User user);
}
