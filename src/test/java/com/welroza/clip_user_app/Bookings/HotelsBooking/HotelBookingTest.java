/*
 * Robolectric tests that drive the hotel screens the way a user would, through the search form,
 * results, details, checkout and payment, and then check what the stub server logged and stored.
 * Each test signs in with its own mobile number, so the booking lookup by number cannot pick up
 * another test's booking. The payment outcome is forced with CFPaymentService.setPaidForTest, and
 * StubServer.LOG is sliced by size to see only the requests one step made. Store holds what the
 * server kept: bookings, room holds and error reports.
 */
package com.welroza.clip_user_app.Bookings.HotelsBooking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.gocashfree.cashfreesdk.CFPaymentService;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welroza.clip_user_app.Bookings.TicketsFlights.Bookings;
import com.welroza.clip_user_app.PaymentGateWayCashFree.PaymentMainActivity;
import com.welroza.clip_user_app.R;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;

import stubserver.Store;
import stubserver.StubServer;

/** Searching, choosing and booking hotels. */
public class HotelBookingTest extends HotelFixture {

    /**
     * Formats day(n) the same way as the date extras and stored check-in and check-out values, so
     * the expected strings follow from today's date rather than fixed text.
     */
    private static final SimpleDateFormat DMY = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

    /** City from the server lookup, dates, two rooms with a child's age; the destination is remembered. */
    @Test
    public void searchFormSendsRoomsGuestsAndChildAgesAndRemembersTheCity() {
        StartHotelBookingActivity form = bookHotel("9000001501");
        // Searching before any city is chosen must stop at a toast and not open the results.
        form.findViewById(R.id.search).performClick();
        assertEquals("Please select destination city", toast());
        city(form, "Delh", "Delhi");
        // The typed prefix must have gone to the server's city lookup, not been matched locally.
        assertTrue(StubServer.LOG.stream().anyMatch(l -> l.startsWith("base_url bookings/get_city_details")));
        stay(form, 10, 12);
        assertEquals("Booking hotel for 2 Night(s), Domestic booking.", text(form, R.id.nights));
        twoRoomsWithChild(form, 3, 8);
        assertEquals("4 Adult(s), 1 Child", text(form, R.id.guest));
        form.findViewById(R.id.search).performClick();
        Intent sent = next(form, HotelSearchActivity.class).getIntent();
        // The adult extra "3~1~0~0" sums to the 4 adults shown; the child age 8 passed to
        // twoRoomsWithChild appears in the childAge extra and the NoDays value 2 is 12 minus 10.
        assertEquals(Arrays.asList("130443", "1", DMY.format(day(10)), DMY.format(day(12)), "2", "2", "3~1~0~0", "0~1~0~0", "-1~-1~8~-1~-1~-1~-1~-1"),
                Arrays.asList(sent.getStringExtra("DestinationId"), sent.getStringExtra("hotelType"), sent.getStringExtra("DepartureDate"),
                        sent.getStringExtra("ArrivalDate"), sent.getStringExtra("NoDays"), sent.getStringExtra("NoRooms"),
                        sent.getStringExtra("adult"), sent.getStringExtra("child"), sent.getStringExtra("childAge")));

        // A second form for the same number must start with the remembered city in capitals, and
        // its search, made without choosing dates again, still sends the earlier destination id,
        // start date and night count.
        StartHotelBookingActivity again = bookHotel("9000001501");
        assertEquals("DELHI", text(again, R.id.src_airport_name));
        again.findViewById(R.id.search).performClick();
        sent = next(again, HotelSearchActivity.class).getIntent();
        assertEquals(Arrays.asList("130443", DMY.format(day(10)), "2"),
                Arrays.asList(sent.getStringExtra("DestinationId"), sent.getStringExtra("DepartureDate"), sent.getStringExtra("NoDays")));
    }

