package com.meldelia.levelup.core.net.api;

import c.b.n;

import com.meldelia.levelup.core.model.UserAddress;

import g.c.o;
import g.c.p;
import g.c.s;

import java.util.List;

public interface UserAddressApi {

    /**
     * Creation takes a UserAddressPostBody, while update takes a full UserAddress.
     */
    @o(a = "v15/user_addresses")
    n<UserAddress> create(
            @g.c.a_2 final UserAddressPostBody userAddress);

    @p(a = "v15/user_addresses/{address_id}")
    n<UserAddress> update(@s(a = "address_id") final long id,
                                        @g.c.a_2 final UserAddress userAddress);

    @g.c.f_2(a = "v15/user_addresses/{address_id}")
    n<UserAddress> address(@s(a = "address_id") final long id);

    @g.c.f_2(a = "v15/user_addresses")
    n<List<UserAddress>> addresses();

    /**
     * Unlike the other calls, delete yields no UserAddress.
     */
    @g.c.b_2(a = "v15/user_addresses/{address_id}")
    c.b.b_2 delete(@s(a = "address_id") final long id);
}
