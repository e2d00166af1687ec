package com.welroza.clip_user_app.RouteMap.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.welroza.clip_user_app.R;

import java.util.Arrays;

/**
 * Read-only view of one route-map activity, opened from its row (AddActivityAdapter): RouteMapChild's "show" mode
 * (ride button, restaurants nearby, navigation) on the row's extras, with the place photo (Places photo of
 * photo_reference) in the header and the place's marker on a map.
 */
public class PlaceDetailsActivity extends RouteMapChild {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // show mode reads the city as "destination", the day as "day_no" and the header date from datelist[number - 1]
        int day = Arrays.asList(intent.getStringArrayExtra("datelist")).indexOf(intent.getStringExtra("date")) + 1;
        intent.putExtra("mode", "show").putExtra("destination", intent.getStringExtra("destination_city"))
                .putExtra("day_no", day).putExtra("number", day);
        super.onCreate(savedInstanceState);

        String photo = intent.getStringExtra("photo_reference");
        if (photo != null && !photo.isEmpty()) {
            String url = getString(R.string.google_apis_url) + "maps/api/place/photo?maxwidth=600&photoreference="
                    + Uri.encode(photo) + "&key=" + getString(R.string.google_key);
            Glide.with(this).load(url).centerCrop().placeholder(R.drawable.no_preview).error(R.drawable.no_preview)
                    .into((ImageView) findViewById(R.id.profile_photo));
        }

        final LatLng place = new LatLng(intent.getDoubleExtra("lat", 0), intent.getDoubleExtra("lon", 0));
        final String name = intent.getStringExtra("sub_destination");
        SupportMapFragment map = new SupportMapFragment();
        findViewById(R.id.map).setVisibility(View.VISIBLE);
        getSupportFragmentManager().beginTransaction().replace(R.id.map, map).commitNow();
        map.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                googleMap.addMarker(new MarkerOptions().position(place).title(name));
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(place, 14));
            }
        });
    }
}
