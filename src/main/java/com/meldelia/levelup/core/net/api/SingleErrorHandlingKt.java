package com.meldelia.levelup.core.net.api;

import c.b.n;

public final class SingleErrorHandlingKt {
    /**
     * Emits the result of {@code resumeFunction} when the source Single fails with an
     * {@link ApiException}; any other error is propagated unchanged.
     */
    public static final <T> n<T> onErrorReturn(final n<T> receiver,
                                               final d.e.a.b_2<? super Throwable, ? extends T> resumeFunction) {
        final c.b.c.e_2 handler = new c.b.c.e_2() {
            @Override
            public final Object apply(final Object value) {
                final Throwable it = (Throwable) value;
                // Non-API failures bypass resumeFunction and are rethrown as they are, so only
                // ApiException is turned into a value.
                if (!(it instanceof ApiException)) {
                    throw SingleErrorHandlingKt.<RuntimeException>sneakyThrow(it);
                }
                return resumeFunction.a(it);
            }
        };
        c.b.d.b.b_2.a(handler, "resumeFunction is null");
        final n<T> result = c.b.f.a_2.a(new c.b.d.e.f.f_2(receiver, handler));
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
