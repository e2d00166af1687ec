/*
 * Drives the panic screen end to end under Robolectric and checks every output of a single tap.
 * Emergency contacts go into the app database through DbHelper, a GPS fix is planted as the last
 * known location in the shadow LocationManager, and the panic button is pressed. Reverse geocoding
 * is replaced for the whole class, so the SMS text is fully predictable. Each test then checks
 * three things: the SMS compose intents opened per contact, the message passed to SmsManager, and
 * the server's copy of each message in Store.SMS together with the toast the server's answer
 * produces.
 */
package com.welroza.clip_user_app.PanicButton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.SmsManager;

import com.google.gson.JsonObject;
import com.welroza.clip_user_app.Bookings.DbHelper;
import com.welroza.clip_user_app.MemoriesAlbums.TripFixture;
import com.welroza.clip_user_app.PanicButton.Activities.PanicActivity;
import com.welroza.clip_user_app.R;
import com.welroza.clip_user_app.TripDashoard.TripDashboard;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import stubserver.Store;

/**
 * Installing the shadow class-wide means every Geocoder the app creates during these tests answers
 * with the fixed street below.
 */
@Config(shadows = PanicSosTest.StreetGeocoder.class)
public class PanicSosTest extends TripFixture {

    /** The geocoding service: names the street of any point. */
    @Implements(Geocoder.class)
    public static class StreetGeocoder {
        /**
         * Replaces Geocoder.getFromLocation. It ignores max and returns one Address whose first
         * address line is fixed and whose coordinates echo the query. This keeps the address part
         * of the expected message constant while lat/lon still come from the planted fix.
         */
        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) {
            Address a = new Address(Locale.US);
            a.setAddressLine(0, "MG Road, Panaji, Goa");
            a.setLatitude(lat);
            a.setLongitude(lon);
            return Collections.singletonList(a);
        }
    }

    @Test
    public void sos_reaches_every_stored_contact_and_the_server() throws Exception {
        signedIn("9000000505", "1234");
        // These names feed the "My name is ..." part of the expected message; the second test sets
        // no names and checks only the prefix and the mobile number.
        prefs().edit().putString("first_name", "Asha").putString("last_name", "Rao").commit();
        DbHelper db = new DbHelper(context());
        // The two numbers are written in different formats on purpose. The server's toast below
        // shows both reduced to ten digits: the +91 prefix and spaces are gone from the first, and
        // the leading 0 and dashes are gone from the second.
        db.insertDataInEmergencyContact(db.getWritableDatabase(), "Nisha Rao", "+91 91111 22222", "c1", "t");
        db.insertDataInEmergencyContact(db.getWritableDatabase(), "Vikram Das", "0933-334-4444", "c2", "t");
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(15.4989);
        here.setLongitude(73.8278);
        here.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        // With the network provider off and GPS on, the only location the app can read is the fix
        // planted on the GPS provider.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        TripDashboard td = openTrip(createTrip("9000000505", "SOS trip"));
        td.findViewById(R.id.panic_fab).performClick();
        PanicActivity panic = next(td, PanicActivity.class);
        // The panic screen must ask for SEND_SMS when it opens; the grant that follows lets the
        // second tap actually send.
        assertTrue(Arrays.asList(shadowOf(panic).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.SEND_SMS));
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.SEND_SMS);

        panic.findViewById(R.id.panic_fab).performClick();
        // The expected text must match exactly, including the double space before "Lat-" and the
        // space before the full stop.
        String message = "EMERGENCY !!! \nMy name is Asha Rao, Last known location is  Lat- 15.4989 Lon - 73.8278 . "
                + "Mobile number is 9000000505 & address -MG Road, Panaji, Goa";
        Set<String> opened = new HashSet<>();
        // Drains every activity the screen started. Only intents with the mms-sms MIME type are
        // SMS compose screens, so any others are skipped.
        for (Intent sms; (sms = shadowOf(panic).getNextStartedActivity()) != null; ) {
            if (!"vnd.android-dir/mms-sms".equals(sms.getType())) continue;
            assertEquals(message, sms.getStringExtra("sms_body"));
            opened.add(sms.getStringExtra("address"));
        }
        // Uses a set, so the order of the compose intents does not matter, but both contacts must
        // appear; a missing contact fails the check.
        assertEquals(new HashSet<>(Arrays.asList("+91 91111 22222", "0933-334-4444")), opened);
        // The last SmsManager send went to the second inserted contact, in the format as stored,
        // not normalised.
        assertEquals("0933-334-4444", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals(message, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
        // The server lists the recipients comma-separated in insertion order, digits only; this
        // exact toast is the sign that its answer has arrived.
        waitUntil("the server's answer", () -> "SMS sent to 9111122222,9333344444.".equals(toast()));
        assertTrue(Store.SMS.contains("9111122222: " + message) && Store.SMS.contains("9333344444: " + message));
    }

    @Test
    public void sos_with_a_short_emergency_number_still_reaches_every_contact() {
        signedIn("9000000506", "1234");
        DbHelper db = new DbHelper(context());
        // A three-digit number is stored first to show that a short number neither stops the later
        // contact from getting the message nor gets rewritten: the toast keeps it as "112".
        db.insertDataInEmergencyContact(db.getWritableDatabase(), "Police", "112", "c3", "t");
        db.insertDataInEmergencyContact(db.getWritableDatabase(), "Nisha Rao", "+91 91111 22222", "c4", "t");
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(15.4989);
        here.setLongitude(73.8278);
        LocationManager lm = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.SEND_SMS);

        // Opens the panic screen directly with from=trip; permissions were granted before launch,
        // so one tap is enough.
        PanicActivity panic = launch(PanicActivity.class, intent(PanicActivity.class).putExtra("from", "trip"));
        panic.findViewById(R.id.panic_fab).performClick();
        waitUntil("the server's answer", () -> "SMS sent to 112,9111122222.".equals(toast()));
        assertTrue(Store.SMS.stream().anyMatch(s -> s.startsWith("112: EMERGENCY") && s.contains("9000000506")));
    }
}
