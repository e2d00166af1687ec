/*
 * Startup screen that saves the current messaging token and reads the saved "pin" and "verified"
 * values, then decides which screen comes next. When a network is available, it listens to the
 * "version" value in the Realtime Database and compares it with the installed version name,
 * showing an update dialog that cannot be dismissed when they differ. Routing in checkProcess()
 * opens the notification screen when the launch intent carries a non-empty "title" extra,
 * otherwise the dashboard or the tutorial. The flag goneForheck is shared by the database
 * callbacks, the offline branch and a delayed fallback, so the 7-second timer only routes when
 * nothing else has set it.
 */
package com.welroza.clip_user_app.IntroductionActivities.Activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.welroza.clip_user_app.Dashboard.Activities.NewDashBoardActivity;
import com.welroza.clip_user_app.Notifications.Activities.NotificationActivity;
import com.welroza.clip_user_app.R;
import com.welroza.clip_user_app.Utils.NetworkUtil;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.shashank.sony.fancydialoglib.Animation;
import com.shashank.sony.fancydialoglib.FancyAlertDialog;
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener;
import com.shashank.sony.fancydialoglib.Icon;

public class Splash extends AppCompatActivity {

    private TextView noplans;
    private AlertDialog dialog;
    private ImageView logo;
    private String token;
    private String pin;
    private String verified;
    String now_version;
    /**
     * Becomes true once any path has tried to route; the nested timer reads it to avoid routing a
     * second time.
     */
    private boolean goneForheck= false;
    LottieAnimationView lottieAnimationView;

