/*
 * Provides the shared steps for the trip tests: a fake contacts provider registered before each
 * test, result delivery from picker screens, trips seeded into the stub server's Store,
 * TripDashboard launched with a card's extras, and trips read back by name. pickContact and the
 * Contacts provider share the static ROWS list. The picker's answer carries the row's 1-based
 * position, which query uses to return that row. trip() and openFromCard build their ids from one
 * key, so a seeded trip can be opened the way its card would open it.
 */
package com.welroza.clip_user_app.Createtrip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welroza.clip_user_app.AppTestBase;
import com.welroza.clip_user_app.Createtrip.Activities.GorupAddSubActivity;
import com.welroza.clip_user_app.R;
import com.welroza.clip_user_app.TripDashoard.TripDashboard;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.robolectric.Robolectric;

import stubserver.Store;

/** Steps the trip screens share: pickers answering for a result, phone contacts, trips of one's own on the server. */
public abstract class TripTestBase extends AppTestBase {
    /** A 1x1 PNG, as a trip picture. */
    protected static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";
    /**
     * Gives a two-digit day, the full English month name and a four-digit year, the date form of
     * from_date and to_date in the stored trips.
     */
    protected static final DateTimeFormatter TRIP = DateTimeFormatter.ofPattern("dd-MMMM-yyyy", Locale.US);

    @Before
    public void phoneContacts() {
        // The provider is registered under ContactsContract.AUTHORITY, so the app's queries on
        // Phone.CONTENT_URI are answered by Contacts below.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    /** What a picker returned, delivered to the screen that asked for it, as Android does on finish. */
    protected static void answer(Activity from, Activity picker) {
        waitUntil(picker.getClass().getSimpleName() + " to finish", picker::isFinishing);
        // The picker's starting intent tells receiveResult which request this answers; the code
        // and data are what the picker set before finishing.
        shadowOf(from).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle(100);
    }

    /** The class of the activity started last (taken off the list). */
    protected static String started(Activity from) {
        // getNextStartedActivity removes the intent it returns, so a second call sees the next
        // start or null.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
        return next.getComponent().getClassName();
    }

    /** On the group screen: taps "add a contact", allows the contacts permission when asked, picks one phone row. */
    protected static void pickContact(GorupAddSubActivity group, String name, String number) {
        group.findViewById(R.id.emptyview_contact).performClick();
        Intent pick = shadowOf(group).getNextStartedActivity();
        // When the screen asks for READ_CONTACTS first, the pick starts only after the grant is
        // reported, so the intent is fetched again below.
        if (shadowOf(group).getLastRequestedPermission() != null) {
            shadowOf(group.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
            group.onRequestPermissionsResult(shadowOf(group).getLastRequestedPermission().requestCode,
                    new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
            pick = shadowOf(group).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Contacts.ROWS.add(new String[]{name, number});
        // The row id is the list size after the add, a 1-based index that Contacts.query turns
        // back into ROWS.get(id - 1).
        Intent row = new Intent().setData(ContentUris.withAppendedId(Phone.CONTENT_URI, Contacts.ROWS.size()));
        shadowOf(group).receiveResult(pick, Activity.RESULT_OK, row);
    }

    /** A trip of the given user on the server, from today+from to today+to, with one group "Friends" of (name, number) members. */
    protected static JsonObject trip(String mobile, String name, int from, int to, String... members) {
        JsonObject t = new JsonObject(), g = new JsonObject();
        // nanoTime modulo ten billion gives a key of at most ten digits, reused as group_key and,
        // with t and g prefixes, as trip_id and group_id.
        String key = String.valueOf(System.nanoTime() % 10000000000L);
        t.addProperty("trip_id", "t" + key);
        t.addProperty("group_key", key);
        t.addProperty("trip_name", name);
        t.addProperty("from_date", TRIP.format(LocalDate.now().plusDays(from)));
        t.addProperty("to_date", TRIP.format(LocalDate.now().plusDays(to)));
        t.addProperty("created_by_number", mobile);
        t.addProperty("picture", PNG);
        JsonArray cities = new JsonArray(), ids = new JsonArray(), names = new JsonArray(), numbers = new JsonArray(), codes = new JsonArray();
        cities.add("Panaji");
        ids.add("goa-panaji");
        cities.add("Calangute");
        ids.add("goa-calangute");
        t.add("cities", cities);
        t.add("city_ids", ids);
        // members alternate name and number, and each pair gets country code 91; an odd count
        // fails with ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < members.length; i += 2) {
            names.add(members[i]);
            numbers.add(members[i + 1]);
            codes.add("91");
        }
        g.addProperty("group_id", "g" + key);
        g.addProperty("group_name", "Friends");
        g.add("contact_names", names);
        g.add("contact_number", numbers);
        g.add("country_codes", codes);
        JsonArray groups = new JsonArray();
        groups.add(g);
        t.add("groups", groups);
        Store.map("trips").add(key, t);
        return t;
    }

    /** The trip dashboard as a dashboard card opens it: the card's extras, its picture in pref thumb_picture. */
    protected static TripDashboard openFromCard(JsonObject t, String time) {
        // commit writes the pref synchronously, before the launch, while the intent's own picture
        // extra is left empty.
        prefs().edit().putString("thumb_picture", t.get("picture").getAsString()).commit();
        // group_id is g plus group_key, matching the group that trip() stores.
        TripDashboard td = launch(TripDashboard.class, intent(TripDashboard.class).putExtra("from", "cards")
                .putExtra("trip_name", t.get("trip_name").getAsString()).putExtra("trip_id", t.get("trip_id").getAsString())
                .putExtra("from_date", t.get("from_date").getAsString()).putExtra("to_date", t.get("to_date").getAsString())
                .putExtra("group_id", "g" + t.get("group_key").getAsString()).putExtra("group_key", t.get("group_key").getAsString())
                .putExtra("picture", "").putExtra("time", time));
        // loading_back going away is taken as the sign that the trip details have loaded.
        waitUntil("trip details", () -> td.findViewById(R.id.loading_back).getVisibility() == View.GONE);
        return td;
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The trip the server holds under this name. */
    protected static JsonObject saved(String name) {
        // The first trip in the map's iteration order with this name wins, so names must be unique
        // within a test.
        for (Map.Entry<String, JsonElement> e : Store.map("trips").entrySet())
            if (e.getValue().getAsJsonObject().get("trip_name").getAsString().equals(name)) return e.getValue().getAsJsonObject();
        throw new AssertionError("no trip " + name + " on the server");
    }

    /** The phone's contacts: one Phone row per picked contact, read back by the id the picker answered with. */
    public static class Contacts extends ContentProvider {
        /**
         * ROWS is static, so rows added by pickContact are seen by the provider instance
         * Robolectric created.
         */
        static final List<String[]> ROWS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Projection, selection and order are ignored: every query yields one row with id,
            // display name and number.
            MatrixCursor c = new MatrixCursor(new String[]{Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER});
            // An id of 0 or past the list's end makes ROWS.get throw.
            int id = (int) ContentUris.parseId(uri);
            c.addRow(new Object[]{id, ROWS.get(id - 1)[0], ROWS.get(id - 1)[1]});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return Phone.CONTENT_ITEM_TYPE;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
