/*
 * Extends the parent code screen with a custom logo action bar and a navigation drawer whose
 * toggle swaps between hamburger and back icons. onCreate finds the drawer and sets the bar,
 * onPostCreate attaches the toggle, and onStart opens the drawer once when a stored preference
 * flag is set. The two static helpers take any AppCompatActivity.
 */
package com.example.levelup.whitelabel.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;

import com.pret.pret.android.app.R;
import com.meldelia.levelup.core.storage.PreferenceUtil;
import com.meldelia.levelup.ui.util.ViewUtil;

/**
 * The {@link com.meldelia.levelup.ui.activity.LevelUpCodeActivity} subclass.
 */
public class LevelUpCodeActivity extends com.meldelia.levelup.ui.activity.LevelUpCodeActivity {

    /**
     * Used in this class only as a preference key, not as an intent extra.
     */
    public static final String openDrawerExtra =
        LevelUpCodeActivity.class.getName() + ".open_drawer";

    private DrawerLayout drawerLayout;

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Mutates the caller's intent, adding REORDER_TO_FRONT to every request so a running
        // instance of the target comes forward instead of a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        super.startActivityForResult(intent, requestCode);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Looked up after super.onCreate; onPostCreate and onStart both use it.
        drawerLayout = ViewUtil.findViewById(this, R.id.levelup_drawer_layout);
        setupActionBar(this);
    }

    @Override public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Done in onPostCreate so syncState sees the drawer state that was restored.
        setupDrawerToggle(this, drawerLayout);
    }

    @Override public void onStart() {
        super.onStart();

        // A one-shot flag, cleared before opening so the next start does not open the drawer
        // again.
        if (PreferenceUtil.getBoolean(this, openDrawerExtra, false)) {
            PreferenceUtil.putBoolean(this, openDrawerExtra, false);

            drawerLayout.openDrawer(Gravity.LEFT);
        }
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE for the footer text.
     */
    public final void setFooterVisibility(int visibility) {
        (LevelUpCodeActivity.this.findViewById(R.id.levelup_code_footer_text)).setVisibility(visibility);
    }

    public static void setupDrawerToggle(
        final AppCompatActivity activity,
        DrawerLayout drawerLayout) {
        final Toolbar toolbar = ViewUtil.findViewById(activity, R.id.action_bar);
        // Setup the drawer toggle
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(activity, drawerLayout,
            R.string.levelup_navigation_drawer_open, R.string.levelup_navigation_drawer_close) {
            @Override
            public final void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                toolbar.setNavigationIcon(R.drawable.ic_back);
            }

            @Override
            public final void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                toolbar.setNavigationIcon(R.drawable.ic_hamburger);
            }
        };
        // Syncs the indicator, then the line below resets the icon to the hamburger whatever
        // syncState chose.
        drawerToggle.syncState();
        drawerLayout.addDrawerListener(drawerToggle);

        toolbar.setNavigationIcon(R.drawable.ic_hamburger);
    }

    public static void setupActionBar(final AppCompatActivity activity) {
        // Assumes the activity already has a support action bar, as the result is used without a
        // null check.
        final ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.actionbar_with_logo);
    }

}
