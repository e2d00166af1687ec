/*
 * Runs a flight checkout as a fixed chain of steps. The search fares are shown at once and then
 * confirmed per leg. checkout then validates the traveller mix and the contact details, and block
 * holds the seats and keeps its request in jo. pay opens the payment screen, and a success result
 * in onActivityResult starts bookTicket, whose reply is merged with jo and saved to the backend.
 * The fare arrays, together with the convenience and total fields derived from them, feed the
 * display, the block request and the charged amount, so showFare must follow every change to them.
 */
package com.welroza.clip_user_app.Bookings.FlightBooking.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welroza.clip_user_app.Bookings.FlightBooking.Adapters.FlightSegmentsDetailsAdapter;
import com.welroza.clip_user_app.Bookings.FlightBooking.Adapters.TravelerAdapter;
import com.welroza.clip_user_app.Bookings.FlightBooking.Models.FlightData;
import com.welroza.clip_user_app.Bookings.FlightBooking.Models.FlightSegments;
import com.welroza.clip_user_app.Bookings.FlightBooking.Models.Traveler;
import com.welroza.clip_user_app.Bookings.TicketsFlights.Bookings;
import com.welroza.clip_user_app.Createtrip.Data.ContactGroup;
import com.welroza.clip_user_app.NetworkHandling.ApiInterface;
import com.welroza.clip_user_app.NetworkHandling.RetrofitClient;
import com.welroza.clip_user_app.PaymentGateWayCashFree.PaymentMainActivity;
import com.welroza.clip_user_app.R;
import com.welroza.clip_user_app.Utils.CostomProgressDialog;
import com.welroza.clip_user_app.Utils.NetworkUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.shashank.sony.fancydialoglib.Animation;
import com.shashank.sony.fancydialoglib.FancyAlertDialog;
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener;
import com.shashank.sony.fancydialoglib.Icon;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Flight checkout after FlightChoiceActivity: reviews the chosen flights (the onward pick arrives
 * in "onewaydata", a domestic return pick in "roundwaydata", an international pick in "int", each
 * newest first), takes travellers (AddTravelers, request 15), GST details (AddGstDetails, 16) and
 * contact, confirms the fare (Flights/GetTaxDetails), blocks the seats (Flights/BlockFlightTicket),
 * takes the payment (PaymentMainActivity, 34), books (Flights/BookFlightTicket) and saves the
 * booking with bookings/set_booking_details/. A failed block is reported with
 * bookings/blocking_failed_email_alert_ps/; a booking that fails after payment opens OopsActivity.
 */
public class FlightDetailsActivity extends AppCompatActivity {
    private static final int REQ_TRAVELLER = 15, REQ_GST = 16, REQ_PAYMENT = 34;

    private int adults, child, infant;
    /**
     * Copied from the launching intent, with a missing extra becoming "", so the equals checks on
     * tripType and flightType cannot meet null. tripType "2" is handled as a round trip, and
     * flightType "2" takes the single-option path.
     */
    private String flightType, tripType, journeyDate, returnDate, Src_AirportCode, Dest_AirportCode,
            source_city, Dest_City, travelClass, travel_class_text, Src_AirportDesc, Dest_AirportDesc,
            group_key, trip_id;
    /**
     * Only its ContactGroup entries are read, when the booking is saved.
     */
    private ArrayList<?> group;
    /** Onward and (round trip) return option; an international option covers both legs. */
    private FlightData onward, ret;
    /**
     * returnSegs starts empty, so a one-way trip sends and tests an empty list. onwardSegs is set
     * in onCreate, which closes the screen when that list is empty.
     */
    private ArrayList<FlightSegments> onwardSegs, returnSegs = new ArrayList<>();
    /** Fare parts in whole rupees: index 0 onward ("str"), 1 return ("rnd"). */
    private final int[] base = new int[2], tax = new int[2], fee = new int[2];
    /**
     * Set only by showFare. convenience is the sum of fee, and total adds every base and tax to
     * it.
     */
    private int convenience, total;

