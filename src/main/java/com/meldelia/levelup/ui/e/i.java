package com.meldelia.levelup.ui.e;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

/**
 * The web image loader of the app's image views (one, from {@link h_2}).
 */
public final class i extends ImageLoader {

    public i(RequestQueue queue, ImageCache cache) {
        super(queue, cache);
    }
}
