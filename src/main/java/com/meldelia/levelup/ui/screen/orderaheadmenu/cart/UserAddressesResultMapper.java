/*
 * Starts the nearest-delivering-location lookup for the first address of a list and returns it as
 * an ObservableSource.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu.cart;

import com.meldelia.levelup.core.model.UserAddress;

import java.util.List;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * Looks up the nearest delivering location of the first address.
 */
final class UserAddressesResultMapper implements Function<List<UserAddress>, ObservableSource<AddressUseCase.Result>> {

    private final AddressUseCase addressUseCase;

    UserAddressesResultMapper(AddressUseCase addressUseCase) {
        this.addressUseCase = addressUseCase;
    }

    @Override
    public ObservableSource<AddressUseCase.Result> apply(List<UserAddress> addresses) {
        // get(0) throws on an empty list, so empty lists must be dropped first, as
        // UserAddressesFilter does.
        return addressUseCase.loadAddress(addresses.get(0)).toObservable();
    }
}
