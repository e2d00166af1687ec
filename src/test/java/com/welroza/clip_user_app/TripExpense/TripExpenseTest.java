/*
 * Robolectric tests of the trip expense screens against the stub server. Each test puts a running
 * trip on the server for its own user and opens the expense list from the trip dashboard. It then
 * adds, edits or deletes expenses through the add form and the split-up screen, and checks both
 * the totals shown and the JSON the server stored. Robolectric does not deliver activity results
 * by itself, so answer hands each finished screen's result back by hand. save then waits for a new
 * set_trip_expenses call, so reads of the store see what the app sent. The signed-in user is Nila
 * Das and the group holds Ravi and Meera, so an equal split is in thirds unless someone is left
 * out.
 */
package com.welroza.clip_user_app.TripExpense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welroza.clip_user_app.AppTestBase;
import com.welroza.clip_user_app.R;
import com.welroza.clip_user_app.TripDashoard.TripDashboard;
import com.welroza.clip_user_app.TripExpense.Activities.AddExpense;
import com.welroza.clip_user_app.TripExpense.Activities.SplitUpActivity;
import com.welroza.clip_user_app.TripExpense.Activities.TripExpenseMain;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.annotation.Config;

import stubserver.Store;
import stubserver.StubServer;

/** Tall screen: the expense rows and friend rows all laid out. */
@Config(qualifiers = "w400dp-h1400dp")
public class TripExpenseTest extends AppTestBase {
    /**
     * The group's two members. Stored lists put them in this order, with the signed-in user after
     * them (see expense_names below).
     */
    static final String RAVI = "9123456780", MEERA = "9988776655";
    /**
     * English month names are used whatever the machine's locale is.
     */
    static final DateTimeFormatter TRIP = DateTimeFormatter.ofPattern("dd-MMMM-yyyy", Locale.US);

    @Test
    public void threeExpensesByTwoPayersGiveEachPersonsTotalsAfterARestart() {
        String me = "9000000901", key = trip(me);
        TripExpenseMain main = open(me, key);
        // Payer positions follow the expense_names order checked below: 2 is me (Nila Das) and 0
        // is Ravi.
        add(main, "900", "Dinner", 2);
        add(main, "600", "Taxi", 0);
        add(main, "300", "Ice cream", 2);
        // The screen is closed and opened again, so the checks below read a fresh screen loaded
        // from what the server stored.
        main.finish();

        main = open(me, key);
        assertEquals(3, ((RecyclerView) main.findViewById(R.id.activity_recycler_view)).getAdapter().getItemCount());
        // The strings differ in spacing. The share has two leading spaces before the ₹, while the
        // other totals put a space after it, so they must be copied exactly.
        assertEquals("  ₹600.00", text(main, R.id.myShare));
        assertEquals("₹ 1200.00", text(main, R.id.myContri));
        assertEquals("I get", text(main, R.id.iGetT));
        assertEquals("₹ 600.00", text(main, R.id.iGet));
        main.findViewById(R.id.iGet).performClick();
        // ₹300 is Ravi's third of my Dinner, and ₹200 is my third of his Taxi. contains is used
        // because the details hold other lines as well.
        assertTrue(text(main, R.id.exp_details).contains("Ravi Kumar will give you ₹300"));
        assertTrue(text(main, R.id.exp_details).contains("You will give  ₹200 to Ravi Kumar"));
        JsonObject stored = Store.map("trips").getAsJsonObject(key);
        assertEquals(3, stored.getAsJsonArray("trip_expense").size());
        // Members come first in group order, then me.
        assertEquals("[\"Ravi Kumar\",\"Meera Iyer\",\"Nila Das\"]", stored.get("expense_names").toString());
    }

