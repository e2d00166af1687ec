package com.welroza.clip_user_app.Bookings.HotelsBooking;

import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gocashfree.cashfreesdk.CFPaymentService;
import com.welroza.clip_user_app.Bookings.FlightBooking.Activities.AddTravelers;
import com.welroza.clip_user_app.Bookings.FlightBooking.FlightTestBase;
import com.welroza.clip_user_app.Dashboard.Activities.NewDashBoardActivity;
import com.welroza.clip_user_app.PaymentGateWayCashFree.PaymentMainActivity;
import com.welroza.clip_user_app.Pickers.Activities.DefaultCalendarActivity;
import com.welroza.clip_user_app.R;

import org.robolectric.shadows.ShadowAlertDialog;

/** Steps the hotel screens share: the dashboard's "Book Hotel", the form's pickers, results, details, checkout. */
public abstract class HotelFixture extends FlightTestBase {

    /** A signed-in user's dashboard, then the boom menu's "Book Hotel!". */
    public static StartHotelBookingActivity bookHotel(String mobile) {
        signedIn(mobile, "1234");
        prefs().edit().putString("first_name", "Asha").putString("last_name", "Rao").putString("email_id", "asha@mail.example").commit();
        NewDashBoardActivity dash = launch(NewDashBoardActivity.class, intent(NewDashBoardActivity.class));
        dash.findViewById(R.id.panic_fab).performClick();
        View item = find(dialog().getWindow().getDecorView(), "Book Hotel!");
        while (!item.hasOnClickListeners()) item = (View) item.getParent();
        item.performClick();
        return next(dash, StartHotelBookingActivity.class);
    }

    /** Taps the destination, types and taps the city's row. */
    public static void city(StartHotelBookingActivity form, String typed, String city) {
        form.findViewById(R.id.src_airport_name).performClick();
        SearchHotelCityActivity search = next(form, SearchHotelCityActivity.class);
        ((EditText) search.findViewById(R.id.etSearchbox)).setText(typed);
        RecyclerView list = search.findViewById(R.id.lvFirst);
        View[] row = new View[1];
        waitUntil("the city " + city, () -> list.getAdapter().getItemCount() < 3 && (row[0] = cityRow(list, city)) != null);
        row[0].performClick();
        answer(form, search);
    }

    private static View cityRow(RecyclerView list, String city) {
        for (View v : rowViews(list)) if (city.contentEquals(((TextView) v.findViewById(R.id.tv)).getText())) return v.findViewById(R.id.tv);
        return null;
    }

    /** Picks check-in and check-out (days from today) in the calendar. */
    public static void stay(StartHotelBookingActivity form, int in, int out) {
        form.findViewById(R.id.dep_layout).performClick();
        DefaultCalendarActivity cal = next(form, DefaultCalendarActivity.class);
        cal.findViewById(R.id.calendar_view).findViewWithTag(day(in)).performClick();
        cal.findViewById(R.id.calendar_view).findViewWithTag(day(out)).performClick();
        cal.findViewById(R.id.tick).performClick();
        answer(form, cal);
    }

    /** Two rooms: the first with the given adults, the second with one adult and a child of the given age. */
    public static void twoRoomsWithChild(StartHotelBookingActivity form, int adults, int childAge) {
        form.findViewById(R.id.button22).performClick();
        PeopleSelectPage page = next(form, PeopleSelectPage.class);
        RecyclerView rooms = page.findViewById(R.id.room_list);
        clickText(rowViews(rooms).get(0).findViewById(R.id.adult), String.valueOf(adults));
        rowViews(rooms).get(1).findViewById(R.id.button31).performClick();
        RecyclerView children = rowViews(rooms).get(1).findViewById(R.id.cont_details);
        rowViews(rooms);
        children.getChildAt(0).findViewById(R.id.itemShare).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(childAge);
        page.findViewById(R.id.search).performClick();
        answer(form, page);
    }

    /** Searches from the form; the results once listed or refused. */
    public static HotelSearchActivity results(StartHotelBookingActivity form) {
        form.findViewById(R.id.search).performClick();
        HotelSearchActivity results = next(form, HotelSearchActivity.class);
        RecyclerView list = results.findViewById(R.id.hotel_list);
        waitUntil("the hotels", () -> list.getAdapter() != null || results.findViewById(R.id.notfound).isShown());
        return results;
    }

    /** Delhi, 2 nights from day +in, two rooms (1 adult; 1 adult and a child of 8): the results. */
    public static HotelSearchActivity delhi(String mobile, int in) {
        StartHotelBookingActivity form = bookHotel(mobile);
        city(form, "Delh", "Delhi");
        stay(form, in, in + 2);
        twoRoomsWithChild(form, 1, 8);
        return results(form);
    }

    /** Taps the hotel's card; its details once loaded. */
    public static HotelDetailsActivity open(HotelSearchActivity results, String hotel) {
        for (View row : rowViews(results.findViewById(R.id.hotel_list)))
            if (hotel.contentEquals(((TextView) row.findViewById(R.id.hotel_name)).getText())) row.findViewById(R.id.title).performClick();
        HotelDetailsActivity details = next(results, HotelDetailsActivity.class);
        waitUntil("the details", () -> details.findViewById(R.id.content).isShown() || details.findViewById(R.id.notfound).isShown());
        return details;
    }

    /** Picks the given row of each room's list; the checkout that opens. */
    public static CheckoutHotelPage pick(HotelDetailsActivity details, int... rows) {
        int[] lists = {R.id.room_type_list, R.id.room_type_list1, R.id.room_type_list2, R.id.room_type_list3};
        for (int i = 0; i < rows.length; i++) rowViews(details.findViewById(lists[i])).get(rows[i]).findViewById(R.id.status).performClick();
        CheckoutHotelPage checkout = next(details, CheckoutHotelPage.class);
        idle(100);
        while (shadowOf(checkout).peekNextStartedActivity() != null && shadowOf(checkout).peekNextStartedActivity().getComponent() == null)
            shadowOf(checkout).getNextStartedActivity(); // the location and SMS permission request
        return checkout;
    }

    /** Adds one traveller to each room of the checkout (one adult a room). */
    public static void travellers(CheckoutHotelPage checkout, String... names) {
        for (int i = 0; i < names.length; i++) traveller(checkout, i, names[i]);
    }

    /** Adds one traveller ("First Last") to the given room (from 0) of the checkout. */
    public static void traveller(CheckoutHotelPage checkout, int room, String name) {
        rowViews(checkout.findViewById(R.id.room_type_list)).get(room).findViewById(R.id.adding_people).performClick();
        AddTravelers add = next(checkout, AddTravelers.class);
        ((EditText) add.findViewById(R.id.f_name)).setText(name.split(" ")[0]);
        ((EditText) add.findViewById(R.id.l_name)).setText(name.split(" ")[1]);
        add.findViewById(R.id.done).performClick();
        answer(checkout, add);
    }

    /** Checks out: the rooms are held, the payment screen answers (paid or not) and its result comes back. */
    public static void pay(CheckoutHotelPage checkout, boolean paid) {
        CFPaymentService.setPaidForTest(paid);
        try {
            checkout.findViewById(R.id.checkout).performClick();
            PaymentMainActivity payment = next(checkout, PaymentMainActivity.class);
            answer(checkout, payment);
        } finally {
            CFPaymentService.setPaidForTest(false);
        }
    }
}
