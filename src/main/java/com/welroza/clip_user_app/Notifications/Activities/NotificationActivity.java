/*
 * Shows a single notification screen: a title and body taken from the launching intent's extras,
 * today's date, and an image that Glide loads from a URL extra.
 */
package com.welroza.clip_user_app.Notifications.Activities;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welroza.clip_user_app.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class NotificationActivity extends AppCompatActivity {


    ImageView image;
    TextView title_txt;
    TextView body_txt;
    TextView date_txt;
    String title;
    String body;
    String imageurl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_activity);
        // The translucent navigation flag first exists at SDK 19, so older devices skip both flags
        // and keep the default window layout.
        if (Build.VERSION.SDK_INT >= 19) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
         ImageView image = (ImageView) findViewById(R.id.image);
         TextView title_txt =(TextView) findViewById(R.id.title);
         TextView body_txt =(TextView) findViewById(R.id.body);
         TextView date_txt =(TextView) findViewById(R.id.date);
        // With no extras, or an empty extras bundle, title, body and imageurl stay null, so the
        // text views show nothing.
        if (getIntent().getExtras() != null) {
            for (String key : getIntent().getExtras().keySet()) {


                  title = getIntent().getExtras().getString("title");
                  imageurl =getIntent().getExtras().getString("url");
                 body =getIntent().getExtras().getString("body");


            }
        }

        title_txt.setText(title);
        body_txt.setText(body);

        // The pattern gives a short weekday, the day of the month, the full month name and the
        // year joined by hyphens, in the device's default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("EE-dd-MMMM-yyyy");
        String regDate = sdf.format(System.currentTimeMillis());
        try {
            sdf.parse(regDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String date=sdf.format(System.currentTimeMillis());
        date_txt.setText(date);


        // Glide ties the request to this activity's lifecycle and shows the placeholder while
        // loading; the error drawable appears if loading fails or the URL is null.
        Glide.with(this).load(imageurl).centerCrop().error(R.drawable.no_preview_q).placeholder(R.drawable.no_preview_q)
                .into(image);

    }
}
