/*
 * Shows the flight cancellation screen. It sets the window flags, inflates flight_cancelation_page
 * and then looks up the back and tick images, the done button, the two option buttons and the
 * passenger list.
 */
package com.welroza.clip_user_app.Bookings.TicketsFlights;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.welroza.clip_user_app.R;

public class FlightCancelationPage extends AppCompatActivity {

    private ImageView backbutton, tick;
    Button partial, full;
    RecyclerView passengers;
    EditText GSTCompanyAddress, GSTNumber, GSTCompanyEmail, GSTCompanyName, GSTCompanyContactNumber;
    FloatingActionButton done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_TRANSLUCENT_NAVIGATION is only available from API 19 (KitKat), so both flags are
        // added only there. FLAG_LAYOUT_NO_LIMITS lets the content draw behind the system bars, so
        // the layout itself must leave room for them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setContentView(R.layout.flight_cancelation_page);

        backbutton = findViewById(R.id.backbutton);
        tick = findViewById(R.id.tick);
        done = findViewById(R.id.done);
        // Field names and view IDs differ here: partial is bound to the clear view, full to apply,
        // and passengers to airlines. A layout edit must keep these IDs for the lookups to
        // succeed.
        partial = findViewById(R.id.clear);
        full = findViewById(R.id.apply);
        passengers = findViewById(R.id.airlines);
    }
}
