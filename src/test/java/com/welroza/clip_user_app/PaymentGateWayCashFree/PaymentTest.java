/*
 * Tests the payment screen used by the memories checkout. The first test goes through the trip
 * dashboard to the memories screen, picks one photo in the gallery, and presses pay. It then
 * checks the order kept in Store's cashfree_orders map, and that the result is "fail" with no
 * dialog while the CFPaymentService test switch is off. With the switch on, it checks for the
 * success dialog. The second test builds PaymentMainActivity directly, recreates it while checkout
 * is running, and counts the checksum requests in StubServer.LOG.
 */
package com.welroza.clip_user_app.PaymentGateWayCashFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.erikagtierrez.multiple_media_picker.Gallery;
import com.gocashfree.cashfreesdk.CFPaymentService;
import com.google.gson.JsonObject;
import com.welroza.clip_user_app.MemoriesAlbums.Activities.MemoriesMainActivity;
import com.welroza.clip_user_app.MemoriesAlbums.TripFixture;
import com.welroza.clip_user_app.R;
import com.welroza.clip_user_app.TripDashoard.TripDashboard;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.Store;
import stubserver.StubServer;

public class PaymentTest extends TripFixture {

    @Test
    public void memories_payment_is_unpaid_unless_the_test_marks_it_paid() throws Exception {
        signedIn("9000000202", "1234");
        JsonObject trip = createTrip("9000000202", "Paid album");
        // Puts one image in storage, so it becomes the first row of the gallery list clicked
        // below.
        photo("lake.png", 0x27AE60);
        grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        TripDashboard td = openTrip(trip);
        td.findViewById(R.id.button_memmories).performClick();
        MemoriesMainActivity memories = next(td, MemoriesMainActivity.class);
        memories.findViewById(R.id.select_img).performClick();
        Gallery gallery = next(memories, Gallery.class);
        first(gallery.getWindow().getDecorView(), ListView.class).performItemClick(null, 0, 0);
        clickText(gallery.getWindow().getDecorView(), "Done");
        returnResult(memories, gallery);
        TextView pay = memories.findViewById(R.id.lets_start);
        assertEquals("Pay \u20B9 5/- and continue ", pay.getText().toString());

        pay.performClick();
        PaymentMainActivity payment = next(memories, PaymentMainActivity.class);
        // returnResult hands the payment screen's result back to the memories screen, which
        // decides from it whether to show a dialog.
        returnResult(memories, payment);
        assertEquals("fail", shadowOf(payment).getResultIntent().getStringExtra("status"));
        assertNull(dialog());
        // The order id comes from the intent the memories screen built, and the same id keys the
        // order stored on the server.
        String order = payment.getIntent().getStringExtra("cashfree_order_id");
        JsonObject stored = Store.map("cashfree_orders").getAsJsonObject(order);
        assertEquals("5", stored.get("orderAmount").getAsString());
        assertEquals("9000000202", stored.get("customerPhone").getAsString());

        // The switch is static. The finally block turns it off again, so a failure inside cannot
        // leave later tests in a paid state.
        CFPaymentService.setPaidForTest(true);
        try {
            pay.performClick();
            PaymentMainActivity paid = next(memories, PaymentMainActivity.class);
            returnResult(memories, paid);
        } finally {
            CFPaymentService.setPaidForTest(false);
        }
        assertEquals("Payment successful", shadowOf((AlertDialog) dialog()).getMessage().toString());
    }

    @Test
    public void a_payment_screen_recreated_during_checkout_does_not_check_out_again() throws Exception {
        Intent order = intent(PaymentMainActivity.class).putExtra("mobile", "9000000203").putExtra("email", "asha@mail.example")
                .putExtra("cashfree_order_id", "9000000203-turned").putExtra("name", "Asha Rao")
                .putExtra("ordernote", "Memory and Photots").putExtra("orderamount", 5).putExtra("from", "MemoryMainActivity");
        ActivityController<PaymentMainActivity> screen = Robolectric.buildActivity(PaymentMainActivity.class, order).setup();
        PaymentMainActivity first = screen.get();
        // recreate tears down the first instance and builds a second one from the same intent
        // while the first checkout may still be waiting for its answer.
        screen.recreate();
        waitUntil("the first checkout's answer", first::isFinishing);
        // The pause gives a duplicate checksum request time to reach the log before the count is
        // taken.
        Thread.sleep(500);
        // Exactly one checksum request must be logged for this order id, however many times the
        // screen was created.
        assertEquals(1, StubServer.LOG.stream().filter(l -> l.startsWith("base_url bookings/get_booking_checksum") && l.contains("9000000203-turned")).count());
    }
}
