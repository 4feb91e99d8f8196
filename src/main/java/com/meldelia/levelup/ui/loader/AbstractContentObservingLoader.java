/*
 * Base loader that loads on each start and reloads when content at any of the given URIs changes.
 * One ForceLoadContentObserver is registered on every URI.
 */
package com.meldelia.levelup.ui.loader;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.AsyncTaskLoader;

/**
 * Loads from stored content, and again whenever the content at any of its URIs changes.
 */
public abstract class AbstractContentObservingLoader<T> extends AsyncTaskLoader<T> {

    private final ForceLoadContentObserver observer = new ForceLoadContentObserver();

    private final Uri[] uris;

    protected AbstractContentObservingLoader(Context context, Uri... uris) {
        super(context);
        this.uris = uris;
    }

    @Override
    protected void onStartLoading() {
        for (Uri uri : uris) {
            // notifyForDescendants is false, so only changes notified for the exact URI trigger a
            // reload.
            getContext().getContentResolver().registerContentObserver(uri, false, observer);
        }
        forceLoad();
    }

    @Override
    protected void onReset() {
        // One call removes the shared observer from every URI.
        getContext().getContentResolver().unregisterContentObserver(observer);
    }
}
