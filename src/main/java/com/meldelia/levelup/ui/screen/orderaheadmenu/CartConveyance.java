/*
 * Holds the location and menu URL that an order is placed against, with pickup and delivery
 * subclasses. Values compare by exact class and by fields, so a pickup and a delivery for the same
 * location and menu are never equal.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu;

import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.core.model.UserAddress;

import java.util.Objects;

/**
 * How the cart's order reaches the user, and from which location's menu.
 */
public abstract class CartConveyance {

    public final Location location;

    public final String menuUrl;

    CartConveyance(Location location, String menuUrl) {
        this.location = location;
        this.menuUrl = menuUrl;
    }

    public Location getLocation() {
        return location;
    }

    public String getMenuUrl() {
        return menuUrl;
    }

    @Override
    public boolean equals(Object other) {
        // Comparing getClass, not using instanceof, keeps equals symmetric between the two
        // subclasses. Null fields compare equal through Objects.equals.
        return null != other && getClass() == other.getClass()
            && Objects.equals(location, ((CartConveyance) other).location)
            && Objects.equals(menuUrl, ((CartConveyance) other).menuUrl);
    }

    @Override
    public int hashCode() {
        return Objects.hash(location, menuUrl);
    }

    /** Picked up at the location. */
    public static final class PickupConveyance extends CartConveyance {

        public PickupConveyance(Location location, String menuUrl) {
            super(location, menuUrl);
        }
    }

    /** Delivered to the address from the location. */
    public static final class DeliveryConveyance extends CartConveyance {

        public final UserAddress userAddress;

        public DeliveryConveyance(UserAddress userAddress, Location location, String menuUrl) {
            super(location, menuUrl);
            this.userAddress = userAddress;
        }

        @Override
        public boolean equals(Object other) {
            // super.equals has already matched the exact class, so the cast cannot fail.
            return super.equals(other) && Objects.equals(userAddress, ((DeliveryConveyance) other).userAddress);
        }

        @Override
        public int hashCode() {
            // Folds the address into the base hash, so equal deliveries hash alike.
            return 31 * super.hashCode() + Objects.hashCode(userAddress);
        }
    }
}
