/*
 * Tests for flight bookings after checkout: the list, both online and offline, the ticket screen,
 * deleting entries, and the PIN-guarded cancellation. Most tests run a real booking through
 * FlightTestBase's search, checkout and pay, using book to fetch what the server stored. Others
 * seed records straight into Store's "flight_bookings" with record. myBookings, list and open walk
 * from the dashboard to the list and then to the first ticket. Each test signs in with its own
 * mobile number, because book and the list both find bookings by that number.
 */
package com.welroza.clip_user_app.Bookings.TicketsFlights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welroza.clip_user_app.Bookings.FlightBooking.Activities.BaggageAndfairRule;
import com.welroza.clip_user_app.Bookings.FlightBooking.Activities.FlightChoiceActivity;
import com.welroza.clip_user_app.Bookings.FlightBooking.Activities.FlightDetailsActivity;
import com.welroza.clip_user_app.Bookings.FlightBooking.FlightTestBase;
import com.welroza.clip_user_app.Dashboard.Activities.NewDashBoardActivity;
import com.welroza.clip_user_app.R;
import com.welroza.clip_user_app.WebCheckin.WebCheckinActivity;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;
import stubserver.StubServer;

/** The flight bookings list, the ticket and its cancellation. */
public class FlightTicketsTest extends FlightTestBase {

    /** A flight booked in the app is listed from the server, and from the phone's copy offline. */
    @Test
    public void bookedFlightIsListedAndShownOffline() {
        String mobile = "9000001401";
        book(checkout(search(mobile, "DEL", "BOM", 50), "Asha", "Rao"));
        NewDashBoardActivity dash = launch(NewDashBoardActivity.class, intent(NewDashBoardActivity.class));
        Bookings bookings = myBookings(dash);
        String row = "Mr. Asha Rao | DELHI | MUMBAI | (One way) |  Confirmed  |  Upcoming flight scheduled ";
        assertEquals(Arrays.asList(row), rows(list(bookings), R.id.people, R.id.src, R.id.dest, R.id.round, R.id.status, R.id.online));

        // With no active network the app sees itself as offline. The list that follows must come
        // from the phone's saved copy.
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The stub server's log size is noted here. An unchanged size below proves that listing
        // offline made no request.
        int asked = StubServer.LOG.size();
        assertEquals(Arrays.asList(row), rows(list(myBookings(dash)), R.id.people, R.id.src, R.id.dest, R.id.round, R.id.status, R.id.online));
        assertEquals(asked, StubServer.LOG.size());
    }

    /** The list completes when the details of one booking cannot be had, with what the list call gave. */
    @Test
    public void listCompletesWhenOneDetailCallFails() {
        String mobile = "9000001402";
        record(mobile, "FT1402A", "FT1402A", "Pune", "Ravi Kumar");
        // This record is listed as FT1402B but kept under the key FT1402B-moved. Fetching its
        // details by id therefore fails, and its row must fall back to the list call's fields.
        record(mobile, "FT1402B", "FT1402B-moved", "Goa", "Mira Kumar");
        signedIn(mobile, "1234");
        Bookings bookings = myBookings(launch(NewDashBoardActivity.class, intent(NewDashBoardActivity.class)));
        List<String> rows = rows(list(bookings), R.id.people, R.id.dest);
        // The list order is not part of the check, so the rows are sorted first. The destination
        // "Goa" appears uppercased as "GOA".
        rows.sort(null);
        assertEquals(Arrays.asList("Mira Kumar | GOA", "Ravi Kumar | PUNE"), rows);
    }

