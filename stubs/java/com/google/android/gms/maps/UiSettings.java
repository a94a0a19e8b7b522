// Stand-in for Google Maps (a renderer behind a service, not served): the map's gesture and control switches.
package com.google.android.gms.maps;

public class UiSettings {

    /**
     * Flags start false and change nothing; Google Maps starts most gestures and controls enabled.
     */
    private boolean compass, indoorLevelPicker, mapToolbar, rotateGestures, scrollGestures, tiltGestures,
            zoomControls, zoomGestures;

    public void setCompassEnabled(boolean enabled) { compass = enabled; }
    public void setIndoorLevelPickerEnabled(boolean enabled) { indoorLevelPicker = enabled; }
    public void setMapToolbarEnabled(boolean enabled) { mapToolbar = enabled; }
    public void setRotateGesturesEnabled(boolean enabled) { rotateGestures = enabled; }
    public void setScrollGesturesEnabled(boolean enabled) { scrollGestures = enabled; }
    public void setTiltGesturesEnabled(boolean enabled) { tiltGestures = enabled; }
    public void setZoomControlsEnabled(boolean enabled) { zoomControls = enabled; }
    public void setZoomGesturesEnabled(boolean enabled) { zoomGestures = enabled; }
}
