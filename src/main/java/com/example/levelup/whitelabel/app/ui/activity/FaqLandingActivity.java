/*
 * Adjusts the parent FAQ screen: the action bar gets an empty title and, on Lollipop and later, a
 * dimension-resource elevation, and views are cached by id.
 */
package com.example.levelup.whitelabel.app.ui.activity;

import android.os.Build;
import android.support.v7.app.ActionBar;
import android.view.View;

import com.pret.pret.android.app.R;

import java.util.HashMap;

/**
 * The main FAQ landing activity.
 */
public class FaqLandingActivity extends com.meldelia.levelup.ui.activity.FaqLandingActivity {

    /**
     * Created lazily by getView and keyed by boxed view id.
     */
    private HashMap cachedViews;

    @Override
    public final void configureActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("");

            // Below API 21 the elevation is left as it was.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                actionBar.setElevation(getResources().getDimension(R.dimen.levelup_support_actionbar_elevation));
            }
        }
    }

    @Override
    public final View getView(int id) {
        if (cachedViews == null) {
            cachedViews = new HashMap();
        }
        View view = (View)cachedViews.get(Integer.valueOf(id));
        // A cached null counts as a miss, so an id that finds no view is searched again on every
        // call.
        if (view == null) {
            view = this.findViewById(id);
            cachedViews.put(Integer.valueOf(id), view);
        }

        return view;
    }

}
