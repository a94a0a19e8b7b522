package cat.bcn.fontspubliques.activities;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cat.bcn.fontspubliques.models.UserLocation;

import de.greenrobot.event.EventBus;

/**
 * Asks the framework for location fixes while the screen is in front. Each fix is handed to
 * onLocationChanged and posted on EventBus as a UserLocation for the map.
 */
public class LocationActivity extends AppCompatActivity {

    private static final long MIN_TIEMPO_MS = 5000;
    private static final float MIN_DISTANCIA_M = 10;

    private LocationManager locationManager = null;

    /**
     * Separate from this activity's own onLocationChanged, which subclasses override without
     * calling super, so that the event is always posted.
     */
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            LocationActivity.this.onLocationChanged(location);
            UserLocation userLocation = new UserLocation();
            userLocation.setUserLocation(location);
            EventBus.getDefault().post(userLocation);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                locationManager.requestLocationUpdates(provider, MIN_TIEMPO_MS, MIN_DISTANCIA_M, locationListener);
            } catch (SecurityException | IllegalArgumentException e) {
                // permission refused or provider missing: the app goes on without that provider
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        locationManager.removeUpdates(locationListener);
        super.onPause();
    }

    public void onLocationChanged(Location location) {
    }

    /**
     * False lets the map centre itself on the user, as it does by default.
     */
    public boolean onMyLocationButtonClick() {
        return false;
    }
}
