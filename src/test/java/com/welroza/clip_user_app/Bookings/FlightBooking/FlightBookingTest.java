/*
 * Drives the flight screens end to end under Robolectric against servers the tests start: the
 * search form, the result lists with sorting and filters, checkout with travellers and GST,
 * payment and booking, and the failure paths. Each test uses its own mobile number, so the records
 * it leaves in Store can be told apart by that number. Screens are chained with next, which waits
 * for the started intent and builds the target activity from it. Server calls are checked through
 * StubServer.LOG lines, matched by a prefix made of a server root's name followed by the path.
 */
package com.welroza.clip_user_app.Bookings.FlightBooking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.gocashfree.cashfreesdk.CFPaymentService;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welroza.clip_user_app.Bookings.BookingMainPage;
import com.welroza.clip_user_app.Bookings.FlightBooking.Activities.AddGstDetails;
import com.welroza.clip_user_app.Bookings.FlightBooking.Activities.AddTravelers;
import com.welroza.clip_user_app.Bookings.FlightBooking.Activities.BaggageAndfairRule;
import com.welroza.clip_user_app.Bookings.FlightBooking.Activities.FilterForFlights;
import com.welroza.clip_user_app.Bookings.FlightBooking.Activities.FlightChoiceActivity;
import com.welroza.clip_user_app.Bookings.FlightBooking.Activities.FlightDetailsActivity;
import com.welroza.clip_user_app.Bookings.FlightBooking.Activities.OopsActivity;
import com.welroza.clip_user_app.Bookings.FlightBooking.Activities.StartFlightBooking;
import com.welroza.clip_user_app.Bookings.TicketsFlights.Bookings;
import com.welroza.clip_user_app.Dashboard.Activities.NewDashBoardActivity;
import com.welroza.clip_user_app.PaymentGateWayCashFree.PaymentMainActivity;
import com.welroza.clip_user_app.Pickers.Activities.DefaultCalendarActivity;
import com.welroza.clip_user_app.R;
import com.welroza.clip_user_app.TripDashoard.TripDashboard;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;

import stubserver.Store;
import stubserver.StubServer;

/** Searching, choosing and booking flights. */
public class FlightBookingTest extends FlightTestBase {

    /**
     * Formats day(n) the way the search intent's journeyDate and returnDate are expected to read.
     */
    private static final SimpleDateFormat DMY = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

    /** Airports from the bundled list and the server, dates, passengers, class; the search is remembered. */
    @Test
    public void searchFormSendsTheSearchAndRemembersIt() {
        StartFlightBooking form = bookFlight("9000001311");
        // DEL is chosen without typing and BOM after typing a partial name. The log check that
        // follows confirms that the typed query reached get_airport_details.
        airport(form, R.id.src_airport_name, null, "DEL");
        airport(form, R.id.dest_airport_name, "mumb", "BOM");
        assertTrue(StubServer.LOG.stream().anyMatch(l -> l.startsWith("base_url bookings/get_airport_details")));
        // Picking a return date as well switches the form to round trip, which the toast confirms.
        dates(form, 20, 23);
        assertEquals("Changed to Round Trip!", toast());
        ViewGroup adults = form.findViewById(R.id.adult);
        for (int i = 0; i < adults.getChildCount(); i++) if ("2".contentEquals(((RadioButton) adults.getChildAt(i)).getText())) adults.getChildAt(i).performClick();
        ((Spinner) form.findViewById(R.id.class_spinner)).setSelection(2);
        // Lets work posted by the radio and spinner changes run before the search reads them.
        idle(100);
        form.findViewById(R.id.search).performClick();
        Intent sent = next(form, FlightChoiceActivity.class).getIntent();
        // Expected extras in order: source, destination, journey date, return date, tripType 2 for
        // this round trip, flightType 1 for a domestic route, and travelClass B for spinner
        // position 2.
        assertEquals(Arrays.asList("DEL", "BOM", DMY.format(day(20)), DMY.format(day(23)), "2", "1", "B"), Arrays.asList(sent.getStringExtra("Src_AirportCode"),
                sent.getStringExtra("destination"), sent.getStringExtra("journeyDate"), sent.getStringExtra("returnDate"),
                sent.getStringExtra("tripType"), sent.getStringExtra("flightType"), sent.getStringExtra("travelClass")));
        assertEquals(2, sent.getIntExtra("adults", 0));

        // next time the form holds the same airports and dates; the title's "book" searches too
        StartFlightBooking again = bookFlight("9000001311");
        // The airports come back under their city names in capitals, which shows the form was
        // restored from the earlier search.
        assertEquals("DELHI", text(again, R.id.src_airport_name));
        assertEquals("MUMBAI", text(again, R.id.dest_airport_name));
        clickText(again.getWindow().getDecorView(), "Book a flight");
        sent = next(again, FlightChoiceActivity.class).getIntent();
        assertEquals(DMY.format(day(20)), sent.getStringExtra("journeyDate"));
        assertEquals("BOM", sent.getStringExtra("destination"));
    }

