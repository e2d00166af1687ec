/*
 * Tests that book a hotel through the shared HotelFixture steps and then check what the app shows
 * afterwards: the bookings list, the ticket screen, the state after a failed list load, and the
 * PIN-guarded cancellation. The tests compare the screens against the records in the stub server's
 * Store. bookedAndListed is the common path, and ticket and stored build on its result. stored
 * finds a record by mobile number alone, so each test uses its own number and its own check-in
 * offset to keep its booking apart from the others.
 */
package com.welroza.clip_user_app.Bookings.TicketHotels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welroza.clip_user_app.Bookings.HotelsBooking.CheckoutHotelPage;
import com.welroza.clip_user_app.Bookings.HotelsBooking.HotelFixture;
import com.welroza.clip_user_app.Bookings.TicketsFlights.Bookings;
import com.welroza.clip_user_app.R;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

import stubserver.Store;
import stubserver.StubServer;

/** The hotel bookings list, the ticket and its cancellation. */
public class HotelTicketTest extends HotelFixture {

    /** Books Karol Bagh (two rooms, 2 nights from day +in) through the app, paid; the bookings list it opens. */
    private static RecyclerView bookedAndListed(String mobile, int in) {
        // delhi searches two rooms for nights in to in+2. The two zeros pick row 0 of
        // room_type_list and of room_type_list1, one room type for each room.
        CheckoutHotelPage checkout = pick(open(delhi(mobile, in), "Karol Bagh Comfort Inn"), 0, 0);
        travellers(checkout, "Asha Rao", "Ravi Rao");
        pay(checkout, true);
        // After a paid checkout the app shows a dialog with a "See Bookings" button, which is the
        // only route this helper takes into the list.
        waitUntil("the booking", () -> dialog() != null && find(dialog().getWindow().getDecorView(), "See Bookings") != null);
        clickText(dialog().getWindow().getDecorView(), "See Bookings");
        Bookings bookings = next(checkout, Bookings.class);
        View[] list = new View[1];
        // The hotel fragment and its view may not exist yet when Bookings starts, so the fragments
        // are scanned again on every poll. The one-slot array carries the view out of the lambda.
        waitUntil("the hotel list", () -> {
            for (Fragment f : bookings.getSupportFragmentManager().getFragments())
                if (f instanceof HotelticketListFragment && f.getView() != null) list[0] = f.getView().findViewById(R.id.contactlist);
            return list[0] != null && list[0].isShown() && ((RecyclerView) list[0]).getAdapter() != null;
        });
        return (RecyclerView) list[0];
    }

    /**
     * Opens the first row's ticket. The RecyclerView's context is cast to the Activity that
     * started it, so that next can find the activity launched from it.
     */
    private static ShowHotelTiketLayout ticket(RecyclerView list) {
        rowViews(list).get(0).findViewById(R.id.rv).performClick();
        return next((android.app.Activity) list.getContext(), ShowHotelTiketLayout.class);
    }

    /**
     * Returns the first hotel_bookings record whose mobile_no matches, or null when none does.
     */
    private static JsonObject stored(String mobile) {
        for (Map.Entry<String, JsonElement> e : Store.map("hotel_bookings").entrySet())
            if (mobile.equals(e.getValue().getAsJsonObject().get("mobile_no").getAsString())) return e.getValue().getAsJsonObject();
        return null;
    }

    /** A hotel booked in the app is listed from the server with its stay and status. */
    @Test
    public void bookingMadeInTheAppIsListed() {
        RecyclerView list = bookedAndListed("9000001601", 60);
        // Each room holds 1 adult, and the second also holds the child aged 8. That gives "2
        // Adult(s), 1 Child", and stay(in, in + 2) gives "2 Night(s)".
        assertEquals(Arrays.asList("Karol Bagh Comfort Inn | (DELHI) | 2 Adult(s), 1 Child, 2 Night(s), 2 Room(s). |  Confirmed "),
                rows(list, R.id.src, R.id.city, R.id.people, R.id.status));
        assertTrue(StubServer.LOG.stream().anyMatch(l -> l.startsWith("base_url bookings/get_hotel_booking_details")));
    }

