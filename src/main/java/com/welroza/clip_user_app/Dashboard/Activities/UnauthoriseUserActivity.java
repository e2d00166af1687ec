/*
 * A screen for a user whose access has been revoked; the user cannot leave it with back until a
 * live check clears them. onCreate reads name and mobile from the intent and starts a Firebase
 * listener on "block_user". That listener compares each listed number with the stored "mobile_no"
 * preference and, when none matches, sets authenticateuser and calls onBackPressed. The override
 * then lets the activity close. The search button opens an email chooser prefilled with name and
 * mobile and then finishes. onDestroy removes the listener.
 */
package com.welroza.clip_user_app.Dashboard.Activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.welroza.clip_user_app.R;
import com.welroza.clip_user_app.Utils.NetworkUtil;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class UnauthoriseUserActivity extends AppCompatActivity {
    EditText GSTCompanyName,GSTCompanyEmail,GSTCompanyContactNumber,GSTCompanyAddress,GSTNumber;
    FloatingActionButton done;
    Button search;
    private String name;
    private String mobile;
    /**
     * Starts false, so back is swallowed until the listener finds the number absent from the block
     * list.
     */
    private boolean authenticateuser=false;
    private DatabaseReference blockRef;
    private ValueEventListener blockListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen decorations. It is added
        // only on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            Window w = getWindow(); // in Activity's onCreate() for instance
            w.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        this.setContentView(R.layout.unauthorise_activity);
        name=getIntent().getStringExtra("name");
        mobile=getIntent().getStringExtra("mobile");
        // The check is asynchronous. It returns at once and decides only when Firebase delivers
        // data.
        userIsAutheticate();
        search=(Button) findViewById(R.id.search);
        search.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Log.i("Send email", "");
                String[] TO = {"support@tripmate.example"};
                String[] CC = {"contact@tripmate.example"};
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setData(Uri.parse("mailto:"));
                emailIntent.setType("text/plain");

                emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
                emailIntent.putExtra(Intent.EXTRA_CC, CC);
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, " Payment deducted but ticket booking failed ");
                emailIntent.putExtra(Intent.EXTRA_TEXT,"Hello Team\nMy name is "+name+" And my resisted mobile number with Tripmate is "+mobile+", \n" +
                        "My access have been revoked please contact me .");

                try {
                    startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                    // finish() closes the screen directly, without going through the
                    // authenticateuser gate in onBackPressed.
                    finish();
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(UnauthoriseUserActivity.this,
                            "There is no email client installed.", Toast.LENGTH_SHORT).show();
                }
            }

        });

    }

    private void userIsAutheticate() {
        String mobileNo= PreferenceManager.getDefaultSharedPreferences(this).getString("mobile_no","");
        // Without a network, no listener is registered. authenticateuser stays false, so back
        // remains blocked.
        if (NetworkUtil.isNetworkAvailble(this))
        {
            DatabaseReference myRef = FirebaseDatabase.getInstance().getReference().child("block_user");
            // The list is final so the anonymous listener can use it. It is cleared on each update
            // because addValueEventListener delivers the whole child set every time.
            final ArrayList block_list =new ArrayList<String>();
            blockRef = myRef;
            blockListener = myRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    block_list.clear();
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        // Each child value is cast to String, so a non-string entry would throw
                        // ClassCastException.
                        String  address = (String) snapshot.getValue();
                        Log.d("TAG", address);
                        block_list.add(block_list.size(),address);
                    }
                    // Ends true unless the list holds a match, compared
                    // case-insensitively. An empty list counts as no match.
                    authenticateuser=true;
                    for(int i=0;i<block_list.size();i++)
                    {
                        if(mobileNo.equalsIgnoreCase((String) block_list.get(i)))
                        {
                            authenticateuser=false;  // user is blocked
                            break;
                        }
                        else authenticateuser=true; // user is not blocked
                    }
                    // onBackPressed now passes the gate, so the activity closes as soon as the
                    // user is found unblocked.
                    if( authenticateuser) {
                        onBackPressed();
                    }
                }
                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });

        }
        else {
            Toast.makeText(this, "No network connection.", Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Back presses are dropped while authenticateuser is false.
     */
    public void onBackPressed() {
        if(authenticateuser)super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both are null when the listener was never added because there was no network, so this
        // guard skips removal.
        if (blockRef != null && blockListener != null) {
            blockRef.removeEventListener(blockListener);
        }
    }
}
