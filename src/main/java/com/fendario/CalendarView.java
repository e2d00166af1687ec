/*
 * Builds one inflated block per calendar month, inside a vertical scroll view, covering the days
 * from init's minimum to the day before its maximum, and keeps the selected days in one list of
 * dates truncated to midnight. init resets the range and rebuilds every month view. Both taps on
 * day cells and calls to selectDate go through one path: it updates that list by the current mode,
 * repaints every cell through refreshCells, and then notifies the listener. No day is selectable
 * until init has run, because isSelectable is false while minDay is null.
 */
package com.fendario;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Scrollable list of months from a minimum date (inclusive) to a maximum date (exclusive). Each
 * month is a grid of day cells; tapping a selectable cell selects its day according to the
 * {@link SelectionMode}.
 */
public class CalendarView extends ScrollView {

    public enum SelectionMode {
        /** One date; a tap replaces it. */
        SINGLE,
        /** Any number of dates; a tap toggles one. */
        MULTIPLE,
        /** A start and an end; a third tap starts a new range. */
        RANGE
    }

    /**
     * For a single tap, every onDateUnselected call comes before the one onDateSelected call, and
     * all of them run after the cells are repainted.
     */
    public interface OnDateSelectedListener {
        void onDateSelected(Date date);

        void onDateUnselected(Date date);
    }

    /** Returned by {@link #init(Date, Date)} to configure the calendar further. */
    public class FluentInitializer {
        public FluentInitializer inMode(SelectionMode mode) {
            // Switching mode drops the current picks without notifying the listener, so picks made
            // under one mode do not carry into another.
            selectionMode = mode;
            picked.clear();
            refreshCells();
            return this;
        }
    }

