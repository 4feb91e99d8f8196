package com.meldelia.levelup.core.net.api;

import android.content.Context;

/**
 * Allows creating APIClients (default or otherwise).
 */
public final class ApiClientFactory {
    /**
     * Build our ApiClient when asked.
     */
    private static volatile Factory factory = new DefaultFactory();

    /**
     * Default factory to build {@link ApiClient} instances.
     */
    static final class DefaultFactory implements Factory {
        private DefaultFactory() {
        }

        @Override
        public final BaseApiClient create(final Context context,
                                          final TokenSource tokenRefresher) {
            // A new ApiClient is built on every call; nothing is cached.
            return new ApiClient(context, tokenRefresher);
        }
    }

    /**
     * Builder object to build {@link ApiClient} instances.
     */
    public interface Factory {
        BaseApiClient create(final Context context,
                             final TokenSource tokenRefresher);
    }

    public static BaseApiClient create(final Context context,
                                       final TokenSource tokenRefresher) {
        // Goes through the static factory field, which starts as a DefaultFactory and so builds an
        // ApiClient. The field is volatile, so if it is replaced, every thread sees the new
        // factory.
        return factory.create(context, tokenRefresher);
    }
}
