// Stand-in for country-picker's CountryPicker: a dialog listing a few countries; each "flag" is a
// plain colour resource, so ContextCompat.getDrawable gives a solid swatch.
package com.ybs.countrypicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class CountryPicker extends DialogFragment {
    private static final String[][] COUNTRIES = {
            {"India", "IN", "+91"}, {"United States", "US", "+1"}, {"United Kingdom", "GB", "+44"},
            {"United Arab Emirates", "AE", "+971"}, {"Singapore", "SG", "+65"}, {"Thailand", "TH", "+66"}};
    private static final int[] FLAGS = {
            android.R.color.holo_orange_dark, android.R.color.holo_blue_dark, android.R.color.holo_red_dark,
            android.R.color.holo_green_dark, android.R.color.holo_purple, android.R.color.darker_gray};
    private CountryPickerListener listener;

    public static CountryPicker newInstance(String dialogTitle) {
        CountryPicker picker = new CountryPicker();
        Bundle args = new Bundle();
        args.putString("dialogTitle", dialogTitle);
        picker.setArguments(args);
        return picker;
    }

    public void setListener(CountryPickerListener listener) { this.listener = listener; }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] names = new String[COUNTRIES.length];
        for (int i = 0; i < names.length; i++) names[i] = COUNTRIES[i][0] + " (" + COUNTRIES[i][2] + ")";
        // This stub shows no search field, unlike the library's picker, and a tap on an item also
        // closes the dialog, since an AlertDialog built with setItems dismisses itself after
        // calling the listener.
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString("dialogTitle"))
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface d, int i) {
                        if (listener != null) listener.onSelectCountry(COUNTRIES[i][0], COUNTRIES[i][1], COUNTRIES[i][2], FLAGS[i]);
                    }
                })
                .create();
    }
}
