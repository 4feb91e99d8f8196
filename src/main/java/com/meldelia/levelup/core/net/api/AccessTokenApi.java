package com.meldelia.levelup.core.net.api;

import c.b.n;

import com.meldelia.levelup.core.model.AccessToken;

import g.c.o;

public interface AccessTokenApi {

    /**
     * All four calls post to the same v14/access_tokens path; only the type of the request body
     * differs between them.
     */
    @o(a = "v14/access_tokens")
    n<AccessToken> login(@g.c.a_2 LoginRequest request);

    @o(a = "v14/access_tokens")
    n<AccessToken> facebookLogin(@g.c.a_2 FacebookLoginRequest request);

    @o(a = "v14/access_tokens")
    n<AccessToken> downgrade(@g.c.a_2 DowngradeRequest request);

    @o(a = "v14/access_tokens")
    n<AccessToken> facebookLink(@g.c.a_2 FacebookLinkRequest request);
}
