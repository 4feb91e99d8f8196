package com.meldelia.levelup.ui.activity;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.loader.LocationsLoader;
import com.meldelia.levelup.ui.view.LocationsMapView;

import java.util.List;
import java.util.Locale;

/**
 * The merchant's locations on a map, with a search in the action bar that selects the location
 * whose name or street address holds the query.
 */
public class LocationsMapActivity extends AbstractLevelUpActivity
        implements LoaderManager.LoaderCallbacks<List<Location>> {

    /** The search item; its action view is a {@link SearchView}. */
    protected MenuItem searchMenuItem;

    protected final SearchHelper searchHelper = new SearchHelper();

    private LocationsMapView map;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.levelup_activity_locations_map);
        setTitle(R.string.levelup_title_locations);
        map = findViewById(R.id.levelup_locations_map);
        getSupportLoaderManager().initLoader(R.id.levelup_locations_map, null, this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.levelup_locations_map, menu);
        searchMenuItem = menu.findItem(R.id.levelup_locations_map_search);
        ((SearchView) searchMenuItem.getActionView()).setSubmitButtonEnabled(true);
        return true;
    }

    @Override
    public Loader<List<Location>> onCreateLoader(int id, Bundle args) {
        return new LocationsLoader(this);
    }

    @Override
    public void onLoadFinished(Loader<List<Location>> loader, List<Location> locations) {
        map.setLocations(locations);
    }

    @Override
    public void onLoaderReset(Loader<List<Location>> loader) {
    }

    /** Finds a location on the map. */
    public class SearchHelper {

        /** Selects the first location whose name or street address holds the query, or says that none does. */
        public void search(String query) {
            String wanted = query.trim().toLowerCase(Locale.ROOT);
            for (Location location : map.getLocations()) {
                if (!wanted.isEmpty() && (location.getName() + "\n" + location.getStreetAddress())
                        .toLowerCase(Locale.ROOT).contains(wanted)) {
                    map.select(location);
                    return;
                }
            }
            Toast.makeText(LocationsMapActivity.this, getString(R.string.levelup_locations_search_no_match, query),
                Toast.LENGTH_LONG).show();
        }
    }
}
