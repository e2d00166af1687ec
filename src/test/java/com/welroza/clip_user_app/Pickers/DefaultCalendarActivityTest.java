/*
 * Opens the date-range picker as a flight booking does, taps days 3 and 6 of next month, confirms,
 * and checks the result intent against dates built from today with Calendar. The range comes back
 * in three forms: a serialized list of Date under "dates", a yyyy-MM-dd string array under
 * "dates_s", and two-digit first and last days under "a_day" and "d_day".
 */
package com.welroza.clip_user_app.Pickers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.welroza.clip_user_app.AppTestBase;
import com.welroza.clip_user_app.Pickers.Activities.DefaultCalendarActivity;
import com.welroza.clip_user_app.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

public class DefaultCalendarActivityTest extends AppTestBase {

    @Test
    public void tappingTwoDaysOfNextMonthReturnsTheRange() {
        DefaultCalendarActivity picker = launch(DefaultCalendarActivity.class,
                intent(DefaultCalendarActivity.class).putExtra("from", "flight_booking"));
        // The first child of calendar_view holds one view per month, and index 1 is the month
        // after the current one.
        ViewGroup months = (ViewGroup) ((ViewGroup) picker.findViewById(R.id.calendar_view)).getChildAt(0);
        ViewGroup nextMonth = (ViewGroup) months.getChildAt(1);
        clickText(nextMonth, "3");
        clickText(nextMonth, "6");
        picker.findViewById(R.id.seclet_dates).performClick();

        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Calendar day = Calendar.getInstance();
        // Calendar.add rolls over the year, so a December run expects January dates. Days 3 to 6
        // inclusive give four expected dates.
        day.add(Calendar.MONTH, 1);
        SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        List<String> expected = new ArrayList<>();
        for (int d = 3; d <= 6; d++) {
            day.set(Calendar.DAY_OF_MONTH, d);
            expected.add(ymd.format(day.getTime()));
        }
        List<String> dates = new ArrayList<>();
        for (Object date : (List<?>) result.getSerializableExtra("dates")) dates.add(ymd.format((Date) date));
        assertEquals(expected, dates);
        assertArrayEquals(expected.toArray(), result.getStringArrayExtra("dates_s"));
        // The days are zero-padded: 3 becomes "03" and 6 becomes "06".
        assertEquals("03", result.getStringExtra("a_day"));
        assertEquals("06", result.getStringExtra("d_day"));
    }
}
