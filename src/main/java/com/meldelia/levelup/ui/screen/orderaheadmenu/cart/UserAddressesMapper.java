package com.meldelia.levelup.ui.screen.orderaheadmenu.cart;

import com.meldelia.levelup.core.model.UserAddress;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import rx.functions.Func1;

/**
 * Orders the user's addresses newest (highest id) first, so that the newest is the one delivered to.
 */
final class UserAddressesMapper implements Func1<List<UserAddress>, List<UserAddress>> {

    static final UserAddressesMapper instance = new UserAddressesMapper();

    private UserAddressesMapper() {
    }

    @Override
    public List<UserAddress> call(List<UserAddress> addresses) {
        List<UserAddress> newestFirst = new ArrayList<>(addresses);
        newestFirst.sort(Comparator.comparingLong(UserAddress::getId).reversed());
        return newestFirst;
    }
}
