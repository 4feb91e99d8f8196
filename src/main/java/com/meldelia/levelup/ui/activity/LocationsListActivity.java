/*
 * Lists the merchant's locations from a LocationsLoader and offers a button that opens the map
 * screen. Each row shows a location's name and street address on two lines. The list's empty view
 * shows while there are no rows. singleLocationMode is read each time a load finishes, so it must
 * be set before the loader delivers in order to limit the list to the first location.
 */
package com.meldelia.levelup.ui.activity;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.loader.LocationsLoader;
import com.meldelia.levelup.ui.util.IntentUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The merchant's locations, each with its street address, and a button to the map. In
 * single-location mode it shows only the first location that the platform gives.
 */
public class LocationsListActivity extends AbstractLevelUpActivity
        implements LoaderManager.LoaderCallbacks<List<Location>> {

    /**
     * False unless it is set; a change takes effect at the next finished load, not on the rows
     * already shown.
     */
    private boolean singleLocationMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.levelup_activity_locations_list);
        setTitle(R.string.levelup_title_locations);
        ListView list = findViewById(R.id.levelup_locations_list);
        // Set before any adapter exists, so the empty view shows until the first load finishes.
        list.setEmptyView(findViewById(android.R.id.empty));
        findViewById(R.id.levelup_locations_map_button).setOnClickListener(
            v -> startActivity(IntentUtil.getActivityIntent(this, R.string.levelup_activity_locations_map)));
        // The list's view id serves as the loader id; initLoader reuses an existing loader with
        // that id instead of creating a new one.
        getSupportLoaderManager().initLoader(R.id.levelup_locations_list, null, this);
    }

    /** @param singleLocationMode whether only one location is shown; read when the locations arrive. */
    public void setSingleLocationMode(boolean singleLocationMode) {
        this.singleLocationMode = singleLocationMode;
    }

    @Override
    public Loader<List<Location>> onCreateLoader(int id, Bundle args) {
        return new LocationsLoader(this);
    }

    @Override
    public void onLoadFinished(Loader<List<Location>> loader, List<Location> locations) {
        List<String> rows = new ArrayList<>();
        for (Location location : locations) {
            // In single-location mode only the first row is added. With three locations, the first
            // passes because rows is empty, and the other two fail because rows then holds one.
            if (!singleLocationMode || rows.isEmpty()) {
                rows.add(location.getName() + "\n" + location.getStreetAddress());
            }
        }
        ((ListView) findViewById(R.id.levelup_locations_list)).setAdapter(
            new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    @Override
    public void onLoaderReset(Loader<List<Location>> loader) {
    }
}