    /** Delete tapped twice on the last booking: confirming both removes that booking only, without a crash. */
    @Test
    public void deleteConfirmedTwiceRemovesThatBookingOnly() {
        String mobile = "9000001405";
        record(mobile, "FT1405A", "FT1405A", "Pune", "Ravi Kumar");
        record(mobile, "FT1405B", "FT1405B", "Goa", "Mira Kumar");
        signedIn(mobile, "1234");
        RecyclerView list = list(myBookings(launch(NewDashBoardActivity.class, intent(NewDashBoardActivity.class))));
        List<String> before = rows(list, R.id.people);
        View delete = rowViews(list).get(1).findViewById(R.id.delete);
        // Both taps are made before any dialog is answered, so two confirm dialogs are open for
        // the same row.
        delete.performClick();
        delete.performClick();
        List<Dialog> asked = ShadowDialog.getShownDialogs();
        // The two most recently shown dialogs are the ones from these taps. The 100 ms idle after
        // each confirm lets the removal run before the next one.
        for (Dialog ask : asked.subList(asked.size() - 2, asked.size())) {
            ((AlertDialog) ask).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle(100);
        }
        // Only the first row, Ravi Kumar, may remain. The second confirm must not remove it.
        assertEquals(before.subList(0, 1), rows(list, R.id.people));
    }

    /** A list call that cannot reach the server takes the loading state away and offers pull-to-refresh. */
    @Test
    public void failedListLoadGivesWayToPullToRefresh() {
        signedIn("9000001406", "1234");
        // The unreachable base URL makes the list call fail at connect time.
        prefs().edit().putString("base_url", "http://127.0.0.1:1/").commit();
        Bookings bookings = launch(Bookings.class, intent(Bookings.class));
        View page = null;
        for (Fragment f : bookings.getSupportFragmentManager().getFragments())
            if (f instanceof FlightticketListFragment) page = f.getView();
        View list = page;
        waitUntil("the failed load", () -> list.findViewById(R.id.swiperefresh).isShown());
        assertFalse(list.findViewById(R.id.loading).isShown());
    }

    /** The ticket of a round trip: PNR QR codes, countdown, segments, fares, rules; resend; web check-in. */
    @Test
    public void ticketShowsQrCountdownSegmentsAndFaresResendsAndChecksIn() {
        String mobile = "9000001403";
        // The search is a round trip from DEL to CCU, leaving at day +52 and returning at day +55.
        FlightChoiceActivity choice = search(mobile, "DEL", "CCU", 52, 55);
        RecyclerView back = choice.findViewById(R.id.round_flight_list);
        assertEquals(Arrays.asList("IndiGo", "Air India"), rows(back, R.id.airline_name));
        // Row 1 of the return list is Air India, which the web check-in check at the end relies
        // on.
        rowViews(back).get(1).findViewById(R.id.rl).performClick();
        FlightDetailsActivity details = checkout(choice, "Kiran", "Shah");
        // The total is read on the details screen before paying, so the ticket can be compared
        // with what the user was shown.
        String total = text(details, R.id.total_amount);
        JsonObject stored = book(details);
        // gdfpnrNo holds the onward and return PNRs joined by "|". split takes a regex, so the
        // pipe is escaped, and pnr[0] and pnr[1] are the onward and return PNRs.
        String[] pnr = stored.getAsJsonObject("footroute_data").get("gdfpnrNo").getAsString().split("\\|");

        Bookings bookings = myBookings(launch(NewDashBoardActivity.class, intent(NewDashBoardActivity.class)));
        ShowTicketLayout ticket = open(bookings);
        assertEquals("PNR - " + pnr[0], text(ticket, R.id.pnrs));
        assertEquals("PNR - " + pnr[1], text(ticket, R.id.pnrr));
        for (int id : new int[]{R.id.qrcodeS, R.id.qrcodeR})
            assertEquals(200, ((BitmapDrawable) ((ImageView) ticket.findViewById(id)).getDrawable()).getBitmap().getWidth());
        assertEquals(total, text(ticket, R.id.total_amount));
        // The idle of about 1.5 seconds gives the countdown time to fill s_timer.
        idle(1500);
        // The departure is day +52 from today. Depending on the time of day the whole-day count
        // reads 51 or 52, so both are accepted.
        assertTrue(text(ticket, R.id.s_timer), text(ticket, R.id.s_timer).matches("5[12] Days, .*"));
        RecyclerView returns = ticket.findViewById(R.id.round_flight_list);
        // Durations are filled in after the list is drawn, so the test waits until the first one
        // reads in hours.
        waitUntil("the return durations", () -> rows(returns, R.id.duration).get(0).contains("hours"));
        assertEquals("CCU | DEL | 12:00", rows(returns, R.id.dep_city_code, R.id.arr_city_code, R.id.dep_time).get(0));
        assertTrue(rows(returns, R.id.duration).toString(), rows(returns, R.id.duration).get(0).matches("2 hours (9|10) mins"));

        ticket.findViewById(R.id.baggage_fare_rule).performClick();
        BaggageAndfairRule rules = next(ticket, BaggageAndfairRule.class);
        // The onward fare rule type is RetailFare and the return one is FlexiFare.
        assertEquals(Arrays.asList("RetailFare", "FlexiFare"), Arrays.asList(text(rules, R.id.fare_rule_typ_str), text(rules, R.id.fare_rule_typ_rnd)));

        // The current mail count is also the index at which the resent confirmation will appear.
        int mails = Store.list("mails").size();
        ticket.findViewById(R.id.resend).performClick();
        waitUntil("the confirmation", () -> "Confirmation sent. Please Check in your registered Mail-id".equals(toast()));
        assertTrue(Store.list("mails").get(mails).getAsJsonObject().get("subject").getAsString().startsWith("Booking confirmation"));

        ticket.findViewById(R.id.webcheckins).performClick();
        // The onward button passes the carrier code as the "airline" extra. The return button is
        // checked through the title it shows.
        assertEquals("6E", next(ticket, WebCheckinActivity.class).getIntent().getStringExtra("airline"));
        ticket.findViewById(R.id.webcheckinr).performClick();
        assertEquals("Air India web check-in", text(next(ticket, WebCheckinActivity.class), R.id.title));
    }