    /** The form's refusals, a multi-city row's date leaving the airports alone, an airport abroad making the search international. */
    @Test
    public void formRefusesSameOrMissingAirportsAndTellsInternational() {
        StartFlightBooking form = bookFlight("9000001312");
        // The first press, before any airport is chosen, already gets the same-airports refusal. A
        // missing destination is reported only once the source is set.
        form.findViewById(R.id.search).performClick();
        assertEquals("Source destination can not be same.", toast());
        airport(form, R.id.src_airport_name, null, "DEL");
        form.findViewById(R.id.search).performClick();
        assertEquals("Please set destination ", toast());
        // Choosing the source's own code as the destination brings the same-airports refusal back.
        airport(form, R.id.dest_airport_name, "delhi", "DEL");
        form.findViewById(R.id.search).performClick();
        assertEquals("Source destination can not be same.", toast());
        airport(form, R.id.dest_airport_name, "dubai", "DXB");
        // Switching to multi-city and picking a row's date must leave the destination alone; the
        // DUBAI check below guards that.
        form.findViewById(R.id.multiple).performClick();
        RecyclerView rows = form.findViewById(R.id.multicity_recyclerview);
        rowViews(rows).get(0).findViewById(R.id.date_layout).performClick();
        DefaultCalendarActivity cal = next(form, DefaultCalendarActivity.class);
        // Calendar days are found by tag, so the tag must equal the midnight Date that day(5)
        // builds.
        cal.findViewById(R.id.calendar_view).findViewWithTag(day(5)).performClick();
        cal.findViewById(R.id.tick).performClick();
        answer(form, cal);
        assertEquals("DUBAI", text(form, R.id.dest_airport_name));
        // Back to one way with a foreign destination: flightType 2 marks the search as
        // international.
        form.findViewById(R.id.one_way).performClick();
        form.findViewById(R.id.search).performClick();
        assertEquals("2", next(form, FlightChoiceActivity.class).getIntent().getStringExtra("flightType"));
    }

