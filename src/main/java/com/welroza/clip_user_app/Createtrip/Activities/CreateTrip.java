/*
 * Lets the user build a trip, or change one, and posts it to the server. onCreate reads the mode
 * from the "from" extra; in edit mode it fills the fields from extras and loads cities and groups
 * through loadTrip and parseTrip, from a preference cache or the server. Picker screens report
 * back through onActivityResult, which updates the shared fields days, cityList, group and
 * picture. The save button checks them, makeTrip turns them into JSON, saveTrip posts it and
 * stores the ids the server returns, and openDashboard passes the whole state on. The adapters
 * hold the same list objects, so each change is followed by a notifyDataSetChanged.
 */
package com.welroza.clip_user_app.Createtrip.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welroza.clip_user_app.Createtrip.Adapters.ContactGroupAdpter;
import com.welroza.clip_user_app.Createtrip.Adapters.CreateTripCityAdapter;
import com.welroza.clip_user_app.Createtrip.Data.Cities;
import com.welroza.clip_user_app.Createtrip.Data.Contact;
import com.welroza.clip_user_app.Createtrip.Data.ContactGroup;
import com.welroza.clip_user_app.NetworkHandling.ApiInterface;
import com.welroza.clip_user_app.NetworkHandling.RetrofitClient;
import com.welroza.clip_user_app.Pickers.Activities.DefaultCalendarActivity;
import com.welroza.clip_user_app.Pickers.Activities.SearchCityActivity;
import com.welroza.clip_user_app.R;
import com.welroza.clip_user_app.TripDashoard.TripDashboard;
import com.welroza.clip_user_app.Utils.CostomProgressDialog;
import com.welroza.clip_user_app.Utils.NetworkUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.shashank.sony.fancydialoglib.Animation;
import com.shashank.sony.fancydialoglib.FancyAlertDialog;
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener;
import com.shashank.sony.fancydialoglib.Icon;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Creates a trip (from="dashboard", or no "from" after Registration) or edits one (from="edit" with
 * trip_name, trip_id, from_date, to_date, group_key, group_id and the picture in pref
 * thumb_picture): name, date range, cities, member groups and picture, saved with
 * trips/add_edit_trip/. On success the trip dashboard opens with from="create_trip".
 */
public class CreateTrip extends AppCompatActivity {
    /**
     * Request codes tell onActivityResult which picker answered.
     */
    private static final int REQ_DATES = 2, REQ_CITY = 3, REQ_PICTURE = 4, REQ_GROUP = 45;
    /** Trip dates as get_all_trips returns them (and TripDashboard's cards path reads them). */
    private static final String TRIP_DATE = "dd-MMMM-yyyy";

    private EditText trip_name;
    private TextView from_datE, to_datE;
    private ImageView profile_photo;
    private RecyclerView cityRecycler, groupRecycler;
    private CreateTripCityAdapter cityAdapter;
    private ContactGroupAdpter groupAdapter;
    private final ArrayList<Cities> cityList = new ArrayList<>();
    private final ArrayList<ContactGroup> group = new ArrayList<>();
    /** Every day of the trip, first to last. */
    private final ArrayList<Date> days = new ArrayList<>();
    /**
     * trip_id and group_key stay empty for a new trip until the save response supplies them;
     * group_id is only set in edit mode.
     */
    private String from, trip_id = "", group_key = "", group_id, picture = "", mobile;
    private CostomProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        setContentView(R.layout.create_trip);
        trip_name = findViewById(R.id.trip_name);
        from_datE = findViewById(R.id.from_date);
        to_datE = findViewById(R.id.to_date);
        profile_photo = findViewById(R.id.profile_photo);
        cityRecycler = findViewById(R.id.recycler_view);
        groupRecycler = findViewById(R.id.group_list);
        TextView title = findViewById(R.id.title);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        // Sent with every request and used as the prefix of the trip-details cache key.
        mobile = pref.getString("mobile_no", "");