    private DatabaseReference rootRef;
    private ValueEventListener versionListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);




        // These window flags let the layout draw behind the system bars; the translucent
        // navigation flag needs KitKat (API 19).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        setContentView(R.layout.activity_main);


        subscribeToPushService();

        // Both values default to an empty string when never saved, so a first launch counts as
        // unverified and straightWay() sends the user to the tutorial.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        pin= preferences.getString("pin","");
        preferences.getString("mobile_no","");
        verified = preferences.getString("verified","");

        Log.d("shared pref", "checkProcess: " + pin);

        Log.d("shared pref", "checkProcess: " + verified);

        // Must run before the timers below, because it binds noplans and lottieAnimationView,
        // which the 4-second runnable makes visible.
        check();

        if(NetworkUtil.isNetworkAvailble(this)) {
            rootRef = FirebaseDatabase.getInstance().getReference();
            // A value listener stays attached until the screen is destroyed and fires again on
            // every change of "version", calling versionPass() each time.
            versionListener = rootRef.child("version").addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    // If the node is absent, this is null, and versionName.equalsIgnoreCase(null)
                    // is false, so versionPass() shows the update dialog.
                    now_version = dataSnapshot.getValue(String.class);

                    versionPass();

                    // Set after versionPass() so the 7-second fallback skips routing once a
                    // version was received, as it does after any routing below.
                    goneForheck =true;
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // When the read fails, routing goes ahead without a version check.
                    checkProcess();
                    goneForheck =true;

                }
            });

        }else {

            // Offline: the version check is skipped and routing happens at once.
            checkProcess();
            goneForheck =true;
        }

        // After 4 s the waiting text and animation appear. After another 3 s (7 s in total),
        // routing happens only if it has not happened yet.
        final Handler handler2 = new Handler();
        handler2.postDelayed(new Runnable() {
            @Override
            public void run() {

                noplans.setVisibility(View.VISIBLE);
                lottieAnimationView.setVisibility(View.VISIBLE);
                Handler handler2 = new Handler();
                handler2.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (!goneForheck) {
                            checkProcess();
                        }

                    }
                }, 3000);

            };
        }, 4000);
    }

    /**
     * Compares the installed versionName with the database value, ignoring case. For example,
     * "1.2" against "1.2" routes straight on, while "1.2" against "1.3" shows the dialog. In the
     * dialog, "Yes" opens the store listing and "Cancel" continues with normal routing.
     */
    private void versionPass() {

        PackageInfo pinfo = null;
        try {
            // Looks up this app's own package, with flags 0, just to read its versionName.
            pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (!pinfo.versionName.equalsIgnoreCase(now_version)) {
            new FancyAlertDialog.Builder(this)
                    .setTitle("Update Available!!!")
                    .setBackgroundColor(Color.parseColor("#d9444e"))
                    .setMessage("You are using an older version of our app. Please update.")
                    .setNegativeBtnText("Cancel")
                    .setPositiveBtnBackground(Color.parseColor("#5aaf4b"))
                    .setPositiveBtnText("Yes")
                    .setNegativeBtnBackground(Color.parseColor("#FFA9A7A8"))
                    .setAnimation(Animation.POP)
                    .isCancellable(false)
                    .setIcon(R.drawable.ic_info_outline_black_24dp, Icon.Visible)
                    .OnPositiveClicked(new FancyAlertDialogListener() {
                        @Override
                        public void OnClick() {
                            Uri uri = Uri.parse("market://details?id=com.welroza.clip_user_app");
                            startActivity(new Intent(Intent.ACTION_VIEW, uri));

                        }
                    })
                    .OnNegativeClicked(new FancyAlertDialogListener() {
                        @Override
                        public void OnClick() {
                            checkProcess();
                        }
                    })
                    .build();
        } else {
            checkProcess();
        }
    }

    /**
     * Uses the extras of the intent that launched this screen. A non-empty "title" means the
     * launch carried notification data, so the notification screen is shown; a missing bundle or
     * an empty title leads to the normal flow.
     */
    private void checkProcess() {
        Bundle bundle = getIntent().getExtras();
        Log.d("notif", "onMessageReceived: bundle " + bundle);

        if (bundle != null) {

            String message = bundle.getString("message");
            Log.d("notif", "onMessageReceived: message " + message);
            String bigImageURL = bundle.getString("image");
            String title = bundle.getString("title");
            Log.d("notif", "onMessageReceived: title " + title);
            String AnotherActivity = bundle.getString("AnotherActivity");
            Log.d("notif", "onMessageReceived: TrueOrFlase " + AnotherActivity);


            if (title == null || title.equalsIgnoreCase("") || title.isEmpty()) {

                straightWay();
            } else {

                throughtNotificationScreen(AnotherActivity, title, message, bigImageURL);
            }


        } else {

            straightWay();
        }

    }

    /**
     * The extras are passed on under different keys: the message as "body" and the image as "url".
     * NotificationActivity must read these names. CLEAR_TOP with SINGLE_TOP reuses an instance
     * that is already on top of the stack instead of stacking a new one.
     */
    private void throughtNotificationScreen(String AnotherActivity, String title, String message, String bigImageURL) {
        Intent intent = new Intent(this, NotificationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.putExtra("AnotherActivity", AnotherActivity);
        intent.putExtra("title", title);
        intent.putExtra("body", message);
        intent.putExtra("url", bigImageURL);
        startActivity(intent);
    }

    /**
     * Only a saved "verified" value equal to "true", in any case, counts as verified. Any other
     * value, including empty, opens the tutorial.
     */
    private void straightWay(){
        if(verified.equalsIgnoreCase("true")){


            // Launcher shortcuts exist from API 25.
            if (Build.VERSION.SDK_INT >= 25) {
                NewTaskShortcutManager.enableInProgressShortcut(this);
                BookHotelShortcutManager.enableInProgressShortcut(this);
                BookingsShortCuts.enableInProgressShortcut(this);
                CreateTripShortCut.enableInProgressShortcut(this);

            }

            Intent intent= new Intent(this, NewDashBoardActivity.class);
            // Tells the dashboard that it was opened from this screen.
            intent.putExtra("from","splash");
            startActivity(intent);


        }else {



            startActivity(new Intent(this,TutorialScreen.class));


        }


    }

    /**
     * Binds the views and starts the logo fade and the Lottie playback. It then hides the waiting
     * text and the animation until the 4-second timer shows them.
     */
    private void check(){


        lottieAnimationView = (LottieAnimationView) findViewById(R.id.animation_view);

        logo= (ImageView) findViewById(R.id.logo);

        android.view.animation.Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade);

        logo.startAnimation(animation);

        lottieAnimationView.playAnimation();



        noplans= (TextView) findViewById(R.id.no_plans);
        noplans.setVisibility(View.GONE);
        lottieAnimationView.setVisibility(View.GONE);

    }
    /**
     * Saves whatever getToken() returns at this moment under "token". apply() writes
     * asynchronously, so a read straight after may still see the old value in storage.
     */
    private void subscribeToPushService() {



        FirebaseMessaging.getInstance();
        token = FirebaseInstanceId.getInstance().getToken();

        SharedPreferences.Editor exittFlag= PreferenceManager.getDefaultSharedPreferences(this).edit();
        exittFlag.putString("token",token);
        exittFlag.apply();

    }
    /**
     * Finishing on pause removes the splash once another screen starts, so Back never returns
     * here. Leaving the app from this screen also ends it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }

    /**
     * Detaches the version listener so a later change of "version" cannot trigger routing after
     * the screen is gone. The listener, and rootRef with it, are set only when the network branch
     * ran.
     */
    @Override
    protected void onDestroy() {
        if (versionListener != null) {
            rootRef.child("version").removeEventListener(versionListener);
        }
        super.onDestroy();
    }

}
