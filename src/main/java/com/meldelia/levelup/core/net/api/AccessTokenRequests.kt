package com.meldelia.levelup.core.net.api

import com.meldelia.levelup.core.annotation.json.WrappedModel

/** Signs in with an e-mail and password. */
@WrappedModel(typeKey = "access_token")
data class LoginRequest(val username: String, val password: String)

/** Signs in with the token of a Facebook account that is linked to a user. */
@WrappedModel(typeKey = "access_token")
data class FacebookLoginRequest(val facebookAccessToken: String)

/** Signs in with an e-mail and password and links the Facebook account to that user. */
@WrappedModel(typeKey = "access_token")
data class FacebookLinkRequest(val username: String, val password: String, val facebookAccessToken: String)

/** Trades a user's access token for a new one of the same user. */
@WrappedModel(typeKey = "access_token")
data class DowngradeRequest(val accessToken: String)
