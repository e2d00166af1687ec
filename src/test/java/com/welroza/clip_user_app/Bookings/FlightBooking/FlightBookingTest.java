package com.welroza.clip_user_app.Bookings.FlightBooking;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.welroza.clip_user_app.Bookings.FlightBooking.Activities.FlightChoiceActivity;
import com.welroza.clip_user_app.Bookings.FlightBooking.Activities.FlightDetailsActivity;
import com.welroza.clip_user_app.Bookings.TicketsFlights.Bookings;
import com.welroza.clip_user_app.R;

import org.junit.Test;

import stubserver.Store;
import stubserver.StubServer;

public class FlightBookingTest extends FlightTestBase {

    @Test
    public void explore() {
        long t0 = System.currentTimeMillis();
        FlightChoiceActivity choice = search("9000001302", "DEL", "BOM", 11);
        System.out.println("T search " + (System.currentTimeMillis() - t0));
        FlightDetailsActivity details = checkout(choice, "Asha", "Rao");
        System.out.println("T checkout " + (System.currentTimeMillis() - t0));
        System.out.println(text(details, R.id.total_amount) + " " + text(details, R.id.base_fare));
        pay(details, true);
        System.out.println("T pay " + (System.currentTimeMillis() - t0));
        waitUntil("booked", () -> find(dialog().getWindow().getDecorView(), "See Bookings") != null);
        System.out.println(Store.map("flight_bookings"));
        System.out.println(StubServer.LOG);
    }
}
