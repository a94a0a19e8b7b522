// Stand-in for Google Maps (a renderer behind a service, not served): markers are icons placed in the
// plain map area around the camera target; an info window is the adapter's view shown in that area.
package com.google.android.gms.maps;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);
        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    private final FrameLayout area;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private OnMyLocationButtonClickListener onMyLocationButtonClickListener;
    private View infoWindow;

    GoogleMap(FrameLayout area) {
        this.area = area;
    }

    public int getMapType() { return mapType; }
    public void setMapType(int mapType) { this.mapType = mapType; }
    public UiSettings getUiSettings() { return uiSettings; }
    public void setInfoWindowAdapter(InfoWindowAdapter adapter) { infoWindowAdapter = adapter; }
    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) { onInfoWindowClickListener = listener; }
    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) { onMyLocationButtonClickListener = listener; }
    /**
     * In this stub the flag is only stored; Google Maps throws a SecurityException when location
     * permission is missing.
     */
    public void setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; }
    public CameraPosition getCameraPosition() { return cameraPosition; }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.position;
        for (Marker marker : markers) place(marker);
    }

    public void animateCamera(CameraUpdate update) {
        // This stub jumps the camera at once; Google Maps animates the move over time.
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        ImageView icon = new ImageView(area.getContext());
        icon.setImageResource(options.getIcon().resourceId);
        area.addView(icon, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        Marker marker = new Marker(this, options.getPosition(), icon);
        markers.add(marker);
        place(marker);
        return marker;
    }

    /** Web Mercator's scale at the camera's zoom: 256 px per world at zoom 0, in dp. */
    private void place(Marker marker) {
        float density = area.getResources().getDisplayMetrics().density;
        double pixelsPerDegree = 256 * Math.pow(2, cameraPosition.zoom) / 360 * density;
        marker.icon.setTranslationX((float) ((marker.getPosition().longitude - cameraPosition.target.longitude) * pixelsPerDegree));
        marker.icon.setTranslationY((float) ((cameraPosition.target.latitude - marker.getPosition().latitude) * pixelsPerDegree));
    }

    /** Called by Marker.showInfoWindow. */
    public void showInfoWindow(final Marker marker) {
        hideInfoWindow();
        if (infoWindowAdapter == null) return;
        View view = infoWindowAdapter.getInfoWindow(marker);
        if (view == null) view = infoWindowAdapter.getInfoContents(marker);
        // When both adapter methods return null, this stub shows nothing, while Google Maps shows
        // its default window with title and snippet.
        if (view == null) return;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onInfoWindowClickListener != null) onInfoWindowClickListener.onInfoWindowClick(marker);
            }
        });
        infoWindow = view;
        // This stub adds the adapter's view live, so its children can be found and clicked; Google
        // Maps draws the window as a rendered image.
        area.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    /** Called by Marker.hideInfoWindow. */
    public void hideInfoWindow() {
        if (infoWindow != null) area.removeView(infoWindow);
        infoWindow = null;
    }
}