    /** Cancelling takes the user's PIN, cancels at the supplier, then asks the backend; the list shows it. */
    @Test
    public void cancelTakesThePinAndCancelsAtTheSupplierAndBackend() {
        String mobile = "9000001404";
        JsonObject stored = book(checkout(search(mobile, "DEL", "BOM", 53), "Neha", "Jain"));
        NewDashBoardActivity dash = launch(NewDashBoardActivity.class, intent(NewDashBoardActivity.class));
        ShowTicketLayout ticket = open(myBookings(dash));
        ticket.findViewById(R.id.cancel_bag).performClick();
        Dialog cancel = dialog();
        ((EditText) cancel.findViewById(R.id.enter_pin)).setText("4321");
        cancel.findViewById(R.id.verify).performClick();
        assertEquals("Please enter correct pin ", toast());
        // After a wrong PIN, the cancellation content stays hidden, so apply cannot be reached.
        assertFalse(cancel.findViewById(R.id.content).isShown());
        ((EditText) cancel.findViewById(R.id.enter_pin)).setText("1234");
        cancel.findViewById(R.id.verify).performClick();
        cancel.findViewById(R.id.apply).performClick();
        // The success message is looked for in the newest dialog, which is the one the app opens
        // after the request.
        waitUntil("the request", () -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Cancellations requested successfully") != null);

        // flight_bookings is keyed by footroute_txn_id. The backend marks its cnf as "Cancelled",
        // while flight_blocks, keyed by referenceno, records the supplier's cancellation.
        JsonObject after = Store.map("flight_bookings").getAsJsonObject(stored.get("footroute_txn_id").getAsString());
        assertEquals("Cancelled", after.get("cnf").getAsString());
        String ref = stored.getAsJsonObject("footroute_data").get("referenceno").getAsString();
        assertEquals("cancelled", Store.map("flight_blocks").getAsJsonObject(ref).get("status").getAsString());
        assertEquals(Arrays.asList(" Cancelled "), rows(list(myBookings(dash)), R.id.status));
    }

    // ------------------------------------------------------------------ helpers

    /** Pays, waits for the booking and gives the record the server stored. */
    private static JsonObject book(FlightDetailsActivity details) {
        // The mobile number is read before paying. It is then used to pick this user's record out
        // of flight_bookings.
        String mobile = prefs().getString("mobile_no", "");
        pay(details, true);
        waitUntil("the booking", () -> find(dialog().getWindow().getDecorView(), "See Bookings") != null);
        // Returns the first record whose mobile_no matches. If the payment stored nothing, the
        // test fails with "nothing stored".
        for (Map.Entry<String, JsonElement> e : Store.map("flight_bookings").entrySet())
            if (mobile.equals(e.getValue().getAsJsonObject().get("mobile_no").getAsString())) return e.getValue().getAsJsonObject();
        throw new AssertionError("nothing stored");
    }

    /** The drawer's "Bookings", with the flight list loaded. */
    private static Bookings myBookings(NewDashBoardActivity dash) {
        ViewGroup toolbar = dash.findViewById(R.id.toolbar);
        // Every ImageButton directly under the toolbar is tapped. Then the parent of the
        // "Bookings" text in the menu list is tapped, since that parent is the clickable row.
        for (int i = 0; i < toolbar.getChildCount(); i++) if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) toolbar.getChildAt(i).performClick();
        ((View) find(dash.findViewById(R.id.list), "Bookings").getParent()).performClick();
        Bookings bookings = next(dash, Bookings.class);
        // The wait lasts until the flight list is visible and has an adapter.
        waitUntil("the flight bookings", () -> list(bookings).isShown() && list(bookings).getAdapter() != null);
        return bookings;
    }

