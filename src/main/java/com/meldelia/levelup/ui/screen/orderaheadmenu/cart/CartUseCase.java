/*
 * Holds the cart's storage operations together with the action and result types that flow through
 * the cart pipeline. Callers feed CartAction values into actionTransformer and receive CartResult
 * values. The helper classes in this package call back into the package-private methods here to
 * read items and configuration, replace items and write configuration. Repository streams are
 * converted to RxJava 2 with RxJavaInterop, and item replacement runs only when its observable is
 * subscribed.
 */
package com.meldelia.levelup.ui.screen.orderaheadmenu.cart;

import android.content.ContentValues;

import hu.akarnokd.rxjava.interop.RxJavaInterop;
import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.core.model.orderahead.OrderAheadCartItem;
import com.meldelia.levelup.core.model.orderahead.OrderAheadConfiguration;
import com.meldelia.levelup.core.model.orderahead.SuggestedOrder;
import com.meldelia.levelup.core.storage.provider.OrderAheadConfigurationValues;
import com.meldelia.levelup.core.util.DateFactory;
import com.meldelia.levelup.data.repository.LocationLocalRepository;
import com.meldelia.levelup.data.repository.OrderAheadRepository;
import com.meldelia.levelup.ui.screen.orderaheadmenu.CartClearReason;
import com.meldelia.levelup.ui.screen.orderaheadmenu.CartConveyance;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Use case for fetching, modifying and evaluating the cart.
 */
public final class CartUseCase {

    /**
     * Source of cart items and configuration, and target of item and configuration writes.
     */
    final OrderAheadRepository orderAheadRepository;
    /**
     * Used to save the chosen location before a conveyance change is written.
     */
    final LocationLocalRepository locationLocalRepository;

    public CartUseCase(final OrderAheadRepository orderAheadRepository,
                       final LocationLocalRepository locationLocalRepository) {
        this.orderAheadRepository = orderAheadRepository;
        this.locationLocalRepository = locationLocalRepository;
    }

    /**
     * A map from action observables to result observables.
     */
    public ObservableTransformer<CartAction, CartResult> actionTransformer() {
        // The transformer switchMaps over actions, so a new action unsubscribes the pipeline of
        // the previous one.
        return new CartActionTransformer(this);
    }

    final Observable<CartResult> refreshCart() {
        // Each new cart list re-reads the configuration and emits Success; a pending read for an
        // older list is dropped.
        return getCartItems().switchMap(new Function() {
            @Override
            public final Object apply(Object o) {
                List list = (List) o;
                return CartUseCase.getConfiguration(CartUseCase.this).map(new CartSuccessMapper(list));
            }
        });
    }

    final Observable<Unit> replaceCartItems(final List<OrderAheadCartItem> cartItems) {
        // fromCallable defers the work until subscription and emits Unit once, which callers
        // flatMap on to run the next step after it.
        return Observable.fromCallable(new Callable<Unit>() {
            @Override
            public Unit call() {
                // Clearing always runs, so an empty list just empties the cart, which is how a
                // forced action clears it.
                CartUseCase.this.orderAheadRepository.clearCartItems();
                if (!cartItems.isEmpty()) {
                    CartUseCase.this.orderAheadRepository.addCartItems(cartItems);
                }
                return Unit.INSTANCE;
            }
        });
    }

    final Observable<CartResult> updateCartItems(List<OrderAheadCartItem> list, final long timestamp) {
        // Items are replaced first, then a configuration holding only lastCartAdd is written, then
        // Success is built.
        Observable<CartResult> result = replaceCartItems(list).flatMap((Function) new Function() {
            @Override
            public final Object apply(Object obj) {
                ContentValues values = new OrderAheadConfigurationValues.Builder().lastCartAdd(Long.valueOf(timestamp)).build();
                return CartUseCase.this.updateConfiguration(values);
            }
        }).map(new UpdateSuccessMapper(list, timestamp));
        return result;
    }

    final Observable<List<OrderAheadCartItem>> getCartItems() {
        // Converts the repository's item stream to an RxJava 2 Observable for the pipeline.
        return RxJavaInterop.toV2Observable(this.orderAheadRepository.cartItems().toObservable());
    }

    final Observable<OrderAheadConfiguration> updateConfiguration(ContentValues contentValues) {
        return RxJavaInterop.toV2Observable(this.orderAheadRepository.updateConfiguration(contentValues).toObservable());
    }

    /**
     * Static helper taking the use case explicitly; returns a raw Observable of
     * OrderAheadConfiguration.
     */
    public static final Observable getConfiguration(CartUseCase cartUseCase) {
        return RxJavaInterop.toV2Observable(cartUseCase.orderAheadRepository.getConfiguration().toObservable());
    }

    /**
     * Base of the cart actions; each carries its creation time, which the executor writes as the
     * last cart add for actions that change the cart.
     */
    public static abstract class CartAction {
        public static final Companion Companion = new Companion((byte) 0);
        /**
         * No shown constructor sets this, so isForced returns false unless a subclass overrides
         * it, as RecreateOrder and UpdateConveyance do.
         */
        private boolean forced;
        final long timestamp;

