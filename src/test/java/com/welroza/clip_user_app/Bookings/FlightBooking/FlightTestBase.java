package com.welroza.clip_user_app.Bookings.FlightBooking;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gocashfree.cashfreesdk.CFPaymentService;
import com.sun.net.httpserver.HttpServer;
import com.welroza.clip_user_app.AppTestBase;
import com.welroza.clip_user_app.Bookings.FlightBooking.Activities.AddTravelers;
import com.welroza.clip_user_app.Bookings.FlightBooking.Activities.FlightChoiceActivity;
import com.welroza.clip_user_app.Bookings.FlightBooking.Activities.FlightDetailsActivity;
import com.welroza.clip_user_app.Bookings.FlightBooking.Activities.SearchAirportActivity;
import com.welroza.clip_user_app.Bookings.FlightBooking.Activities.StartFlightBooking;
import com.welroza.clip_user_app.Dashboard.Activities.NewDashBoardActivity;
import com.welroza.clip_user_app.PaymentGateWayCashFree.PaymentMainActivity;
import com.welroza.clip_user_app.Pickers.Activities.DefaultCalendarActivity;
import com.welroza.clip_user_app.R;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** Steps the flight screens share: the dashboard's "Book Flight", the pickers, results, checkout. */
public abstract class FlightTestBase extends AppTestBase {

    /** A signed-in user's dashboard, then the boom menu's "Book Flight!". */
    protected static StartFlightBooking bookFlight(String mobile) {
        signedIn(mobile, "1234");
        NewDashBoardActivity dash = launch(NewDashBoardActivity.class, intent(NewDashBoardActivity.class));
        dash.findViewById(R.id.panic_fab).performClick();
        View item = find(dialog().getWindow().getDecorView(), "Book Flight!");
        while (!item.hasOnClickListeners()) item = (View) item.getParent();
        item.performClick();
        return next(dash, StartFlightBooking.class);
    }

    /** What a picker returned, delivered to the screen that asked for it, as Android does on finish. */
    protected static void answer(Activity from, Activity picker) {
        waitUntil(picker.getClass().getSimpleName() + " to finish", picker::isFinishing);
        shadowOf(from).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle(100);
    }

    /** Taps the airport field, types (when given) and taps the row of the airport code. */
    protected static void airport(StartFlightBooking form, int field, String typed, String code) {
        form.findViewById(field).performClick();
        SearchAirportActivity search = next(form, SearchAirportActivity.class);
        if (typed != null) ((EditText) search.findViewById(R.id.etSearchbox)).setText(typed);
        RecyclerView list = search.findViewById(R.id.lvFirst);
        View[] row = new View[1];
        waitUntil("the airport " + code, () -> (typed == null || list.getAdapter().getItemCount() < 5)
                && (row[0] = row(list, code)) != null);
        row[0].performClick();
        answer(form, search);
    }

    /** The "City - CODE" line of an airport list. */
    private static View row(RecyclerView list, String code) {
        for (View v : rowViews(list)) {
            TextView tv = v.findViewById(R.id.tv);
            if (tv.getText().toString().endsWith(" - " + code)) return tv;
        }
        return null;
    }

    /** Taps the date row and picks the days (from today) in the calendar. */
    protected static void dates(StartFlightBooking form, int... plus) {
        form.findViewById(R.id.dep_layout).performClick();
        DefaultCalendarActivity cal = next(form, DefaultCalendarActivity.class);
        for (int p : plus) cal.findViewById(R.id.calendar_view).findViewWithTag(day(p)).performClick();
        cal.findViewById(R.id.tick).performClick();
        answer(form, cal);
    }

    /** The row views of a list, laid out tall enough to show every row. */
    protected static List<View> rowViews(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 20000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(list.getChildAt(i));
        return out;
    }