    /**
     * Root inflated from calendar_view. Its last child stays in place across rebuilds, and month
     * views are inserted just before it.
     */
    private final LinearLayout months;
    /**
     * Holds only the in-month day cells, each tagged with its Date. refreshCells walks this list,
     * so padding cells are never repainted.
     */
    private final List<TextView> cells = new ArrayList<>();
    /**
     * Picked days at midnight. In RANGE mode it holds the start, then possibly an end that is
     * after the start. In the other modes the order is tap order.
     */
    private final List<Date> picked = new ArrayList<>();
    private final Locale locale = Locale.getDefault();
    private SelectionMode selectionMode = SelectionMode.SINGLE;
    private OnDateSelectedListener listener;
    /**
     * Each is truncated to midnight by dayOf, so equals and before compare whole days.
     */
    private Date minDay, maxDay, today;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        // Inflated unattached and then added with addView, because a ScrollView takes a single
        // direct child.
        months = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.calendar_view, this, false);
        addView(months);
    }

    /** Shows the months from {@code minDate} to {@code maxDate}; days in [minDate, maxDate) are selectable. */
    public FluentInitializer init(Date minDate, Date maxDate) {
        // The raw dates are compared here; the bounds are truncated to days only afterwards.
        if (minDate == null || maxDate == null || !minDate.before(maxDate)) {
            throw new IllegalArgumentException(getContext().getString(R.string.invalid_date, minDate, maxDate));
        }
        minDay = dayOf(minDate);
        maxDay = dayOf(maxDate);
        today = dayOf(new Date());
        // The old picks may lie outside the new range, so they are dropped.
        picked.clear();
        Logr.d("init %s - %s", minDay, maxDay);
        buildMonths();
        return new FluentInitializer();
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    /** In RANGE mode every day from the start to the end, in order; otherwise the chosen days, in order. */
    public List<Date> getSelectedDates() {
        ArrayList<Date> dates = new ArrayList<>();
        // With only a start picked in RANGE mode, the else branch returns that single day.
        if (selectionMode == SelectionMode.RANGE && picked.size() == 2) {
            Calendar c = calendarOf(picked.get(0));
            // Walks inclusively from start to end, and adding DAY_OF_MONTH rolls over month ends.
            // For example, a start of 30 January and an end of 2 February yield 30 and 31 January,
            // then 1 and 2 February.
            while (!c.getTime().after(picked.get(1))) {
                dates.add(c.getTime());
                c.add(Calendar.DAY_OF_MONTH, 1);
            }
        } else {
            dates.addAll(picked);
            // MULTIPLE keeps tap order in picked, so the copy is sorted.
            Collections.sort(dates);
        }
        return dates;
    }

    /** Does what a tap on the day's cell does. Returns false if the day is outside [minDate, maxDate). */
    public boolean selectDate(Date date) {
        // Truncated to midnight so that the Date.equals lookups below match any time on the same
        // day.
        Date day = dayOf(date);
        if (!isSelectable(day)) {
            return false;
        }
        Date unselected = null;
        List<Date> dropped = new ArrayList<>();
        boolean selected = true;
        switch (selectionMode) {
            case SINGLE:
                // Re-tapping the selected day unselects nothing and reports that day as selected
                // again.
                if (!picked.isEmpty() && !picked.get(0).equals(day)) {
                    unselected = picked.get(0);
                }
                picked.clear();
                picked.add(day);
                break;
            case MULTIPLE:
                // remove returns true only when the day was already picked, which turns the tap
                // into a toggle.
                if (picked.remove(day)) {
                    unselected = day;
                    selected = false;
                } else {
                    picked.add(day);
                }
                break;
            case RANGE:
                // The end is accepted only when it is strictly after a lone start. A tap on or
                // before the start, or any tap once both ends exist, restarts the range at this
                // day.
                if (picked.size() == 1 && day.after(picked.get(0))) {
                    picked.add(day);
                } else {
                    // Every old pick except the tapped day is reported unselected. For example,
                    // with the 3rd and 7th picked, tapping the 5th reports the 3rd and 7th and
                    // leaves only the 5th.
                    for (Date old : picked) {
                        if (!old.equals(day)) {
                            dropped.add(old);
                        }
                    }
                    picked.clear();
                    picked.add(day);
                }
                break;
        }
        // Repainting happens before the listener runs, so a listener that reads the views sees the
        // new state.
        refreshCells();
        if (listener != null) {
            if (unselected != null) {
                listener.onDateUnselected(unselected);
            }
            for (Date old : dropped) {
                listener.onDateUnselected(old);
            }
            if (selected) {
                listener.onDateSelected(day);
            }
        }
        return true;
    }

    private boolean isSelectable(Date day) {
        // maxDay is exclusive, and minDay stays null until init runs.
        return minDay != null && !day.before(minDay) && day.before(maxDay);
    }

    private void buildMonths() {
        // Removes the month views of an earlier build and keeps the last child.
        months.removeViews(0, months.getChildCount() - 1);
        cells.clear();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        DateFormat titleFormat = new SimpleDateFormat(getContext().getString(R.string.month_name_format), locale);
        DateFormat dayNameFormat = new SimpleDateFormat("EEE", locale);
        int firstDayOfWeek = Calendar.getInstance(locale).getFirstDayOfWeek();
        int[] dayNameIds = {R.id.textView, R.id.textView2, R.id.textView3, R.id.textView4,
                R.id.textView5, R.id.textView6, R.id.textView7};

        Calendar month = calendarOf(minDay);
        month.set(Calendar.DAY_OF_MONTH, 1);
        // maxDay is exclusive, so the last month shown is the month of the day before it. With
        // maxDay on 1 March, February is the last month.
        Calendar last = calendarOf(maxDay);
        last.add(Calendar.DAY_OF_MONTH, -1);
        // Months are compared as year*12+month, so the count keeps rising across a
        // December-to-January boundary.
        while (month.get(Calendar.YEAR) * 12 + month.get(Calendar.MONTH)
                <= last.get(Calendar.YEAR) * 12 + last.get(Calendar.MONTH)) {
            View monthView = inflater.inflate(R.layout.week_view, months, false);
            ((TextView) monthView.findViewById(R.id.cv_month_name)).setText(titleFormat.format(month.getTime()));

            Calendar c = (Calendar) month.clone();
            // Steps back to the start of the week. If the 1st is a Wednesday (4) and weeks start
            // on Sunday (1), (4-1+7)%7 = 3 days back; if weeks start on Monday (2), it is 2 days
            // back.
            c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7));
            // The header names come from the seven days of the first row, so they follow the
            // locale's week start.
            for (int id : dayNameIds) {
                ((TextView) monthView.findViewById(id)).setText(dayNameFormat.format(c.getTime()));
                c.add(Calendar.DAY_OF_MONTH, 1);
            }
            // Rewinds to the first date of the row, so the cells start on the same date as the
            // headers.
            c.add(Calendar.DAY_OF_MONTH, -7);

            ViewGroup weeks = monthView.findViewById(R.id.week_view);
            int thisMonth = month.get(Calendar.MONTH);
            // Adds whole rows of seven until the walk leaves the month, so a month that touches
            // six weeks gets six rows.
            do {
                ViewGroup row = (ViewGroup) inflater.inflate(R.layout.week_row_view, weeks, false);
                for (int i = 0; i < 7; i++) {
                    TextView cell = (TextView) inflater.inflate(R.layout.week, row, false);
                    if (c.get(Calendar.MONTH) == thisMonth) {
                        final Date day = c.getTime();
                        cell.setText(String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
                        cell.setTag(day);
                        cell.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                selectDate(day);
                            }
                        });
                        cells.add(cell);
                    } else {
                        // Days from neighbouring months keep their slot in the grid but are
                        // hidden, disabled and left out of cells.
                        cell.setEnabled(false);
                        cell.setVisibility(INVISIBLE);
                    }
                    row.addView(cell);
                    c.add(Calendar.DAY_OF_MONTH, 1);
                }
                weeks.addView(row);
            } while (c.get(Calendar.MONTH) == thisMonth);

            // Inserted before the kept last child, so the months stay in date order above it.
            months.addView(monthView, months.getChildCount() - 1);
            month.add(Calendar.MONTH, 1);
        }
        refreshCells();
    }

    private void refreshCells() {
        boolean range = selectionMode == SelectionMode.RANGE;
        // first and end are set only in RANGE mode, and end exists only once both ends are picked.
        Date first = range && !picked.isEmpty() ? picked.get(0) : null;
        Date end = range && picked.size() == 2 ? picked.get(1) : null;
        for (TextView cell : cells) {
            Date day = (Date) cell.getTag();
            boolean selectable = isSelectable(day);
            int background = R.drawable.calendar_bg_selector;
            // The branch order sets the priority. Any selection drawable wins over today's
            // drawable, and a lone range start gets its own single-cell drawable.
            if (!range && picked.contains(day)) {
                background = R.drawable.calendar_selected_day_bg;
            } else if (first != null && end == null && day.equals(first)) {
                background = R.drawable.calendar_selected_day_single_cell_first_bg;
            } else if (end != null && day.equals(first)) {
                background = R.drawable.calendar_selected_day_first_bg;
            } else if (end != null && day.equals(end)) {
                background = R.drawable.calendar_selected_day_last_bg;
            } else if (end != null && day.after(first) && day.before(end)) {
                background = R.drawable.calendar_selected_day_middle_bg;
            } else if (day.equals(today)) {
                background = R.drawable.calendar_current_day_bg;
            }
            cell.setBackgroundResource(background);
            // A cell counts as selected exactly when it received one of the selection drawables.
            cell.setSelected(background != R.drawable.calendar_bg_selector
                    && background != R.drawable.calendar_current_day_bg);
            cell.setActivated(day.equals(today));
            cell.setEnabled(selectable);
            cell.setClickable(selectable);
        }
    }

    /**
     * Uses the default time zone and truncates to 00:00:00.000, which is the form of every stored
     * day.
     */
    private static Calendar calendarOf(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private static Date dayOf(Date date) {
        return calendarOf(date).getTime();
    }
}
