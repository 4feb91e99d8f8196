package com.meldelia.levelup.ui.util;

/**
 * Endless scrolling: tells when a list shows its last item.
 */
public final class EndlessScrollUtil {

    /** Asked for more items. */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /** Calls the listener when the visible items reach the end of a list that has items. */
    public static void notifyIfAtEnd(int firstVisible, int visibleCount, int totalCount, OnLoadMoreListener listener) {
        if (0 < totalCount && firstVisible + visibleCount >= totalCount) {
            listener.onLoadMore();
        }
    }
}
