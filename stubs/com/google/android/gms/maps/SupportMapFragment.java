// Stand-in for Google Maps' SupportMapFragment on android.support.v4 (works as a <fragment> in a
// layout): a plain panel listing the map's markers; getMapAsync answers on the main thread.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap(this);
    private TextView panel;

    public SupportMapFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        panel = new TextView(inflater.getContext());
        panel.setBackgroundColor(0xFFD5E8D4);
        panel.setTextColor(0xFF2E4A2C);
        panel.setGravity(Gravity.CENTER);
        refresh();
        return panel;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        panel = null;
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() { callback.onMapReady(map); }
        });
    }

    /** Test hook: the map this fragment hands to onMapReady. */
    public GoogleMap getMapForTest() { return map; }

    void refresh() {
        if (panel != null) panel.setText(map.describe());
    }
}
