package com.meldelia.levelup.ui.k;

/**
 * Endless scrolling: tells when a list shows its last item.
 */
public final class f_2 {

    /** Asked for more items. */
    public interface a_2 {
        void a();
    }

    /** Calls the listener when the visible items reach the end of a list that has items. */
    public static void a(int firstVisible, int visibleCount, int totalCount, a_2 listener) {
        if (0 < totalCount && firstVisible + visibleCount >= totalCount) {
            listener.a();
        }
    }
}