    /** The ticket shows the hotel, guests, the price paid and a QR code of the reference. */
    @Test
    public void ticketShowsStayGuestsPriceAndQrCode() {
        String mobile = "9000001602";
        ShowHotelTiketLayout ticket = ticket(bookedAndListed(mobile, 62));
        JsonObject ft = stored(mobile).getAsJsonObject("FTdata");
        assertEquals(Arrays.asList("Karol Bagh Comfort Inn", "2 Night(s)", ft.get("referenceno").getAsString()),
                Arrays.asList(text(ticket, R.id.hotel_name), text(ticket, R.id.nights), text(ticket, R.id.ref_no)));
        // Every non-digit is stripped, so a shown "₹ 4,500" compares as "4500" against the stored
        // total.
        assertEquals(ft.get("total_payble_by_user").getAsString(), text(ticket, R.id.total).replaceAll("\\D", ""));
        assertEquals(Arrays.asList("1.  Mr. Asha Rao | M", "2.  Mr. Ravi Rao | M"),
                rows(ticket.findViewById(R.id.flight_list_people), R.id.people_name, R.id.people_etkt_no));
        BitmapDrawable qr = (BitmapDrawable) ((ImageView) ticket.findViewById(R.id.qrcodeS)).getDrawable();
        assertNotNull(qr);
        assertEquals(200, qr.getBitmap().getWidth());
    }

    /** A list call that cannot reach the server takes the loading state away and offers pull-to-refresh. */
    @Test
    public void failedListLoadGivesWayToPullToRefresh() {
        signedIn("9000001604", "1234");
        // Nothing normally listens on port 1 of the loopback address, so every list call fails to
        // connect.
        prefs().edit().putString("base_url", "http://127.0.0.1:1/").commit();
        Bookings bookings = launch(Bookings.class, intent(Bookings.class).putExtra("for", "hotel"));
        View page = null;
        for (Fragment f : bookings.getSupportFragmentManager().getFragments())
            if (f instanceof HotelticketListFragment) page = f.getView();
        // The effectively final copy lets the lambda below use the page found in the loop.
        View list = page;
        waitUntil("the failed load", () -> list.findViewById(R.id.swiperefresh).isShown());
        assertFalse(list.findViewById(R.id.loading).isShown());
        assertFalse(list.findViewById(R.id.loading_text).isShown());
    }

    /** Cancelling asks the PIN (a wrong one is refused), cancels upstream and records it on the backend. */
    @Test
    public void cancelNeedsThePinAndCancelsAgainstBothServers() {
        String mobile = "9000001603";
        ShowHotelTiketLayout ticket = ticket(bookedAndListed(mobile, 64));
        ticket.findViewById(R.id.cancel_bag).performClick();
        View pin = dialog().getWindow().getDecorView();
        ((EditText) pin.findViewById(R.id.enter_pin)).setText("4321");
        pin.findViewById(R.id.verify).performClick();
        assertEquals("Please enter correct pin ", toast());
        // A refused PIN leaves the record at its lowercase "confirm" status. A successful
        // cancellation later turns it into "Cancelled".
        assertEquals("confirm", stored(mobile).get("status").getAsString());
        ((EditText) pin.findViewById(R.id.enter_pin)).setText("1234");
        pin.findViewById(R.id.verify).performClick();
        pin.findViewById(R.id.apply).performClick();
        waitUntil("the cancellation", () -> find(dialog().getWindow().getDecorView(), "Cancellations requested successfully") != null);
        String ref = stored(mobile).getAsJsonObject("FTdata").get("referenceno").getAsString();
        // hotel_holds is keyed by the booking's referenceno.
        assertEquals("cancelled", Store.map("hotel_holds").getAsJsonObject(ref).get("status").getAsString());
        assertEquals("Cancelled", stored(mobile).get("status").getAsString());
    }
}