    /**
     * Ravi has 0 divisions, Meera 1.5 and me 1, so 900 is split over 2.5 divisions: 360 each. That
     * gives Meera 540, me 360 and Ravi 0.
     */
    @Test
    public void anExpenseNeedsAnAmountAndANameAndItsSharesAddUpToTheAmount() {
        String me = "9000000902", key = trip(me);
        TripExpenseMain main = open(me, key);
        main.findViewById(R.id.fab).performClick();
        AddExpense add = next(main, AddExpense.class);
        add.findViewById(R.id.tick_buttom).performClick();
        // Each failed check shows its toast, with a trailing space, and leaves the form open. The
        // amount is checked before the name.
        assertEquals("Please Enter AMOUNT ", toast());
        ((EditText) add.findViewById(R.id.expense_amount)).setText("900");
        add.findViewById(R.id.tick_buttom).performClick();
        assertEquals("Please Enter Expense Name ", toast());
        assertFalse(add.isFinishing());

        ((EditText) add.findViewById(R.id.expense_name)).setText("Boat");
        // The share button switches the form to the per-person split with a row for each person.
        add.findViewById(R.id.share).performClick();
        row(add, R.id.list, 0).findViewById(R.id.essential_back).performClick(); // Ravi is left out
        row(add, R.id.list, 1).findViewById(R.id.plus).performClick(); // Meera takes 1.5 shares
        save(main, add);

        // expenseDetail is in Ravi, Meera, me order.
        JsonArray detail = expense(key, 0).getAsJsonArray("expenseDetail");
        assertEquals(0, detail.get(0).getAsJsonObject().get("share").getAsDouble(), 0.01);
        assertEquals(540, detail.get(1).getAsJsonObject().get("share").getAsDouble(), 0.01);
        assertEquals(360, detail.get(2).getAsJsonObject().get("share").getAsDouble(), 0.01);
        assertEquals("  ₹360.00", text(main, R.id.myShare));
    }

    /**
     * The equal split is picked at 900, then the amount is changed to 600. The saved shares are
     * 600/3 = 200 each, not 300, so the split used is the one for the amount present at save time.
     */
    @Test
    public void anAmountChangedAfterTheSplitIsPickedIsTheOneSaved() {
        String me = "9000000905", key = trip(me);
        TripExpenseMain main = open(me, key);
        main.findViewById(R.id.fab).performClick();
        AddExpense add = next(main, AddExpense.class);
        ((EditText) add.findViewById(R.id.expense_amount)).setText("900");
        ((EditText) add.findViewById(R.id.expense_name)).setText("Boat");
        add.findViewById(R.id.equal).performClick();
        ((EditText) add.findViewById(R.id.expense_amount)).setText("600");
        save(main, add);

        // The stored total must be the changed amount as well.
        JsonObject boat = expense(key, 0);
        assertEquals(600, boat.get("TotalAmount").getAsDouble(), 0.01);
        for (JsonElement e : boat.getAsJsonArray("expenseDetail"))
            assertEquals(200, e.getAsJsonObject().get("share").getAsDouble(), 0.01);
        assertEquals("  ₹200.00", text(main, R.id.myShare));
    }

    @Test
    public void editingKeepsThePayerAndDeletingMyExpenseRecomputesTheTotals() {
        String me = "9000000903", key = trip(me);
        // Expenses added to this stored array are the ones open then loads from the server.
        JsonArray stored = Store.map("trips").getAsJsonObject(key).getAsJsonArray("trip_expense");
        stored.add(stored("e1", "Taxi", 600, RAVI, me));
        stored.add(stored("e2", "Dinner", 900, me, me));
        TripExpenseMain main = open(me, key);
        // Row 0 is Ravi's Taxi, and its remove control is hidden on an expense someone else added.
        assertEquals(View.INVISIBLE, row(main, R.id.activity_recycler_view, 0).findViewById(R.id.remove).getVisibility());
        // The stored timeCreated is set half an hour back, which gives this text.
        assertEquals("Created 30 minutes ago", ((TextView) row(main, R.id.activity_recycler_view, 0).findViewById(R.id.time)).getText().toString());
        assertEquals("Added by you", ((TextView) row(main, R.id.activity_recycler_view, 1).findViewById(R.id.added_by)).getText().toString());

        row(main, R.id.activity_recycler_view, 1).findViewById(R.id.exp_edit).performClick();
        AddExpense edit = next(main, AddExpense.class);
        // The edit form keeps the original payer rather than resetting it.
        assertEquals("Nila Das", text(edit, R.id.expense_by));
        ((EditText) edit.findViewById(R.id.expense_amount)).setText("1200");
        edit.findViewById(R.id.equal).performClick();
        save(main, edit);
        JsonObject dinner = expense(key, 1);
        // The id stays e2, so the edit replaced the expense at index 1 instead of adding a new
        // one.
        assertEquals("e2", dinner.get("Expense_id").getAsString());
        assertEquals(1200, dinner.get("TotalAmount").getAsDouble(), 0.01);
        assertEquals(me, dinner.get("ExpenseBy_number").getAsString());
        assertEquals("₹ 600.00", text(main, R.id.iGet));

        row(main, R.id.activity_recycler_view, 1).findViewById(R.id.ib_remove).performClick();
        // Deleting asks for confirmation, and only "Yes" sends the delete.
        clickText(dialog().getWindow().getDecorView(), "Yes");
        // The toast is waited for because it appears only after the server answers the delete.
        waitUntil("the delete answered", () -> "Expense deleted successfully".equals(toast()));
        assertEquals(1, Store.map("trips").getAsJsonObject(key).getAsJsonArray("trip_expense").size());
        assertEquals("I owe", text(main, R.id.iGetT));
        assertEquals("₹ 200.00", text(main, R.id.iGet));
        assertEquals("₹ 0.00", text(main, R.id.myContri));
    }

