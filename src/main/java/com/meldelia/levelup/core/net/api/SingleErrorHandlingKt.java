package com.meldelia.levelup.core.net.api;

import io.reactivex.Single;

public final class SingleErrorHandlingKt {
    /**
     * Emits the result of {@code resumeFunction} when the source Single fails with an
     * {@link ApiException}; any other error is propagated unchanged.
     */
    public static final <T> Single<T> onErrorReturn(final Single<T> receiver,
                                               final kotlin.jvm.functions.Function1<? super Throwable, ? extends T> resumeFunction) {
        final io.reactivex.functions.Function handler = new io.reactivex.functions.Function() {
            @Override
            public final Object apply(final Object value) {
                final Throwable it = (Throwable) value;
                // Non-API failures bypass resumeFunction and are rethrown as they are, so only
                // ApiException is turned into a value.
                if (!(it instanceof ApiException)) {
                    throw SingleErrorHandlingKt.<RuntimeException>sneakyThrow(it);
                }
                return resumeFunction.invoke(it);
            }
        };
        io.reactivex.internal.functions.ObjectHelper.requireNonNull(handler, "resumeFunction is null");
        final Single<T> result = receiver.onErrorReturn(handler);
        return result;
    }

    /**
     * Rethrows {@code throwable} unchanged, without wrapping checked exceptions.
     */
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(final Throwable throwable) throws E {
        // The erased cast lets checked exceptions escape without wrapping. The declared return
        // type exists only for throw sneakyThrow(...) at call sites, since the method always
        // throws.
        throw (E) throwable;
    }
}
