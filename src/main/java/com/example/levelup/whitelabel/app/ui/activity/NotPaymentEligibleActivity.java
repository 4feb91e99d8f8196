/*
 * Extends the base not-payment-eligible screen with the shared action bar and navigation drawer.
 * onCreate stores the drawer layout and sets up the action bar through LevelUpCodeActivity's
 * static helpers. onPostCreate, which runs after onCreate, hands the stored layout to the drawer
 * toggle setup.
 */
package com.example.levelup.whitelabel.app.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;

import com.pret.pret.android.app.R;
import com.meldelia.levelup.ui.util.ViewUtil;

/**
 * Not payment eligible screen with the app's navigation drawer.
 */
public class NotPaymentEligibleActivity extends com.meldelia.levelup.ui.activity.NotPaymentEligibleActivity {
    /**
     * The drawer layout for this activity.
     */
    private DrawerLayout drawerLayout;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Looked up after super.onCreate, so the field is set before onPostCreate reads it.
        drawerLayout = (DrawerLayout) ViewUtil.findViewById(this, R.id.levelup_drawer_layout);

        LevelUpCodeActivity.setupActionBar(this);
    }

    @Override
    public void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        LevelUpCodeActivity.setupDrawerToggle(this, drawerLayout);
    }
}