    /** Only the hotels whose rooms fit, priced with the markup and a deal; name search, sort, custom filter. */
    @Test
    public void resultsListTheFittingHotelsPricedAndFilteredAndSorted() {
        StartHotelBookingActivity form = bookHotel("9000001502");
        city(form, "Delh", "Delhi");
        stay(form, 20, 22);
        twoRoomsWithChild(form, 3, 8);
        HotelSearchActivity results = results(form);
        // The two rows expected below show that the third hotel in the stub data is dropped for
        // lack of room and not just sorted away.
        RecyclerView list = results.findViewById(R.id.hotel_list);
        // the budget stay has no room for three adults; per night (rate + extra guests + 1) x 1.1:
        // Raj (7800 + 1800 + 1) -> 10,561, Karol Bagh (3600 + 700 + 1) -> 4,731
        assertEquals(Arrays.asList("Raj Residency Palace | \u20b910,561", "Karol Bagh Comfort Inn | \u20b94,731"),
                rows(list, R.id.hotel_name, R.id.price_original));
        // the crossed price adds the deal shown (10, 15 or 20 %)
        Map<String, String> crossed = new java.util.HashMap<>();
        // The keys join the hotel name with the deal's digits, because the deal shown is one of
        // three and can differ per run. For example, 10,561 x 1.15 = 12,145.15 rounds to 12,145
        // and 4,731 x 1.15 = 5,440.65 rounds to 5,441.
        crossed.put("Raj Residency Palace10", "\u20b911,617");
        crossed.put("Raj Residency Palace15", "\u20b912,145");
        crossed.put("Raj Residency Palace20", "\u20b912,673");
        crossed.put("Karol Bagh Comfort Inn10", "\u20b95,204");
        crossed.put("Karol Bagh Comfort Inn15", "\u20b95,441");
        crossed.put("Karol Bagh Comfort Inn20", "\u20b95,677");
        for (String row : rows(list, R.id.hotel_name, R.id.discount_percent, R.id.price_cross)) {
            String[] f = row.split(" \\| ");
            // The row itself is the failure message, so a mismatch shows the name, deal and price
            // that were on screen.
            assertEquals(row, crossed.get(f[0] + f[1].replaceAll("\\D", "")), f[2]);
        }

        // The button reveals the search box; "karol" matching "Karol Bagh" shows that the name
        // search ignores case.
        results.findViewById(R.id.search_button).performClick();
        ((EditText) results.findViewById(R.id.search)).setText("karol");
        assertEquals(Arrays.asList("Karol Bagh Comfort Inn"), rows(list, R.id.hotel_name));
        ((EditText) results.findViewById(R.id.search)).setText("");
        // Clearing the text must bring both hotels back before sorting, or the order check would
        // see only one.
        menu(results, "Price Low to High");
        assertEquals(Arrays.asList("Karol Bagh Comfort Inn", "Raj Residency Palace"), rows(list, R.id.hotel_name));
        // filter() unticks every other box, so each filter replaces the last: refundable leaves
        // only Raj, and three stars then leaves only Karol Bagh.
        filter(results, R.id.refundable);
        assertEquals(Arrays.asList("Raj Residency Palace"), rows(list, R.id.hotel_name));
        filter(results, R.id.star_three);
        assertEquals(Arrays.asList("Karol Bagh Comfort Inn"), rows(list, R.id.hotel_name));
    }

    /** A room list per room with per-night prices, the photos, the hotel on the map, the ride button; the picks go to checkout. */
    @Test
    public void detailsListRoomTypesPerRoomAndTheHotelsPlace() {
        HotelDetailsActivity details = open(delhi("9000001503", 30), "Karol Bagh Comfort Inn");
        // room 1 (1 adult): (rate + 1) x 1.1 + 1; room 2 also pays 400 for the child of 8
        assertEquals(Arrays.asList("Standard Double | \u20b92,642", "Family Room | \u20b93,962"),
                rows(details.findViewById(R.id.room_type_list), R.id.room_name, R.id.price_original));
        // The second room costs 440 more for each type, that is the child's 400 with the 1.1
        // markup: 2,642 + 440 = 3,082.
        assertEquals(Arrays.asList("Standard Double | \u20b93,082", "Family Room | \u20b94,402"),
                rows(details.findViewById(R.id.room_type_list1), R.id.room_name, R.id.price_original));
        assertEquals("Select your Second room", text(details, R.id.room2_text));

        // The hotel's marker is taken to be the last one added to the map.
        List<MarkerOptions> markers = ((SupportMapFragment) details.getSupportFragmentManager().findFragmentById(R.id.map)).getMapForTest().getMarkersForTest();
        MarkerOptions hotel = markers.get(markers.size() - 1);
        assertEquals(28.644, hotel.getPosition().latitude, 1e-6);
        assertEquals(77.19, hotel.getPosition().longitude, 1e-6);
        ((ViewGroup) details.findViewById(R.id.uberButtonLayout)).getChildAt(0).performClick();
        assertEquals("Ride booking is not available", toast());

        details.findViewById(R.id.hotel_photo).performClick();
        ShowImageActivity photos = next(details, ShowImageActivity.class);
        assertEquals(Arrays.asList("Front", "Room"), rows(photos.findViewById(R.id.recycler_view), R.id.titel));

        // the second room first: checkout waits for the first
        rowViews(details.findViewById(R.id.room_type_list1)).get(1).findViewById(R.id.status).performClick();
        assertEquals("2.SECOND ROOM (selected)- Family Room", text(details, R.id.room2_text));
        // Every activity started so far must be implicit (the permission request), never an
        // explicit screen such as checkout.
        for (Intent early; (early = shadowOf(details).getNextStartedActivity()) != null; ) assertNull(early.getComponent()); // only the permission request
        // Picking the first room completes both choices and returns the checkout screen.
        CheckoutHotelPage checkout = pick(details, 0);
        assertEquals("1.FIRST ROOM (selected)- Standard Double", text(details, R.id.room1_text));
        @SuppressWarnings("unchecked")
        List<HotelDetails> chosen = (List<HotelDetails>) checkout.getIntent().getSerializableExtra("list");
        // Both rooms travel in one HotelDetails, in room order, even though the second room was
        // chosen first.
        assertEquals("Standard Double", chosen.get(0).getRoomDetails().get(0).getRoomType());
        assertEquals("Family Room", chosen.get(0).getRoomDetails().get(1).getRoomType());
    }

