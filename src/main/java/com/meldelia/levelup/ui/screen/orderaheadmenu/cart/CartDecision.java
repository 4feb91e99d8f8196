package com.meldelia.levelup.ui.screen.orderaheadmenu.cart;

import com.meldelia.levelup.ui.screen.orderaheadmenu.CartClearReason;

/**
 * Whether a cart action may go ahead (clearing the cart first or not), or why it may not.
 */
abstract class CartDecision {

    static final class ProceedDecision extends CartDecision {

        final boolean clearCart;

        ProceedDecision(boolean clearCart) {
            this.clearCart = clearCart;
        }
    }

    static final class RejectDecision extends CartDecision {

        final CartClearReason clearCartReason;

        RejectDecision(CartClearReason clearCartReason) {
            this.clearCartReason = clearCartReason;
        }
    }
}
