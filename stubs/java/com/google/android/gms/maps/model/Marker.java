// Stand-in for Google Maps (a renderer behind a service, not served): a marker is its icon in the map
// area; its info window is the one the map's InfoWindowAdapter gives.
package com.google.android.gms.maps.model;

import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {

    private final GoogleMap map;
    private final LatLng position;
    public final ImageView icon;

    public Marker(GoogleMap map, LatLng position, ImageView icon) {
        this.map = map;
        this.position = position;
        this.icon = icon;
    }

    public LatLng getPosition() { return position; }
    public boolean isVisible() { return icon.getVisibility() == View.VISIBLE; }
    public void setVisible(boolean visible) { icon.setVisibility(visible ? View.VISIBLE : View.GONE); }
    public void showInfoWindow() { map.showInfoWindow(this); }
    public void hideInfoWindow() { map.hideInfoWindow(); }
}
