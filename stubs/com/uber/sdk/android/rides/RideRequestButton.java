// Stand-in for the Uber rides SDK's RideRequestButton: shows the ride's drop-off and books nothing;
// a tap only says that ride booking is not available here.
package com.uber.sdk.android.rides;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.uber.sdk.rides.client.ServerTokenSession;

public class RideRequestButton extends FrameLayout {
    private final TextView label;
    private RideParameters parameters;
    private ServerTokenSession session;

    public RideRequestButton(Context context) { this(context, null); }

    public RideRequestButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        label = new TextView(context);
        label.setText("Request a ride");
        label.setTextColor(Color.WHITE);
        label.setBackgroundColor(Color.BLACK);
        label.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        label.setPadding(pad, pad, pad, pad);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                Toast.makeText(getContext(), "Ride booking is not available", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void setRideParameters(RideParameters parameters) { this.parameters = parameters; }

    public void setSession(ServerTokenSession session) { this.session = session; }

    /** No ride service is reached: the button names the drop-off and says no estimate is known. */
    public void loadRideInformation() {
        String to = parameters == null || parameters.dropoffName == null ? "" : " to " + parameters.dropoffName;
        label.setText("Request a ride" + to + "\n(no estimate available)");
    }
}
