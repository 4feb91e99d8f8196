package com.example.levelup.whitelabel.app.ui.activity;

import android.graphics.Typeface;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.widget.TextView;

import com.pret.pret.android.app.R;
import com.meldelia.levelup.ui.activity.LocationsMapActivity;
import com.meldelia.levelup.ui.util.KeyboardUtil;

/**
 * Locations map whose search box submits queries and uses the custom font.
 */
public class PretLocationsMapActivity extends LocationsMapActivity {

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // The superclass result is returned unchanged once the search view has been adjusted.
        final boolean returnValue = super.onCreateOptionsMenu(menu);

        // Make the search view perform a search when the user submits a query.
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        // Submitting a query runs the search and hides the keyboard. Returning true marks the
        // submission as handled.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(final String query) {
                PretLocationsMapActivity.this.searchHelper.search(query);
                KeyboardUtil.hideKeyboard(searchView);
                return true;
            }

            @Override
            public boolean onQueryTextChange(final String newText) {
                // Text changes start no search.
                return false;
            }
        });

        // Apply the custom font to the search text.
        final TextView searchText = (TextView) searchView.findViewById(R.id.search_src_text);
        // The font asset path comes from a string resource. A typeface is loaded from assets each
        // time the menu is created.
        final String font = getResources().getString(R.string.interstate_regular_font);
        searchText.setTypeface(Typeface.createFromAsset(getAssets(), font));

        return returnValue;
    }
}
