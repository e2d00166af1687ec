// Stand-in for Google Maps' GoogleMap: renders nothing; records its markers and camera, which
// tests read with getMarkersForTest() and getCameraForTest(), and lists them on the map view.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {
    private final SupportMapFragment fragment;
    private final List<MarkerOptions> markers = new ArrayList<>();
    private CameraUpdate camera;

    GoogleMap(SupportMapFragment fragment) { this.fragment = fragment; }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
        fragment.refresh();
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
        fragment.refresh();
    }

    public List<MarkerOptions> getMarkersForTest() { return Collections.unmodifiableList(markers); }

    public CameraUpdate getCameraForTest() { return camera; }

    String describe() {
        StringBuilder sb = new StringBuilder("Map");
        for (MarkerOptions m : markers) {
            sb.append('\n').append(m.getTitle()).append(" at ")
                    .append(m.getPosition().latitude).append(", ").append(m.getPosition().longitude);
        }
        if (camera != null) sb.append("\nzoom ").append(camera.zoom);
        return sb.toString();
    }
}