    /**
     * With Meera left out, the equal split covers the two left: 900/2 = 450 for Ravi and me, and 0
     * for Meera.
     */
    @Test
    public void theSplitUpScreenHandsItsSharesBackToTheExpense() {
        String me = "9000000904", key = trip(me);
        TripExpenseMain main = open(me, key);
        main.findViewById(R.id.fab).performClick();
        AddExpense add = next(main, AddExpense.class);
        ((EditText) add.findViewById(R.id.expense_amount)).setText("900");
        ((EditText) add.findViewById(R.id.expense_name)).setText("Boat");
        clickText(add.getWindow().getDecorView(), "Split up");
        SplitUpActivity split = next(add, SplitUpActivity.class);
        assertEquals("Total amount is - 900/-", text(split, R.id.amount));
        row(split, R.id.list, 1).findViewById(R.id.essential_back).performClick(); // Meera is left out
        split.findViewById(R.id.equal).performClick();
        split.findViewById(R.id.tick_buttom).performClick();
        // The split-up screen's shares reach the add form only through this result.
        answer(add, split);
        // The form's button reads "Save" once the split has come back.
        assertEquals("Save", text(add, R.id.btn_delete_all));
        save(main, add);

        JsonArray detail = expense(key, 0).getAsJsonArray("expenseDetail");
        assertEquals(RAVI, detail.get(0).getAsJsonObject().get("friend_number").getAsString());
        assertEquals(450, detail.get(0).getAsJsonObject().get("share").getAsDouble(), 0.01);
        assertEquals(0, detail.get(1).getAsJsonObject().get("share").getAsDouble(), 0.01);
        assertEquals("  ₹450.00", text(main, R.id.myShare));
    }

    /** A running trip of mine on the server, with Ravi and Meera in its group. */
    private static String trip(String me) {
        // For example, "9000000901" gives "77" + "00000901" = "7700000901". Each test's number
        // yields its own key, which also serves as group_key and, prefixed with g or t, as the
        // group and trip ids.
        String key = "77" + me.substring(2);
        // Gson's JsonParser reads leniently, so single quotes and unquoted names are accepted. The
        // trip runs from yesterday to two days ahead, which open passes as "present", and it
        // starts with no expenses.
        Store.map("trips").add(key, new JsonParser().parse("{trip_id:'t" + key + "',group_key:'" + key + "',trip_name:'Hampi',from_date:'"
                + TRIP.format(LocalDate.now().minusDays(1)) + "',to_date:'" + TRIP.format(LocalDate.now().plusDays(2)) + "',created_by_number:'"
                + me + "',picture:'',cities:['Hampi'],city_ids:['ka-hampi'],trip_expense:[],groups:[{group_id:'g" + key
                + "',group_name:'Friends',contact_names:['Ravi Kumar','Meera Iyer'],contact_number:['" + RAVI + "','" + MEERA
                + "'],country_codes:['+91','+91']}]}"));
        return key;
    }

    /** An expense as the server keeps it, added half an hour ago by its payer and split equally among Ravi, Meera and me. */
    private static JsonObject stored(String id, String name, int amount, String payer, String me) {
        // Ravi's number gives Ravi Kumar. Any other payer is taken to be me, whom open names Nila
        // Das.
        String by = payer.equals(RAVI) ? "Ravi Kumar" : "Nila Das";
        // amount / 3 is integer division, and both amounts used (600 and 900) divide exactly.
        // timeCreated is 1,800,000 ms (30 minutes) back, formatted with English day names.
        JsonObject e = new JsonParser().parse("{Expense_id:'" + id + "',ExpenseName:'" + name + "',TotalAmount:" + amount + ",eachShare:" + amount / 3
                + ",calculation_mode:'v',timeCreated:'" + new SimpleDateFormat("HH-mm-ss-dd-MM-yy-EE", Locale.US).format(System.currentTimeMillis() - 1800_000)
                + "',ExpenseAddedBy_number:'" + payer + "',ExpenseAddedBy_name:'" + by + "',ExpenseBy_number:'" + payer + "',ExpenseBy_name:'" + by
                + "',expenseDetail:[]}").getAsJsonObject();
        // One division each marks the equal split, listed in Ravi, Meera, me order like the
        // screens' own detail lists.
        for (String[] p : new String[][]{{"Ravi Kumar", RAVI}, {"Meera Iyer", MEERA}, {"Nila Das", me}})
            e.getAsJsonArray("expenseDetail").add(new JsonParser().parse("{friend_name:'" + p[0] + "',friend_number:'" + p[1]
                    + "',expense_item_id:'" + id + p[1] + "',isSelected:'true',division:1,share:" + amount / 3 + "}"));
        return e;
    }

