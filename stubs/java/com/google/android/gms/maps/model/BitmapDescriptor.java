// Stand-in for Google Maps (a renderer behind a service, not served): a marker icon, by resource.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