    /** The rows a list shows, each as the texts of the given views joined by " | ". */
    protected static List<String> rows(RecyclerView list, int... ids) {
        List<String> out = new ArrayList<>();
        for (View row : rowViews(list)) {
            StringBuilder b = new StringBuilder();
            for (int id : ids) b.append(b.length() == 0 ? "" : " | ").append(((TextView) row.findViewById(id)).getText());
            out.add(b.toString());
        }
        return out;
    }

    /** A search from the dashboard's form (one day: one way; two: round trip); the results once listed. */
    protected static FlightChoiceActivity search(String mobile, String from, String to, int... days) {
        StartFlightBooking form = bookFlight(mobile);
        airport(form, R.id.src_airport_name, from, from);
        airport(form, R.id.dest_airport_name, to, to);
        dates(form, days);
        form.findViewById(R.id.search).performClick();
        FlightChoiceActivity choice = next(form, FlightChoiceActivity.class);
        waitUntil("the results", () -> choice.findViewById(R.id.panic_fab).isShown() || choice.findViewById(R.id.notfound).isShown());
        return choice;
    }

    /** Proceeds with the flights picked, adds one adult traveller and the contact e-mail. */
    protected static FlightDetailsActivity checkout(FlightChoiceActivity choice, String first, String last) {
        choice.findViewById(R.id.panic_fab).performClick();
        FlightDetailsActivity details = next(choice, FlightDetailsActivity.class);
        details.findViewById(R.id.add_travelers).performClick();
        AddTravelers add = next(details, AddTravelers.class);
        ((EditText) add.findViewById(R.id.f_name)).setText(first);
        ((EditText) add.findViewById(R.id.l_name)).setText(last);
        add.findViewById(R.id.done).performClick();
        answer(details, add);
        ((EditText) details.findViewById(R.id.email)).setText(first.toLowerCase() + "@mail.example");
        return details;
    }

    /** Books: the seats are held, the payment screen answers (paid or not) and its result comes back. */
    protected static void pay(FlightDetailsActivity details, boolean paid) {
        CFPaymentService.setPaidForTest(paid);
        try {
            details.findViewById(R.id.book).performClick();
            PaymentMainActivity payment = next(details, PaymentMainActivity.class);
            answer(details, payment);
        } finally {
            CFPaymentService.setPaidForTest(false);
        }
    }

    protected static String text(Activity a, int id) {
        TextView v = a.findViewById(id);
        assertNotNull(v);
        return v.getText().toString();
    }

    /**
     * Opens a DEL-BOM-GOI flight's legs with the airport clocks looked up on a local server that
     * gives every airport the same time (so a leg's duration is its scheduled one) and answers DEL
     * only once the last leg shows its duration; then the first leg's duration must show too.
     */
    protected static RecyclerView legsWithDelAnsweredLast(java.util.function.Supplier<RecyclerView> open) throws IOException {
        CountDownLatch release = new CountDownLatch(1);
        HttpServer clocks = clocksHolding("DEL", release);
        try {
            prefs().edit().putString("base_url", "http://127.0.0.1:" + clocks.getAddress().getPort() + "/").commit();
            RecyclerView legs = open.get();
            waitUntil("the last leg's duration", () -> "1 hours 10 mins".equals(rows(legs, R.id.duration).get(1)));
            release.countDown();
            waitUntil("the first leg's duration", () -> "2 hours 10 mins".equals(rows(legs, R.id.duration).get(0)));
            return legs;
        } finally {
            release.countDown();
            clocks.stop(0);
        }
    }

    /**
     * A local server for the airport clock lookups only, giving every airport the same time (so a
     * leg's duration is its scheduled one). Lookups of the held airport are answered only once the
     * latch is released.
     */
    private static HttpServer clocksHolding(String held, CountDownLatch release) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/bookings/get_airport_current_time/", x -> {
            try {
                if (("q=" + held).equals(x.getRequestURI().getQuery())) release.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            byte[] body = "{\"date_time\":\"01/01/2030 10:00:00\"}".getBytes(StandardCharsets.UTF_8);
            x.getResponseHeaders().set("Content-Type", "application/json");
            x.sendResponseHeaders(200, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }
}
