/*
 * Builds one WebImageLoader on first use and returns it to every caller. It runs on a Volley queue
 * over HurlStack, created with the application context, and caches images in an LruCache bounded
 * by bitmap bytes.
 */
package com.meldelia.levelup.ui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * The app's one web image loader: a Volley request queue with a memory cache of the images.
 */
public final class ImageLoaderUtil {

    /**
     * 4 MiB. Because sizeOf returns byte counts, the cache evicts entries once its bitmaps exceed
     * 4,194,304 bytes.
     */
    private static final int CACHE_BYTES = 4 * 1024 * 1024;

    private static WebImageLoader loader;

    private ImageLoaderUtil() {
    }

    /** The loader, as a Volley image loader. */
    public static ImageLoader getImageLoader(Context context) {
        return getWebImageLoader(context);
    }

    /** The loader. */
    public static synchronized WebImageLoader getWebImageLoader(Context context) {
        // The method is synchronized, so concurrent first calls still create only one loader.
        if (null == loader) {
            final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(CACHE_BYTES) {
                @Override
                protected int sizeOf(String url, Bitmap bitmap) {
                    return bitmap.getByteCount();
                }
            };
            loader = new WebImageLoader(Volley.newRequestQueue(context.getApplicationContext(), new HurlStack()), new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return loader;
    }
}
