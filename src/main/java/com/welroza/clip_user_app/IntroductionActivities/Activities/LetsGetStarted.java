/*
 * Shows the lets_get_started layout with two exits. The get-started button opens Login and
 * finishes this page, so Back from Login does not return here. The register text opens
 * Registration.
 */
package com.welroza.clip_user_app.IntroductionActivities.Activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.welroza.clip_user_app.Login.Activities.Login;
import com.welroza.clip_user_app.R;
import com.welroza.clip_user_app.Registration.Registration;

/**
 * Closing page of the tutorial. It is the way into sign-in (Login) and into the registration form.
 */
public class LetsGetStarted extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_LAYOUT_NO_LIMITS lets the layout extend under the system bars; it is added from API
        // 19 on, before the content view is set.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        setContentView(R.layout.lets_get_started);
        Button get_started = (Button) findViewById(R.id.get_started);
        TextView register = (TextView) findViewById(R.id.register);

        get_started.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LetsGetStarted.this, Login.class));
                finish();
            }
        });
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no finish here, so backing out of Registration lands on this page
                // again.
                startActivity(new Intent(LetsGetStarted.this, Registration.class));
            }
        });
    }
}
