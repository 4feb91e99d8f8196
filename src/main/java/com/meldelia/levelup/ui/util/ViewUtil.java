/*
 * Looks a view up by id in an activity or under a parent view and casts it to the type the caller
 * expects. When the lookup returns null, it throws IllegalStateException naming the id's resource.
 */
package com.meldelia.levelup.ui.util;

import android.app.Activity;
import android.view.View;

/**
 * Finds views that must be there: a missing one is a programming error.
 */
public class ViewUtil {

    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(Activity activity, int id) {
        // The cast is unchecked, so a view of another type fails with ClassCastException where the
        // caller assigns it, not here.
        return (T) checkFound(activity.findViewById(id), activity, id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View parent, int id) {
        return (T) checkFound(parent.findViewById(id), parent.getContext(), id);
    }

    private static View checkFound(View view, android.content.Context context, int id) {
        if (null == view) {
            throw new IllegalStateException("No view " + context.getResources().getResourceName(id));
        }
        return view;
    }
}