    /** Travellers needed; unpaid the checkout stays and nothing is booked or reported; paid the rooms are booked and the booking is stored. */
    @Test
    public void checkoutBooksOnlyWhenPaid() {
        String mobile = "9000001504";
        // The unpaid attempt uses its own details and checkout screens, so the paid attempt below
        // starts fresh.
        CheckoutHotelPage unpaid = pick(open(delhi(mobile, 40), "Karol Bagh Comfort Inn"), 0, 0);
        unpaid.findViewById(R.id.checkout).performClick();
        // Checkout without travellers stops at a "Please add …" toast.
        assertTrue(toast(), toast().startsWith("Please add"));
        travellers(unpaid, "Asha Rao", "Ravi Rao");
        // Only log lines added after this size belong to the unpaid payment.
        int asked = StubServer.LOG.size();
        pay(unpaid, false);
        List<String> seen = StubServer.LOG.subList(asked, StubServer.LOG.size());
        // The room is blocked before payment, but with no payment BookHotelRoom must never be
        // called.
        assertTrue(seen.stream().anyMatch(l -> l.startsWith("flightapi Hotels/BlockHotelRoom")));
        assertFalse(seen.stream().anyMatch(l -> l.startsWith("flightapi Hotels/BookHotelRoom")));
        assertNull(shadowOf(unpaid).getNextStartedActivity());
        assertFalse(unpaid.isFinishing());
        assertNull(booking(mobile));
        // A declined payment is not an error, so no report may mention this number.
        assertFalse(Store.list("error_reports").toString().contains(mobile));

        CheckoutHotelPage checkout = pick(open(delhi(mobile, 40), "Karol Bagh Comfort Inn"), 0, 0);
        travellers(checkout, "Asha Rao", "Ravi Rao");
        // (4800 net + 1 + 480 markup) for the 2 nights
        assertEquals("\u20b910,562", text(checkout, R.id.final_price));
        // Keeps only the digits of the payable total, taken before paying, to compare with the
        // stored total_payble_by_user.
        String total = text(checkout, R.id.total_payble).replaceAll("\\D", "");
        pay(checkout, true);
        waitUntil("the booking", () -> dialog() != null && find(dialog().getWindow().getDecorView(), "See Bookings") != null);
        JsonObject stored = booking(mobile);
        assertNotNull(stored);
        JsonObject ft = stored.getAsJsonObject("FTdata");
        assertEquals(Arrays.asList("Karol Bagh Comfort Inn", "Delhi", DMY.format(day(40)), DMY.format(day(42)), total, "Mr. Asha Rao,Mr. Ravi Rao"),
                Arrays.asList(stored.get("hotel_name").getAsString(), stored.get("city").getAsString(), stored.get("check_in").getAsString(),
                        stored.get("check_out").getAsString(), ft.get("total_payble_by_user").getAsString(), stored.get("adult_names").getAsString()));
        // The hold made while paying, found by the booking's reference number, must end up marked
        // booked.
        assertEquals("booked", Store.map("hotel_holds").getAsJsonObject(ft.get("referenceno").getAsString()).get("status").getAsString());
        // The I2space part of the stored booking keeps the room details with IsInclusion set.
        assertTrue(stored.getAsJsonObject("I2space").getAsJsonArray("RoomDetails").get(0).getAsJsonObject().get("IsInclusion").getAsBoolean());
        clickText(dialog().getWindow().getDecorView(), "See Bookings");
        // See Bookings opens the bookings list asking for hotel bookings.
        assertEquals("hotel", next(checkout, Bookings.class).getIntent().getStringExtra("for"));
    }