    private final ArrayList<Traveler> travellers = new ArrayList<>();
    private RecyclerView travelers_resview;
    private EditText email, mobile;
    private TextView gst_no, company_name, base_fare, taxes, convenience_fee, total_amount;
    private JsonObject gstObj;
    /**
     * The last block request. report, oops and saveBooking all read it, so block must have built
     * it before any of them runs.
     */
    private JsonObject jo;
    /**
     * referenceNo comes from the block reply and is the only handle bookTicket sends for the held
     * seats. cashfreeOrderId is generated in pay.
     */
    private String referenceNo, cashfreeOrderId, name;
    private CostomProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        setContentView(R.layout.flight_details_page);
        Intent i = getIntent();
        adults = i.getIntExtra("adults", 0);
        child = i.getIntExtra("children", 0);
        infant = i.getIntExtra("infant", 0);
        flightType = nz(i.getStringExtra("flightType"));
        tripType = nz(i.getStringExtra("tripType"));
        journeyDate = nz(i.getStringExtra("journeyDate"));
        returnDate = nz(i.getStringExtra("returnDate"));
        Src_AirportCode = nz(i.getStringExtra("Src_AirportCode"));
        Dest_AirportCode = nz(i.getStringExtra("destination"));
        source_city = nz(i.getStringExtra("source_city"));
        Dest_City = nz(i.getStringExtra("destination_city"));
        travelClass = nz(i.getStringExtra("travelClass"));
        travel_class_text = nz(i.getStringExtra("travel_class_text"));
        Src_AirportDesc = nz(i.getStringExtra("Src_AirportDesc"));
        Dest_AirportDesc = nz(i.getStringExtra("Dest_AirportDesc"));
        group_key = nz(i.getStringExtra("group_key"));
        trip_id = nz(i.getStringExtra("trip_id"));
        group = (ArrayList<?>) i.getSerializableExtra("group");
        ArrayList<FlightData> onewaydata = (ArrayList<FlightData>) i.getSerializableExtra("onewaydata");
        ArrayList<FlightData> roundwaydata = (ArrayList<FlightData>) i.getSerializableExtra("roundwaydata");
        ArrayList<FlightData> intData = (ArrayList<FlightData>) i.getSerializableExtra("int");
        boolean round = tripType.equals("2");
        // A missing list is null and an empty one has no index 0, so both throw here. The explicit
        // check catches empty segment lists, so the screen closes instead of showing no flights.
        try {
            if (flightType.equals("2")) {
                // This single option holds the segments of both legs, so ret stays null on this
                // path.
                onward = intData.get(0);
                onwardSegs = onward.getIntOnward();
                if (round) returnSegs = onward.getIntReturn();
            } else {
                onward = onewaydata.get(0);
                onwardSegs = onward.getFlightsegments();
                if (round) {
                    ret = roundwaydata.get(0);
                    returnSegs = ret.getFlightsegments();
                }
            }
            if (onwardSegs.isEmpty() || (round && returnSegs.isEmpty())) throw new IllegalStateException();
        } catch (Exception e) {
            Toast.makeText(this, "Please select the flights again", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The views must exist first because fareFromSearch writes to the fare TextViews.
        // getTaxDetails then overwrites those figures as replies arrive.
        initViews(round);
        fareFromSearch();
        getTaxDetails();
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    /**
     * Rounds half up to whole rupees, so 1234.5 gives 1235; a missing value counts as 0.
     */
    private static int rupees(Double d) {
        return d == null ? 0 : (int) Math.round(d);
    }

    private void initViews(boolean round) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // For example, 2 adults, 1 child and no infant read "2 Adults  1 Child".
        String pax = adults + " Adult" + (adults > 1 ? "s" : "")
                + (child > 0 ? "  " + child + (child > 1 ? " Children" : " Child") : "")
                + (infant > 0 ? "  " + infant + " Infant" + (infant > 1 ? "s" : "") : "");
        ((TextView) findViewById(R.id.text_one)).setText(source_city.toUpperCase() + "  --->  " + Dest_City.toUpperCase());
        ((TextView) findViewById(R.id.text_two)).setText(pax + "  |  " + travel_class_text);
        ((TextView) findViewById(R.id.text_four)).setText("Departs - " + journeyDate + (round ? "   |   Returns - " + returnDate : ""));
        RecyclerView flight_list = findViewById(R.id.flight_list);
        flight_list.setLayoutManager(new LinearLayoutManager(this));
        flight_list.setNestedScrollingEnabled(false);
        flight_list.setAdapter(new FlightSegmentsDetailsAdapter(this, "s", onwardSegs));
        RecyclerView round_flight_list = findViewById(R.id.round_flight_list);
        round_flight_list.setLayoutManager(new LinearLayoutManager(this));
        round_flight_list.setNestedScrollingEnabled(false);
        TextView duration_s = findViewById(R.id.duration_s), duration_r = findViewById(R.id.duration_r);
        if (round) {
            round_flight_list.setAdapter(new FlightSegmentsDetailsAdapter(this, "r", returnSegs));
        } else {
            findViewById(R.id.return_flight_back).setVisibility(View.GONE);
        }
        // journey durations of an international pick, left by FlightDataAdapterInt
        if (flightType.equals("2")) {
            duration_s.setText(sp.getString("txt_duration_s", ""));
            duration_r.setText(round ? sp.getString("txt_duration_r", "") : "");
        }

        travelers_resview = findViewById(R.id.travelers_resview);
        travelers_resview.setLayoutManager(new LinearLayoutManager(this));
        travelers_resview.setNestedScrollingEnabled(false);
        showTravellers();
        email = findViewById(R.id.email);
        mobile = findViewById(R.id.mobile);
        email.setText(sp.getString("email_id", ""));
        mobile.setText(sp.getString("mobile_no", ""));
        // Trimmed, so a user with no saved name leaves "", which checkout later replaces with the
        // first traveller's name.
        name = (sp.getString("first_name", "") + " " + sp.getString("last_name", "")).trim();
        gst_no = findViewById(R.id.gst_no);
        company_name = findViewById(R.id.company_name);
        base_fare = findViewById(R.id.base_fare);
        taxes = findViewById(R.id.taxes);
        convenience_fee = findViewById(R.id.convenience_fee);
        total_amount = findViewById(R.id.total_amount);

        findViewById(R.id.backbutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.add_travelers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(FlightDetailsActivity.this, AddTravelers.class);
                in.putExtra("flight_type", flightType);
                in.putExtra("mode", "create");
                in.putExtra("from", "flight_checkout");
                // Passes the headcount the booking needs as pos and the number of travellers
                // already listed as pos_adult.
                in.putExtra("pos", peopleCount());
                in.putExtra("pos_adult", travellers.size());
                startActivityForResult(in, REQ_TRAVELLER);
            }
        });
        findViewById(R.id.edit_gst_details).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(FlightDetailsActivity.this, AddGstDetails.class), REQ_GST);
            }
        });
        findViewById(R.id.baggage_fare_rule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(FlightDetailsActivity.this, BaggageAndfairRule.class);
                // Only the first segment of each leg supplies the rules, the baggage allowances
                // and the RPH.
                FlightSegments s = onwardSegs.get(0);
                in.putExtra("trip_type", tripType);
                in.putExtra("src_code", Src_AirportCode);
                in.putExtra("dest_code", Dest_AirportCode);
                in.putExtra("fare_rule_s", nz(s.getRule()));
                in.putExtra("airline_rules_s", nz(s.getRule()));
                in.putExtra("get_hand_baggage_s", nz(s.getHandBaggage()));
                in.putExtra("check_in_baggage_s", nz(s.getCheckInBaggage()));
                in.putExtra("srph", nz(s.getRPH()));
                // onCreate has already checked that returnSegs is non-empty for a round trip.
                if (tripType.equals("2")) {
                    FlightSegments r = returnSegs.get(0);
                    in.putExtra("fare_rule_r", nz(r.getRule()));
                    in.putExtra("airline_rules_r", nz(r.getRule()));
                    in.putExtra("get_hand_baggage_r", nz(r.getHandBaggage()));
                    in.putExtra("check_in_baggage_r", nz(r.getCheckInBaggage()));
                    in.putExtra("rrph", nz(r.getRPH()));
                }
                startActivity(in);
            }
        });
        ((Button) findViewById(R.id.book)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkout();
            }
        });
    }

    private int peopleCount() {
        return adults + child + infant;
    }

    private void showTravellers() {
        // the adapter counts ticks itself, so a fresh adapter starts with nothing ticked
        for (Traveler t : travellers) t.setSelected(false);
        travelers_resview.setAdapter(new TravelerAdapter(this, flightType, travellers, peopleCount(), "flight_checkout"));
    }

    /** Fares as the search listed them: base and tax of each leg add up to its TotalFare. */
    private void fareFromSearch() {
        setLeg(0, onward.getActualBaseFare(), onward.getTotalFare(), onward.getConveniencefee());
        if (ret != null) setLeg(1, ret.getActualBaseFare(), ret.getTotalFare(), ret.getConveniencefee());
        showFare();
    }

    private void setLeg(int leg, Double baseFare, Double totalFare, Double convenienceFee) {
        int t = rupees(totalFare);
        // Base is capped at the total, so tax is never negative. A total of 5432.6 and a base of
        // 4800.4 give base 4800 and tax 633; a base of 6000 would give base 5433 and tax 0; a
        // missing base puts the whole total in base.
        base[leg] = baseFare == null ? t : Math.min(rupees(baseFare), t);
        tax[leg] = t - base[leg];
        fee[leg] = rupees(convenienceFee);
    }

    private void showFare() {
        NumberFormat nf = NumberFormat.getNumberInstance(Locale.getDefault());
        // For example, bases 4800 and 3900, taxes 633 and 512, and fees 150 and 150 give
        // convenience 300 and total 10295. A one-way trip leaves index 1 at zero throughout.
        convenience = fee[0] + fee[1];
        total = base[0] + base[1] + tax[0] + tax[1] + convenience;
        base_fare.setText("\u20B9 " + nf.format(base[0] + base[1]));
        taxes.setText("\u20B9 " + nf.format(tax[0] + tax[1]));
        convenience_fee.setText("\u20B9 " + nf.format(convenience));
        total_amount.setText("\u20B9 " + nf.format(total));
    }

    private static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        // Arguments alternate key and value, so an odd count would throw on kv[i + 1]. Null values
        // are written as "".
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return o;
    }

    /** A segment in the supplier's shape (the shape ShowTicketLayout reads back); nulls become "". */
    private static JsonObject segment(FlightSegments s) {
        JsonObject o = obj("AirEquipType", s.getAirEquipType(), "ArrivalAirportCode", s.getArrivalAirportCode(),
                "ArrivalDateTime", s.getArrivalDateTime(), "ArrivalDateTimeZone", s.getArrivalDateTimeZone(),
                "DepartureAirportCode", s.getDepartureAirportCode(), "DepartureDateTime", s.getDepartureDateTime(),
                "DepartureDateTimeZone", s.getDepartureDateTimeZone(), "Duration", s.getDuration(),
                "FlightNumber", s.getFlightNumber(), "OperatingAirlineCode", s.getOperatingAirlineCode(),
                "OperatingAirlineFlightNumber", s.getOperatingAirlineFlightNumber(), "RPH", s.getRPH(),
                "StopQuantity", s.getStopQuantity(), "AirLineName", s.getAirLineName(), "AirportTax", s.getAirportTax(),
                "ImagePath", s.getImagePath(), "ImageFileName", s.getImageFileName(), "ViaFlight", s.getViaFlight(),
                "Discount", s.getDiscount(), "AirportTaxChild", s.getAirportTaxChild(),
                "AirportTaxInfant", s.getAirportTaxInfant(), "AdultTaxBreakup", s.getAdultTaxBreakup(),
                "ChildTaxBreakup", s.getChildTaxBreakup(), "InfantTaxBreakup", s.getInfantTaxBreakup(),
                "OcTax", s.getOcTax(), "IntNumStops", s.getIntNumStops(),
                "IntOperatingAirlineName", s.getIntOperatingAirlineName(),
                "IntArrivalAirportName", s.getIntArrivalAirportName(),
                "IntDepartureAirportName", s.getIntDepartureAirportName(),
                "IntMarketingAirlineCode", s.getIntMarketingAirlineCode(), "IntStartTerminal", s.getIntStartTerminal(),
                "IntEndTerminal", s.getIntEndTerminal(), "IntMile", s.getIntMile(),
                "AccumulatedDuration", s.getAccumulatedDuration());
        o.add("BookingClass", obj("Availability", s.getAvailability(), "ResBookDesigCode", s.getResBookDesigCode(),
                "IntBIC", s.getIntBIC()));
        o.add("BookingClassFare", obj("AdultFare", s.getAdultFare(), "Bookingclass", s.getBookingclass(),
                "ClassType", s.getClassType(), "Farebasiscode", s.getFarebasiscode(), "Rule", s.getRule(),
                "AdultCommission", s.getAdultCommission(), "ChildCommission", s.getChildCommission(),
                "ChildFare", s.getChildFare(), "InfantFare", s.getInfantFare()));
        o.add("BaggageAllowed", obj("CheckInBaggage", s.getCheckInBaggage(), "HandBaggage", s.getHandBaggage()));
        return o;
    }

    private static JsonArray segments(List<FlightSegments> list) {
        JsonArray a = new JsonArray();
        if (list != null) for (FlightSegments s : list) a.add(segment(s));
        return a;
    }

    /** One priced option as the search returned it: its id/key, provider and segments. */
    private JsonObject option(FlightData d, List<FlightSegments> segs) {
        JsonObject o = new JsonObject();
        o.add("OriginDestinationoptionId", obj("Id", d.getOriginDestinationoptionId(), "Key", d.getOriginDestinationoptionKEY()));
        o.addProperty("Provider", nz(d.getProvider()));
        o.addProperty("AffiliateId", nz(d.getAffiliateId()));
        // A null LCC flag is sent as false.
        o.addProperty("IsLCC", Boolean.TRUE.equals(d.getLCC()));
        o.addProperty("TotalFare", d.getTotalFare());
        o.add("FlightSegments", segments(segs));
        return o;
    }

    /** The search with the chosen options (both legs of a domestic round trip unless one leg is named). */
    private JsonObject search(int only) {
        JsonObject o = new JsonObject();
        o.addProperty("Source", Src_AirportCode);
        o.addProperty("Destination", Dest_AirportCode);
        o.addProperty("JourneyDate", journeyDate);
        o.addProperty("ReturnDate", tripType.equals("2") ? returnDate : "");
        o.addProperty("TripType", tripType);
        o.addProperty("FlightType", flightType);
        o.addProperty("TravelClass", travelClass);
        o.addProperty("Adults", adults);
        o.addProperty("Children", child);
        o.addProperty("Infants", infant);
        o.addProperty("UserType", 5);
        // an international option carries both legs, so it is sent once, as the onward option
        if (only != 1) o.add("Onward", option(onward, flightType.equals("2") ? concat(onwardSegs, returnSegs) : onwardSegs));
        if (ret != null && only != 0) o.add("Return", option(ret, returnSegs));
        return o;
    }

    private static List<FlightSegments> concat(List<FlightSegments> a, List<FlightSegments> b) {
        // Works on a copy, so the stored onward list is untouched; a null b adds nothing.
        ArrayList<FlightSegments> l = new ArrayList<>(a);
        if (b != null) l.addAll(b);
        return l;
    }

    private String i2space() {
        String root = PreferenceManager.getDefaultSharedPreferences(this).getString("i2space", "");
        // A saved i2space base URL takes precedence over the flightapi string resource.
        return root.isEmpty() ? getString(R.string.flightapi) : root;
    }

    /**
     * Confirms each leg's fare (an international option is one leg): ActualBaseFare, TotalFare and
     * Conveniencefee of the reply replace the search figures.
     */
    private void getTaxDetails() {
        // Without a network, the search fares simply stay on screen.
        if (!NetworkUtil.isNetworkAvailble(this)) return;
        // Sends one request per leg: leg 0 sends only Onward and leg 1 only Return. Replies may
        // arrive in either order, but each writes only its own index and showFare recomputes the
        // sums from both.
        for (int leg = 0; leg < (ret == null ? 1 : 2); leg++) {
            final int l = leg;
            RetrofitClient.geBaseUrl(i2space()).create(ApiInterface.class).getTaxDetals(search(leg))
                    .enqueue(new Callback<JsonElement>() {
                        @Override
                        public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                            try {
                                // A non-200 code, a missing field or a non-object body all end in
                                // the catch, which keeps this leg's earlier figures.
                                if (response.code() != 200) throw new IllegalStateException("code " + response.code());
                                JsonObject o = response.body().getAsJsonObject();
                                // The reply goes through setLeg, so the same rounding and capping
                                // as for the search fares apply.
                                setLeg(l, o.get("ActualBaseFare").getAsDouble(), o.get("TotalFare").getAsDouble(),
                                        o.get("Conveniencefee").getAsDouble());
                                showFare();
                            } catch (Exception e) {
                                Log.d("tax", "onResponse: " + e);
                                Toast.makeText(FlightDetailsActivity.this, "Could not confirm the fare, showing the listed fare", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonElement> call, Throwable t) {
                            // A transport failure is only logged, and the listed fare stays.
                            Log.d("response", "onFailure: " + t + "      " + call);
                        }
                    });
        }
    }

    /** The ticked travellers, or all of them when none is ticked. */
    private ArrayList<Traveler> chosen() {
        ArrayList<Traveler> list = new ArrayList<>();
        for (Traveler t : travellers) if (Boolean.TRUE.equals(t.getSelected())) list.add(t);
        // For example, three travellers with none ticked all go forward, and checkout then rejects
        // them if the search was for two.
        return list.isEmpty() ? new ArrayList<>(travellers) : list;
    }

    private void checkout() {
        ArrayList<Traveler> pax = chosen();
        int a = 0, c = 0, n = 0;
        for (Traveler t : pax) {
            // Any category other than Chd or Inf, compared without case and including a missing
            // one, counts as an adult.
            if ("Chd".equalsIgnoreCase(t.getAge_category())) c++;
            else if ("Inf".equalsIgnoreCase(t.getAge_category())) n++;
            else a++;
        }
        String mail = email.getText().toString().trim(), phone = mobile.getText().toString().trim();
        // Both the count and the mix must match the search. Two adults and a child entered as
        // three adults fail here, even though three equals the headcount.
        if (pax.size() != peopleCount() || a != adults || c != child || n != infant) {
            Toast.makeText(this, "Please add or select " + adults + " adult(s), " + child + " child(ren) and "
                    + infant + " infant(s)", Toast.LENGTH_SHORT).show();
        } else if (!Patterns.EMAIL_ADDRESS.matcher(mail).matches()) {
            Toast.makeText(this, "Please enter a valid email", Toast.LENGTH_SHORT).show();
        } else if (phone.length() != 10) {
            Toast.makeText(this, "Please enter a 10 digit mobile number", Toast.LENGTH_SHORT).show();
        } else if (!NetworkUtil.isNetworkAvailble(this)) {
            // Retry in that dialog runs the whole validation again through checkout.
            networkError();
        } else {
            // The payment screen and the failure reports need a name, so the first chosen
            // traveller's name stands in when none was saved.
            if (name.isEmpty()) name = pax.get(0).getFirst_name() + " " + pax.get(0).getLast_name();
            block(pax, mail, phone);
        }
    }

    private void block(ArrayList<Traveler> pax, String mail, String phone) {
        // Built with -1 so both legs are included. It is kept in jo for the failure report, the
        // oops screen and the saved booking.
        jo = search(-1);
        jo.addProperty("SourceName", Src_AirportDesc);
        jo.addProperty("DestinationName", Dest_AirportDesc);
        jo.addProperty("EmailId", mail);
        jo.addProperty("MobileNo", phone);
        JsonArray passengers = new JsonArray();
        for (Traveler t : pax) {
            JsonObject p = obj("Title", t.getTitle(), "FirstName", t.getFirst_name(), "LastName", t.getLast_name(),
                    "Gender", t.getGender(), "PaxType", t.getAge_category(), "DateOfBirth", t.getDob(),
                    "PassportNo", t.getPasportnumber(), "PassportIssuingCountry", t.getIssuing_country(),
                    "PassportIssueState", t.getIssuing_state(), "PassportIssueDate", t.getIssuing_date(),
                    "PassportExpiryDate", t.getExpary_date());
            p.addProperty("Age", t.getAge());
            passengers.add(p);
        }
        jo.add("Passengers", passengers);
        jo.add("OnwardFlightSegments", segments(onwardSegs));
        jo.add("ReturnFlightSegments", segments(returnSegs));
        jo.addProperty("Rule", nz(onwardSegs.get(0).getRule()));
        // RuleRet is "" for one-way trips, whose returnSegs is empty.
        jo.addProperty("RuleRet", returnSegs.isEmpty() ? "" : nz(returnSegs.get(0).getRule()));
        if (gstObj != null) jo.add("GSTDetails", gstObj);
        // The amount sent to the supplier excludes the convenience fee: a total of 10295 with 300
        // convenience sends 9995.
        jo.addProperty("TotalFare", total - convenience);

        dialog = new CostomProgressDialog(this, "Checking seat availability ...");
        dialog.setCancelable(false);
        dialog.show();
        RetrofitClient.geBaseUrl(i2space()).create(ApiInterface.class).getBlockFlight(jo)
                .enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                        dialog.dismiss();
                        String message = "Seats could not be held";
                        try {
                            // For a non-2xx code, Retrofit leaves body() null, so this line throws
                            // and the default message is reported. A 2xx code other than 200
                            // reports the reply's own Message.
                            JsonObject data = response.body().getAsJsonObject();
                            if (data.has("Message")) message = data.get("Message").getAsString();
                            if (response.code() != 200) throw new IllegalStateException(message);
                            referenceNo = data.get("ReferenceNo").getAsString();
                            // A failure from here on, such as a missing IsPriceChanged, still goes
                            // to blockFailed, but now with referenceNo set.
                            if (data.get("IsPriceChanged").getAsBoolean()) {
                                int fare = rupees(data.get("TotalFare").getAsDouble());
                                // the change is the supplier's, shown with the onward taxes
                                tax[0] += fare - (base[0] + base[1] + tax[0] + tax[1]);
                                showFare();
                                // Keeps jo in step with the new fare for later reports and for the
                                // saved booking.
                                jo.addProperty("TotalFare", fare);
                                Toast.makeText(FlightDetailsActivity.this, "Updated price", Toast.LENGTH_SHORT).show();
                            }
                            // Payment starts only after the seats are held and referenceNo is
                            // known.
                            pay();
                        } catch (Exception e) {
                            blockFailed(message);
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                        dialog.dismiss();
                        blockFailed("Flight servers are busy");
                    }
                });
    }

    /** Tells the backend about the failed block and the user that nothing was charged. */
    private void blockFailed(String message) {
        // A report is sent on every failed block. The toast can say nothing was charged because
        // payment only begins after a successful block.
        report(message);
        Toast.makeText(this, "Booking failed: " + message + ". Nothing was charged.", Toast.LENGTH_LONG).show();
    }

    /** Reports a failed block; the seats of a held block (ReferenceNo) are let go. */
    private void report(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("ReferenceNo", referenceNo);
        o.addProperty("name", name);
        o.addProperty("mobile", mobile.getText().toString());
        o.addProperty("email", email.getText().toString());
        o.addProperty("booking_type", "flight");
        o.addProperty("message", message);
        o.add("data", jo);
        // Sent to the base_url preference rather than to the flight API; the reply is ignored.
        RetrofitClient.geBaseUrl(PreferenceManager.getDefaultSharedPreferences(this).getString("base_url", ""))
                .create(ApiInterface.class).failBlocking(o).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d("response", "onFailure: " + t + "      " + call);
            }
        });
    }

    private void pay() {
        // nextInt(900000000) returns 0 to 899999999, so the id is always a 9-digit number from
        // 100000000 to 999999999.
        cashfreeOrderId = String.valueOf(100000000 + new Random().nextInt(900000000));
        Intent intent = new Intent(FlightDetailsActivity.this, PaymentMainActivity.class);
        intent.putExtra("mobile", mobile.getText().toString());
        intent.putExtra("email", email.getText().toString());
        intent.putExtra("cashfree_order_id", cashfreeOrderId);
        intent.putExtra("name", name);
        intent.putExtra("ordernote", "Flight Ticket Booking");
        // The charged amount is total, which includes convenience and any price change reported by
        // the block.
        intent.putExtra("orderamount", total);
        intent.putExtra("from", "flightDetailsActivity");
        startActivityForResult(intent, REQ_PAYMENT);
    }

    /** Books the blocked seats: Message, TransactionId, APIReferenceNo, PNR and Tickets[{EticketNo}]. */
    private void bookTicket() {
        dialog = new CostomProgressDialog(this, "Waiting booking confirmation ...");
        dialog.setCancelable(false);
        dialog.show();
        // The held seats are named only by referenceNo in the query.
        RetrofitClient.geBaseUrl(i2space()).create(ApiInterface.class)
                .showAirticket("Flights/BookFlightTicket?referenceNo=" + referenceNo)
                .enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                        String message = "Booking was not confirmed";
                        try {
                            JsonObject data = response.body().getAsJsonObject();
                            if (data.has("Message")) message = data.get("Message").getAsString();
                            if (response.code() != 200) throw new IllegalStateException(message);
                            // On success, the progress dialog stays up until setBookingDetails
                            // gets a reply. A missing field inside saveBooking throws into the
                            // catch below and opens the oops screen.
                            saveBooking(data);
                        } catch (Exception e) {
                            dialog.dismiss();
                            oops(message);
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                        dialog.dismiss();
                        oops("Flight servers are currently overloaded.");
                    }
                });
    }

    /**
     * Reached only after the payment step has returned success, so it passes the order id and the
     * block request on and closes this screen.
     */
    private void oops(String message) {
        Intent intent = new Intent(FlightDetailsActivity.this, OopsActivity.class);
        intent.putExtra("from", "flight");
        intent.putExtra("mobile", mobile.getText().toString());
        intent.putExtra("name", name);
        intent.putExtra("casfreeorderid", cashfreeOrderId);
        intent.putExtra("Message", message);
        intent.putExtra("data", jo.toString());
        startActivity(intent);
        finish();
    }

    private void saveBooking(JsonObject data) {
        String transactionId = data.get("TransactionId").getAsString(), apiReferenceNo = data.get("APIReferenceNo").getAsString(),
                pnr = data.get("PNR").getAsString();
        JsonArray tickets = data.getAsJsonArray("Tickets");
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        StringBuilder eticket = new StringBuilder();
        // Ticket numbers are joined with "|": tickets A and B give "A|B", and an empty array gives
        // "".
        for (int k = 0; k < tickets.size(); k++) {
            eticket.append(k == 0 ? "" : "|").append(tickets.get(k).getAsJsonObject().get("EticketNo").getAsString());
        }
        JsonObject ft = new JsonObject();
        ft.addProperty("gdfpnrNo", pnr);
        ft.addProperty("apiReferenceNo", apiReferenceNo);
        ft.addProperty("eticketNo", eticket.toString());
        ft.addProperty("total_base_fare_str", base[0]);
        ft.addProperty("total_base_fare_rnd", base[1]);
        ft.addProperty("total_base_tax_str", tax[0]);
        ft.addProperty("total_base_tax_rnd", tax[1]);
        ft.addProperty("total_convenience", convenience);
        ft.addProperty("total_insurance", 0);
        ft.addProperty("total_donation", 0);
        ft.addProperty("transactionId", transactionId);
        ft.addProperty("referenceno", referenceNo);
        ft.addProperty("cashfreeTxnId", cashfreeOrderId);
        ft.addProperty("name", name);
        ft.addProperty("mobile", mobile.getText().toString());
        ft.addProperty("email", email.getText().toString());
        // the ticket as booked, with what this screen sent for anything it lacks
        JsonObject i2 = data.deepCopy();
        // Keys in the booking reply win; only keys it lacks are copied in from jo.
        for (java.util.Map.Entry<String, JsonElement> e : jo.entrySet()) if (!i2.has(e.getKey())) i2.add(e.getKey(), e.getValue());

        StringBuilder names = new StringBuilder();
        // Names follow jo's passenger order, so two passengers give "Mr A B,Ms C D".
        for (JsonElement p : jo.getAsJsonArray("Passengers")) {
            JsonObject o = p.getAsJsonObject();
            names.append(names.length() == 0 ? "" : ",").append(o.get("Title").getAsString()).append(" ")
                    .append(o.get("FirstName").getAsString()).append(" ").append(o.get("LastName").getAsString());
        }
        StringBuilder id = new StringBuilder();
        String alpha = "abcdefghijklmnopqrstuvwxyz1234567890QWERTYUIOPASDFGHJKLZXCVBNM";
        Random r = new Random();
        // Draws 32 characters uniformly from the 62-character alphabet.
        for (int k = 0; k < 32; k++) id.append(alpha.charAt(r.nextInt(alpha.length())));
        JsonArray group_id = new JsonArray();
        // Entries of any other type are skipped.
        if (group != null) for (Object g : group) if (g instanceof ContactGroup) group_id.add(((ContactGroup) g).getGroup_id());

        final JsonObject booking = new JsonObject();
        // The saved mobile number takes precedence, and the field's text is only the fallback.
        booking.addProperty("mobile_no", sp.getString("mobile_no", mobile.getText().toString()));
        booking.addProperty("group_key", group_key);
        booking.add("group_id", group_id);
        booking.addProperty("trip_id", trip_id);
        booking.addProperty("footroute_txn_id", id.toString());
        booking.addProperty("trip_type", tripType);
        booking.addProperty("flight_type", flightType);
        booking.addProperty("source_city", source_city);
        booking.addProperty("dest_city", Dest_City);
        booking.addProperty("dep_date", journeyDate);
        // A one-way trip uses the departure date for both dates.
        booking.addProperty("arrival_date", tripType.equals("2") ? returnDate : journeyDate);
        booking.addProperty("booking_date", new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date()));
        booking.addProperty("timestamp", System.currentTimeMillis());
        booking.addProperty("name_formated", names.toString());
        booking.addProperty("online", "true");
        booking.addProperty("cnf", "Confirmed");
        booking.addProperty("cancel_url", "Flights/CancelTicket");
        booking.add("footroute_data", ft);
        booking.add("i2space_data", i2);
        setBookingDetails(booking, pnr);
    }

    /**
     * retrySave calls this again with the same booking object, so footroute_txn_id and the booking
     * date stay the same across retries.
     */
    private void setBookingDetails(final JsonObject booking, final String pnr) {
        RetrofitClient.geBaseUrl(PreferenceManager.getDefaultSharedPreferences(this).getString("base_url", ""))
                .create(ApiInterface.class).setBookingDetailas(booking).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                dialog.dismiss();
                // Only 200 counts as saved. Anything else offers a retry, because the ticket is
                // already booked by this point.
                if (response.code() == 200) {
                    booked(pnr);
                } else {
                    retrySave(booking, pnr);
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                dialog.dismiss();
                retrySave(booking, pnr);
            }
        });
    }

    private void retrySave(final JsonObject booking, final String pnr) {
        // Cancel leaves the user here with the booking unsaved. Retry shows the progress dialog
        // again and resends the same object.
        dialogBuilder("Booking not saved", "Your ticket is booked (PNR " + pnr + ") but could not be saved to your bookings.", "Retry")
                .OnPositiveClicked(new FancyAlertDialogListener() {
                    @Override
                    public void OnClick() {
                        dialog.show();
                        setBookingDetails(booking, pnr);
                    }
                })
                .build();
    }

    private void booked(String pnr) {
        // See Bookings opens the bookings list and closes this screen; Cancel stays here.
        dialogBuilder("Booking Successful", source_city + " --> " + Dest_City + "\nPNR - " + pnr + "\n", "See Bookings")
                .OnPositiveClicked(new FancyAlertDialogListener() {
                    @Override
                    public void OnClick() {
                        Intent intent = new Intent(FlightDetailsActivity.this, Bookings.class);
                        intent.putExtra("for", "flight");
                        startActivity(intent);
                        finish();
                    }
                })
                .build();
    }

    private void networkError() {
        dialogBuilder("Network Error ", "Network seems to be slow or weak", "Retry")
                .OnPositiveClicked(new FancyAlertDialogListener() {
                    @Override
                    public void OnClick() {
                        checkout();
                    }
                })
                .build();
    }

    /**
     * Shared styling for the dialogs: not cancellable, and Cancel does nothing. Callers add the
     * positive action and call build.
     */
    private FancyAlertDialog.Builder dialogBuilder(String title, String message, String positive) {
        return new FancyAlertDialog.Builder(this)
                .setTitle(title)
                .setBackgroundColor(Color.parseColor("#d9444e"))
                .setMessage(message)
                .setNegativeBtnText("Cancel")
                .setPositiveBtnBackground(Color.parseColor("#5aaf4b"))
                .setPositiveBtnText(positive)
                .setNegativeBtnBackground(Color.parseColor("#FFA9A7A8"))
                .setAnimation(Animation.POP)
                .isCancellable(false)
                .setIcon(R.drawable.ic_info_outline_black_24dp, Icon.Visible)
                .OnNegativeClicked(new FancyAlertDialogListener() {
                    @Override
                    public void OnClick() {
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result that is not RESULT_OK, or carries no data, is ignored silently; this includes
        // leaving the payment screen with back.
        if (resultCode != RESULT_OK || data == null) return;
        if (requestCode == REQ_TRAVELLER) {
            Traveler t = new Traveler();
            // Age falls back to 18 when the extra is absent.
            t.setAge(data.getIntExtra("age", 18));
            t.setFirst_name(data.getStringExtra("first_name"));
            t.setLast_name(data.getStringExtra("last_name"));
            t.setTitle(data.getStringExtra("title"));
            t.setAge_category(data.getStringExtra("age_category"));
            t.setGender(data.getStringExtra("gender"));
            t.setDob(data.getStringExtra("dob"));
            t.setPasportnumber(data.getStringExtra("passport_no"));
            t.setIssuing_country(data.getStringExtra("issuing_country"));
            t.setIssuing_date(data.getStringExtra("issuing_date"));
            t.setIssuing_state(data.getStringExtra("issuing_state"));
            t.setExpary_date(data.getStringExtra("expary_date"));
            int pos = data.getIntExtra("pos", -1);
            // Replaces a traveller only for an edit whose position is inside the list; anything
            // else is appended.
            if ("edit".equalsIgnoreCase(data.getStringExtra("mode")) && pos >= 0 && pos < travellers.size()) {
                travellers.set(pos, t);
            } else {
                travellers.add(t);
            }
            // A fresh adapter clears every tick, so travellers must be ticked again after each
            // change.
            showTravellers();
        } else if (requestCode == REQ_GST) {
            JsonObject g = new JsonObject();
            for (String k : new String[]{"GSTNumber", "GSTCompanyName", "GSTCompanyAddress", "GSTCompanyEmail", "GSTCompanyContactNumber"}) {
                g.addProperty(k, nz(data.getStringExtra(k)));
            }
            // Details without a GST number clear gstObj, so block then sends no GSTDetails.
            boolean given = !g.get("GSTNumber").getAsString().isEmpty();
            gstObj = given ? g : null;
            gst_no.setText(given ? g.get("GSTNumber").getAsString() : "");
            company_name.setText(given ? g.get("GSTCompanyName").getAsString() : "");
        } else if (requestCode == REQ_PAYMENT) {
            String status = nz(data.getStringExtra("status"));
            // bookTicket is reached only here. Any status other than success, compared without
            // case, stops before booking and shows a toast.
            if (status.equalsIgnoreCase("success")) {
                bookTicket();
            } else {
                Toast.makeText(this, "Payment cancelled", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
