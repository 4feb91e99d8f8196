package com.meldelia.levelup.core.net.api;

import c.b.n;

import com.meldelia.levelup.core.model.User;

import g.c.p;

public interface UserApi {

    /**
     * No user id appears in the path; reading and updating share v15/users.
     */
    @g.c.f_2(a = "v15/users")
    n<User> user();

    @p(a = "v15/users")
    n<User> update(@g.c.a_2 final User user);
}
