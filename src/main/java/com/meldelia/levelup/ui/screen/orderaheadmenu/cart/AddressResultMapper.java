/*
 * Converts an AddressUseCase result into a MenuConveyanceLoader result for the delivery path of
 * resolveAddress; one shared stateless instance is used.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu.cart;

import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.core.model.UserAddress;
import com.meldelia.levelup.ui.screen.orderaheadmenu.CartConveyance;

final class AddressResultMapper<T, R> implements io.reactivex.functions.Function {
    public static final AddressResultMapper instance = new AddressResultMapper();
    AddressResultMapper() {
    }

    public final Object apply(Object obj) {
        AddressUseCase.Result result = (AddressUseCase.Result) obj;
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(result, "result");
        // A Found result becomes Success only when its nearest location has a delivery menu URL. A
        // Found whose location lacks one falls through both checks and ends as NoLocations, the
        // same as any result that is neither Found nor NoUserAddresses.
        if (result instanceof AddressUseCase.Result.Found) {
            AddressUseCase.Result.Found found = (AddressUseCase.Result.Found) result;
            if (found.nearestLocation.getDeliveryMenuUrl() != null) {
                UserAddress address = found.address;
                Location location = found.nearestLocation;
                String deliveryMenuUrl = found.nearestLocation.getDeliveryMenuUrl();
                if (deliveryMenuUrl == null) {
                    kotlin.jvm.internal.Intrinsics.throwNpe();
                }
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(deliveryMenuUrl, "result.nearestLocation.deliveryMenuUrl!!");
                // The conveyance pairs the chosen address with its nearest location and that
                // location's delivery menu URL.
                CartConveyance conveyance = new CartConveyance.DeliveryConveyance(address, location, deliveryMenuUrl);
                return new MenuConveyanceLoader.Result.Success(conveyance);
            }
        }
        if (result instanceof AddressUseCase.Result.NoUserAddresses) {
            return MenuConveyanceLoader.Result.NoAddresses.instance;
        }
        return MenuConveyanceLoader.Result.NoLocations.instance;
    }
}