    /** A one-way and a round-trip search list the inventory's flights, sorted and filtered; fare rules and baggage. */
    @Test
    public void resultsListTheInventorysFlightsSortedAndFiltered() {
        FlightChoiceActivity choice = search("9000001313", "DEL", "BOM", 30);
        RecyclerView onward = choice.findViewById(R.id.flight_list);
        // The onward list is expected in rising price order, and the footer total equals the first
        // row's price.
        assertEquals(Arrays.asList("IndiGo", "IndiGo", "Air India", "Vistara"), names(onward));
        List<Integer> prices = prices(onward);
        // The increase must be strict, so two rows with the same price fail. The message shows the
        // parsed prices.
        assertTrue(prices.toString(), prices.get(0) < prices.get(1) && prices.get(1) < prices.get(2) && prices.get(2) < prices.get(3));
        assertEquals(rows(onward, R.id.price).get(0), text(choice, R.id.price_total));

        sortBy(choice, "Price High to Low");
        assertEquals(Arrays.asList("Vistara", "Air India", "IndiGo", "IndiGo"), names(onward));
        filter(choice, R.id.refundable);
        assertEquals(Arrays.asList("Air India"), names(onward));
        // filter() ticks exactly the boxes it is given, so the departure band replaces the
        // refundable filter instead of adding to it. The high-to-low order survives filtering.
        filter(choice, R.id.eighteen_twentyfour);
        assertEquals(Arrays.asList("IndiGo", "Vistara"), names(onward));

        // round trip: both lists; the return picked is added to the onward one and goes on as the return
        choice = search("9000001313", "DEL", "BOM", 30, 33);
        onward = choice.findViewById(R.id.flight_list);
        RecyclerView back = choice.findViewById(R.id.round_flight_list);
        assertEquals(Arrays.asList("IndiGo", "IndiGo", "Air India", "Vistara"), names(onward));
        assertEquals(Arrays.asList("IndiGo", "Air India", "Vistara"), names(back));
        // After picking the second return row, the footer shows the cheapest onward price plus
        // that return's price, with the rupee sign and grouping; for example, 4500 + 5200 gives ₹
        // 9,700.
        rowViews(back).get(1).findViewById(R.id.rl).performClick();
        assertEquals("\u20b9 " + String.format(Locale.getDefault(), "%,d", prices(onward).get(0) + prices(back).get(1)), text(choice, R.id.price_total));
        choice.findViewById(R.id.panic_fab).performClick();
        FlightDetailsActivity details = next(choice, FlightDetailsActivity.class);
        // The details screen receives the first onward row and the picked return row, identified
        // here by flight number.
        assertEquals(Arrays.asList("6E-6051"), rows(details.findViewById(R.id.flight_list), R.id.flight_no));
        assertEquals(Arrays.asList("AI-806"), rows(details.findViewById(R.id.round_flight_list), R.id.flight_no));
        RecyclerView segments = details.findViewById(R.id.flight_list);
        // Durations appear only after some delay, so the test waits for "hours" before matching.
        // Both 14 and 15 minutes are accepted.
        waitUntil("the durations", () -> rows(segments, R.id.duration).get(0).contains("hours"));
        assertTrue(rows(segments, R.id.duration).toString(), rows(segments, R.id.duration).get(0).matches("2 hours 1[45] mins"));
        details.findViewById(R.id.baggage_fare_rule).performClick();
        BaggageAndfairRule rules = next(details, BaggageAndfairRule.class);
        assertEquals(Arrays.asList("15 Kg", "25 Kg", "Non Refundable", "Refundable", "RetailFare", "FlexiFare"), Arrays.asList(
                text(rules, R.id.check_in_baggage_str), text(rules, R.id.check_in_baggage_rnd), text(rules, R.id.fare_rule_str),
                text(rules, R.id.fare_rule_rnd), text(rules, R.id.fare_rule_typ_str), text(rules, R.id.fare_rule_typ_rnd)));
    }

