/*
 * Part of the stand-in server (see StubServer): flights. On the travel host, searches over the inventory in
 * data/flights.json (daily flight legs in local airport time, joined into non-stop and one-stop itineraries of one
 * airline), fares and taxes computed from the legs, the class, the passengers, the days left and the seats sold,
 * fare rules, seat blocks, bookings and cancellations. On the backend, airports, airport clocks and the flight
 * bookings the app stores, and the failed-booking reports of OopsActivity (flights and hotels). State:
 * Store.map("flight_blocks") (blocks and their tickets, by ReferenceNo), "flight_bookings" (the app's booking records,
 * by footroute_txn_id), Store.list("error_reports"), Store.list("mails") (mails the server sent).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

import static stubserver.Store.str;
import static stubserver.StubServer.BACKEND;
import static stubserver.StubServer.TRAVEL;

final class FlightApi {
    /**
     * DMY formats journey dates in replies and is the first pattern date tries. DAY is the day
     * inside option keys, ISO is used for segment times, and OFFSET prints a zone offset such as
     * +05:30.
     */
    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy"),
            DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd"), ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"),
            CLOCK = DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm:ss"), OFFSET = DateTimeFormatter.ofPattern("xxx");
    /**
     * The order matters: a class's index here selects its booking code in RBD and its display name
     * in CLASS_NAMES (E→Y, Economy; F→F, First).
     */
    private static final List<String> CLASSES = Arrays.asList("E", "PE", "B", "F");
    /**
     * PAX order is the row order used everywhere: index 0 adults, 1 children, 2 infants, in pax
     * arrays, legFare rows and stored "pax" counts.
     */
    private static final String[] RBD = {"Y", "W", "J", "F"}, CLASS_NAMES = {"Economy", "Premium Economy", "Business", "First"},
            PAX = {"ADT", "CHD", "INF"};
    /** An option key: class, then the legs with their departure days; a round-trip pair joins two with ';'. */
    private static final Pattern KEY = Pattern.compile("(E|PE|B|F):[A-Z0-9]{2}\\d+@\\d{4}-\\d{2}-\\d{2}(,[A-Z0-9]{2}\\d+@\\d{4}-\\d{2}-\\d{2})*"
            + "(;(E|PE|B|F):[A-Z0-9]{2}\\d+@\\d{4}-\\d{2}-\\d{2}(,[A-Z0-9]{2}\\d+@\\d{4}-\\d{2}-\\d{2})*)?");
    /**
     * A block lapses HOLD_MINUTES after blocked_at. The layover limits are minutes between landing
     * and the next leg. CANCEL_FEE is charged per seated passenger on refundable fares.
     */
    private static final long HOLD_MINUTES = 30, MIN_LAYOVER = 45, MAX_LAYOVER = 360, CANCEL_FEE = 200;
    /**
     * Every route registered through travel or backend runs while holding this lock, so a search's
     * seat counts and a block, book or cancel that changes flight_blocks never interleave.
     */
    private static final Object LOCK = new Object();

    private FlightApi() {
    }

    /**
     * Must run before requests arrive. It binds each path once, and the logo routes are made from
     * the airlines present at that moment.
     */
    public static void register() {
        travel("Flights/AvailableFlights", FlightApi::search);
        // Reprices the itineraries named by any option keys in the body. With no Adults sent the
        // price is for one adult, and the answer repeats TotalFare, Conveniencefee and the
        // chargeable parts at the top level as well as inside FareDetails.
        travel("Flights/GetTaxDetails", r -> {
            List<Itin> its = itins(r.json);
            int[] pax = pax(r.json);
            if (pax == null) pax = new int[]{1, 0, 0};
            JsonObject reply = ok();
            JsonObject fare = fares(its, pax);
            reply.addProperty("Key", key(its));
            reply.add("FareDetails", fare);
            for (String k : new String[]{"TotalFare", "Conveniencefee"}) reply.add(k, fare.get(k));
            JsonObject ch = fare.getAsJsonObject("ChargeableFares");
            for (String k : new String[]{"ActualBaseFare", "Tax", "STax"}) reply.add(k, ch.get(k));
            return reply;
        });
        travel("Flights/BlockFlightTicket", FlightApi::block);
        travel("Flights/BookFlightTicket", FlightApi::book);
        travel("Flights/CancelTicket", FlightApi::cancel);
        // One PNG route per airline code in the inventory; the path matches the ImagePath that
        // segments writes.
        for (String code : airlines().keySet()) {
            StubServer.route(TRAVEL, "Images/airline_logos/" + code + ".png", r -> logo(code));
        }

        backend("bookings/get_airport_details", r -> {
            // The query is matched case-insensitively as a substring of code, city, name and
            // country together, so "del" finds an airport by its code or by its city name.
            String q = need(r, "q").toLowerCase(Locale.ROOT);
            JsonArray found = new JsonArray();
            for (Map.Entry<String, JsonElement> e : airports().entrySet()) {
                JsonObject a = e.getValue().getAsJsonObject();
                String text = (e.getKey() + " " + str(a, "city") + " " + str(a, "name") + " " + str(a, "country")).toLowerCase(Locale.ROOT);
                if (!text.contains(q)) continue;
                JsonObject o = new JsonObject();
                o.addProperty("AirportCode", e.getKey());
                o.addProperty("City", str(a, "city"));
                o.addProperty("Country", str(a, "country"));
                o.addProperty("AirportDesc", str(a, "name"));
                // Type "D" marks an airport in India, "I" any other.
                o.addProperty("Type", india(e.getKey()) ? "D" : "I");
                found.add(o);
            }
            return found;
        });
        backend("bookings/get_airport_current_time", r -> {
            // An unknown code fails with 404 inside zone, which goes through airportCode.
            String code = need(r, "q").toUpperCase(Locale.ROOT);
            ZonedDateTime now = ZonedDateTime.now(zone(code));
            JsonObject reply = new JsonObject();
            reply.addProperty("date_time", CLOCK.format(now));
            reply.addProperty("AirportCode", code);
            reply.addProperty("time_zone", OFFSET.format(now));
            return reply;
        });
        backend("bookings/set_booking_details", FlightApi::record);
        backend("bookings/get_all_bookings", r -> {
            // Lists only the records saved under this mobile_no, newest first by their created
            // stamp; view strips created from each copy.
            String mobile = need(r, "mobile_no");
            List<JsonObject> mine = new ArrayList<>();
            for (Map.Entry<String, JsonElement> e : Store.map("flight_bookings").entrySet()) {
                JsonObject b = e.getValue().getAsJsonObject();
                if (mobile.equals(str(b, "mobile_no"))) mine.add(b);
            }
            mine.sort(Comparator.comparing((JsonObject b) -> b.get("created").getAsLong()).reversed());
            JsonArray reply = new JsonArray();
            for (JsonObject b : mine) reply.add(view(b));
            return reply;
        });
        // owned returns 404 for an unknown id and 403 when the mobile_no differs from the
        // record's.
        backend("bookings/get_booking_details", r -> view(owned(r, "footroute_txn_id")));
        backend("bookings/request_cancellation_flight_booking", r -> {
            JsonObject b = owned(r, "ft_txn_id");
            // A second request for the same booking is refused with 409 once it is cancelled or
            // already requested.
            if (str(b, "cnf").equals("Cancelled") || str(b, "cnf").equals("Cancellation Requested"))
                throw new StubServer.Fail(409, "cancellation already " + str(b, "cnf").toLowerCase(Locale.ROOT));
            JsonObject data = r.body().has("data") && r.body().get("data").isJsonObject() ? r.body().getAsJsonObject("data") : new JsonObject();
            // Starts false when the record names no block reference, so such a record only reaches
            // "Cancellation Requested". It becomes "Cancelled" only if every named block is
            // cancelled on the travel side.
            boolean cancelled = !refs(b).isEmpty();
            for (String ref : refs(b)) {
                JsonObject block = Store.map("flight_blocks").getAsJsonObject(ref);
                cancelled &= block != null && str(block, "status").equals("cancelled");
            }
            b.addProperty("cnf", cancelled ? "Cancelled" : "Cancellation Requested");
            // The refund is whatever data.FinalRefundAmount the app sends (the CancelTicket reply
            // it received); it is not recomputed here, and "0" stands in when absent.
            b.addProperty("refund_amount", str(data, "FinalRefundAmount").isEmpty() ? "0" : str(data, "FinalRefundAmount"));
            // The whole request body is kept on the record under "cancellation".
            b.add("cancellation", r.body().deepCopy());
            // The mail goes to the record's email, falling back to an email member in the request.
            mail(str(b, "email").isEmpty() ? r.str("email") : str(b, "email"), "Cancellation of booking " + str(b, "footroute_txn_id"),
                    "Status: " + str(b, "cnf") + ". Refund: INR " + str(b, "refund_amount"));
            JsonObject reply = UserApi.status(str(b, "cnf"));
            reply.addProperty("footroute_txn_id", str(b, "footroute_txn_id"));
            reply.addProperty("refund_amount", str(b, "refund_amount"));
            return reply;
        });
        backend("bookings/blocking_failed_email_alert_ps", r -> {
            // Any named block still "blocked" becomes "failed". sold ignores failed blocks, so
            // their seats are free again at once. Blocks in any other status are left alone.
            JsonArray released = new JsonArray();
            for (String ref : found(r.json, "ReferenceNo", "referenceno", "referenceNo")) {
                JsonObject block = Store.map("flight_blocks").getAsJsonObject(ref);
                if (block != null && str(block, "status").equals("blocked")) {
                    block.addProperty("status", "failed");
                    released.add(ref);
                }
            }
            mail("support", "Flight blocking failed", r.json.toString());
            JsonObject reply = UserApi.status("reported");
            reply.add("released", released);
            return reply;
        });
        // OopsActivity (flights and hotels): a paid order whose booking failed, kept for the refund
        backend("bookings/error_occured_email_client", r -> {
            // booking_type, cashfree_order_id and mobile are required (400 otherwise); name,
            // message and ft_txn are optional and default to what r.str gives.
            String type = need(r, "booking_type"), order = need(r, "cashfree_order_id");
            // The stored report is a copy of the body with reported_at added, kept in
            // error_reports for the refund.
            JsonObject report = r.body().deepCopy();
            report.addProperty("reported_at", System.currentTimeMillis());
            Store.list("error_reports").add(report);
            mail("support", "Paid " + type + " booking failed, order " + order,
                    r.str("name") + " (" + need(r, "mobile") + "): " + r.str("message") + " ft_txn " + r.str("ft_txn"));
            JsonObject reply = UserApi.status("reported");
            reply.addProperty("ft_txn", r.str("ft_txn"));
            return reply;
        });
    }

    // ---------------------------------------------------------------- search

    private static JsonElement search(StubServer.Request r) {
        // airportCode trims and uppercases, and fails with 404 for a code missing from the
        // inventory.
        String from = airportCode(need(r, "source")), to = airportCode(need(r, "destination"));
        if (from.equals(to)) throw new StubServer.Fail(400, "source and destination are the same");
        LocalDate day = date(need(r, "journeyDate"));
        // tripType "2" means a round trip; any other value is one-way and returnDate is then
        // ignored.
        boolean round = "2".equals(r.str("tripType"));
        LocalDate back = round ? date(need(r, "returnDate")) : null;
        // A return on the same day as the journey passes here; find and the pairing rule below
        // decide whether any flight fits.
        if (round && back.isBefore(day)) throw new StubServer.Fail(400, "returnDate before journeyDate");
        String cls = travelClass(r.str("travelClass"));
        // Adults default to 1 and children and infants to 0; checkPax then enforces 1–9 passengers
        // with no more infants than adults.
        int[] pax = {count(r, "adults", 1), count(r, "children", 0), count(r, "infants", 0)};
        checkPax(pax);
        // An explicit flightType wins ("2" international, anything else domestic); otherwise the
        // trip is international unless both airports are in India.
        boolean intl = r.str("flightType").isEmpty() ? !(india(from) && india(to)) : "2".equals(r.str("flightType"));

        // Seats are needed only for adults and children; infants take no seat.
        List<Itin> out = find(from, to, day, cls, pax[0] + pax[1]);
        List<Itin> ret = round ? find(to, from, back, cls, pax[0] + pax[1]) : new ArrayList<>();
        JsonObject reply = ok();
        JsonArray onward = new JsonArray(), returns = new JsonArray(), pairs = new JsonArray();
        JsonObject request = new JsonObject();
        request.addProperty("Mode", round ? "ROUND" : "ONE");
        request.addProperty("Source", from);
        request.addProperty("Destination", to);
        request.addProperty("Adults", pax[0]);
        request.addProperty("Children", pax[1]);
        request.addProperty("Infants", pax[2]);
        request.addProperty("DepartDate", DMY.format(day));
        request.addProperty("ReturnDate", round ? DMY.format(back) : "");
        request.addProperty("MultiCityearch", "false");
        if (intl) {
            // International results are whole journeys. One-way gives one option per outbound; a
            // round trip pairs each outbound with each return of the same airline leaving more
            // than two hours after the outbound lands (instants, so zones don't matter).
            for (Itin a : out) {
                if (!round) pairs.add(item(Collections.singletonList(a), pax, request, r, true));
                else for (Itin b : ret) if (b.start().isAfter(a.end().plusHours(2)) && airline(b.legs.get(0)).equals(airline(a.legs.get(0)))) pairs.add(item(Arrays.asList(a, b), pax, request, r, true));
            }
        } else {
            // Domestic results list onward and return itineraries separately, each priced and
            // keyed on its own.
            for (Itin a : out) onward.add(item(Collections.singletonList(a), pax, request, r, false));
            for (Itin b : ret) returns.add(item(Collections.singletonList(b), pax, request, r, false));
        }
        // domestic: onward flights are listed even when no flight comes back
        boolean none = intl ? pairs.size() == 0 : onward.size() == 0;
        // When the main list is empty, both domestic lists are cleared, so a domestic round trip
        // with returns but no onward flight shows nothing. Onward flights without returns still
        // show, as the comment above says.
        if (none) {
            onward = new JsonArray();
            returns = new JsonArray();
            reply.addProperty("Message", "No Result Found");
        }
        // All three arrays are always present, empty ones included.
        reply.add("DomesticOnwardFlights", onward);
        reply.add("DomesticReturnFlights", returns);
        reply.add("InternationalFlights", pairs);
        return reply;
    }

    /** Non-stop and one-stop (same airline) itineraries leaving on the day, in the class, with the seats free. */
    private static List<Itin> find(String from, String to, LocalDate day, String cls, int seats) {
        List<Itin> found = new ArrayList<>();
        // Itineraries leaving within the next hour are dropped at the end of find.
        ZonedDateTime earliest = ZonedDateTime.now().plusHours(1);
        // Legs fly daily, so each leg from the origin is placed on the requested day at its local
        // departure time in the origin's zone; airlines that do not offer the class are skipped.
        for (JsonObject a : legs()) {
            if (!str(a, "from").equals(from) || !offers(a, cls)) continue;
            Itin first = new Itin(cls);
            first.add(a, day.atTime(LocalTime.parse(str(a, "dep"))).atZone(zone(from)));
            if (str(a, "to").equals(to)) found.add(first);
            else for (JsonObject b : legs()) {
                // A connection must use the same airline, leave from the first leg's arrival and
                // reach the destination; on a trip within one country the stop must also be in
                // that country.
                if (!str(b, "from").equals(str(a, "to")) || !str(b, "to").equals(to) || !airline(b).equals(airline(a))
                        || country(from).equals(country(to)) && !country(from).equals(country(str(a, "to")))) continue;
                // The second leg's daily time is placed on the local landing date at the stop.
                // Example: landing 23:30, second leg at 00:30; 00:30 that date is before 00:15
                // next day (landing + 45), so it moves a day on, a 60-minute wait, under
                // MAX_LAYOVER, and kept.
                ZonedDateTime land = first.arr(0), dep = land.toLocalDate().atTime(LocalTime.parse(str(b, "dep"))).atZone(land.getZone());
                if (dep.isBefore(land.plusMinutes(MIN_LAYOVER))) dep = dep.plusDays(1);
                if (ChronoUnit.MINUTES.between(land, dep) > MAX_LAYOVER) continue;
                Itin two = new Itin(cls);
                // A fresh Itin reuses the first leg's departure, so the non-stop candidate is not
                // changed.
                two.add(a, first.deps.get(0));
                two.add(b, dep);
                found.add(two);
            }
        }
        // Seats are checked on every leg (seatsLeft takes the minimum), and the results are sorted
        // by departure instant.
        found.removeIf(it -> it.start().isBefore(earliest) || it.seatsLeft() < seats);
        found.sort(Comparator.comparing(Itin::start));
        return found;
    }

    /** One result: the fare for the passengers, the segments (domestic) or both legs (international). */
    private static JsonObject item(List<Itin> its, int[] pax, JsonObject request, StubServer.Request r, boolean intl) {
        JsonObject o = new JsonObject();
        JsonObject fare = fares(its, pax);
        o.add("FareDetails", fare);
        JsonObject odo = new JsonObject();
        // Id is a new random code for each result. Later calls find the flight by Key, not by this
        // Id.
        odo.addProperty("Id", Store.code(9));
        odo.addProperty("Key", key(its));
        o.add("OriginDestinationoptionId", odo);
        o.add("RequestDetails", request);
        // Provider and IsLCC follow the airline of the first leg of the first itinerary.
        o.addProperty("Provider", lcc(its.get(0)) ? "LCC" : "GDS");
        // AffiliateId echoes the request's userType.
        o.addProperty("AffiliateId", r.str("userType"));
        o.addProperty("IsLCC", lcc(its.get(0)));
        if (intl) {
            o.add("IntOnward", segments(its.get(0), pax));
            if (its.size() > 1) o.add("IntReturn", segments(its.get(1), pax));
        } else {
            // Domestic results carry only the first itinerary's segment array, unwrapped.
            o.add("FlightSegments", segments(its.get(0), pax).get("FlightSegments"));
        }
        return o;
    }

    // ---------------------------------------------------------------- fares

    /** Per passenger type (ADT, CHD, INF) on one leg: base fare, airport fee, fuel surcharge, GST. */
    private static double[][] legFare(JsonObject leg, ZonedDateTime dep, String cls) {
        // The result has three rows (adult, child, infant) and four columns (base, airport fee,
        // fuel surcharge YQ, GST).
        JsonObject al = airlineOf(leg);
        double cap = al.getAsJsonObject("seats").get(cls).getAsDouble();
        // Days left are counted from today in the departure zone, floored at 0, so a same-day
        // flight counts as 0.
        long days = Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(dep.getZone()), dep.toLocalDate()));
        // Demand adds 2% per day under 30 days left and up to 50% as the class fills. Example: 10
        // days left, 20 of 100 seats sold → (1 + 0.4) × (1 + 0.1) = 1.54.
        double demand = (1 + 0.02 * Math.max(0, 30 - days)) * (1 + 0.5 * sold(leg, dep.toLocalDate(), cls) / cap);
        // Example: leg fare 3000, class multiplier 1, demand 1.54 → 4620 exactly; round10 leaves
        // it at 4620.
        double adt = round10(leg.get("fare").getAsDouble() * al.getAsJsonObject("classes").get(cls).getAsDouble() * demand);
        // Child is 75% and infant 10% of the adult base, each rounded to 10. From 4620: 3465 →
        // 3470, and 462 → 460.
        double chd = round10(adt * 0.75), inf = round10(adt * 0.1);
        String from = str(leg, "from");
        // GST applies only to legs leaving an Indian airport: 5% in Economy, 12% in the other
        // classes.
        double pct = india(from) ? (cls.equals("E") ? 0.05 : 0.12) : 0;
        // The origin's airport fee applies to adults and children; infants pay none.
        double fee = airports().getAsJsonObject(from).get("fee").getAsDouble();
        // A fuel surcharge of 4 per flight minute applies only to legs between countries. Example:
        // 120 minutes → 480.
        double yq = country(from).equals(country(str(leg, "to"))) ? 0 : Math.round(leg.get("min").getAsDouble() * 4);
        // Infants pay only GST on their own base.
        return new double[][]{{adt, fee, yq, Math.round(adt * pct)}, {chd, fee, yq, Math.round(chd * pct)}, {inf, 0, 0, Math.round(inf * pct)}};
    }

    /**
     * Adds the leg matrices over every leg of every itinerary, so an international pair is priced
     * as both directions together.
     */
    private static double[][] sum(List<Itin> its) {
        double[][] s = new double[3][4];
        for (Itin it : its)
            for (int i = 0; i < it.legs.size(); i++) {
                double[][] f = legFare(it.legs.get(i), it.deps.get(i), it.cls);
                for (int t = 0; t < 3; t++) for (int c = 0; c < 4; c++) s[t][c] += f[t][c];
            }
        return s;
    }

    /** FareDetails as the results carry it; TotalFare = base + taxes for every passenger. */
    private static JsonObject fares(List<Itin> its, int[] pax) {
        double[][] s = sum(its);
        double base = 0, tax = 0, gst = 0;
        JsonArray ary = new JsonArray();
        // The label for the airport-fee tax is the "cc" of the first itinerary's origin.
        String country = str(airports().getAsJsonObject(its.get(0).from()), "cc");
        for (int t = 0; t < 3; t++) {
            // Passenger types with a count of zero get no entry in FareAry and add nothing.
            if (pax[t] == 0) continue;
            base += pax[t] * s[t][0];
            tax += pax[t] * (s[t][1] + s[t][2]);
            gst += pax[t] * s[t][3];
            JsonObject f = new JsonObject();
            f.addProperty("IntBaseFare", s[t][0]);
            f.addProperty("IntPassengerType", PAX[t]);
            f.addProperty("IntPassengerCount", pax[t]);
            // IntTax and IntBaseFare are per passenger; the totals above multiply by the count.
            f.addProperty("IntTax", s[t][1] + s[t][2] + s[t][3]);
            f.addProperty("IntYQTax", s[t][2]);
            JsonArray taxes = new JsonArray();
            String[] codes = {country, "YQ", "K3"};
            // The airport-fee line is always listed, even at zero; YQ and K3 (GST) appear only
            // when non-zero.
            for (int c = 1; c < 4; c++) {
                if (s[t][c] == 0 && c > 1) continue;
                JsonObject x = new JsonObject();
                x.addProperty("IntCountry", codes[c - 1]);
                x.addProperty("IntAmount", s[t][c]);
                taxes.add(x);
            }
            f.add("IntTaxDataArray", taxes);
            ary.add(f);
        }
        // TotalFare excludes the convenience fee. The fee is per seated passenger per itinerary:
        // 300 if the first itinerary is international, else 150. Example: 2 adults, 1 child, an
        // international pair → 3 × 300 × 2 = 1800.
        double total = base + tax + gst, fee = (pax[0] + pax[1]) * (intl(its.get(0)) ? 300 : 150) * its.size();
        JsonObject partner = new JsonObject();
        // No commission is modelled, so the partner's net equals TotalFare.
        partner.addProperty("NetFares", total);
        partner.addProperty("Commission", 0);
        partner.addProperty("CommissionType", "Fixed");
        JsonObject ch = new JsonObject();
        ch.addProperty("ActualBaseFare", base);
        ch.addProperty("Tax", tax);
        ch.addProperty("STax", gst);
        for (String k : new String[]{"SCharge", "TDiscount", "TPartnerCommission"}) ch.addProperty(k, 0);
        ch.addProperty("NetFare", total);
        ch.addProperty("Conveniencefee", fee);
        ch.addProperty("ConveniencefeeType", 0);
        ch.add("PartnerFareDatails", partner);
        JsonObject non = new JsonObject();
        for (String k : new String[]{"TCharge", "TMarkup", "TSdiscount"}) non.addProperty(k, 0);
        JsonObject breakUp = new JsonObject();
        breakUp.add("FareAry", ary);
        JsonObject d = new JsonObject();
        d.add("ChargeableFares", ch);
        d.add("NonchargeableFares", non);
        d.add("FareBreakUp", breakUp);
        d.addProperty("OCTax", 0);
        d.addProperty("TotalFare", total);
        d.addProperty("Conveniencefee", fee);
        d.addProperty("ResponseStatus", 200);
        d.addProperty("Status", 1);
        d.addProperty("Message", "Success");
        return d;
    }

    private static JsonObject segments(Itin it, int[] pax) {
        JsonArray segs = new JsonArray();
        JsonObject al = airlineOf(it.legs.get(0));
        // The class index picks the booking code and class name shown on every segment.
        int c = CLASSES.indexOf(it.cls);
        for (int i = 0; i < it.legs.size(); i++) {
            JsonObject leg = it.legs.get(i), s = new JsonObject();
            // The flight code is the two-character airline code followed by the flight number.
            String f = str(leg, "f"), code = f.substring(0, 2), no = f.substring(2), from = str(leg, "from"), to = str(leg, "to");
            ZonedDateTime dep = it.deps.get(i), arr = it.arr(i);
            // Segment fares are computed again at call time, so a later ticket view can show
            // prices different from the stored FareDetails.
            double[][] fare = legFare(leg, dep, it.cls);
            // A leg without its own equipment uses the airline's.
            s.addProperty("AirEquipType", str(leg, "equip").isEmpty() ? str(al, "equip") : str(leg, "equip"));
            s.addProperty("ArrivalAirportCode", to);
            s.addProperty("ArrivalDateTime", ISO.format(arr));
            s.addProperty("ArrivalDateTimeZone", OFFSET.format(arr));
            s.addProperty("DepartureAirportCode", from);
            s.addProperty("DepartureDateTime", ISO.format(dep));
            s.addProperty("DepartureDateTimeZone", OFFSET.format(dep));
            s.addProperty("Duration", hm(leg.get("min").getAsLong()));
            s.addProperty("FlightNumber", no);
            s.addProperty("OperatingAirlineCode", code);
            s.addProperty("OperatingAirlineFlightNumber", no);
            s.addProperty("RPH", refundable(it) ? "FlexiFare" : "RetailFare");
            // Each segment is itself non-stop; the connection shows up in IntNumStops and
            // ViaFlight.
            s.addProperty("StopQuantity", "0");
            s.addProperty("AirLineName", str(al, "name"));
            s.addProperty("ImagePath", "Images/airline_logos/" + code + ".png");
            s.addProperty("ImageFileName", code + ".png");
            // For a connection every segment names the first leg's arrival airport as the via
            // point.
            s.addProperty("ViaFlight", it.legs.size() > 1 ? str(it.legs.get(0), "to") : "");
            s.addProperty("Discount", "0");
            String[] taxKeys = {"AirportTax", "AirportTaxChild", "AirportTaxInfant"}, breakKeys = {"AdultTaxBreakup", "ChildTaxBreakup", "InfantTaxBreakup"};
            for (int t = 0; t < 3; t++) {
                // Per-type airport tax on a segment is that leg's fee + YQ + GST, rounded to whole
                // units.
                s.addProperty(taxKeys[t], num(fare[t][1] + fare[t][2] + fare[t][3]));
                s.addProperty(breakKeys[t], str(airports().getAsJsonObject(from), "cc") + ":" + num(fare[t][1]) + ",YQ:" + num(fare[t][2]) + ",K3:" + num(fare[t][3]));
            }
            s.addProperty("OcTax", "0");
            JsonObject bc = new JsonObject();
            // Availability is the leg's free seats in the class on its local departure day, as of
            // this call.
            bc.addProperty("Availability", String.valueOf(seatsLeft(leg, dep.toLocalDate(), it.cls)));
            bc.addProperty("ResBookDesigCode", RBD[c]);
            bc.addProperty("IntBIC", RBD[c]);
            s.add("BookingClass", bc);
            JsonObject bf = new JsonObject();
            bf.addProperty("AdultFare", num(fare[0][0]));
            bf.addProperty("Bookingclass", RBD[c]);
            bf.addProperty("ClassType", CLASS_NAMES[c]);
            // Fare basis is the booking code, then FLEX or SAVER by refundability, then the
            // airline code.
            bf.addProperty("Farebasiscode", RBD[c] + (refundable(it) ? "FLEX" : "SAVER") + code);
            bf.addProperty("Rule", refundable(it) ? "Refundable" : "Non Refundable");
            bf.addProperty("AdultCommission", "0");
            bf.addProperty("ChildCommission", "0");
            bf.addProperty("ChildFare", num(fare[1][0]));
            bf.addProperty("InfantFare", num(fare[2][0]));
            s.add("BookingClassFare", bf);
            s.addProperty("IntNumStops", String.valueOf(it.legs.size() - 1));
            s.addProperty("IntOperatingAirlineName", str(al, "name"));
            s.addProperty("IntArrivalAirportName", str(airports().getAsJsonObject(to), "name"));
            s.addProperty("IntDepartureAirportName", str(airports().getAsJsonObject(from), "name"));
            s.addProperty("IntMarketingAirlineCode", code);
            s.addProperty("IntStartTerminal", str(airports().getAsJsonObject(from), "terminal"));
            s.addProperty("IntEndTerminal", str(airports().getAsJsonObject(to), "terminal"));
            s.addProperty("IntMile", "");
            s.add("BaggageAllowed", baggage(it));
            // Counted from the itinerary's first departure to this leg's arrival as instants, so a
            // layover is included and time-zone changes do not distort it.
            s.addProperty("AccumulatedDuration", hm(ChronoUnit.MINUTES.between(it.start(), arr)));
            segs.add(s);
        }
        JsonObject o = new JsonObject();
        o.add("FlightSegments", segs);
        return o;
    }

    private static JsonObject baggage(Itin it) {
        JsonObject al = airlineOf(it.legs.get(0)), b = new JsonObject();
        // The allowance comes from the airline's "checkin" table for the class.
        String checkin = str(al.getAsJsonObject("checkin"), it.cls);
        // International itineraries add 10 to the digits of the allowance: "15 Kg" becomes "25
        // Kg".
        if (intl(it)) checkin = (Integer.parseInt(checkin.replaceAll("\\D", "")) + 10) + " Kg";
        b.addProperty("CheckInBaggage", checkin);
        b.addProperty("HandBaggage", str(al, "hand"));
        return b;
    }

    /** The airline's rules for the fare, as HTML. */
    private static String rule(Itin it) {
        // Rules and baggage follow the airline of the first leg.
        JsonObject al = airlineOf(it.legs.get(0));
        JsonObject bag = baggage(it);
        return "<h4>" + str(al, "name") + " " + CLASS_NAMES[CLASSES.indexOf(it.cls)] + " " + it.from() + " - " + it.to() + "</h4><ul>"
                + (refundable(it) ? "<li>Refundable: cancellation charge INR " + CANCEL_FEE + " per passenger.</li>"
                : "<li>Non refundable: on cancellation only airport fees and GST are refunded.</li>")
                + "<li>No cancellation after departure.</li><li>Check-in baggage " + str(bag, "CheckInBaggage")
                + ", cabin baggage " + str(bag, "HandBaggage") + ".</li></ul>";
    }

    // ---------------------------------------------------------------- block, book, cancel

    private static JsonElement block(StubServer.Request r) {
        // The itineraries come from option keys found anywhere in the body; itins fails with 400
        // if there are none.
        List<Itin> its = itins(r.json);
        List<JsonObject> people = passengers(r.json);
        if (people.isEmpty()) throw new StubServer.Fail(400, "passengers missing");
        // pax is counted from the passengers' own types, asked from Adults/Children/Infants in the
        // body (null if no Adults).
        int[] pax = new int[3], asked = pax(r.json);
        boolean typed = people.stream().anyMatch(p -> !str(p, "type").isEmpty());
        // A missing or unknown type counts as an adult through paxIndex.
        for (JsonObject p : people) pax[paxIndex(str(p, "type"))]++;
        // With counts sent, typed passengers must match them type by type, while untyped ones need
        // only match the total.
        if (asked != null && (typed ? !Arrays.equals(asked, pax) : Arrays.stream(asked).sum() != people.size()))
            throw new StubServer.Fail(400, "travellers " + Arrays.toString(pax) + " do not match the passengers " + Arrays.toString(asked));
        // Sent counts win; they drive pricing and seats from here on.
        if (asked != null) pax = asked;
        // Untyped passengers get types in list order: adults first, then children, then infants.
        // Example: counts [2,1,1] and four names → ADT, ADT, CHD, INF.
        if (!typed) for (int i = 0; i < people.size(); i++) people.get(i).addProperty("type", PAX[i < pax[0] ? 0 : i < pax[0] + pax[1] ? 1 : 2]);
        checkPax(pax);
        for (Itin it : its) {
            // A past departure is refused, and each itinerary must still have seats for the adults
            // and children; the block being made is not counted yet.
            if (it.start().isBefore(ZonedDateTime.now())) throw new StubServer.Fail(400, "flight has departed");
            if (it.seatsLeft() < pax[0] + pax[1]) throw new StubServer.Fail(409, "not enough seats on " + it.key());
        }
        // Contact details may sit under any of these names anywhere in the body; the first
        // non-empty value is taken.
        String email = first(r.json, "EmailId", "Email", "email", "email_id"), mobile = first(r.json, "MobileNo", "mobile", "mobile_no", "ContactNumber");
        if (email.isEmpty() && mobile.isEmpty()) throw new StubServer.Fail(400, "contact email or mobile missing");
        // The price is fixed when the block is made and stored with it; book and cancel use these
        // stored fares.
        JsonObject fare = fares(its, pax);
        String ref = "FR" + Store.code(10);
        JsonObject b = new JsonObject();
        b.addProperty("ReferenceNo", ref);
        b.addProperty("status", "blocked");
        b.addProperty("blocked_at", System.currentTimeMillis());
        b.addProperty("Key", key(its));
        JsonArray counts = new JsonArray();
        // Counts are stored as [ADT, CHD, INF]; paxOf reads them back by position.
        for (int n : pax) counts.add(n);
        b.add("pax", counts);
        JsonArray list = new JsonArray();
        people.forEach(list::add);
        b.add("passengers", list);
        b.addProperty("EmailId", email);
        b.addProperty("MobileNo", mobile);
        b.add("FareDetails", fare);
        JsonArray parts = new JsonArray();
        // One fare per itinerary, in key order, so cancel can refund each itinerary on its own and
        // footroute can split onward from return.
        for (Itin it : its) parts.add(fares(Collections.singletonList(it), pax));
        b.add("FareParts", parts);
        Store.map("flight_blocks").add(ref, b);
        JsonObject reply = ok();
        reply.addProperty("ReferenceNo", ref);
        // IsPriceChanged is true when a price the app sent differs from the fare computed here by
        // 1 or more.
        reply.addProperty("IsPriceChanged", changed(r.json, fare));
        reply.add("TotalFare", fare.get("TotalFare"));
        reply.add("FareDetails", fare);
        // Matches the check in expired: HOLD_MINUTES after blocked_at.
        reply.addProperty("BlockedUntil", ISO.format(ZonedDateTime.now().plusMinutes(HOLD_MINUTES)));
        return reply;
    }

    private static JsonElement book(StubServer.Request r) {
        // heldBlock marks a lapsed block "expired" before the status checks below.
        JsonObject b = heldBlock(need(r, "referenceNo", "ReferenceNo", "referenceno"));
        // Booking an already booked block returns the same ticket with no new PNRs, so a repeated
        // call is harmless.
        if (str(b, "status").equals("booked")) return ticket(b);
        // Expired, failed and cancelled blocks cannot be booked.
        if (!str(b, "status").equals("blocked")) throw new StubServer.Fail(409, "booking is " + str(b, "status"));
        List<Itin> its = parse(str(b, "Key"));
        JsonArray pnrs = new JsonArray(), apiRefs = new JsonArray(), tickets = new JsonArray();
        // An international round pair is one journey and gets one PNR. Otherwise each itinerary in
        // the key gets its own PNR and API reference.
        boolean pair = its.size() > 1 && intl(its.get(0));
        for (int i = 0; i < (pair ? 1 : its.size()); i++) {
            pnrs.add(letters(6));
            apiRefs.add(Store.code(8));
        }
        for (int i = 0; i < (pair ? 1 : its.size()); i++) {
            JsonObject al = airlineOf(its.get(i).legs.get(0));
            // One e-ticket per passenger per PNR; the ticket number starts with the airline's
            // prefix.
            for (JsonElement p : b.getAsJsonArray("passengers")) {
                JsonObject t = new JsonObject(), person = p.getAsJsonObject();
                t.addProperty("EticketNo", str(al, "prefix") + Store.code(10));
                t.addProperty("PaxName", name(person));
                t.addProperty("PaxType", str(person, "type"));
                t.addProperty("PNR", pnrs.get(i).getAsString());
                // The first itinerary is labelled Onward and any later one Return.
                t.addProperty("Leg", i == 0 ? "Onward" : "Return");
                tickets.add(t);
            }
        }
        b.addProperty("status", "booked");
        b.addProperty("booked_at", System.currentTimeMillis());
        b.add("pnrs", pnrs);
        b.add("api_refs", apiRefs);
        b.add("Tickets", tickets);
        b.addProperty("TransactionId", "TX" + Store.code(10));
        // The mail subject lists every PNR joined with "|".
        mail(str(b, "EmailId"), "E-ticket " + join(pnrs), "Booking " + str(b, "ReferenceNo") + " confirmed for " + tickets.size() + " ticket(s).");
        return ticket(b);
    }

    /** The booked ticket: what the app keeps as i2space_data. */
    private static JsonObject ticket(JsonObject b) {
        // Only blocks that went through book have "pnrs"; a cancelled block keeps its PNRs and can
        // still be shown.
        if (!b.has("pnrs")) throw new StubServer.Fail(409, "booking " + str(b, "ReferenceNo") + " is not ticketed");
        List<Itin> its = parse(str(b, "Key"));
        Itin on = its.get(0);
        JsonObject o = ok();
        // A cancelled block is shown with Message and BookingStatus "Cancelled" rather than
        // Success and Confirmed.
        o.addProperty("Message", str(b, "status").equals("cancelled") ? "Cancelled" : "Success");
        o.addProperty("BookingStatus", str(b, "status").equals("cancelled") ? "Cancelled" : "Confirmed");
        for (String k : new String[]{"ReferenceNo", "TransactionId", "EmailId", "MobileNo"}) o.addProperty(k, str(b, k));
        o.addProperty("BookingTransactionId", str(b, "TransactionId"));
        o.addProperty("PNR", join(b.getAsJsonArray("pnrs")));
        o.addProperty("APIReferenceNo", join(b.getAsJsonArray("api_refs")));
        o.addProperty("Source", on.from());
        o.addProperty("SourceName", str(airports().getAsJsonObject(on.from()), "name"));
        o.addProperty("Destination", on.to());
        o.addProperty("DestinationName", str(airports().getAsJsonObject(on.to()), "name"));
        // TripType and ReturnDate follow the number of itineraries in the key; FlightType follows
        // the onward itinerary only.
        o.addProperty("TripType", its.size() > 1 ? "2" : "1");
        o.addProperty("FlightType", intl(on) ? "2" : "1");
        o.addProperty("JourneyDate", DMY.format(on.start()));
        o.addProperty("ReturnDate", its.size() > 1 ? DMY.format(its.get(1).start()) : "");
        o.addProperty("Rule", rule(on));
        o.addProperty("RuleRet", its.size() > 1 ? rule(its.get(1)) : "");
        int[] pax = paxOf(b);
        // Segments are rebuilt from the inventory now, while FareDetails, FareParts and Tickets
        // come as stored on the block.
        o.add("OnwardFlightSegments", segments(on, pax).get("FlightSegments"));
        o.add("ReturnFlightSegments", its.size() > 1 ? segments(its.get(1), pax).get("FlightSegments") : new JsonArray());
        o.add("Tickets", b.get("Tickets"));
        o.add("Passengers", b.get("passengers"));
        o.add("FareDetails", b.get("FareDetails"));
        o.add("FareParts", b.get("FareParts"));
        o.add("TotalFare", b.getAsJsonObject("FareDetails").get("TotalFare"));
        // CancelUrl names this block's reference, the parameter cancel reads.
        o.addProperty("CancelUrl", "Flights/CancelTicket?referenceNo=" + str(b, "ReferenceNo"));
        return o;
    }

    private static JsonElement cancel(StubServer.Request r) {
        Set<String> refs = new LinkedHashSet<>();
        // References may come as ReferenceNo or referenceNo, each possibly "|"-joined. Blanks are
        // dropped, and the set keeps them unique in arrival order.
        for (String s : (r.str("ReferenceNo") + "|" + r.str("referenceNo")).split("\\|")) if (!s.trim().isEmpty()) refs.add(s.trim());
        List<String> pnrs = Arrays.asList(r.str("PNR").split("\\|"));
        // A booking can also be named by any of its PNRs, "|"-separated in PNR.
        for (Map.Entry<String, JsonElement> e : Store.map("flight_blocks").entrySet()) {
            JsonObject b = e.getValue().getAsJsonObject();
            if (b.has("pnrs")) for (JsonElement p : b.getAsJsonArray("pnrs")) if (pnrs.contains(p.getAsString())) refs.add(e.getKey());
        }
        if (refs.isEmpty()) throw new StubServer.Fail(404, "no booking for PNR " + r.str("PNR"));
        double refund = 0, charges = 0;
        for (String ref : refs) {
            JsonObject b = heldBlock(ref);
            // Every named booking must be in "booked" status; otherwise the call fails with 409.
            if (!str(b, "status").equals("booked")) throw new StubServer.Fail(409, "booking " + ref + " is " + str(b, "status"));
            int[] pax = paxOf(b);
            List<Itin> its = parse(str(b, "Key"));
            for (int i = 0; i < its.size(); i++) {
                Itin it = its.get(i);
                if (it.start().isBefore(ZonedDateTime.now())) throw new StubServer.Fail(400, "flight " + it.key() + " has departed");
                // refundable: the fare paid less the charge per seat; else the taxes less the fuel surcharge
                JsonObject part = b.getAsJsonArray("FareParts").get(i).getAsJsonObject(), ch = part.getAsJsonObject("ChargeableFares");
                // The i-th FareParts entry belongs to the i-th itinerary of the key, as block
                // stored them.
                double paid = part.get("TotalFare").getAsDouble(), yq = 0;
                // YQ is summed over all passengers of this itinerary.
                for (JsonElement f : part.getAsJsonObject("FareBreakUp").getAsJsonArray("FareAry"))
                    yq += f.getAsJsonObject().get("IntPassengerCount").getAsInt() * f.getAsJsonObject().get("IntYQTax").getAsDouble();
                // Refundable: paid less 200 per seated passenger, e.g. 10000 with 2 adults and a
                // child → 9400. Non-refundable: Tax + STax less YQ, which leaves airport fees plus
                // GST. Floored at zero.
                double back = Math.max(0, refundable(it) ? paid - CANCEL_FEE * (pax[0] + pax[1]) : ch.get("Tax").getAsDouble() + ch.get("STax").getAsDouble() - yq);
                refund += back;
                // Whatever is not refunded is reported as the cancellation charge.
                charges += paid - back;
            }
            b.addProperty("status", "cancelled");
            b.addProperty("cancelled_at", System.currentTimeMillis());
            b.addProperty("refund", refund);
        }
        JsonObject reply = ok();
        reply.addProperty("Message", "Cancelled");
        reply.addProperty("ReferenceNo", String.join("|", refs));
        reply.addProperty("PNR", r.str("PNR"));
        reply.addProperty("CancellationId", "CX" + Store.code(8));
        // Both amounts are truncated to whole rupees by the cast.
        reply.addProperty("FinalRefundAmount", (long) refund);
        reply.addProperty("CancellationCharges", (long) charges);
        return reply;
    }

    /** A block by reference; an unbooked block past its hold has lapsed. */
    private static JsonObject heldBlock(String ref) {
        // Unknown reference → 404.
        JsonObject b = Store.map("flight_blocks").getAsJsonObject(ref);
        if (b == null) throw new StubServer.Fail(404, "no booking " + ref);
        // The status changes only when a block is looked up here; sold checks expired directly, so
        // lapsed blocks stop holding seats even before.
        if (str(b, "status").equals("blocked") && expired(b)) b.addProperty("status", "expired");
        return b;
    }

    private static boolean expired(JsonObject b) {
        // Measured in milliseconds: 30 minutes is 1,800,000.
        return System.currentTimeMillis() - b.get("blocked_at").getAsLong() > HOLD_MINUTES * 60_000;
    }

    // ---------------------------------------------------------------- the app's booking records (backend)

    /**
     * Creates the app's record of a booking, or (an existing footroute_txn_id of the same mobile) resends its
     * confirmation. Missing list fields are filled from the ticket(s) the body's ReferenceNo/referenceno name.
     */
    private static JsonElement record(StubServer.Request r) {
        // Every record belongs to a mobile number, and repeat calls and reads are checked against
        // it.
        String mobile = need(r, "mobile_no");
        JsonObject records = Store.map("flight_bookings");
        // A known footroute_txn_id means a resend: only the mail is sent again, and nothing in the
        // record changes.
        JsonObject old = records.getAsJsonObject(r.str("footroute_txn_id"));
        if (old != null) {
            if (!mobile.equals(str(old, "mobile_no"))) throw new StubServer.Fail(403, "not your booking");
            mail(str(old, "email"), "Booking confirmation " + str(old, "footroute_txn_id"),
                    str(old, "name_formated") + ": " + str(old, "source_city") + " - " + str(old, "dest_city") + " on " + r.str("dep_date"));
            JsonObject reply = UserApi.status("sent");
            reply.addProperty("footroute_txn_id", str(old, "footroute_txn_id"));
            return reply;
        }
        List<JsonObject> tickets = new ArrayList<>();
        // Blocks named anywhere in the body are used only if ticketed, each once; merge joins at
        // most two of them.
        for (String ref : found(r.json, "ReferenceNo", "referenceno", "referenceNo")) {
            JsonObject b = Store.map("flight_blocks").getAsJsonObject(ref);
            if (b != null && b.has("pnrs") && tickets.stream().noneMatch(t -> str(t, "ReferenceNo").equals(ref))) tickets.add(ticket(b));
        }
        // The record starts as a copy of the whole body, so anything the app sends is kept.
        JsonObject rec = r.body().deepCopy();
        // Members the app sent in i2space_data win; only the ones it left out or sent as null are
        // taken from the ticket.
        JsonObject i2 = object(rec, "i2space_data"), ticket = merge(tickets);
        if (i2 == null) i2 = ticket;
        else if (ticket != null) missing(i2, ticket);
        // Without a ticket or an app copy that has onward segments there is nothing to record, so
        // the call fails with 400.
        if (i2 == null || !i2.has("OnwardFlightSegments")) throw new StubServer.Fail(400, "no ticketed booking named (ReferenceNo or i2space_data)");
        rec.add("i2space_data", i2);
        JsonArray on = i2.getAsJsonArray("OnwardFlightSegments"), ret = i2.has("ReturnFlightSegments") ? i2.getAsJsonArray("ReturnFlightSegments") : new JsonArray();
        boolean round = ret.size() > 0;
        // The app may choose the id; otherwise a new FT code is made.
        String id = str(rec, "footroute_txn_id").isEmpty() ? "FT" + Store.code(10) : str(rec, "footroute_txn_id");
        rec.addProperty("footroute_txn_id", id);
        // fill sets a field only when the app left it empty, so the app's own values are never
        // overwritten.
        fill(rec, "trip_type", round ? "2" : "1");
        fill(rec, "flight_type", str(i2, "FlightType").isEmpty() ? (india(str(i2, "Source")) && india(str(i2, "Destination")) ? "1" : "2") : str(i2, "FlightType"));
        fill(rec, "source_city", city(str(i2, "Source")));
        fill(rec, "dest_city", city(str(i2, "Destination")));
        // Departure date is the first onward segment's local date, read by the ISO pattern.
        fill(rec, "dep_date", DMY.format(LocalDate.parse(str(on.get(0).getAsJsonObject(), "DepartureDateTime"), ISO)));
        // For a round trip arrival_date is the return's first departure date; one-way uses the
        // last onward segment's arrival.
        JsonObject last = round ? ret.get(0).getAsJsonObject() : on.get(on.size() - 1).getAsJsonObject();
        fill(rec, "arrival_date", DMY.format(LocalDate.parse(str(last, round ? "DepartureDateTime" : "ArrivalDateTime"), ISO)));
        List<String> names = new ArrayList<>();
        for (JsonElement p : array(i2.get("Passengers"))) names.add(name(p.getAsJsonObject()));
        fill(rec, "name_formated", String.join(",", names));
        fill(rec, "online", "1");
        fill(rec, "cnf", "Confirmed");
        fill(rec, "cancel_url", str(i2, "CancelUrl").isEmpty() ? "Flights/CancelTicket" : str(i2, "CancelUrl"));
        fill(rec, "email", str(i2, "EmailId"));
        fill(rec, "booking_date", DMY.format(LocalDate.now()));
        JsonObject ft = object(rec, "footroute_data");
        // footroute_data is built the same way: the app's members stay, and missing ones come from
        // the computed summary.
        if (ft == null) rec.add("footroute_data", footroute(i2, tickets));
        else missing(ft, footroute(i2, tickets));
        // mobile_no is always the requester's, and created orders the list in get_all_bookings.
        rec.addProperty("mobile_no", mobile);
        rec.addProperty("created", System.currentTimeMillis());
        records.add(id, rec);
        mail(str(rec, "email"), "Booking confirmation " + id, str(rec, "name_formated") + ": " + str(rec, "source_city") + " - " + str(rec, "dest_city"));
        JsonObject reply = UserApi.status("saved");
        reply.addProperty("footroute_txn_id", id);
        return reply;
    }

    /** One ticket as it is; an onward and a separately booked return ticket as one. */
    private static JsonObject merge(List<JsonObject> tickets) {
        // No ticket gives null, so record falls back to the app's own i2space_data.
        if (tickets.isEmpty()) return null;
        JsonObject a = tickets.get(0).deepCopy();
        // A single ticket is returned as a copy, so record can change it without touching the
        // block.
        if (tickets.size() == 1) return a;
        // Only the second ticket is merged: its onward segments, rule and tickets become the
        // return. A third or later ticket is not merged.
        JsonObject b = tickets.get(1);
        a.add("ReturnFlightSegments", b.get("OnwardFlightSegments"));
        a.addProperty("RuleRet", str(b, "Rule"));
        a.getAsJsonArray("Tickets").addAll(b.getAsJsonArray("Tickets"));
        // Joined with "|". refs later splits referenceno back into both blocks, and cancel accepts
        // such lists.
        for (String k : new String[]{"PNR", "APIReferenceNo", "ReferenceNo", "TransactionId"}) a.addProperty(k, str(a, k) + "|" + str(b, k));
        a.addProperty("TripType", "2");
        a.addProperty("CancelUrl", "Flights/CancelTicket?referenceNo=" + str(a, "ReferenceNo"));
        return a;
    }

    /** The fare summary ShowTicketLayout reads: ints, "str" = onward, "rnd" = return. */
    private static JsonObject footroute(JsonObject i2, List<JsonObject> tickets) {
        JsonObject f = new JsonObject();
        f.addProperty("gdfpnrNo", str(i2, "PNR"));
        f.addProperty("apiReferenceNo", str(i2, "APIReferenceNo"));
        List<String> etk = new ArrayList<>();
        for (JsonElement t : array(i2.get("Tickets"))) etk.add(str(t.getAsJsonObject(), "EticketNo"));
        f.addProperty("eticketNo", String.join("|", etk));
        double[] base = new double[2], tax = new double[2];
        double fee = 0;
        List<JsonObject> fares = new ArrayList<>();
        // Fares come from the tickets' FareParts, or from the app's copy when no ticket was found.
        for (JsonObject t : tickets.isEmpty() ? Collections.singletonList(i2) : tickets)
            for (JsonElement part : array(t.get("FareParts"))) fares.add(part.getAsJsonObject());
        // The first fare part counts as onward ("str") and every later part as return ("rnd"). A
        // one-way booking leaves the return totals at 0.
        for (int i = 0; i < fares.size(); i++) {
            JsonObject ch = fares.get(i).getAsJsonObject("ChargeableFares");
            base[Math.min(i, 1)] += ch.get("ActualBaseFare").getAsDouble();
            tax[Math.min(i, 1)] += ch.get("Tax").getAsDouble() + ch.get("STax").getAsDouble();
            // The convenience fee is summed over every part.
            fee += ch.get("Conveniencefee").getAsDouble();
        }
        f.addProperty("total_base_fare_str", Math.round(base[0]));
        f.addProperty("total_base_fare_rnd", Math.round(base[1]));
        f.addProperty("total_base_tax_str", Math.round(tax[0]));
        f.addProperty("total_base_tax_rnd", Math.round(tax[1]));
        f.addProperty("total_convenience", Math.round(fee));
        f.addProperty("total_insurance", 0);
        f.addProperty("total_donation", 0);
        f.addProperty("transactionId", str(i2, "TransactionId"));
        f.addProperty("referenceno", str(i2, "ReferenceNo"));
        return f;
    }

    private static JsonObject owned(StubServer.Request r, String idKey) {
        // The id must be present (400), exist (404), and belong to mobile_no (403).
        JsonObject b = Store.map("flight_bookings").getAsJsonObject(need(r, idKey));
        if (b == null) throw new StubServer.Fail(404, "no booking " + r.str(idKey));
        if (!need(r, "mobile_no").equals(str(b, "mobile_no"))) throw new StubServer.Fail(403, "not your booking");
        return b;
    }

    private static JsonObject view(JsonObject b) {
        // The copy keeps the stored record untouched when created is removed.
        JsonObject v = b.deepCopy();
        v.remove("created");
        return v;
    }

    private static List<String> refs(JsonObject record) {
        List<String> out = new ArrayList<>();
        // The block references saved in footroute_data, split on "|"; empty pieces are skipped.
        for (String s : str(record.getAsJsonObject("footroute_data"), "referenceno").split("\\|")) if (!s.isEmpty()) out.add(s);
        return out;
    }

    // ---------------------------------------------------------------- reading requests

    /** The itineraries a request names by their option keys (OriginDestinationoptionId.Key), anywhere in its body. */
    private static List<Itin> itins(JsonElement body) {
        // Any primitive value shaped like an option key counts, whatever its member name;
        // duplicates are dropped and order is kept.
        Set<String> keys = new LinkedHashSet<>();
        walk(body, (k, v) -> {
            if (KEY.matcher(v).matches()) keys.add(v);
        });
        List<Itin> its = new ArrayList<>();
        // A round-pair key expands to two itineraries.
        for (String k : keys) its.addAll(parse(k));
        if (its.isEmpty()) throw new StubServer.Fail(400, "no flight named (OriginDestinationoptionId Key)");
        return its;
    }

    /** Passenger counts sent as Adults/Children/Infants anywhere in the body, or null. */
    private static int[] pax(JsonElement body) {
        String a = first(body, "Adults", "adults"), c = first(body, "Children", "children"), i = first(body, "Infants", "infants");
        // No adult count means the caller sent no counts at all, and callers then choose a default
        // or skip the check.
        if (a.isEmpty()) return null;
        // Counts are truncated to whole numbers: "2.0" is 2.
        int[] n = {toInt(a), c.isEmpty() ? 0 : toInt(c), i.isEmpty() ? 0 : toInt(i)};
        checkPax(n);
        return n;
    }

    /** Travellers: objects in the body with a first name (FirstName, first_name, firstName, ...). */
    private static List<JsonObject> passengers(JsonElement body) {
        List<JsonObject> out = new ArrayList<>();
        // Travellers are collected in document order.
        people(body, out);
        return out;
    }

    private static void people(JsonElement e, List<JsonObject> out) {
        // Arrays are searched element by element; a primitive falls through the object check and
        // is skipped.
        if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) people(x, out);
        if (!e.isJsonObject()) return;
        JsonObject o = e.getAsJsonObject();
        String firstName = field(o, "first_?name|fname|given_?name");
        // An object with a first name becomes a traveller, and its members are not searched
        // further; other objects are searched member by member.
        if (!firstName.isEmpty()) {
            JsonObject p = new JsonObject();
            p.addProperty("title", field(o, "title|salutation"));
            p.addProperty("first_name", firstName);
            p.addProperty("last_name", field(o, "last_?name|lname|sur_?name|family_?name"));
            // A traveller without a last name fails the whole request with 400.
            if (p.get("last_name").getAsString().isEmpty()) throw new StubServer.Fail(400, "last name missing for " + firstName);
            String type = field(o, "age_?category|pax_?type|passenger_?type|type").toUpperCase(Locale.ROOT);
            // Only the first letter decides: C → CHD, I → INF, anything else non-empty → ADT
            // ("Adult" or "senior" alike). An empty type stays empty and is treated as untyped.
            p.addProperty("type", type.isEmpty() ? "" : type.startsWith("C") ? "CHD" : type.startsWith("I") ? "INF" : "ADT");
            p.addProperty("gender", field(o, "gender"));
            p.addProperty("dob", field(o, "dob|date_?of_?birth|birth_?date"));
            p.addProperty("passport_no", field(o, "passport_?no|passport_?number|pasportnumber"));
            out.add(p);
        } else for (Map.Entry<String, JsonElement> m : o.entrySet()) people(m.getValue(), out);
    }

    /** A member whose name (case and separators aside) matches the pattern, as text. */
    private static String field(JsonObject o, String pattern) {
        // The pattern must match the whole name, ignoring case, e.g. FirstName or first_name for
        // "first_?name".
        Pattern p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
        for (Map.Entry<String, JsonElement> m : o.entrySet())
            if (p.matcher(m.getKey().replace("-", "_")).matches() && m.getValue().isJsonPrimitive()) return m.getValue().getAsString().trim();
        return "";
    }

    private interface Visit {
        /**
         * Called with the name of the member that holds each primitive value.
         */
        void at(String key, String value);
    }

    private static void walk(JsonElement e, Visit v) {
        if (e == null) return;
        // Primitive array elements have no member name and are never visited, only objects and
        // arrays within arrays.
        if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) walk(x, v);
        if (e.isJsonObject()) for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
            if (m.getValue().isJsonPrimitive()) v.at(m.getKey(), m.getValue().getAsString());
            else walk(m.getValue(), v);
        }
    }

    /** Every non-empty value of the named members anywhere in the body ("|"-joined values split). */
    private static List<String> found(JsonElement body, String... keys) {
        // Member names must match exactly, case included, which is why callers list the spellings
        // they accept.
        List<String> names = Arrays.asList(keys), out = new ArrayList<>();
        walk(body, (k, v) -> {
            // Values are split on "|", trimmed and deduplicated, so "A|B" under ReferenceNo yields
            // both.
            if (names.contains(k)) for (String s : v.split("\\|")) if (!s.trim().isEmpty() && !out.contains(s.trim())) out.add(s.trim());
        });
        return out;
    }

    private static String first(JsonElement body, String... keys) {
        // The first value in body order, or "" when none.
        List<String> f = found(body, keys);
        return f.isEmpty() ? "" : f.get(0);
    }

    /** A price sent with the request differing from today's (TotalFare, Fare or totalFare at the top). */
    private static boolean changed(JsonElement body, JsonObject fare) {
        // Only members at the top of the body are read.
        JsonObject o = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        // The first of these names whose value parses as a number decides; a name whose value does
        // not parse is skipped.
        for (String k : new String[]{"TotalFare", "totalFare", "Fare"}) {
            try {
                // A difference under 1 counts as unchanged.
                return Math.abs(Double.parseDouble(str(o, k)) - fare.get("TotalFare").getAsDouble()) >= 1;
            } catch (NumberFormatException absent) {
                // not sent under this name
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- inventory

    private static final class Itin {
        /**
         * The class code, one of CLASSES; the whole itinerary flies in it.
         */
        final String cls;
        /**
         * legs and deps are parallel: deps.get(i) is the departure of legs.get(i), in its origin's
         * zone.
         */
        final List<JsonObject> legs = new ArrayList<>();
        final List<ZonedDateTime> deps = new ArrayList<>();

        Itin(String cls) {
            this.cls = cls;
        }

        void add(JsonObject leg, ZonedDateTime dep) {
            legs.add(leg);
            deps.add(dep);
        }

        ZonedDateTime arr(int i) {
            // Arrival is departure plus the leg's minutes, shown in the arrival airport's zone.
            return deps.get(i).plusMinutes(legs.get(i).get("min").getAsLong()).withZoneSameInstant(zone(str(legs.get(i), "to")));
        }

        ZonedDateTime start() {
            return deps.get(0);
        }

        ZonedDateTime end() {
            return arr(legs.size() - 1);
        }

        String from() {
            return str(legs.get(0), "from");
        }

        String to() {
            return str(legs.get(legs.size() - 1), "to");
        }

        String key() {
            List<String> parts = new ArrayList<>();
            // Each leg is written as flight code "@" local departure day, so a key names a dated
            // flight.
            for (int i = 0; i < legs.size(); i++) parts.add(str(legs.get(i), "f") + "@" + DAY.format(deps.get(i)));
            // Form: class ":" legs joined with ","; this is the string that KEY accepts and parse
            // reads.
            return cls + ":" + String.join(",", parts);
        }

        int seatsLeft() {
            // The tightest leg decides; MAX_VALUE only seeds the minimum.
            int left = Integer.MAX_VALUE;
            for (int i = 0; i < legs.size(); i++) left = Math.min(left, FlightApi.seatsLeft(legs.get(i), deps.get(i).toLocalDate(), cls));
            return left;
        }
    }

    private static String key(List<Itin> its) {
        List<String> k = new ArrayList<>();
        for (Itin it : its) k.add(it.key());
        // Several itineraries are joined with ";", which KEY accepts only for a pair.
        return String.join(";", k);
    }

    private static List<Itin> parse(String key) {
        // Malformed keys are rejected with 400 before any lookup.
        if (!KEY.matcher(key).matches()) throw new StubServer.Fail(400, "bad flight key " + key);
        List<Itin> its = new ArrayList<>();
        for (String part : key.split(";")) {
            String[] ck = part.split(":");
            Itin it = new Itin(ck[0]);
            for (String l : ck[1].split(",")) {
                String[] fd = l.split("@");
                JsonObject leg = leg(fd[0]);
                // The airline must still offer the class, since a key can come from outside.
                if (!offers(leg, ck[0])) throw new StubServer.Fail(400, fd[0] + " has no class " + ck[0]);
                // The departure is rebuilt from the day in the key and the leg's daily time in the
                // origin zone, the same way find built it.
                it.add(leg, LocalDate.parse(fd[1]).atTime(LocalTime.parse(str(leg, "dep"))).atZone(zone(str(leg, "from"))));
            }
            its.add(it);
        }
        return its;
    }

    private static int sold(JsonObject leg, LocalDate day, String cls) {
        // The same flight@day form used in keys, so a block counts for a leg only on that day.
        String mark = str(leg, "f") + "@" + DAY.format(day);
        int n = 0;
        for (Map.Entry<String, JsonElement> e : Store.map("flight_blocks").entrySet()) {
            JsonObject b = e.getValue().getAsJsonObject();
            String status = str(b, "status");
            // Only booked blocks and blocks still within their hold take seats; failed, expired
            // and cancelled ones do not.
            if (!status.equals("booked") && !(status.equals("blocked") && !expired(b))) continue;
            // Sales count only in the same class; each adult and child in a matching block takes
            // one seat.
            for (String part : str(b, "Key").split(";"))
                if (part.startsWith(cls + ":") && Arrays.asList(part.substring(part.indexOf(':') + 1).split(",")).contains(mark))
                    n += paxOf(b)[0] + paxOf(b)[1];
        }
        return n;
    }

    private static int seatsLeft(JsonObject leg, LocalDate day, String cls) {
        // Cabin size for the class comes from the airline, less seats sold on that day.
        return airlineOf(leg).getAsJsonObject("seats").get(cls).getAsInt() - sold(leg, day, cls);
    }

    private static int[] paxOf(JsonObject b) {
        JsonArray a = b.getAsJsonArray("pax");
        // Always three entries, in PAX order, as block stored them.
        return new int[]{a.get(0).getAsInt(), a.get(1).getAsInt(), a.get(2).getAsInt()};
    }

    private static JsonObject airports() {
        // The inventory lives in the store's "flights" map.
        return Store.map("flights").getAsJsonObject("airports");
    }

    private static JsonObject airlines() {
        return Store.map("flights").getAsJsonObject("airlines");
    }

    private static List<JsonObject> legs() {
        List<JsonObject> out = new ArrayList<>();
        // Builds a new list from the store each call.
        for (JsonElement e : Store.map("flights").getAsJsonArray("legs")) out.add(e.getAsJsonObject());
        return out;
    }

    private static JsonObject leg(String f) {
        // The first leg with that flight code is used; an unknown one gives 404.
        for (JsonObject l : legs()) if (str(l, "f").equals(f)) return l;
        throw new StubServer.Fail(404, "no flight " + f);
    }

    private static String airline(JsonObject leg) {
        // The airline code is the first two characters of the flight code.
        return str(leg, "f").substring(0, 2);
    }

    private static JsonObject airlineOf(JsonObject leg) {
        return airlines().getAsJsonObject(airline(leg));
    }

    private static boolean offers(JsonObject leg, String cls) {
        // A class is offered when the airline's classes table lists a multiplier for it.
        return airlineOf(leg).getAsJsonObject("classes").has(cls);
    }

    private static boolean lcc(Itin it) {
        // Decided by the first leg's airline, as all legs of an itinerary share one airline.
        return airlineOf(it.legs.get(0)).get("lcc").getAsBoolean();
    }

    private static boolean refundable(Itin it) {
        // Business and First are refundable on every airline; other classes follow the airline's
        // flag.
        return airlineOf(it.legs.get(0)).get("refundable").getAsBoolean() || it.cls.equals("B") || it.cls.equals("F");
    }

    private static boolean intl(Itin it) {
        // Any leg touching an airport outside India makes the itinerary international.
        for (JsonObject l : it.legs) if (!india(str(l, "from")) || !india(str(l, "to"))) return true;
        return false;
    }

    private static String airportCode(String code) {
        // Codes are trimmed and uppercased before the lookup.
        String c = code.trim().toUpperCase(Locale.ROOT);
        if (!airports().has(c)) throw new StubServer.Fail(404, "no airport " + code);
        return c;
    }

    private static ZoneId zone(String code) {
        // Zone names come from the inventory, e.g. Asia/Kolkata, and are read by ZoneId.
        return ZoneId.of(str(airports().getAsJsonObject(airportCode(code)), "zone"));
    }

    private static String country(String code) {
        return str(airports().getAsJsonObject(airportCode(code)), "country");
    }

    private static String city(String code) {
        // An unknown code is returned as it is rather than failing.
        return airports().has(code) ? str(airports().getAsJsonObject(code), "city") : code;
    }

    private static boolean india(String code) {
        // Checks the code exists first, so an unknown code gives false instead of a 404 from
        // country.
        return airports().has(code) && country(code).equals("India");
    }

    // ---------------------------------------------------------------- small things

    private static void travel(String path, StubServer.Handler h) {
        // Wraps the handler so that it runs holding LOCK.
        StubServer.Handler locked = r -> {
            synchronized (LOCK) {
                return h.handle(r);
            }
        };
        StubServer.route(TRAVEL, path, locked);
        // The same locked handler also answers the all-lowercase path.
        StubServer.route(TRAVEL, path.toLowerCase(Locale.ROOT), locked);
    }

    /**
     * Backend paths are bound only as given, without a lowercase alias.
     */
    private static void backend(String path, StubServer.Handler h) {
        StubServer.route(BACKEND, path, r -> {
            synchronized (LOCK) {
                return h.handle(r);
            }
        });
    }

    private static JsonObject ok() {
        // The success envelope the travel replies start from.
        JsonObject o = new JsonObject();
        o.addProperty("ResponseStatus", 200);
        o.addProperty("Status", 1);
        o.addProperty("Message", "Success");
        return o;
    }

    /**
     * Mails are only appended to the store's "mails" list and are not sent anywhere.
     */
    private static void mail(String to, String subject, String text) {
        JsonObject m = new JsonObject();
        m.addProperty("to", to);
        m.addProperty("subject", subject);
        m.addProperty("text", text);
        Store.list("mails").add(m);
    }

    /** A solid square in the airline's colour. */
    private static JsonElement logo(String code) throws Exception {
        // A 48 × 48 RGB image in one colour.
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        // Color.decode reads the airline's colour as a hex or decimal integer string.
        int rgb = Color.decode(str(airlines().getAsJsonObject(code), "color")).getRGB();
        for (int x = 0; x < 48; x++) for (int y = 0; y < 48; y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new StubServer.Raw("image/png", out.toByteArray());
    }

    private static String need(StubServer.Request r, String... keys) {
        // The first key with a non-blank value wins; the error names the first key.
        for (String k : keys) if (!r.str(k).trim().isEmpty()) return r.str(k).trim();
        throw new StubServer.Fail(400, keys[0] + " missing");
    }

    private static LocalDate date(String text) {
        // Tries dd-MM-yyyy, then yyyy-MM-dd, then d-M-yyyy for days and months without leading
        // zeros.
        for (DateTimeFormatter f : new DateTimeFormatter[]{DMY, DAY, DateTimeFormatter.ofPattern("d-M-yyyy")}) {
            try {
                return LocalDate.parse(text.trim(), f);
            } catch (Exception next) {
                // try the next pattern
            }
        }
        throw new StubServer.Fail(400, "bad date " + text);
    }

    private static String travelClass(String text) {
        String t = text.trim().toUpperCase(Locale.ROOT);
        // An empty class means Economy.
        if (t.isEmpty()) return "E";
        if (CLASSES.contains(t)) return t;
        // Full names match case-insensitively: "business" gives B.
        for (int i = 0; i < CLASS_NAMES.length; i++) if (CLASS_NAMES[i].equalsIgnoreCase(text.trim())) return CLASSES.get(i);
        throw new StubServer.Fail(400, "bad travelClass " + text);
    }

    private static int count(StubServer.Request r, String key, int dflt) {
        // A blank value takes the default.
        return r.str(key).trim().isEmpty() ? dflt : toInt(r.str(key));
    }

    private static int toInt(String s) {
        try {
            // Decimals are truncated: "2.7" gives 2.
            return (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            throw new StubServer.Fail(400, "not a number: " + s);
        }
    }

    private static void checkPax(int[] pax) {
        // At least one adult, at most nine travellers, and no more infants than adults, one infant
        // per adult.
        if (pax[0] < 1) throw new StubServer.Fail(400, "at least one adult");
        if (pax[1] < 0 || pax[2] < 0 || pax[0] + pax[1] + pax[2] > 9) throw new StubServer.Fail(400, "at most 9 passengers");
        if (pax[2] > pax[0]) throw new StubServer.Fail(400, "more infants than adults");
    }

    private static int paxIndex(String type) {
        // Unknown or empty types map to index 0, adult.
        return Math.max(0, Arrays.asList(PAX).indexOf(type));
    }

    private static String name(JsonObject p) {
        // Title, first and last name joined with single spaces; missing parts leave no gaps.
        return (str(p, "title") + " " + str(p, "first_name") + " " + str(p, "last_name")).trim().replaceAll("\\s+", " ");
    }

    private static String letters(int n) {
        // The alphabet has no I, O, 0 or 1.
        String abc = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(abc.charAt(ThreadLocalRandom.current().nextInt(abc.length())));
        return b.toString();
    }

    private static String join(JsonArray a) {
        List<String> s = new ArrayList<>();
        for (JsonElement e : a) s.add(e.getAsString());
        // Joined with "|", the separator cancel and refs split on.
        return String.join("|", s);
    }

    private static JsonArray array(JsonElement e) {
        // Anything but an array gives an empty one, so loops over it simply do nothing.
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static JsonObject object(JsonObject o, String key) {
        // Anything but an object gives null, which callers test.
        return o.has(key) && o.get(key).isJsonObject() ? o.getAsJsonObject(key) : null;
    }

    /** Adds the members of from that into lacks (or holds as null). */
    private static void missing(JsonObject into, JsonObject from) {
        // Values are deep-copied, so the two objects share nothing afterwards.
        for (Map.Entry<String, JsonElement> e : from.entrySet())
            if (!into.has(e.getKey()) || into.get(e.getKey()).isJsonNull()) into.add(e.getKey(), e.getValue().deepCopy());
    }

    private static void fill(JsonObject o, String key, String value) {
        // Sets the value only when the member is absent or empty as text.
        if (str(o, key).isEmpty()) o.addProperty(key, value);
    }

    private static String hm(long minutes) {
        // Hours and minutes: 135 gives "02:15".
        return String.format(Locale.ROOT, "%02d:%02d", minutes / 60, minutes % 60);
    }

    private static String num(double v) {
        // Rounded to a whole number as text.
        return String.valueOf(Math.round(v));
    }

    private static double round10(double v) {
        // To the nearest 10, halves up: 4625 → 4630.
        return Math.round(v / 10) * 10;
    }
}
