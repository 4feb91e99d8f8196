package com.meldelia.levelup.ui.screen.orderaheadmenu.cart;

import com.meldelia.levelup.core.model.UserAddress;

import java.util.List;

import io.reactivex.functions.Predicate;

/**
 * Lets through a list of addresses that holds at least one.
 */
final class UserAddressesFilter implements Predicate<List<UserAddress>> {

    static final UserAddressesFilter instance = new UserAddressesFilter();

    private UserAddressesFilter() {
    }

    @Override
    public boolean test(List<UserAddress> addresses) {
        return !addresses.isEmpty();
    }
}
