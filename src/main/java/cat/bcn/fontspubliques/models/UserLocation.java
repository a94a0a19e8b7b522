/*
 * Mutable holder for a Location: it is null until setUserLocation is called, and the getter
 * returns that same reference.
 */
package cat.bcn.fontspubliques.models;

import android.location.Location;

public class UserLocation {

    private Location userLocation = null;

    public Location getUserLocation() {
        return userLocation;
    }

    public void setUserLocation(Location userLocation) {
        this.userLocation = userLocation;
    }
}
