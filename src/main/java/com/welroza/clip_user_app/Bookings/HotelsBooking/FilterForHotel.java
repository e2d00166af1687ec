/*
 * Holds hotel filter check boxes and hands their states back to the calling activity as a result
 * intent. onCreate binds the boxes into fixed-size arrays, restores them from this activity's
 * private preferences, then wires the buttons. Every exit path ends in returnChoices, which builds
 * one boolean array per group and finishes. Preference keys are a group name plus a box index,
 * written by save and read by LoadPreferences, so the array order must stay the same on both
 * sides.
 */
package com.welroza.clip_user_app.Bookings.HotelsBooking;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.welroza.clip_user_app.R;

/**
 * Filter screen for hotel results (request 45 of HotelSearchActivity). Every exit returns RESULT_OK
 * with refundable, the price bands 0-2000 / 2000-5000 / 5000-7000 / 7000+, the brands Fabhotel /
 * Oyo / Treebo and the 1-5 star choices, each group with an is* flag that is true when any box of
 * the group is ticked. Tick and apply also save the choices for the next visit; back returns them
 * unsaved; clear returns everything off.
 */
public class FilterForHotel extends AppCompatActivity {

    private CheckBox refundable;
    /**
     * Array sizes must equal the id arrays in onCreate. Index i is the same box in the layout, in
     * the preference key and in the returned array.
     */
    private final CheckBox[] pricing = new CheckBox[4];
    private final CheckBox[] hotel = new CheckBox[3];
    private final CheckBox[] star = new CheckBox[5];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        setContentView(R.layout.filter_hotel);

        refundable = (CheckBox) findViewById(R.id.refundable);
        int[] p = {R.id.price_one, R.id.price_two, R.id.price_three, R.id.price_four};
        int[] h = {R.id.fabhotel, R.id.oyo, R.id.treebo};
        int[] s = {R.id.star_one, R.id.star_two, R.id.star_three, R.id.star_four, R.id.star_five};
        // Boxes are bound in id order, so pricing[0] is price_one and star[4] is star_five.
        for (int i = 0; i < p.length; i++) pricing[i] = (CheckBox) findViewById(p[i]);
        for (int i = 0; i < h.length; i++) hotel[i] = (CheckBox) findViewById(h[i]);
        for (int i = 0; i < s.length; i++) star[i] = (CheckBox) findViewById(s[i]);
        // Must run after the boxes are bound, since it calls setChecked on them.
        LoadPreferences();

        ImageView backbutton = (ImageView) findViewById(R.id.backbutton);
        final ImageView tick = (ImageView) findViewById(R.id.tick);
        Button apply = (Button) findViewById(R.id.apply);
        Button clear = (Button) findViewById(R.id.clear);

        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed so the arrow returns the unsaved choices just as
                // system back does.
                onBackPressed();
            }
        });
        tick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = getPreferences(Context.MODE_PRIVATE).edit();
                editor.putBoolean("refundable", refundable.isChecked());
                save(editor, "pricing", pricing);
                save(editor, "hotel", hotel);
                save(editor, "star", star);
                // Marks that a set exists; LoadPreferences restores nothing until this is true.
                editor.putBoolean("isStateSaved", true);
                editor.apply();
                returnChoices(false);
            }
        });
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the tick handler, so apply also saves before returning.
                tick.performClick();
            }
        });
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns everything off but leaves the saved preferences as they were, so the
                // next visit still restores the last ticked set.
                returnChoices(true);
            }
        });
    }

    private void save(SharedPreferences.Editor editor, String key, CheckBox[] boxes) {
        // Writes one key per box, e.g. pricing0 to pricing3 and star0 to star4.
        for (int i = 0; i < boxes.length; i++) editor.putBoolean(key + i, boxes[i].isChecked());
    }

    private boolean[] states(CheckBox[] boxes, boolean clear) {
        boolean[] b = new boolean[boxes.length];
        // With clear set, every entry is false whatever the box shows.
        for (int i = 0; i < boxes.length; i++) b[i] = !clear && boxes[i].isChecked();
        return b;
    }

    private static boolean any(boolean[] b) {
        for (boolean x : b) if (x) return true;
        return false;
    }

    private void returnChoices(boolean clear) {
        // Example: only the third star box ticked gives s = {false, false, true, false, false} and
        // isStar true. A group with nothing ticked gets its is* flag false.
        boolean[] p = states(pricing, clear), h = states(hotel, clear), s = states(star, clear);
        Intent intent = new Intent(FilterForHotel.this, HotelSearchActivity.class);
        intent.putExtra("refundable", !clear && refundable.isChecked());
        intent.putExtra("isPricing", any(p));
        intent.putExtra("pricing", p);
        intent.putExtra("isHotel", any(h));
        intent.putExtra("hotel", h);
        intent.putExtra("isStar", any(s));
        intent.putExtra("star", s);
        // The result must be set before finish for the caller's onActivityResult to receive it.
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Restores the boxes only after tick has saved a set once.
     */
    public void LoadPreferences() {
        SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
        if (prefs.getBoolean("isStateSaved", false)) {
            refundable.setChecked(prefs.getBoolean("refundable", false));
            for (int i = 0; i < pricing.length; i++) pricing[i].setChecked(prefs.getBoolean("pricing" + i, false));
            for (int i = 0; i < hotel.length; i++) hotel[i].setChecked(prefs.getBoolean("hotel" + i, false));
            for (int i = 0; i < star.length; i++) star[i].setChecked(prefs.getBoolean("star" + i, false));
        }
    }

    @Override
    public void onBackPressed() {
        // Skips the default back handling; returnChoices sets the result and finishes instead.
        returnChoices(false);
    }
}