    /** A round trip (direct flights only) with no return flights says so; international results first ask both airports' clocks. */
    @Test
    public void noReturnFlightsIsToldAndInternationalAsksAirportClocks() {
        StartFlightBooking form = bookFlight("9000001314");
        airport(form, R.id.src_airport_name, "DEL", "DEL");
        airport(form, R.id.dest_airport_name, "GOI", "GOI");
        dates(form, 40, 42);
        ((Spinner) form.findViewById(R.id.class_spinner)).setSelection(1);
        // This round trip is restricted to direct flights before searching.
        form.findViewById(R.id.isDirectApplied).performClick();
        idle(100);
        form.findViewById(R.id.search).performClick();
        FlightChoiceActivity choice = next(form, FlightChoiceActivity.class);
        waitUntil("the answer", () -> "No return flight found for this destination.".equals(toast()));
        // Besides the toast, a dialog containing "Booking information" must be showing.
        assertNotNull(find(dialog().getWindow().getDecorView(), "Booking information"));

        // Log size taken before the second search, so only the lines that search produces are
        // counted.
        int asked = StubServer.LOG.size();
        choice = search("9000001314", "DEL", "DXB", 40);
        List<String> clocks = StubServer.LOG.subList(asked, StubServer.LOG.size());
        // Exactly two clock lookups are expected, one for each airport of this international
        // search.
        assertEquals(2, clocks.stream().filter(l -> l.startsWith("base_url bookings/get_airport_current_time")).count());
        assertEquals(Arrays.asList("IndiGo", "Air India"), rows(choice.findViewById(R.id.flight_list), R.id.airline_name_s));
    }

    /** From a trip's bookings hub: travellers, GST, fare check, seats held, paid, booked and stored with the trip. */
    @Test
    public void paidCheckoutFromATripIsBookedAndStored() {
        // The mobile number keys both the stored trip and the booking looked up at the end.
        String mobile = "9000001315";
        String tripKey = trip(mobile, "Mumbai Meetup");
        signedIn(mobile, "1234");
        // Profile fields are written straight into preferences before the dashboard starts.
        prefs().edit().putString("email_id", "meera@mail.example").putString("first_name", "Meera").putString("last_name", "Iyer").commit();
        NewDashBoardActivity dash = launch(NewDashBoardActivity.class, intent(NewDashBoardActivity.class));
        waitUntil("the trip card", () -> find(dash.getWindow().getDecorView(), "Mumbai Meetup") != null);
        View card = find(dash.getWindow().getDecorView(), "Mumbai Meetup");
        while (card.findViewById(R.id.thumbnaill) == null) card = (View) card.getParent();
        card.findViewById(R.id.thumbnaill).performClick();
        TripDashboard trip = next(dash, TripDashboard.class);
        trip.findViewById(R.id.button_bookings).performClick();
        BookingMainPage hub = next(trip, BookingMainPage.class);
        clickText(hub.getWindow().getDecorView(), "Book a flight");
        StartFlightBooking form = next(hub, StartFlightBooking.class);
        airport(form, R.id.src_airport_name, "DEL", "DEL");
        airport(form, R.id.dest_airport_name, "BOM", "BOM");
        dates(form, 35);
        form.findViewById(R.id.search).performClick();
        FlightChoiceActivity choice = next(form, FlightChoiceActivity.class);
        waitUntil("the results", () -> choice.findViewById(R.id.panic_fab).isShown());
        // Log mark taken before checkout, so the GetTaxDetails line checked later is known to come
        // from this checkout.
        int asked = StubServer.LOG.size();
        FlightDetailsActivity details = checkout(choice, "Meera", "Iyer");

        details.findViewById(R.id.edit_gst_details).performClick();
        AddGstDetails gst = next(details, AddGstDetails.class);
        ((EditText) gst.findViewById(R.id.GSTNumber)).setText("27AAACW1234F1ZO");
        gst.findViewById(R.id.verify_button).performClick();
        waitUntil("the company", () -> "Westbay Travels Private Limited".equals(text(gst, R.id.GSTCompanyName)));
        gst.findViewById(R.id.done).performClick();
        // Answers No in the dialog that pressing done raises.
        clickText(dialog().getWindow().getDecorView(), "No");
        answer(details, gst);
        assertEquals("Westbay Travels Private Limited", text(details, R.id.company_name));
        assertTrue(StubServer.LOG.subList(asked, StubServer.LOG.size()).stream().anyMatch(l -> l.startsWith("flightapi Flights/GetTaxDetails")));
        // The total as shown before paying. It must later equal fare plus tax plus convenience
        // taken from the stored booking.
        String total = text(details, R.id.total_amount);

        pay(details, true);
        waitUntil("the booking", () -> find(dialog().getWindow().getDecorView(), "See Bookings") != null);
        JsonObject stored = booking(mobile);
        assertEquals(tripKey, stored.get("group_key").getAsString());
        assertEquals("Mr. Meera Iyer", stored.get("name_formated").getAsString());
        assertEquals("27AAACW1234F1ZO", stored.getAsJsonObject("i2space_data").getAsJsonObject("GSTDetails").get("GSTNumber").getAsString());
        String pnr = stored.getAsJsonObject("footroute_data").get("gdfpnrNo").getAsString();
        // The success dialog lists the route and the PNR read from the stored record, each line
        // ending with a line break.
        assertNotNull(find(dialog().getWindow().getDecorView(), "Delhi --> Mumbai\nPNR - " + pnr + "\n"));
        // The seat hold in flight_blocks, found by the booking's reference number, must now be
        // marked booked.
        assertEquals("booked", Store.map("flight_blocks").getAsJsonObject(stored.getAsJsonObject("footroute_data").get("referenceno").getAsString()).get("status").getAsString());
        // For example, base 4000, tax 650 and convenience 200 show as ₹ 4,850. Grouping follows
        // the default locale, just as in the screen's own formatting.
        assertEquals(total, "\u20b9 " + String.format(Locale.getDefault(), "%,d", stored.getAsJsonObject("footroute_data").get("total_base_fare_str").getAsInt()
                + stored.getAsJsonObject("footroute_data").get("total_base_tax_str").getAsInt() + stored.getAsJsonObject("footroute_data").get("total_convenience").getAsInt()));
        clickText(dialog().getWindow().getDecorView(), "See Bookings");
        assertEquals("flight", next(details, Bookings.class).getIntent().getStringExtra("for"));
    }