        CartAction() {
            // Defaults the timestamp to the current time.
            this(DateFactory.now().getTime());
        }

        private CartAction(long timestamp) {
            this.timestamp = timestamp;
        }

        /**
         * The marker byte is ignored; this only forwards the timestamp.
         */
        public CartAction(long timestamp, byte marker) {
            this(timestamp);
        }

        public static final class Refresh extends CartAction {
            /**
             * Single shared instance; its timestamp is taken once, when the class is first
             * initialized.
             */
            public static final Refresh INSTANCE = new Refresh();

            private Refresh() {
            }
        }

        public static final class UpdateCartItems extends CartAction {
            final List<OrderAheadCartItem> cart;
            /**
             * Holds the same value as the base timestamp; equality and hashing use this one.
             */
            final long timestamp;

            public UpdateCartItems(List<OrderAheadCartItem> list) {
                // Stamps the action with the current time.
                this(list, DateFactory.now().getTime());
            }

            private UpdateCartItems(List<OrderAheadCartItem> list, long timestamp) {
                super(timestamp, (byte) 0);
                this.cart = list;
                this.timestamp = timestamp;
            }

            @Override
            public final boolean equals(Object obj) {
                if (this != obj) {
                    if (obj instanceof UpdateCartItems) {
                        UpdateCartItems updateCartItems = (UpdateCartItems) obj;
                        // Equal only with equal lists and the same timestamp, so the same items
                        // sent at different times are different actions.
                        if (!Intrinsics.areEqual(this.cart, updateCartItems.cart) || this.timestamp != updateCartItems.timestamp) {
                            return false;
                        }
                        return true;
                    }
                    return false;
                }
                return true;
            }

            @Override
            public final int hashCode() {
                List<OrderAheadCartItem> list = this.cart;
                int hashCode = (list != null ? list.hashCode() : 0) * 31;
                long time = this.timestamp;
                // Folds the long into an int by xoring its halves; e.g. 0x100000002 gives 1 ^ 2 =
                // 3.
                return hashCode + ((int) (time ^ (time >>> 32)));
            }

            @Override
            public final String toString() {
                return "UpdateCartItems(cart=" + this.cart + ", timestamp=" + this.timestamp + ")";
            }
        }

        public static final class RecreateOrder extends CartAction {
            final long timestamp;
            /**
             * When true, the decider proceeds even on a non-empty cart and the executor clears the
             * cart before adding the suggested items.
             */
            private final boolean force;
            final SuggestedOrder suggestedOrder;

            public RecreateOrder(SuggestedOrder suggestedOrder, boolean force, long timestamp) {
                super(timestamp, (byte) 0);
                this.suggestedOrder = suggestedOrder;
                this.force = force;
                this.timestamp = timestamp;
            }

            @Override
            public final boolean isForced() {
                return this.force;
            }

            @Override
            public final boolean equals(Object obj) {
                if (this != obj) {
                    if (obj instanceof RecreateOrder) {
                        RecreateOrder recreateOrder = (RecreateOrder) obj;
                        if (!Intrinsics.areEqual(this.suggestedOrder, recreateOrder.suggestedOrder) || this.force != recreateOrder.force || this.timestamp != recreateOrder.timestamp) {
                            return false;
                        }
                        return true;
                    }
                    return false;
                }
                return true;
            }

            @Override
            public final int hashCode() {
                SuggestedOrder order = this.suggestedOrder;
                // Combines with the 31 multiplier: order hash, then force as 1 or 0, then the
                // folded timestamp.
                int hashCode = (((order != null ? order.hashCode() : 0) * 31) + (this.force ? 1 : 0)) * 31;
                long time = this.timestamp;
                return hashCode + ((int) (time ^ (time >>> 32)));
            }

            @Override
            public final String toString() {
                return "RecreateOrder(suggestedOrder=" + this.suggestedOrder + ", force=" + this.force + ", timestamp=" + this.timestamp + ")";
            }
        }

        public static final class UpdateConveyance extends CartAction {
            private final long timestamp;
            final CartConveyance conveyance;
            /**
             * force drives equality and hashing while forced is returned by isForced; the
             * constructor sets both from the same argument.
             */
            private final boolean force;
            private final boolean forced;

            public UpdateConveyance(CartConveyance cartConveyance, boolean force, long timestamp) {
                super(timestamp, (byte) 0);
                this.conveyance = cartConveyance;
                this.force = force;
                this.timestamp = timestamp;
                this.forced = force;
            }

            @Override
            public final boolean isForced() {
                return this.forced;
            }

            @Override
            public final boolean equals(Object obj) {
                if (this != obj) {
                    if (obj instanceof UpdateConveyance) {
                        UpdateConveyance updateConveyance = (UpdateConveyance) obj;
                        if (!Intrinsics.areEqual(this.conveyance, updateConveyance.conveyance) || this.force != updateConveyance.force || this.timestamp != updateConveyance.timestamp) {
                            return false;
                        }
                        return true;
                    }
                    return false;
                }
                return true;
            }

