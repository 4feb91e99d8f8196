/*
 * All four calls POST to the same access_tokens endpoint and emit an AccessToken; only the request
 * body type tells plain login, Facebook login, downgrade and Facebook linking apart.
 */
package com.meldelia.levelup.core.net.api;

import io.reactivex.Single;
import retrofit2.http.Body;

import com.meldelia.levelup.core.model.AccessToken;

import retrofit2.http.POST;

public interface AccessTokenApi {

    @POST("v14/access_tokens")
    Single<AccessToken> login(@Body LoginRequest request);

    @POST("v14/access_tokens")
    Single<AccessToken> facebookLogin(@Body FacebookLoginRequest request);

    @POST("v14/access_tokens")
    Single<AccessToken> downgrade(@Body DowngradeRequest request);

    @POST("v14/access_tokens")
    Single<AccessToken> facebookLink(@Body FacebookLinkRequest request);
}
