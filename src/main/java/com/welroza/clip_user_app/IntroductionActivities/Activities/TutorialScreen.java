/*
 * Onboarding pager showing five intro pages with a circle indicator and two buttons whose labels
 * also serve as state: "Next"/"Done" on one and "Skip"/"Previous" on the other. The page-change
 * listener and both click handlers rewrite the labels by comparing the current position with the
 * adapter's count. "Done" or "Skip" opens LetsGetStarted. Helpers measure the soft navigation bar,
 * set view margins, and detect, with a static cache, whether the real display is larger than the
 * usable area.
 */
package com.welroza.clip_user_app.IntroductionActivities.Activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.welroza.clip_user_app.IntroductionActivities.Fragments.FragmentIntroFragment;
import com.welroza.clip_user_app.R;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class TutorialScreen extends AppCompatActivity {

    /**
     * The buttons compare against adaptere.getCount(), not this constant.
     */
    static final int NUM_PAGES = 5;
    CircleIndicator indicator;
    ViewPager pager;
    private Button skip;
    private Button done;
    private RelativeLayout button_layout;



    ViewPagerAdapter adaptere;

    /**
     * These are static, so the result of hasImmersive() is shared by every instance for the life
     * of the process; cached guards the stored value.
     */
    private static boolean hasImmersive = false;
    private static boolean isThere = false;
    private static boolean cached = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= 19) {
             getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }


        setContentView(R.layout.activity_tutorial);



        pager = (ViewPager)findViewById(R.id.pager);

        skip = (Button) findViewById(R.id.skip_button);

        done = (Button)findViewById(R.id.done_button);

        button_layout = (RelativeLayout)findViewById(R.id.button_layout);



        CircleIndicator indicator = (CircleIndicator) findViewById(R.id.indicator);

        adaptere = new ViewPagerAdapter(getSupportFragmentManager());


        String colors []= {"#73b5ff", "#f78d63", "#94a6e8", "#f786c6", "#41dfbc", "#7cd3ef", "#ff7482","#FFA9C65B"};

        // The order of the addFragment calls sets the page order. Each page gets a title, an
        // image, a text and a background color.
        adaptere.addFragment(new FragmentIntroFragment("Flight and Hotel",R.drawable.flight_and_hotel_intro,getString(R.string.flight_n_hotel),"#FFA9C65B") );

        adaptere.addFragment(new FragmentIntroFragment("Essentials",R.drawable.essential_intro,getString(R.string.essential),"#566fcc") );

        adaptere.addFragment(new FragmentIntroFragment("Collaboration",R.drawable.colaberation_intro,getString(R.string.flight_n_hotel4),"#f786c6") );

        adaptere.addFragment(new FragmentIntroFragment("Panic Button",R.drawable.panic_button_intro,getString(R.string.panic_button),"#ea6db4") );

        adaptere.addFragment(new FragmentIntroFragment("Route map",R.drawable.route_map_intro,getString(R.string.route_map),"#f78d63") );

        pager.setAdapter(adaptere);

        indicator.setViewPager(pager);

        // Also fires on swipes, keeping the labels in step. With 5 pages, position 4 gives "Done"
        // (4 + 1 == 5), and position 0 gives "Skip".
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                done.setText(position + 1 == adaptere.getCount() ? "Done" : "Next");
                skip.setText(position == 0 ? "Skip" : "Previous");
            }
        });

        // Set by hand because the listener is not called for the page shown at start.
        done.setText("Next");

        done.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {


                // The branch is chosen by the visible label, so renaming these strings requires
                // changing the comparisons here and in the skip handler.
                if (done.getText().toString().equalsIgnoreCase("Done")) {
                    Intent intent = new Intent(getApplicationContext(), LetsGetStarted.class);
                    startActivity(intent);


                } else if (done.getText().toString().equalsIgnoreCase("Next")) {
                    // Moves one page forward, then sets the labels for the new position. For
                    // example, moving from index 3 to 4 with 5 pages gives "Done".
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                    if (pager.getCurrentItem() + 1 == adaptere.getCount()) {
                        done.setText("Done");
                    } else {
                        done.setText("Next");
                        if (pager.getCurrentItem() == 0) {

                            skip.setText("Skip");
                        } else {

                            skip.setText("Previous");
                        }
                    }


                }

            }


        });



        skip.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {


                if (skip.getText().toString().equalsIgnoreCase("Skip")){

                    Intent intent = new Intent(getApplicationContext(), LetsGetStarted.class);
                    startActivity(intent);

                }else if (skip.getText().toString().equalsIgnoreCase("Previous")){

                    // Moves one page back. Reaching index 0 turns the button back into "Skip"; any
                    // other index keeps "Previous" and recomputes the forward label.
                    pager.setCurrentItem(pager.getCurrentItem() - 1);

                    if (pager.getCurrentItem()   == 0){
                        skip.setText("Skip");
                    }else {
                        skip.setText("Previous");
                        if(pager.getCurrentItem() + 1 ==  adaptere.getCount() ){
                            done.setText("Done");
                        }else {
                            done.setText("Next");
                        }
                    }


                }



            }


        });






    }



    /**
     * Subtracts the usable height (getMetrics) from the full physical height (getRealMetrics). For
     * example, 1920 real minus 1794 usable gives 126 px. The result is 0 below API 17, where
     * getRealMetrics is unavailable, or when the heights match.
     */
    @SuppressLint("NewApi")
    private int getSoftButtonsBarHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            //this will be 0 if there's no soft bar
            this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int usableHeight = metrics.heightPixels;
            this.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            int realHeight = metrics.heightPixels;
            if (realHeight > usableHeight)
                return realHeight - usableHeight;
            else return 0;
        } else {
            return 0;

        }
    }

    /**
     * Margins are in pixels and apply only when the view's layout params support margins;
     * otherwise the call changes nothing.
     */
    private void setMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    /**
     * Returns true when the real display is larger than the usable area in width or height, for
     * example 1080x1920 real against 1080x1794 usable. The first result is cached in statics, so
     * later calls return it whatever context they pass. Below API 19 the answer is false.
     */
    @SuppressLint("NewApi")
    public static boolean hasImmersive(Context context) {

        if (cached) {

            return hasImmersive;
        }

        if (Build.VERSION.SDK_INT < 19) {
            hasImmersive = false;
            cached = true;

            return hasImmersive;
        }

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        Display display = wm.getDefaultDisplay();

        DisplayMetrics metrics = new DisplayMetrics();

        display.getRealMetrics(metrics);



        int realHeight = metrics.heightPixels;

        int realWidth = metrics.widthPixels;

        DisplayMetrics displayMetrics = new DisplayMetrics();

        display.getMetrics(displayMetrics);

        int displayHeight = displayMetrics.heightPixels;

        int displayWidth = displayMetrics.widthPixels;

        hasImmersive = (realWidth > displayWidth) || (realHeight > displayHeight);

        cached = true;

        return hasImmersive;

    }




    /**
     * Serves the fragments in the order they were added; getItem returns that stored instance
     * rather than building a new one, and getCount is the list size that the buttons rely on.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> mFragmentList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }
        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment) {
            mFragmentList.add(fragment);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return (CharSequence) mFragmentList.get(position);

        }
    }
}