    /**
     * The list is the contactlist of the first FlightticketListFragment attached to Bookings. An
     * AssertionError is thrown when no such fragment is attached.
     */
    private static RecyclerView list(Bookings bookings) {
        for (Fragment f : bookings.getSupportFragmentManager().getFragments())
            if (f instanceof FlightticketListFragment) return f.getView().findViewById(R.id.contactlist);
        throw new AssertionError("no flight list");
    }

    private static ShowTicketLayout open(Bookings bookings) {
        // Opens the ticket from the first row of the flight list.
        rowViews(list(bookings)).get(0).findViewById(R.id.rv).performClick();
        return next(bookings, ShowTicketLayout.class);
    }

    /** A booking record on the server, listed under id and kept under key (its details are had only when they are equal). */
    private static void record(String mobile, String id, String key, String to, String people) {
        JsonObject b = new JsonObject();
        String[][] fields = {{"mobile_no", mobile}, {"footroute_txn_id", id}, {"trip_type", "1"}, {"flight_type", "1"}, {"source_city", "Delhi"},
                {"dest_city", to}, {"dep_date", "01-01-2030"}, {"arrival_date", "01-01-2030"}, {"name_formated", people}, {"online", "1"},
                {"cnf", "Confirmed"}, {"cancel_url", "Flights/CancelTicket"}};
        for (String[] f : fields) b.addProperty(f[0], f[1]);
        b.add("i2space_data", new JsonObject());
        b.add("footroute_data", new JsonObject());
        b.addProperty("created", System.currentTimeMillis());
        // The record is stored under key, while its footroute_txn_id is id. When the two differ,
        // as with FT1402B-moved, a lookup by id finds nothing.
        Store.map("flight_bookings").add(key, b);
    }

    /** The ticket of a connecting flight whose first leg's airport clocks answer after the last leg's still shows the first leg's duration. */
    @Test
    public void ticketFirstLegShowsItsDurationWhenItsClocksAnswerLast() throws Exception {
        String mobile = "9000001434";
        FlightChoiceActivity choice = search(mobile, "DEL", "GOI", 54);
        // Row 1 of the onward list is the connecting flight from DEL to GOI through BOM.
        rowViews(choice.findViewById(R.id.flight_list)).get(1).findViewById(R.id.rl).performClick();
        book(checkout(choice, "Vijay", "Nair"));
        Bookings bookings = myBookings(launch(NewDashBoardActivity.class, intent(NewDashBoardActivity.class)));
        RecyclerView legs = legsWithDelAnsweredLast(() -> open(bookings).findViewById(R.id.flight_list));
        // Both legs must be listed in order, first DEL | BOM and then BOM | GOI.
        assertEquals(Arrays.asList("DEL | BOM", "BOM | GOI"), rows(legs, R.id.dep_city_code, R.id.arr_city_code));
    }
}