    /** The partner path: no payment, the PIN books; a wrong PIN books nothing. */
    @Test
    public void partnerBooksWithThePinInsteadOfPaying() {
        String mobile = "9000000088";
        // This number takes the partner path, so checkout opens the PIN window instead of the
        // payment screen.
        CheckoutHotelPage checkout = pick(open(delhi(mobile, 50), "Karol Bagh Comfort Inn"), 0, 0);
        travellers(checkout, "Noor Khan", "Sana Khan");
        checkout.findViewById(R.id.checkout).performClick();
        waitUntil("the PIN window", () -> find(dialog().getWindow().getDecorView(), "Admin booking window ") != null);
        View pin = dialog().getWindow().getDecorView();
        ((EditText) pin.findViewById(R.id.enter_pin)).setText("9999");
        pin.findViewById(R.id.verify).performClick();
        // A wrong PIN gives a toast and stores nothing; the same dialog is reused for the right
        // PIN.
        assertEquals("Please enter correct pin ", toast());
        assertNull(booking(mobile));
        ((EditText) pin.findViewById(R.id.enter_pin)).setText("1234");
        pin.findViewById(R.id.verify).performClick();
        waitUntil("the booking", () -> booking(mobile) != null);
        Intent started = shadowOf(checkout).getNextStartedActivity();
        // Passes if nothing was started, only an implicit intent was started, or the started
        // screen is not the payment screen.
        assertTrue(started == null || started.getComponent() == null || !PaymentMainActivity.class.getName().equals(started.getComponent().getClassName()));
        assertEquals("Karol Bagh Comfort Inn", booking(mobile).get("hotel_name").getAsString());
    }

    /** Paid while the network is down: the booking waits, and Retry, once it is back, books the rooms. */
    @Test
    public void retryAfterPayingOfflineBooksTheRooms() {
        String mobile = "9000001506";
        CheckoutHotelPage checkout = pick(open(delhi(mobile, 45), "Karol Bagh Comfort Inn"), 0, 0);
        travellers(checkout, "Asha Rao", "Ravi Rao");
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // Paid is forced only for this checkout; finally restores unpaid even if a step throws, so
        // later tests are not paid by accident.
        CFPaymentService.setPaidForTest(true);
        try {
            checkout.findViewById(R.id.checkout).performClick();
            PaymentMainActivity payment = next(checkout, PaymentMainActivity.class);
            // The network goes away after the payment screen opens but before its result comes
            // back, so booking after payment meets no connection.
            shadowOf(cm).setActiveNetworkInfo(null);
            answer(checkout, payment);
        } finally {
            CFPaymentService.setPaidForTest(false);
        }
        // While offline nothing may be stored; the booking waits for Retry.
        assertNull(booking(mobile));
        shadowOf(cm).setActiveNetworkInfo(online);
        // Retry, clicked once the network is restored, must book on the same checkout screen
        // without closing it.
        clickText(dialog().getWindow().getDecorView(), "Retry");
        assertFalse(checkout.isFinishing());
        waitUntil("the booking", () -> booking(mobile) != null);
        assertEquals("Karol Bagh Comfort Inn", booking(mobile).get("hotel_name").getAsString());
    }

    /** A traveller may be added to the second room first; the first room's traveller then names the booking. */
    @Test
    public void travellersMayBeAddedToTheSecondRoomFirst() {
        CheckoutHotelPage checkout = pick(open(delhi("9000001507", 55), "Karol Bagh Comfort Inn"), 0, 0);
        // Index 1 is the second room; the check below shows room 1 still needs its traveller.
        traveller(checkout, 1, "Noor Khan");
        checkout.findViewById(R.id.checkout).performClick();
        assertEquals("Please add 1 traveller(s) in ROOM 1.", toast());
        traveller(checkout, 0, "Sana Khan");
        // Although it was added last, the first room's traveller is the one shown as the booking
        // name.
        assertEquals("Sana Khan", text(checkout, R.id.name));
    }

