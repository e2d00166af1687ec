// Stand-in for Google Maps' LatLngBounds: the project only creates its Builder.
package com.google.android.gms.maps.model;

public final class LatLngBounds {
    private LatLngBounds() { }

    public static final class Builder {
        public Builder() { }
    }
}
