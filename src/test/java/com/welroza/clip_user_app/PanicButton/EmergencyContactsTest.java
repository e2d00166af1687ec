/*
 * Tests the emergency contacts screen, PanicActivity. Contacts is a fake provider registered under
 * the contacts authority, and it answers each picked contact URI with one name-and-number row
 * chosen by the URI's last path segment. pick fakes the picker's result against it. The first test
 * reaches the screen from the dashboard, adds two contacts, toggles selection, saves to
 * preferences and deletes one through a dialog, checking the DbHelper emergency table along the
 * way. The second fills the table with twelve contacts and scrolls a short list to check what a
 * recycled row shows.
 */
package com.welroza.clip_user_app.PanicButton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welroza.clip_user_app.Bookings.DbHelper;
import com.welroza.clip_user_app.Dashboard.Activities.NewDashBoardActivity;
import com.welroza.clip_user_app.MemoriesAlbums.TripFixture;
import com.welroza.clip_user_app.PanicButton.Activities.PanicActivity;
import com.welroza.clip_user_app.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class EmergencyContactsTest extends TripFixture {

    /** The phone's contacts: one phone row per id, as the contacts picker hands back. */
    public static class Contacts extends ContentProvider {
        /**
         * Only ids 0 and 1 resolve. Any other last segment throws, either from Integer.parseInt or
         * from the array index.
         */
        static final String[][] ROWS = {{"Nisha Rao", "+91 91111 22222"}, {"Vikram Das", "09333344444"}};

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String[] row = ROWS[Integer.parseInt(uri.getLastPathSegment())];
            // For phone rows, DATA1 holds the number. Each query returns a cursor with exactly one
            // row.
            MatrixCursor c = new MatrixCursor(new String[]{Phone.DISPLAY_NAME, Phone.DATA1});
            c.addRow(row);
            return c;
        }

        @Override public String getType(Uri uri) { return Phone.CONTENT_ITEM_TYPE; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void picked_contacts_are_stored_selected_saved_and_deleted() {
        // Registering under ContactsContract.AUTHORITY makes content resolver queries on Phone
        // URIs reach Contacts.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        signedIn("9000000404", "1234");
        grant(Manifest.permission.READ_CONTACTS);
        NewDashBoardActivity dash = launch(NewDashBoardActivity.class, intent(NewDashBoardActivity.class).putExtra("from", "splash"));
        // Taps the toolbar's first image button so that the Emergency contact entry appears in the
        // window and can be found by its text.
        first(dash.findViewById(R.id.toolbar), ImageButton.class).performClick();
        View row = find(dash.getWindow().getDecorView(), "Emergency contact");
        while (!row.isClickable()) row = (View) row.getParent();
        row.performClick();
        PanicActivity panic = next(dash, PanicActivity.class);

        pick(panic, 0);
        pick(panic, 1);
        RecyclerView list = panic.findViewById(R.id.recyclerview);
        // Exact specs of 1000 by 3000 leave room for both rows, so both children exist after
        // layout.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        assertEquals("Vikram Das", ((TextView) list.getChildAt(1).findViewById(R.id.txt_Name)).getText().toString());
        assertEquals(2, stored().size());

        // Each tap on csb flips a row's selection. Two taps leave the first contact selected with
        // its tick visible, and one tap deselects the second contact.
        list.getChildAt(0).findViewById(R.id.csb).performClick();
        list.getChildAt(0).findViewById(R.id.csb).performClick();
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.chk_selected).getVisibility());
        list.getChildAt(1).findViewById(R.id.csb).performClick();
        panic.findViewById(R.id.tick_buttom).performClick();
        String saved = prefs().getString("emergency_contact_json", "");
        // The saved JSON must list the first contact with selected t before the second with
        // selected f. The saved string is the failure message, so a mismatch shows it.
        assertTrue(saved, saved.matches(".*Nisha Rao.*\"selected\":\"t\".*Vikram Das.*\"selected\":\"f\".*"));

        list.getChildAt(0).findViewById(R.id.delete).performClick();
        // Confirming with Yes must update three things: the toast names the deleted contact, the
        // adapter drops to one item, and the table keeps only the second contact.
        clickText(dialog().getWindow().getDecorView(), "Yes");
        assertEquals("Nisha Rao deleted .", toast());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Vikram Das", stored().get(0).getContact_name());
    }

    /**
     * Taps the add button and checks that it launched ACTION_PICK on phone contacts. It then
     * answers with a URI ending in the contact index, which Contacts resolves to that row.
     */
    private static void pick(Activity panic, int contact) {
        panic.findViewById(R.id.select_img).performClick();
        Intent picker = shadowOf(panic).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        assertEquals(Phone.CONTENT_URI, picker.getData());
        shadowOf(panic).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(Phone.CONTENT_URI, String.valueOf(contact))));
    }

    /**
     * Reads the emergency rows straight from the database, independent of the screen's list.
     */
    private static java.util.List<com.welroza.clip_user_app.PanicButton.Data.EmergencyContact> stored() {
        DbHelper db = new DbHelper(context());
        return db.GetAllDataForEmergency(db.getReadableDatabase());
    }

    /** More contacts than fit: a row deselected, then scrolled out and reused, shows the tick of the contact it now holds. */
    @Test
    public void reused_row_shows_its_new_contacts_selection() {
        DbHelper db = new DbHelper(context());
        // All twelve rows are stored with selected t, so whichever contact a reused row gets, its
        // tick must show.
        for (int i = 0; i < 12; i++) db.insertDataInEmergencyContact(db.getWritableDatabase(), "Contact " + i, "900000000" + i, "c" + i, "t");
        PanicActivity panic = launch(PanicActivity.class, intent(PanicActivity.class).putExtra("from", "dash"));
        RecyclerView list = panic.findViewById(R.id.recyclerview);
        // A 150 pixel height shows only a few rows, so scrolling forces the first row's view to be
        // reused.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 150);
        View row = list.getChildAt(0);
        row.findViewById(R.id.csb).performClick();
        assertEquals(View.INVISIBLE, row.findViewById(R.id.chk_selected).getVisibility());
        // Scrolls 64 pixels at a time, at most 12 times, while the tracked view is detached or
        // still bound to position 0. The loop stops once it is back in the list at another
        // position.
        for (int i = 0; i < 12 && (list.indexOfChild(row) < 0 || list.getChildAdapterPosition(row) == 0); i++) list.scrollBy(0, 64);
        assertTrue("reused for another contact", list.getChildAdapterPosition(row) > 0);
        // The deselection belonged to contact 0. The reused row must show the visible tick of the
        // selected contact it now holds.
        assertEquals(View.VISIBLE, row.findViewById(R.id.chk_selected).getVisibility());
    }
}
