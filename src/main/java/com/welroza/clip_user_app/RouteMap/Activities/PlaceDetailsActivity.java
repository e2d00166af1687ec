package com.welroza.clip_user_app.RouteMap.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welroza.clip_user_app.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Read-only view of one route-map activity, opened from its row (AddActivityAdapter): the place
 * photo (Places photo of photo_reference on the Google APIs root), place, day and date, times,
 * notes and state/country, with navigation to it and the restaurants near it.
 */
public class PlaceDetailsActivity extends AppCompatActivity {
    private double lat, lon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        setContentView(R.layout.place_details);
        Intent intent = getIntent();
        String city = text(intent.getStringExtra("destination_city"));
        String place = text(intent.getStringExtra("sub_destination"));
        String date = text(intent.getStringExtra("date"));
        String start = text(intent.getStringExtra("start_time"));
        String end = text(intent.getStringExtra("end_time"));
        String duration = text(intent.getStringExtra("duration"));
        String notes = text(intent.getStringExtra("notes"));
        String state = text(intent.getStringExtra("state"));
        String country = text(intent.getStringExtra("country"));
        String photo = text(intent.getStringExtra("photo_reference")).replace("\"", "").replace("\\", "");
        String[] datelist = intent.getStringArrayExtra("datelist");
        lat = intent.getDoubleExtra("lat", 0.0);
        lon = intent.getDoubleExtra("lon", 0.0);

        // the day is the activity date's place in the trip's dd-MM-yyyy date list
        int day = 0;
        for (int i = 0; datelist != null && i < datelist.length; i++) {
            if (date.equalsIgnoreCase(datelist[i])) day = i + 1;
        }
        String dayText = date;
        try {
            Date d = new SimpleDateFormat("dd-MM-yyyy", Locale.US).parse(date);
            dayText = new SimpleDateFormat("EEEE, dd MMMM yyyy", Locale.US).format(d);
        } catch (Exception e) {
            // shown as sent
        }

        ((TextView) findViewById(R.id.title)).setText(place.isEmpty() ? city : place);
        ((TextView) findViewById(R.id.destination)).setText(place.isEmpty() ? city : place + ", " + city);
        ((TextView) findViewById(R.id.day)).setText((day > 0 ? "Day " + day + "  |  " : "") + dayText);
        ((TextView) findViewById(R.id.time)).setText(start + (end.isEmpty() ? "" : " - " + end)
                + (duration.isEmpty() ? "" : "  (" + duration + " hr)"));
        ((TextView) findViewById(R.id.state)).setText(state + (country.isEmpty() ? "" : ", " + country));
        ((TextView) findViewById(R.id.notes)).setText(notes.isEmpty() ? "No notes" : notes);

        ImageView image = (ImageView) findViewById(R.id.image);
        if (photo.isEmpty()) {
            image.setImageResource(R.drawable.no_preview);
        } else {
            String url = getString(R.string.google_apis_url) + "maps/api/place/photo?maxwidth=600&photoreference="
                    + Uri.encode(photo) + "&key=" + getString(R.string.google_key);
            Glide.with(this).load(url).centerCrop().placeholder(R.drawable.no_preview)
                    .error(R.drawable.no_preview).into(image);
        }

        ((ImageView) findViewById(R.id.backbutton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((Button) findViewById(R.id.navigate)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://maps.google.com/maps?daddr=" + lat + "," + lon)));
            }
        });
        ((Button) findViewById(R.id.restaurants)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(PlaceDetailsActivity.this, FindResturantsActivity.class);
                i.putExtra("lat", lat);
                i.putExtra("lon", lon);
                startActivity(i);
            }
        });
    }

    private static String text(String s) {
        return s == null || s.equalsIgnoreCase("null") ? "" : s;
    }
}