        Intent intent = getIntent();
        from = intent.getStringExtra("from");
        if ("edit".equalsIgnoreCase(from)) {
            title.setText("Edit trip");
            trip_name.setText(intent.getStringExtra("trip_name"));
            // Kept non-null because both go into JSON and into cache keys.
            trip_id = notNull(intent.getStringExtra("trip_id"));
            group_key = notNull(intent.getStringExtra("group_key"));
            group_id = intent.getStringExtra("group_id");
            // picture holds Base64-encoded image bytes throughout this class.
            picture = pref.getString("thumb_picture", "");
            // An unparsable date gives null, which leaves days empty, so save refuses until dates
            // are picked again.
            setDays(parseDate(intent.getStringExtra("from_date")), parseDate(intent.getStringExtra("to_date")));
            // Runs before the adapters exist. A cached hit fills cityList and group right away and
            // the adapters built below show them, while a network reply notifies them later.
            loadTrip(pref);
        }
        showPicture();

        cityRecycler.setLayoutManager(new LinearLayoutManager(this));
        cityAdapter = new CreateTripCityAdapter(this, cityList);
        cityRecycler.setAdapter(cityAdapter);
        cityRecycler.setNestedScrollingEnabled(false);
        groupRecycler.setLayoutManager(new LinearLayoutManager(this));
        // The adapters get the very lists this class mutates, so changes show after a notify
        // without handing the lists over again.
        groupAdapter = new ContactGroupAdpter(this, group, group_key);
        groupRecycler.setAdapter(groupAdapter);
        groupRecycler.setNestedScrollingEnabled(false);

