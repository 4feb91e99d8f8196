package com.meldelia.levelup.core.util.precondition;

/**
 * Checks of what a caller hands in.
 */
public final class PreconditionUtil {

    private PreconditionUtil() {
    }

    /**
     * @throws NullPointerException if the object is null.
     */
    public static void checkNotNull(final Object object) {
        if (null == object) {
            throw new NullPointerException();
        }
    }
}