            @Override
            public final int hashCode() {
                CartConveyance cartConveyance = this.conveyance;
                int hashCode = (((cartConveyance != null ? cartConveyance.hashCode() : 0) * 31) + (this.force ? 1 : 0)) * 31;
                long time = this.timestamp;
                return hashCode + ((int) (time ^ (time >>> 32)));
            }

            @Override
            public final String toString() {
                return "UpdateConveyance(conveyance=" + this.conveyance + ", force=" + this.force + ", timestamp=" + this.timestamp + ")";
            }
        }

        public boolean isForced() {
            return this.forced;
        }

        public static final class Companion {
            private Companion() {
            }

            public Companion(byte marker) {
                this();
            }

            /**
             * Wraps a single UpdateConveyance in an Observable that emits it once, ready to feed
             * actionTransformer; e.g. mask 6 gives force false and the current time, while mask 0
             * keeps both arguments.
             */
            public static Observable updateConveyance(CartConveyance cartConveyance, boolean force, long timestamp, int mask) {
                // Bits 2 and 4 of mask select the defaults for force and timestamp.
                if ((mask & 2) != 0) {
                    force = false;
                }
                if ((mask & 4) != 0) {
                    Date date = DateFactory.now();
                    timestamp = date.getTime();
                }
                Observable observable = Observable.just(new UpdateConveyance(cartConveyance, force, timestamp));
                return observable;
            }
        }
    }

    /**
     * Base of the outcomes emitted by the cart pipeline.
     */
    public static abstract class CartResult {

        private CartResult() {
        }

        /**
         * The marker byte is ignored; subclasses call this constructor.
         */
        public CartResult(byte marker) {
        }

        public static final class Success extends CartResult {
            /**
             * Time of the last cart add: the timestamp written by an update, or on a refresh the
             * stored value or the current time.
             */
            final long lastUpdated;
            final List<OrderAheadCartItem> cart;

            public Success(List<OrderAheadCartItem> list, long lastUpdated) {
                super((byte) 0);
                this.cart = list;
                this.lastUpdated = lastUpdated;
            }

            @Override
            public final boolean equals(Object obj) {
                if (this != obj) {
                    if (obj instanceof Success) {
                        Success success = (Success) obj;
                        // Equal only when both the item list and lastUpdated match.
                        if (!Intrinsics.areEqual(this.cart, success.cart) || this.lastUpdated != success.lastUpdated) {
                            return false;
                        }
                        return true;
                    }
                    return false;
                }
                return true;
            }

            @Override
            public final int hashCode() {
                List<OrderAheadCartItem> list = this.cart;
                int hashCode = (list != null ? list.hashCode() : 0) * 31;
                long time = this.lastUpdated;
                return hashCode + ((int) (time ^ (time >>> 32)));
            }

            @Override
            public final String toString() {
                return "Success(cart=" + this.cart + ", lastUpdated=" + this.lastUpdated + ")";
            }
        }

        /**
         * A result carrying a location; equality and hash depend only on it, with null hashing to
         * 0.
         */
        public static final class MissingMenuError extends CartResult {

            Location location;

            @Override
            public final boolean equals(Object obj) {
                if (this != obj) {
                    if (obj instanceof MissingMenuError) {
                        if (!Intrinsics.areEqual(this.location, ((MissingMenuError) obj).location)) {
                            return false;
                        }
                        return true;
                    }
                    return false;
                }
                return true;
            }

            @Override
            public final int hashCode() {
                Location missingLocation = this.location;
                if (missingLocation != null) {
                    return missingLocation.hashCode();
                }
                return 0;
            }

            @Override
            public final String toString() {
                return "MissingMenuError(location=" + this.location + ")";
            }

            protected MissingMenuError() {
                super((byte) 0);
            }
        }

        public static final class CartError extends CartResult {
            /**
             * Why the action was rejected; the executor emits this for every RejectDecision.
             */
            final CartClearReason clearCartReason;

            public CartError(CartClearReason cartClearReason) {
                super((byte) 0);
                this.clearCartReason = cartClearReason;
            }

            @Override
            public final boolean equals(Object obj) {
                if (this != obj) {
                    if (obj instanceof CartError) {
                        if (!Intrinsics.areEqual(this.clearCartReason, ((CartError) obj).clearCartReason)) {
                            return false;
                        }
                        return true;
                    }
                    return false;
                }
                return true;
            }

            @Override
            public final int hashCode() {
                CartClearReason cartClearReason = this.clearCartReason;
                if (cartClearReason != null) {
                    return cartClearReason.hashCode();
                }
                return 0;
            }

            @Override
            public final String toString() {
                return "CartError(clearCartReason=" + this.clearCartReason + ")";
            }
        }
    }
}
