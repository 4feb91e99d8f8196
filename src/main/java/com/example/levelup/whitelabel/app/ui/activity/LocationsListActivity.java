/*
 * Shows the parent locations list with single-location mode turned on right after creation.
 */
package com.example.levelup.whitelabel.app.ui.activity;

import android.os.Bundle;

public class LocationsListActivity extends com.meldelia.levelup.ui.activity.LocationsListActivity  {

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setSingleLocationMode(true);
    }

}