    /** Unpaid: the checkout stays, nothing is booked or reported. Paid, but the hold ran out meanwhile: OopsActivity reports the order. */
    @Test
    public void unpaidCheckoutStaysAndAFailedPaidBookingEndsInOops() {
        String mobile = "9000001316";
        FlightDetailsActivity details = checkout(search(mobile, "DEL", "BOM", 36), "Ravi", "Kumar");
        pay(details, false);
        // When unpaid, no screen is started, the checkout is not finishing, and neither
        // error_reports nor flight_bookings mentions this number.
        assertNull(shadowOf(details).getNextStartedActivity());
        assertFalse(details.isFinishing());
        assertFalse(Store.list("error_reports").toString().contains(mobile));
        assertFalse(Store.map("flight_bookings").toString().contains(mobile));

        // Paid mode is switched on only for this step. The finally block turns it off even if a
        // step fails, so the tests after this one are unaffected.
        CFPaymentService.setPaidForTest(true);
        try {
            details.findViewById(R.id.book).performClick();
            PaymentMainActivity payment = next(details, PaymentMainActivity.class);
            // Setting blocked_at to 0 on this user's hold makes the hold look expired before the
            // payment result comes back. That is the failing case under test.
            for (Map.Entry<String, JsonElement> e : Store.map("flight_blocks").entrySet())
                if (mobile.equals(e.getValue().getAsJsonObject().get("MobileNo").getAsString())) e.getValue().getAsJsonObject().addProperty("blocked_at", 0L);
            answer(details, payment);
        } finally {
            CFPaymentService.setPaidForTest(false);
        }
        // The order id is read from the Oops screen by stripping its label. The error report
        // carrying that id is then awaited, since it may arrive later.
        String order = text(next(details, OopsActivity.class), R.id.orderid).replace("ORDER ID - ", "");
        waitUntil("the report", () -> report(order) != null);
        assertEquals("flight", report(order).get("booking_type").getAsString());
        // Nothing may be booked for this number.
        assertFalse(Store.map("flight_bookings").toString().contains(mobile));
    }

