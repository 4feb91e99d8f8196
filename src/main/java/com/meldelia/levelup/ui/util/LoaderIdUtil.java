package com.meldelia.levelup.ui.util;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Loader ids that are unique in the process.
 */
public class LoaderIdUtil {

    private static final AtomicInteger nextId = new AtomicInteger(1000);

    public static int getNewLoaderId() {
        return nextId.getAndIncrement();
    }

    /** {@link #getNewLoaderId()} under the name some callers use. */
    public static int generateId() {
        return getNewLoaderId();
    }

    /** {@link #getNewLoaderId()} under the name some callers use. */
    public static int getUniqueLoaderId() {
        return getNewLoaderId();
    }
}