    /** Reopening the guest picker with the rooms chosen before and confirming keeps the child picked for the second room. */
    @Test
    public void reopenedGuestPickerKeepsTheChildPicked() {
        StartHotelBookingActivity form = bookHotel("9000001508");
        twoRoomsWithChild(form, 3, 8);
        assertEquals("4 Adult(s), 1 Child", text(form, R.id.guest));
        form.findViewById(R.id.guest).performClick();
        PeopleSelectPage page = next(form, PeopleSelectPage.class);
        // The reopened picker lists the two rooms chosen before, not a fresh single room.
        assertEquals(2, rowViews(page.findViewById(R.id.room_list)).size());
        page.findViewById(R.id.search).performClick();
        answer(form, page);
        assertEquals("4 Adult(s), 1 Child", text(form, R.id.guest));
        @SuppressWarnings("unchecked")
        List<Room> rooms = (List<Room>) shadowOf(page).getResultIntent().getSerializableExtra("list");
        assertEquals(8, rooms.get(1).getChildList().get(0).getChild_age());
    }

    /** An availability search the hotel API cannot be reached for shows the servers error instead of loading on. */
    @Test
    public void unreachableAvailabilitySearchShowsTheError() {
        StartHotelBookingActivity form = bookHotel("9000001509");
        city(form, "Delh", "Delhi");
        stay(form, 60, 61);
        // Port 1 on loopback is set as the hotel API address after the form is filled, so only the
        // availability search fails to connect.
        prefs().edit().putString("i2space", "http://127.0.0.1:1/").commit();
        HotelSearchActivity results = results(form);
        assertTrue(results.findViewById(R.id.notfound).isShown());
        // The message is split across two text views, so the check joins them.
        assertEquals("Our servers are bit tired, Please try again latter Error code 43 ", text(results, R.id.loadingText) + text(results, R.id.loadingText1));
    }

    /** A change to the partner numbers after the hotels are listed lists them no second time. */
    @Test
    public void partnerNumbersChangedAfterTheResultsListEachHotelOnce() throws InterruptedException {
        StartHotelBookingActivity form = bookHotel("9000001510");
        city(form, "Delh", "Delhi");
        stay(form, 62, 63);
        HotelSearchActivity results = results(form);
        RecyclerView list = results.findViewById(R.id.hotel_list);
        List<String> listed = rows(list, R.id.hotel_name);
        // The partner list changes while the results are on screen; the loop gives about two
        // seconds of real time and main-looper idling for any listener to react.
        FirebaseDatabase.getInstance().getReference().child("partners_number").setValue(Arrays.asList("9000000088", "9000000089"));
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            idle(100);
        }
        // Any listener that ran must not have added the hotels again or changed their order.
        assertEquals(listed, rows(list, R.id.hotel_name));
    }

    /** The stored hotel booking of this number, or null. */
    static JsonObject booking(String mobile) {
        // Returns the first stored hotel booking whose mobile_no matches; null when none does.
        for (Map.Entry<String, JsonElement> e : Store.map("hotel_bookings").entrySet())
            if (mobile.equals(e.getValue().getAsJsonObject().get("mobile_no").getAsString())) return e.getValue().getAsJsonObject();
        return null;
    }

    /**
     * Opens the sort and filter list and clicks every item whose label equals the given one;
     * nothing is clicked if no label matches. The idle lets the click's work run before the rows
     * are read.
     */
    private static void menu(HotelSearchActivity results, String item) {
        results.findViewById(R.id.filter_button).performClick();
        ListView items = ((AlertDialog) dialog()).getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++)
            if (item.equals(items.getAdapter().getItem(i).toString())) items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
        idle(100);
    }

    /** The custom filter with exactly this box ticked, applied. */
    private static void filter(HotelSearchActivity results, int box) {
        // Each call reopens the custom filter and ticks only the given box, so no earlier filter
        // stays ticked; answer() hands the result back to the results screen.
        menu(results, "Custom Filter");
        FilterForHotel filter = next(results, FilterForHotel.class);
        for (int id : new int[]{R.id.refundable, R.id.price_one, R.id.price_two, R.id.price_three, R.id.price_four, R.id.fabhotel, R.id.oyo,
                R.id.treebo, R.id.star_one, R.id.star_two, R.id.star_three, R.id.star_four, R.id.star_five})
            ((CheckBox) filter.findViewById(id)).setChecked(id == box);
        filter.findViewById(R.id.apply).performClick();
        answer(results, filter);
    }
}