    /** An international traveller edited at checkout replaces the one listed. */
    @Test
    public void editingAnInternationalTravellerReplacesIt() {
        // DXB makes the search international, so the traveller form is filled with passport
        // details.
        FlightChoiceActivity choice = search("9000001317", "DEL", "DXB", 45);
        choice.findViewById(R.id.panic_fab).performClick();
        FlightDetailsActivity details = next(choice, FlightDetailsActivity.class);
        details.findViewById(R.id.add_travelers).performClick();
        AddTravelers add = next(details, AddTravelers.class);
        ((EditText) add.findViewById(R.id.f_name)).setText("Anil");
        ((EditText) add.findViewById(R.id.l_name)).setText("Rao");
        ((EditText) add.findViewById(R.id.passport_no)).setText("Z1234567");
        ((EditText) add.findViewById(R.id.issuing_country)).setText("India");
        ((EditText) add.findViewById(R.id.passport_from_date)).setText("05-01-2020");
        ((EditText) add.findViewById(R.id.passport_state)).setText("Karnataka");
        ((EditText) add.findViewById(R.id.passport_to_date)).setText("04-01-2030");
        add.findViewById(R.id.done).performClick();
        clickText(dialog().getWindow().getDecorView(), "No");
        answer(details, add);
        RecyclerView list = details.findViewById(R.id.travelers_resview);

        // Editing the first row must replace it: the list ends with a single row that carries the
        // new first name.
        rowViews(list).get(0).findViewById(R.id.ib_edit).performClick();
        AddTravelers edit = next(details, AddTravelers.class);
        ((EditText) edit.findViewById(R.id.f_name)).setText("Sunil");
        edit.findViewById(R.id.done).performClick();
        clickText(dialog().getWindow().getDecorView(), "No");
        answer(details, edit);
        assertEquals(Arrays.asList("Mr. Sunil Rao (M) (Adt)"), rows(list, R.id.airline_name));
    }

    /** A filter saved with the tick comes back ticked and still applies when the screen is left unchanged, by tick or the floating button. */
    @Test
    public void savedFilterStillAppliesWhenReopenedAndLeftUnchanged() {
        FlightChoiceActivity choice = search("9000001318", "DEL", "BOM", 31);
        RecyclerView onward = choice.findViewById(R.id.flight_list);
        filter(choice, R.id.refundable);
        assertEquals(Arrays.asList("Air India"), names(onward));

        // Runs twice, leaving once by the tick and once by the filters button. Both exits must
        // hand back refundable=true and keep the list filtered.
        for (int exit : new int[]{R.id.tick, R.id.filters}) {
            sortBy(choice, "Custom Filter");
            FilterForFlights again = next(choice, FilterForFlights.class);
            assertTrue(((CheckBox) again.findViewById(R.id.refundable)).isChecked());
            again.findViewById(exit).performClick();
            answer(choice, again);
            // The filter screen's result still carries refundable even though nothing was changed
            // on it.
            assertTrue(shadowOf(again).getResultIntent().getBooleanExtra("refundable", false));
            assertEquals(Arrays.asList("Air India"), names(onward));
        }
    }

    /** A flight search that cannot reach the flight server ends in the connection error. */
    @Test
    public void unreachableFlightSearchSaysItCouldNotConnect() {
        // Points the i2space root in FirebaseDatabase at an unreachable local port, so the flight
        // search cannot connect.
        FirebaseDatabase.getInstance().getReference().child("i2space").setValue("http://127.0.0.1:1/");
        FlightChoiceActivity choice = search("9000001319", "DEL", "BOM", 32);
        assertTrue(choice.findViewById(R.id.notfound).isShown());
        assertEquals("Could not connect to the server", text(choice, R.id.loadingText2));
    }