        View.OnClickListener pickDates = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(CreateTrip.this, DefaultCalendarActivity.class);
                i.putExtra("from", "create_trip");
                startActivityForResult(i, REQ_DATES);
            }
        };
        findViewById(R.id.date_layout).setOnClickListener(pickDates);
        from_datE.setOnClickListener(pickDates);
        to_datE.setOnClickListener(pickDates);
        findViewById(R.id.add_destination).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(CreateTrip.this, SearchCityActivity.class);
                i.putExtra("from", "create_trip");
                startActivityForResult(i, REQ_CITY);
            }
        });
        findViewById(R.id.add_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(CreateTrip.this, GorupAddSubActivity.class);
                i.putExtra("from", "create_trip");
                i.putExtra("trip_id", trip_id);
                // The group picker gets the city names chosen so far.
                i.putStringArrayListExtra("citylist", cityNames());
                startActivityForResult(i, REQ_GROUP);
            }
        });
        profile_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                startActivityForResult(Intent.createChooser(pick, "Select trip picture"), REQ_PICTURE);
            }
        });
        View.OnClickListener save = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order and only the first failing one is shown. Groups and
                // picture are optional because makeTrip supplies a default group.
                if (trip_name.getText().toString().trim().isEmpty()) {
                    Toast.makeText(CreateTrip.this, "Please enter the trip name", Toast.LENGTH_SHORT).show();
                } else if (days.isEmpty()) {
                    Toast.makeText(CreateTrip.this, "Please select the trip dates", Toast.LENGTH_SHORT).show();
                } else if (cityList.isEmpty()) {
                    Toast.makeText(CreateTrip.this, "Please add at least one city", Toast.LENGTH_SHORT).show();
                } else {
                    saveTrip();
                }
            }
        };
        ((Button) findViewById(R.id.save_trip)).setOnClickListener(save);
        findViewById(R.id.tick_buttom).setOnClickListener(save);
        findViewById(R.id.backbutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private static String notNull(String s) {
        return s == null ? "" : s;
    }

    /** Trip dates come as dd-MMMM-yyyy from the trip cards and as yyyy-MM-dd from a just created trip. */
    private static Date parseDate(String s) {
        // Tries each format in turn and returns the first that parses. A null or unmatched string
        // makes every attempt throw, so the result is null.
        for (String f : new String[]{TRIP_DATE, "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(f).parse(s);
            } catch (Exception e) {
                // next format
            }
        }
        return null;
    }

    /**
     * Fills days with every date from first to last inclusive, one day per step. A three-day range
     * gives three entries, equal ends give one, and last before first gives none.
     */
    private void setDays(Date first, Date last) {
        days.clear();
        if (first == null || last == null) return;
        Calendar c = Calendar.getInstance();
        c.setTime(first);
        while (!c.getTime().after(last)) {
            // getTime returns a new Date on each call, so the entries do not share one object.
            days.add(c.getTime());
            c.add(Calendar.DATE, 1);
        }
        showDates();
    }

    private void showDates() {
        // Leaves the placeholder texts when there are no days.
        if (days.isEmpty()) return;
        SimpleDateFormat f = new SimpleDateFormat("dd MMMM yyyy");
        from_datE.setText(f.format(days.get(0)));
        to_datE.setText(f.format(days.get(days.size() - 1)));
    }

    private ArrayList<String> cityNames() {
        ArrayList<String> names = new ArrayList<>();
        for (Cities c : cityList) names.add(c.getCity());
        return names;
    }

    private void showPicture() {
        try {
            // An empty or non-image picture decodes to a null bitmap and a bad Base64 string
            // throws; both end at the placeholder image.
            byte[] b = Base64.decode(picture, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
            if (bitmap != null) {
                profile_photo.setImageBitmap(bitmap);
                return;
            }
        } catch (Exception e) {
            Log.d("create_trip", "showPicture: " + e);
        }
        profile_photo.setImageResource(R.drawable.no_preview);
    }

    /**
     * Cities and groups of the trip being edited: from the trip-details cache TripDashboard keeps
     * under "<mobile>_<group_key>", else from trips/get_trip_details/.
     */
    private void loadTrip(final SharedPreferences pref) {
        String cached = pref.getString(mobile + "_" + group_key, "");
        try {
            // parseTrip answers false when the cached JSON lacks groups or cities, which also
            // falls through to the fetch.
            if (!cached.isEmpty() && parseTrip(cached)) return;
        } catch (Exception e) {
            // the key may hold another screen's data; fetch instead
        }
        // Offline with no usable cache, the screen keeps only what the extras gave, and the city
        // and group lists stay empty.
        if (!NetworkUtil.isNetworkAvailble(this)) return;
        JsonObject o = new JsonObject();
        o.addProperty("mobile_no", mobile);
        o.addProperty("group_key", group_key);
        o.addProperty("group_id", group_id);
        RetrofitClient.geBaseUrl(pref.getString("base_url", "")).create(ApiInterface.class)
                .getTripDetails(o).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.code() == 200) {
                    try {
                        // Retrofit on Android runs this callback on the main thread, so parseTrip
                        // may notify the adapters here.
                        parseTrip(response.body().toString());
                    } catch (Exception e) {
                        Toast.makeText(CreateTrip.this, "Could not read the trip", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d("response", "onFailure: " + t + "      " + call);
            }
        });
    }

    private static String str(JsonElement e) {
        // Uses the JSON text form with every double quote removed, so "\"abc\"" becomes abc and a
        // number becomes its digits.
        return e.toString().replace("\"", "");
    }

    private boolean parseTrip(String json) {
        JsonObject o = new JsonParser().parse(json).getAsJsonObject();
        // Returns false before touching any list, so a reply without both arrays leaves the screen
        // as it was.
        if (!o.has("groups") || !o.has("cities")) return false;
        // TripDashboard opened from a new trip removes pref thumb_picture on edit: keep the saved picture
        if (picture.isEmpty() && o.has("picture")) {
            picture = str(o.get("picture"));
            showPicture();
        }
        // Groups are rebuilt from scratch. Contact names, numbers and codes are parallel arrays
        // indexed alike; names sets the count, and a missing code falls back to "91".
        group.clear();
        for (JsonElement el : o.getAsJsonArray("groups")) {
            JsonObject g = el.getAsJsonObject();
            JsonArray names = g.getAsJsonArray("contact_names");
            JsonArray numbers = g.getAsJsonArray("contact_number");
            JsonArray codes = g.getAsJsonArray("country_codes");
            ArrayList<Contact> list = new ArrayList<>();
            // numbers must be at least as long as names, else the exception reaches the caller's
            // catch.
            for (int j = 0; j < names.size(); j++) {
                Contact c = new Contact();
                c.setName(str(names.get(j)));
                c.setNumber(str(numbers.get(j)));
                c.setContryCode(j < codes.size() ? str(codes.get(j)) : "91");
                list.add(c);
            }
            ContactGroup cg = new ContactGroup();
            cg.setGroup_id(str(g.get("group_id")));
            cg.setGroupName(str(g.get("group_name")));
            cg.setContList(list);
            cg.setPeoples(list.size());
            group.add(cg);
        }
        cityList.clear();
        JsonArray cities = o.getAsJsonArray("cities");
        JsonArray ids = o.getAsJsonArray("city_ids");
        for (int i = 0; i < cities.size(); i++) {
            Cities c = new Cities();
            c.setCity(str(cities.get(i)));
            // Cities without a matching entry in city_ids get an empty id.
            c.setCity_id(ids != null && i < ids.size() ? str(ids.get(i)) : "");
            cityList.add(c);
        }
        // The adapters are still null when this runs from onCreate.
        if (cityAdapter != null) cityAdapter.notifyDataSetChanged();
        if (groupAdapter != null) groupAdapter.notifyDataSetChanged();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers and empty results change nothing.
        if (resultCode != RESULT_OK || data == null) return;
        if (requestCode == REQ_DATES) {
            List<Date> dates = (List<Date>) data.getSerializableExtra("dates");
            // Only the first and last returned dates are used; the days in between are regenerated
            // as a continuous range.
            if (dates != null && !dates.isEmpty()) setDays(dates.get(0), dates.get(dates.size() - 1));
        } else if (requestCode == REQ_CITY) {
            Cities c = new Cities();
            c.setCity(data.getStringExtra("city"));
            c.setCity_id(data.getStringExtra("city_id"));
            // No duplicate check: picking the same city twice lists it twice.
            cityList.add(c);
            cityAdapter.notifyDataSetChanged();
        } else if (requestCode == REQ_GROUP) {
            String name = data.getStringExtra("group_name");
            ArrayList<Contact> list = (ArrayList<Contact>) data.getSerializableExtra("list");
            // An edited group whose reply lacks a position gets 0 and so replaces the first group.
            int position = data.getIntExtra("position", 0);
            ContactGroup g = new ContactGroup();
            // A blank name becomes "Group" plus the next count; e.g. with two groups already
            // listed it becomes Group 3.
            g.setGroupName(name == null || name.trim().isEmpty() ? "Group " + (group.size() + 1) : name);
            g.setContList(list == null ? new ArrayList<Contact>() : list);
            g.setPeoples(g.getContList().size());
            // an edited group ("payment_adapter", from ContactGroupAdpter) keeps its place and id
            if ("payment_adapter".equalsIgnoreCase(data.getStringExtra("from")) && position < group.size()) {
                g.setGroup_id(group.get(position).getGroup_id());
                group.set(position, g);
            } else {
                // An empty id tells the server the group is new; saveTrip later copies the
                // assigned ids back by position.
                g.setGroup_id("");
                group.add(g);
            }
            groupAdapter.notifyDataSetChanged();
        } else if (requestCode == REQ_PICTURE && data.getData() != null) {
            try {
                InputStream in = getContentResolver().openInputStream(data.getData());
                // decodeStream gives null for a non-image, and the next line then throws into the
                // catch below.
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                in.close();
                // Shrinks so the longer side is at most 400 pixels and never enlarges. 1600x1200
                // gives scale 0.25 and 400x300, while 300x200 keeps scale 1. Math.max keeps each
                // side at least 1.
                float scale = Math.min(1f, 400f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                        Math.max(1, (int) (bitmap.getHeight() * scale)), true);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                // NO_WRAP gives one line of text; decoding with DEFAULT reads it back.
                picture = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
                showPicture();
            } catch (Exception e) {
                Toast.makeText(this, "Could not read the picture", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private JsonObject makeTrip(SharedPreferences pref) {
        // Dates go out in TRIP_DATE, the form parseDate tries first.
        SimpleDateFormat f = new SimpleDateFormat(TRIP_DATE);
        JsonObject o = new JsonObject();
        o.addProperty("mobile_no", mobile);
        // trim drops the joining space when either name is missing.
        o.addProperty("created_by_name", (pref.getString("first_name", "") + " " + pref.getString("last_name", "")).trim());
        o.addProperty("trip_id", trip_id);
        o.addProperty("group_key", group_key);
        o.addProperty("trip_name", trip_name.getText().toString().trim());
        // days is non-empty here because the save handler checked it.
        o.addProperty("from_date", f.format(days.get(0)));
        o.addProperty("to_date", f.format(days.get(days.size() - 1)));
        JsonArray cities = new JsonArray(), ids = new JsonArray();
        for (Cities c : cityList) {
            cities.add(c.getCity());
            // ids stays index-aligned with cities; a null id is sent as an empty string.
            ids.add(notNull(c.getCity_id()));
        }
        o.add("cities", cities);
        o.add("city_ids", ids);
        // a trip always has a group (its members may be none: a solo trip)
        if (group.isEmpty()) {
            // The default group goes into group itself, so the id from the save response is copied
            // onto it like any other.
            ContactGroup g = new ContactGroup();
            g.setGroupName(trip_name.getText().toString().trim());
            g.setGroup_id("");
            g.setContList(new ArrayList<Contact>());
            group.add(g);
        }
        JsonArray groups = new JsonArray();
        for (ContactGroup g : group) {
            JsonObject jg = new JsonObject();
            JsonArray names = new JsonArray(), numbers = new JsonArray(), codes = new JsonArray();
            for (Contact c : g.getContList()) {
                names.add(notNull(c.getName()));
                numbers.add(notNull(c.getNumber()));
                codes.add(notNull(c.getContryCode()));
            }
            jg.addProperty("group_id", notNull(g.getGroup_id()));
            jg.addProperty("group_name", notNull(g.getGroupName()));
            jg.add("contact_names", names);
            jg.add("contact_number", numbers);
            jg.add("country_codes", codes);
            groups.add(jg);
        }
        o.add("groups", groups);
        // Empty when no picture was chosen or cached.
        o.addProperty("picture", picture);
        return o;
    }

    private void saveTrip() {
        if (!NetworkUtil.isNetworkAvailble(this)) {
            // Offline, the dialog's Retry calls saveTrip again, which checks the network anew;
            // Cancel just closes it.
            new FancyAlertDialog.Builder(this)
                    .setTitle("Network Error ")
                    .setBackgroundColor(Color.parseColor("#d9444e"))
                    .setMessage("Network seems to be slow or weak")
                    .setNegativeBtnText("Cancel")
                    .setPositiveBtnBackground(Color.parseColor("#5aaf4b"))
                    .setPositiveBtnText("Retry")
                    .setNegativeBtnBackground(Color.parseColor("#FFA9A7A8"))
                    .setAnimation(Animation.POP)
                    .isCancellable(true)
                    .setIcon(R.drawable.ic_info_outline_black_24dp, Icon.Visible)
                    .OnPositiveClicked(new FancyAlertDialogListener() {
                        @Override
                        public void OnClick() {
                            saveTrip();
                        }
                    })
                    .OnNegativeClicked(new FancyAlertDialogListener() {
                        @Override
                        public void OnClick() {
                        }
                    })
                    .build();
            return;
        }
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        // Kept in a field so both callbacks can dismiss it.
        dialog = new CostomProgressDialog(this, "Saving trip please wait...");
        dialog.show();
        RetrofitClient.geBaseUrl(pref.getString("base_url", "")).create(ApiInterface.class)
                .setTrip(makeTrip(pref)).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (dialog.isShowing()) dialog.dismiss();
                try {
                    // A non-200 code goes to the same catch as a malformed body, so the user sees
                    // one message for both.
                    if (response.code() != 200) throw new IllegalStateException("code " + response.code());
                    JsonObject o = response.body().getAsJsonObject();
                    // The key from before the save is kept so the cache under both the old and the
                    // new key can be dropped.
                    String old_key = group_key;
                    trip_id = str(o.get("trip_id"));
                    group_key = str(o.get("group_key"));
                    JsonArray groups = o.getAsJsonArray("groups");
                    // Server groups are matched to local ones by position; extra entries on either
                    // side are ignored.
                    for (int i = 0; i < groups.size() && i < group.size(); i++) {
                        group.get(i).setGroup_id(str(groups.get(i).getAsJsonObject().get("group_id")));
                    }
                    SharedPreferences.Editor editor = pref.edit();
                    // Stores the picture so a later edit can show it without a fetch.
                    editor.putString("thumb_picture", picture);
                    editor.remove(mobile + "_" + old_key);
                    // Removing these cache entries makes the dashboard and a later edit read fresh
                    // details instead of the pre-save copy.
                    editor.remove(mobile + "_" + group_key);
                    editor.apply();
                    Toast.makeText(CreateTrip.this, trip_name.getText().toString().trim() + " saved", Toast.LENGTH_SHORT).show();
                    // Runs only after the ids above are stored, so the dashboard gets the server's
                    // trip_id and group_key.
                    openDashboard();
                } catch (Exception e) {
                    Log.d("create_trip", "onResponse: " + e);
                    Toast.makeText(CreateTrip.this, "Trip could not be saved, please try again", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d("response", "onFailure: " + t + "      " + call);
                if (dialog.isShowing()) dialog.dismiss();
                Toast.makeText(CreateTrip.this, "Trip could not be saved, please try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void openDashboard() {
        // The dashboard gets the range as yyyy-MM-dd, parseDate's second format, plus each day
        // both as a Calendar and as a dd-MM-yyyy string.
        SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat dmy = new SimpleDateFormat("dd-MM-yyyy");
        ArrayList<Calendar> dates = new ArrayList<>();
        String[] myDate = new String[days.size()];
        for (int i = 0; i < days.size(); i++) {
            Calendar c = Calendar.getInstance();
            c.setTime(days.get(i));
            dates.add(c);
            myDate[i] = dmy.format(days.get(i));
        }
        byte[] image;
        try {
            // An empty picture decodes to zero bytes; a bad one is replaced with zero bytes.
            image = Base64.decode(picture, Base64.DEFAULT);
        } catch (Exception e) {
            image = new byte[0];
        }
        Intent intent = new Intent(CreateTrip.this, TripDashboard.class);
        intent.putExtra("from", "create_trip");
        intent.putExtra("trip_name", trip_name.getText().toString().trim());
        intent.putExtra("trip_id", trip_id);
        intent.putExtra("group_key", group_key);
        intent.putExtra("from_date", ymd.format(days.get(0)));
        intent.putExtra("to_date", ymd.format(days.get(days.size() - 1)));
        intent.putExtra("dates", dates);
        intent.putExtra("myDate", myDate);
        // Both lists go as Serializable extras, so their elements must be serializable for the
        // intent to be delivered.
        intent.putExtra("citylist", cityList);
        intent.putExtra("group", group);
        intent.putExtra("string_image", image);
        startActivity(intent);
        // finish removes this screen, so back from the dashboard does not return to the form.
        finish();
    }
}
