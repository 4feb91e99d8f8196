package com.meldelia.levelup.core.net.api;

public final class ObservableErrorHandlingKt {
    /**
     * Emits the result of {@code resumeFunction} when the source Observable fails with an
     * {@link ApiException}; any other error is propagated unchanged.
     */
    public static final <T> rx.Observable<T> onErrorReturn(final rx.Observable<T> receiver,
                                                   final kotlin.jvm.functions.Function1<? super Throwable, ? extends T> resumeFunction) {
        final rx.Observable<T> result = receiver.onErrorReturn(new rx.functions.Func1() {
            @Override
            public final Object call(final Object value) {
                final Throwable it = (Throwable) value;
                // Only an ApiException reaches resumeFunction. Any other error is rethrown as the
                // same object, not wrapped, so subscribers see its original type.
                if (!(it instanceof ApiException)) {
                    throw ObservableErrorHandlingKt.<RuntimeException>sneakyThrow(it);
                }
                return resumeFunction.invoke(it);
            }
        });
        return result;
    }

    /**
     * Rethrows {@code throwable} unchanged, without wrapping checked exceptions.
     */
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(final Throwable throwable) throws E {
        // The cast is erased, so a checked exception passes through unwrapped. The
        // RuntimeException return type only lets callers write throw sneakyThrow(...); the method
        // never returns.
        throw (E) throwable;
    }
}
