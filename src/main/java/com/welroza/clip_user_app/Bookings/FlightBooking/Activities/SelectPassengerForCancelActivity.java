/*
 * Shows the passenger-cancellation layout and binds its save button and its tick and back images,
 * with no listeners attached.
 */
package com.welroza.clip_user_app.Bookings.FlightBooking.Activities;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.welroza.clip_user_app.R;

public class SelectPassengerForCancelActivity extends AppCompatActivity {

    /**
     * Fixed choices: passenger age-category codes and name titles.
     */
    String spin_age[] = {"Adt", "Chd", "Inf"};
    String spin_title[] = {"Mr.", "Mrs.", "Ms."};
    ImageView tick,back;
    /**
     * Defaults of age "18" and gender "M" that onCreate never changes.
     */
    private String age = "18";
    private String gender = "M";
    Button save;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        setContentView(R.layout.select_passenger_to_cancel);
        save = (Button)findViewById(R.id.done);
        tick =(ImageView)findViewById(R.id.tick);
        back =(ImageView)findViewById(R.id.backbutton);
    }
}
