/*
 * Logged-out landing screen. On creation it may launch the onboarding tutorial, logs out of the
 * Facebook login SDK if that login is enabled, and then sets its layout and title.
 */
package com.example.levelup.whitelabel.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.login.LoginManager;
import com.pret.pret.android.app.R;
import com.meldelia.levelup.core.storage.PreferenceUtil;
import com.meldelia.levelup.ui.activity.AbstractNavigationActivity;
import com.meldelia.levelup.ui.util.IntentUtil;

/**
 * Landing screen shown to logged-out users.
 */
public final class LoggedOutLandingActivity extends AbstractNavigationActivity {

    /**
     * A preference key; the tutorial shows while its stored value is false, its default.
     */
    public static final String onboardingTutorialExtra =
        LoggedOutLandingActivity.class.getName() + ".onboarding_tutorial";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean onboardingTutorialEnabled = getResources().getBoolean(
            R.bool.levelup_is_onboarding_tutorial_enabled);

        // Nothing in this class sets the flag, so the tutorial opens on every creation until other
        // code stores true.
        boolean showOnboarding = !PreferenceUtil
            .getBoolean(this, onboardingTutorialExtra, false);

        // Both the resource switch and the unseen flag are needed to launch it.
        if (onboardingTutorialEnabled && showOnboarding) {
            Intent tutorial = IntentUtil.getActivityIntent(
                this, R.string.levelup_activity_onboarding_tutorial);

            // Marks the launch with a "get_started" boolean extra.
            tutorial.putExtra("get_started", true);
            startActivity(tutorial);
        }

        if (getResources().getBoolean(
            R.bool.levelup_is_facebook_login_enabled)) {
            // Clears any SDK login session each time this screen is created.
            LoginManager.getInstance().logOut();
        }

        // startActivity does not block, so this screen still builds its layout and stays beneath
        // the tutorial.
        setContentView(R.layout.levelup_activity_logged_out_landing);
        setTitle(R.string.levelup_title_logged_out_landing);
    }

    /**
     * Navigation is always disabled on this screen.
     */
    @Override
    public final void setNavigationEnabled(final boolean enabled) {
        super.setNavigationEnabled(false);
    }
}