    /** The expense screen, opened from the trip's dashboard card as a signed-in user. */
    private static TripExpenseMain open(String me, String key) {
        signedIn(me, "1234");
        // These names make me "Nila Das", the name that expense_names and the payer checks expect.
        prefs().edit().putString("first_name", "Nila").putString("last_name", "Das").commit();
        JsonObject t = Store.map("trips").getAsJsonObject(key);
        // The extras are the ones a trip card hands to the dashboard. "present" marks a running
        // trip.
        TripDashboard td = launch(TripDashboard.class, intent(TripDashboard.class).putExtra("from", "cards")
                .putExtra("trip_name", "Hampi").putExtra("trip_id", t.get("trip_id").getAsString())
                .putExtra("from_date", t.get("from_date").getAsString()).putExtra("to_date", t.get("to_date").getAsString())
                .putExtra("group_id", "g" + key).putExtra("group_key", key).putExtra("time", "present"));
        // The friends label ends in "friends" once the trip's details are in, so the expenses
        // button is clicked only after they load.
        waitUntil("the trip's details", () -> text(td, R.id.friends).endsWith("friends"));
        td.findViewById(R.id.button_expenses).performClick();
        TripExpenseMain main = next(td, TripExpenseMain.class);
        // The list hides its loading view once the expenses are read. idle then lets posted layout
        // work run before rows are read.
        waitUntil("the expenses", () -> main.findViewById(R.id.loading).getVisibility() == View.GONE);
        idle(200);
        return main;
    }

    /** Adds an expense from the list: amount, name, the payer picked by position, split equally, then the tick. */
    private static void add(TripExpenseMain main, String amount, String name, int payer) {
        main.findViewById(R.id.fab).performClick();
        AddExpense add = next(main, AddExpense.class);
        ((EditText) add.findViewById(R.id.expense_amount)).setText(amount);
        ((EditText) add.findViewById(R.id.expense_name)).setText(name);
        // The payer field opens a list dialog of people. Clicking an item picks by position, in
        // Ravi, Meera, me order.
        add.findViewById(R.id.expense_by).performClick();
        shadowOf((AlertDialog) dialog()).clickOnItem(payer);
        add.findViewById(R.id.equal).performClick();
        save(main, add);
    }

    /** Ticks the expense form and hands its answer to the list, which saves the whole list on the server. */
    private static void save(TripExpenseMain main, AddExpense add) {
        // Saves already in the log are counted first, so the wait below needs a new
        // set_trip_expenses call. Otherwise an earlier save would let it pass at once.
        long saves = StubServer.LOG.stream().filter(s -> s.contains("set_trip_expenses")).count();
        add.findViewById(R.id.tick_buttom).performClick();
        answer(main, add);
        // The loading view must also be gone, since the list redraws its totals after the save's
        // reply.
        waitUntil("the save", () -> StubServer.LOG.stream().filter(s -> s.contains("set_trip_expenses")).count() > saves
                && main.findViewById(R.id.loading).getVisibility() == View.GONE);
        idle(200);
    }

    /** What a screen returned, delivered (a copy, through a Parcel) to the one that started it, as Android does on finish. */
    private static void answer(Activity from, Activity done) {
        // The result is read only once the screen has called finish and set it.
        waitUntil(done.getClass().getSimpleName() + " to finish", done::isFinishing);
        Parcel parcel = Parcel.obtain();
        shadowOf(done).getResultIntent().writeToParcel(parcel, 0);
        // Rewinding to 0 makes the read start where the write began. Without it, createFromParcel
        // would read from the end of the data.
        parcel.setDataPosition(0);
        // The finished screen's own intent stands for the request that started it. The copy read
        // from the parcel is what the caller receives.
        shadowOf(from).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), Intent.CREATOR.createFromParcel(parcel));
        // A recycled parcel goes back to the pool and must not be used afterwards.
        parcel.recycle();
        idle(100);
    }

    private static JsonObject expense(String key, int i) {
        // This is the i-th expense in the order the server stored it.
        return Store.map("trips").getAsJsonObject(key).getAsJsonArray("trip_expense").get(i).getAsJsonObject();
    }

    private static View row(Activity a, int list, int i) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out yet, so
        // pending layout is run first.
        idle(100);
        RecyclerView rows = a.findViewById(list);
        return rows.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
