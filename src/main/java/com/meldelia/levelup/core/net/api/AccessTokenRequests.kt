package com.meldelia.levelup.core.net.api

import com.meldelia.levelup.core.annotation.json.WrappedModel

/** Signs in with an e-mail and a password. */
@WrappedModel(typeKey = "access_token")
data class LoginRequest(val username: String, val password: String)

/** Signs in with the token of a Facebook account linked to the user. */
@WrappedModel(typeKey = "access_token")
data class FacebookLoginRequest(val facebookAccessToken: String)

/** Signs in and links the Facebook account to the user. */
@WrappedModel(typeKey = "access_token")
data class FacebookLinkRequest(val username: String, val password: String, val facebookAccessToken: String)

/** Trades an access token for a new one of the same user. */
@WrappedModel(typeKey = "access_token")
data class DowngradeRequest(val accessToken: String)
