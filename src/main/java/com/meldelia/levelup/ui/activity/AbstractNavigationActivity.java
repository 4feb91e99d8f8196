package com.meldelia.levelup.ui.activity;

import android.support.v4.widget.DrawerLayout;
import android.view.ViewGroup;

import com.meldelia.levelup.ui.R;

/**
 * Puts the screen's layout inside the navigation drawer {@code R.id.levelup_drawer_layout}.
 */
public class AbstractNavigationActivity extends AbstractLevelUpActivity {

    private DrawerLayout drawerLayout;

    @Override
    public void setContentView(int layoutResID) {
        drawerLayout = (DrawerLayout) getLayoutInflater().inflate(R.layout.levelup_activity_navigation, null);
        getLayoutInflater().inflate(layoutResID,
            (ViewGroup) drawerLayout.findViewById(R.id.levelup_navigation_content), true);
        super.setContentView(drawerLayout);
        setNavigationEnabled(true);
    }

    /**
     * @param enabled whether the drawer can be opened; disabled, it stays locked closed.
     */
    public void setNavigationEnabled(boolean enabled) {
        drawerLayout.setDrawerLockMode(
            enabled ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }
}
