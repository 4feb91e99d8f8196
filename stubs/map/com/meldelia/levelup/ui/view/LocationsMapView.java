/*
 * Stand-in for the map renderer behind the SDK's locations map (a renderer, not rebuilt here): a
 * plain view that shows one marker a location, its name and street address, and marks the
 * selected one, whose name an info window above the markers shows.
 */
package com.meldelia.levelup.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldelia.levelup.core.model.Location;

import java.util.ArrayList;
import java.util.List;

public class LocationsMapView extends LinearLayout {

    private final List<Location> locations = new ArrayList<>();

    private final TextView info;

    public LocationsMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        info = new TextView(context);
        info.setPadding(16, 16, 16, 16);
    }

    /** Puts a marker on each location, none of them selected. */
    public void setLocations(List<Location> locations) {
        this.locations.clear();
        this.locations.addAll(locations);
        removeAllViews();
        info.setVisibility(GONE);
        addView(info);
        for (Location location : locations) {
            TextView marker = new TextView(getContext());
            marker.setText(location.getName() + "\n" + location.getStreetAddress());
            marker.setPadding(16, 16, 16, 16);
            marker.setTag(location);
            addView(marker);
        }
    }

    public List<Location> getLocations() {
        return locations;
    }

    /** Marks the location's marker, and only it, as the selected one. */
    public void select(Location location) {
        info.setText("Selected: " + location.getName());
        info.setVisibility(VISIBLE);
        for (int i = 1; i < getChildCount(); i++) {
            boolean selected = location == getChildAt(i).getTag();
            getChildAt(i).setSelected(selected);
            getChildAt(i).setBackgroundColor(selected ? Color.rgb(0xB3, 0x99, 0x5D) : Color.TRANSPARENT);
        }
    }
}