    /** The day picked for a multi-city row's date is shown on that row only. */
    @Test
    public void multiCityRowShowsTheDayPickedForIt() {
        StartFlightBooking form = bookFlight("9000001320");
        form.findViewById(R.id.multiple).performClick();
        RecyclerView rows = form.findViewById(R.id.multicity_recyclerview);
        // Each row's day, month and weekday texts before the pick. Only the second row may change.
        List<String> before = rows(rows, R.id.d_day, R.id.d_month, R.id.d_week);
        rowViews(rows).get(1).findViewById(R.id.date_layout).performClick();
        DefaultCalendarActivity cal = next(form, DefaultCalendarActivity.class);
        cal.findViewById(R.id.calendar_view).findViewWithTag(day(12)).performClick();
        cal.findViewById(R.id.tick).performClick();
        answer(form, cal);
        // The expected second row is the picked day as day, month name and weekday joined by " |
        // ", matching how rows reports the three fields.
        assertEquals(Arrays.asList(before.get(0), new SimpleDateFormat("dd | MMMM | EEEE", Locale.US).format(day(12))),
                rows(rows, R.id.d_day, R.id.d_month, R.id.d_week));
    }


    // ------------------------------------------------------------------ helpers

    private static List<String> names(RecyclerView list) {
        return rows(list, R.id.airline_name);
    }

    private static List<Integer> prices(RecyclerView list) {
        List<Integer> out = new java.util.ArrayList<>();
        // Strips every non-digit, so "₹ 5,320" becomes 5320.
        for (String p : rows(list, R.id.price)) out.add(Integer.parseInt(p.replaceAll("\\D", "")));
        return out;
    }

