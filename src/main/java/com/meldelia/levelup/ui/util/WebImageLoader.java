package com.meldelia.levelup.ui.util;

import com.meldelia.levelup.ui.util.ImageLoaderUtil;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

/**
 * The web image loader of the app's image views (one, from {@link ImageLoaderUtil}).
 */
public final class WebImageLoader extends ImageLoader {

    public WebImageLoader(RequestQueue queue, ImageCache cache) {
        super(queue, cache);
    }
}
