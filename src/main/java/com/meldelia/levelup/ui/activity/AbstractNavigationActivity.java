/*
 * Wraps each screen's layout in a navigation drawer whose list opens other screens of this app.
 * setContentView builds the drawer, inflates the given layout into its content area, fills the
 * list and then unlocks the drawer. setNavigationEnabled uses the drawerLayout field set there,
 * and onOptionsItemSelected checks that field for null. The home button toggles the drawer only
 * while it is unlocked; otherwise the press goes to the superclass.
 */
package com.meldelia.levelup.ui.activity;

import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.meldelia.levelup.ui.R;

/**
 * Puts the screen's layout inside the navigation drawer {@code R.id.levelup_drawer_layout}, whose
 * entries open the screens named by {@code R.array.levelup_navigation_actions}. The action bar's
 * home button opens and closes it.
 */
public class AbstractNavigationActivity extends AbstractLevelUpActivity {

    /**
     * Set by setContentView and null until then.
     */
    private DrawerLayout drawerLayout;

    @Override
    public void setContentView(int layoutResID) {
        // Inflated with no parent, since it becomes the activity's whole content view at the end
        // of this method.
        drawerLayout = (DrawerLayout) getLayoutInflater().inflate(R.layout.levelup_activity_navigation, null);
        // attachToRoot true puts the subclass's layout inside the drawer's content container.
        getLayoutInflater().inflate(layoutResID,
            (ViewGroup) drawerLayout.findViewById(R.id.levelup_navigation_content), true);
        ListView entries = drawerLayout.findViewById(R.id.levelup_navigation_list);
        entries.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
            getResources().getStringArray(R.array.levelup_navigation_titles)));
        // The row position indexes the actions array: tapping the second title starts an intent
        // whose action is the second entry of levelup_navigation_actions, and setPackage keeps the
        // lookup inside this app's package.
        entries.setOnItemClickListener((list, view, position, id) -> {
            drawerLayout.closeDrawers();
            startActivity(new Intent(getResources().getStringArray(R.array.levelup_navigation_actions)[position])
                .setPackage(getPackageName()));
        });
        // The superclass gets the wrapping drawer, not the subclass's layout, so the drawer
        // surrounds that layout.
        super.setContentView(drawerLayout);
        setNavigationEnabled(true);
    }

    /**
     * @param enabled whether the drawer can be opened; disabled, it stays locked closed.
     */
    public void setNavigationEnabled(boolean enabled) {
        drawerLayout.setDrawerLockMode(
            enabled ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(enabled);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The start drawer's lock mode decides this: after setNavigationEnabled(false) it is
        // LOCK_MODE_LOCKED_CLOSED, so home goes to the superclass.
        if (android.R.id.home == item.getItemId() && null != drawerLayout
                && DrawerLayout.LOCK_MODE_UNLOCKED == drawerLayout.getDrawerLockMode(GravityCompat.START)) {
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            } else {
                drawerLayout.openDrawer(GravityCompat.START);
            }
            // Consumes the event so the superclass does not also handle home.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