    private static void sortBy(FlightChoiceActivity choice, String item) {
        // The sort button opens an AlertDialog list. The item with the given label is clicked
        // through the list so that its click listener runs.
        choice.findViewById(R.id.filter_s).performClick();
        ListView items = ((AlertDialog) dialog()).getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++)
            if (item.equals(items.getAdapter().getItem(i).toString())) items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
        // Lets the re-sort or the start of the filter screen run before the caller looks.
        idle(100);
    }

    /** The custom filter with exactly these boxes ticked, applied. */
    private static void filter(FlightChoiceActivity choice, int... ticked) {
        sortBy(choice, "Custom Filter");
        FilterForFlights filter = next(choice, FilterForFlights.class);
        // Each of the seven boxes ends up ticked exactly when its id is in ticked. Clicking only
        // the mismatched ones makes the result independent of what the screen restored.
        for (int id : new int[]{R.id.direct_flight, R.id.multiple_airlines, R.id.refundable, R.id.zero_six, R.id.six_twelve, R.id.twelve_eighteen, R.id.eighteen_twentyfour}) {
            boolean want = false;
            for (int t : ticked) want |= t == id;
            CheckBox box = filter.findViewById(id);
            if (box.isChecked() != want) box.performClick();
        }
        filter.findViewById(R.id.apply).performClick();
        answer(choice, filter);
    }

    private static JsonObject booking(String mobile) {
        // The first booking whose mobile_no matches is returned. Failing here keeps a missing
        // booking from surfacing later as a null error.
        for (java.util.Map.Entry<String, JsonElement> e : Store.map("flight_bookings").entrySet())
            if (mobile.equals(e.getValue().getAsJsonObject().get("mobile_no").getAsString())) return e.getValue().getAsJsonObject();
        throw new AssertionError("no booking stored for " + mobile);
    }

    /**
     * Returns null rather than failing, so waitUntil can keep polling it.
     */
    private static JsonObject report(String order) {
        for (JsonElement e : Store.list("error_reports"))
            if (order.equals(e.getAsJsonObject().get("cashfree_order_id").getAsString())) return e.getAsJsonObject();
        return null;
    }

    /** A trip of the user running now, on the server; gives its key. */
    private static String trip(String mobile, String name) {
        DateTimeFormatter f = DateTimeFormatter.ofPattern("dd-MMMM-yyyy", Locale.US);
        // The key comes from nanoTime modulo 10^10, so it has at most ten digits; for example,
        // 123456789012345 gives 6789012345.
        String key = String.valueOf(System.nanoTime() % 10000000000L);
        JsonObject t = new JsonObject(), g = new JsonObject();
        t.addProperty("trip_id", "t" + key);
        t.addProperty("group_key", key);
        t.addProperty("trip_name", name);
        // The trip runs from yesterday to 40 days ahead. Today falls inside it, and so do the
        // flights 35 days out used by the checkout test.
        t.addProperty("from_date", f.format(LocalDate.now().minusDays(1)));
        t.addProperty("to_date", f.format(LocalDate.now().plusDays(40)));
        t.addProperty("created_by_number", mobile);
        t.addProperty("picture", "");
        JsonArray cities = new JsonArray(), none = new JsonArray();
        cities.add("Mumbai");
        t.add("cities", cities);
        g.addProperty("group_id", "g" + key);
        g.addProperty("group_name", "Friends");
        // One empty array is shared by the three contact fields.
        g.add("contact_names", none);
        g.add("contact_number", none);
        g.add("country_codes", none);
        // The same one-city array serves as both cities and city_ids.
        t.add("city_ids", cities);
        JsonArray groups = new JsonArray();
        groups.add(g);
        t.add("groups", groups);
        // Stored under its key in the trips map, where the dashboard is expected to find it.
        Store.map("trips").add(key, t);
        return key;
    }

    /** An international search started offline offers Retry, which lists the flights once the network is back. */
    @Test
    public void offlineInternationalSearchOffersRetry() {
        StartFlightBooking form = bookFlight("9000001321");
        airport(form, R.id.src_airport_name, "DEL", "DEL");
        airport(form, R.id.dest_airport_name, "dubai", "DXB");
        dates(form, 41);
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // The active network is set to null so the search starts offline. It is restored before
        // Retry so that the retry can reach the server.
        shadowOf(cm).setActiveNetworkInfo(null);
        form.findViewById(R.id.search).performClick();
        FlightChoiceActivity choice = next(form, FlightChoiceActivity.class);
        shadowOf(cm).setActiveNetworkInfo(online);
        clickText(dialog().getWindow().getDecorView(), "Retry");
        waitUntil("the results", () -> choice.findViewById(R.id.panic_fab).isShown());
        assertEquals(Arrays.asList("IndiGo", "Air India"), rows(choice.findViewById(R.id.flight_list), R.id.airline_name_s));
    }

    /** Refundable together with a departure band keeps only the refundable flights of that band. */
    @Test
    public void refundableFilterAppliesWithADepartureBand() {
        FlightChoiceActivity choice = search("9000001322", "DEL", "BOM", 34);
        // Both boxes are ticked, so only flights that are refundable and depart in the 6 to 12
        // band remain.
        filter(choice, R.id.refundable, R.id.six_twelve);
        assertEquals(Arrays.asList("Air India"), names(choice.findViewById(R.id.flight_list)));
    }

    /** A connecting flight whose first leg's airport clocks answer after the last leg's still shows the first leg's duration. */
    @Test
    public void firstLegShowsItsDurationWhenItsClocksAnswerLast() throws Exception {
        FlightChoiceActivity choice = search("9000001333", "DEL", "GOI", 34);
        RecyclerView onward = choice.findViewById(R.id.flight_list);
        assertEquals(Arrays.asList("IndiGo", "Air India"), names(onward));
        // Selects the second onward row, which is the flight the test describes as connecting.
        rowViews(onward).get(1).findViewById(R.id.rl).performClick();
        // The lambda opens the details screen and hands back its segment list for the helper to
        // check.
        legsWithDelAnsweredLast(() -> {
            choice.findViewById(R.id.panic_fab).performClick();
            return next(choice, FlightDetailsActivity.class).findViewById(R.id.flight_list);
        });
    }
}
