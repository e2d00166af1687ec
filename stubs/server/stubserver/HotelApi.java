/*
 * Part of the stand-in server (see StubServer): hotels. On the travel API it searches the inventory in data/hotels.json
 * (keyed by the CityId of the app's res/raw/hotelplace.json), prices rooms per night for each room's guests, holds rooms
 * (Store.map("hotel_holds"), keyed by ReferenceNo), books and cancels them. On the backend it looks up cities and keeps
 * the bookings that hotel checkout saves (Store.map("hotel_bookings"), keyed by footroute_txn_id).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.Store.str;
import static stubserver.StubServer.BACKEND;
import static stubserver.StubServer.TRAVEL;

final class HotelApi {
    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final String[] HOTEL_KEYS = {"HotelChain", "Description", "HotelAddress", "PostalCode", "LocationInfo",
            "PhoneNumber", "Fax", "Email", "Website", "Checkintime", "Checkouttime", "CreditCards", "HotelServices", "RoomServices",
            "Facilities", "AirportCode", "PropertyCategory", "HotelPolicy", "AffiliateId", "Latitude", "Longitude", "Alias",
            "Punchline", "MapURL", "VideoURL", "PromoTitle", "PromoDetail", "Distances", "AdditionalInfo", "Awards", "Events",
            "OtherFees", "Facebook", "Twitter", "Linkedin"};
    private static final String[] BOOKING_KEYS = {"hotel_name", "hotel_type", "hotel_address", "timestamp", "people", "status",
            "footroute_txn_id", "city", "name", "check_in", "check_out", "rooms", "days", "adult_names"};
    /** Children younger than this stay free; rooms include this many adults before extra-adult charges. */
    private static final int FREE_CHILD_AGE = 6, BASE_ADULTS = 2, HOLD_MINUTES = 15, COMMISSION_PCT = 8;
    private static final Object LOCK = new Object();
    private static JsonArray places = new JsonArray();
    private static String images = "";

    private HotelApi() {
    }

    public static void register() throws Exception {
        places = new JsonParser().parse(read("src/main/res/raw/hotelplace.json")).getAsJsonArray();
        Matcher m = Pattern.compile("name=\"" + BACKEND + "\"[^>]*>([^<]*)<").matcher(read("src/main/res/values/hosts.xml"));
        images = (m.find() ? m.group(1) : "") + "images/hotels/";

        on(TRAVEL, "Hotels/AvailableHotels", r -> {
            Stay s = new Stay(r.str("arrivalDate"), r.str("departureDate"), r.str("rooms"), r.str("adults"), r.str("children"), r.str("childrenAges"));
            JsonArray found = new JsonArray();
            for (JsonElement h : hotels(r.str("destinationId"))) {
                JsonObject offer = offer(h.getAsJsonObject(), r.str("destinationId"), s);
                if (offer != null) {
                    offer.addProperty("RPH", String.valueOf(found.size() + 1));
                    found.add(offer);
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("AvailableHotels", found);
            return reply;
        });
        on(TRAVEL, "Hotels/HotelDetails", r -> {
            String city = cityOf(r.str("hotelId"));
            Stay s = new Stay(r.str("arrivalDate"), r.str("departureDate"), r.str("roomscount"), r.str("adults"), r.str("children"), r.str("childrenAges"));
            JsonObject offer = city == null ? null : offer(hotel(r.str("hotelId")), city, s);
            if (offer == null) throw new StubServer.Fail(404, "no rooms left at hotel " + r.str("hotelId") + " for this stay");
            offer.addProperty("RPH", "1");
            return offer;
        });
        on(TRAVEL, "Hotels/BlockHotelRoom", HotelApi::block);
        on(TRAVEL, "Hotels/BookHotelRoom", r -> {
            JsonObject hold = Store.map("hotel_holds").getAsJsonObject(r.str("referenceNo"));
            if (hold == null || str(hold, "status").equals("blocked") && expired(hold))
                return message(hold == null ? "No rooms are held under reference " + r.str("referenceNo") : "The hold expired, please search again");
            if (!str(hold, "status").equals("blocked") && !str(hold, "status").equals("booked"))
                return message("Reference " + r.str("referenceNo") + " is " + str(hold, "status"));
            boolean again = str(hold, "status").equals("booked");
            if (!again) {
                hold.addProperty("status", "booked");
                hold.addProperty("Allocid", "AL" + Store.code(10));
                hold.addProperty("BookingTransactionId", Store.code(12));
                hold.addProperty("APIReferenceNo", Store.code(11));
            }
            JsonObject reply = message(again ? "Booking already confirmed" : "Booking confirmed");
            for (String k : new String[]{"Allocid", "BookingTransactionId", "APIReferenceNo", "ReferenceNo"}) reply.add(k, hold.get(k));
            return reply;
        });
        on(TRAVEL, "Hotels/CancelHotelRoom", r -> {
            JsonObject hold = Store.map("hotel_holds").getAsJsonObject(r.str("referenceNo"));
            if (hold == null) throw new StubServer.Fail(404, "no booking " + r.str("referenceNo"));
            if (!str(hold, "status").equals("booked")) throw new StubServer.Fail(409, "booking " + r.str("referenceNo") + " is " + str(hold, "status"));
            LocalDate in = day(str(hold, "ArrivalDate")), today = LocalDate.now();
            long paid = 0, refund = 0;
            for (JsonElement e : hold.getAsJsonArray("rooms")) {
                JsonObject room = e.getAsJsonObject();
                long amount = room.get("amount").getAsLong();
                paid += amount;
                if (room.get("refundable").getAsBoolean())
                    refund += !today.isAfter(in.minusDays(room.get("free_days").getAsInt())) ? amount : today.isBefore(in) ? amount / 2 : 0;
            }
            hold.addProperty("status", "cancelled");
            hold.addProperty("refund", refund);
            JsonObject reply = message(refund > 0 ? "Booking cancelled, refund initiated" : "Booking cancelled, no refund is due");
            reply.addProperty("ReferenceNo", r.str("referenceNo"));
            reply.addProperty("Status", "Cancelled");
            reply.addProperty("TotalRefundAmount", refund);
            reply.addProperty("CancellationCharges", paid - refund);
            return reply;
        });

        on(BACKEND, "bookings/get_city_details", r -> {
            String q = r.str("q").trim().toLowerCase();
            JsonArray reply = new JsonArray();
            for (JsonElement e : places) {
                JsonObject p = e.getAsJsonObject();
                for (String k : new String[]{"CityName", "LocationName", "StateName", "CountryName"})
                    if (!q.isEmpty() && str(p, k).toLowerCase().contains(q)) {
                        reply.add(p.deepCopy());
                        break;
                    }
            }
            return reply;
        });
        on(BACKEND, "bookings/set_hotel_booking_details", r -> {
            JsonObject b = r.body().deepCopy();
            need(b, "mobile_no");
            String id = need(b, "footroute_txn_id");
            if (!b.has("FTdata") || !b.get("FTdata").isJsonObject() || !b.has("I2space") || !b.get("I2space").isJsonObject())
                throw new StubServer.Fail(400, "FTdata and I2space must be objects");
            JsonObject hold = Store.map("hotel_holds").getAsJsonObject(str(b.getAsJsonObject("FTdata"), "referenceno"));
            if (hold != null && !str(hold, "status").equals("booked")) throw new StubServer.Fail(409, "reference is " + str(hold, "status"));
            if (str(b, "status").isEmpty()) b.addProperty("status", "confirm");
            Store.map("hotel_bookings").add(id, b);
            JsonObject reply = UserApi.status("saved");
            reply.addProperty("footroute_txn_id", id);
            reply.addProperty("count", mine(str(b, "mobile_no")).size());
            return reply;
        });
        on(BACKEND, "bookings/get_all_hotel_bookings", r -> {
            JsonArray reply = new JsonArray();
            for (JsonObject b : mine(need(r.body(), "mobile_no"))) {
                JsonObject o = b.deepCopy();
                for (String k : BOOKING_KEYS) if (!o.has(k) || o.get(k).isJsonNull() || !o.get(k).isJsonPrimitive()) o.addProperty(k, str(o, k));
                reply.add(o);
            }
            return reply;
        });
        on(BACKEND, "bookings/get_hotel_booking_details", r -> {
            JsonObject b = booking(r.str("footroute_txn_id"), need(r.body(), "mobile_no"));
            JsonObject reply = new JsonObject();
            for (String k : new String[]{"FTdata", "I2space", "status", "footroute_txn_id"}) reply.add(k, b.get(k));
            return reply;
        });
        on(BACKEND, "bookings/request_cancellation_hotel_booking", r -> {
            JsonObject b = booking(r.str("ft_txn_id"), need(r.body(), "mobile_no"));
            if (str(b, "status").equalsIgnoreCase("Cancelled")) throw new StubServer.Fail(409, "booking already cancelled");
            String ref = r.str("reference_no_i2space").isEmpty() ? str(b.getAsJsonObject("FTdata"), "referenceno") : r.str("reference_no_i2space");
            JsonObject hold = Store.map("hotel_holds").getAsJsonObject(ref);
            boolean done = hold != null && str(hold, "status").equals("cancelled");
            JsonObject request = r.body().deepCopy();
            request.addProperty("requested_at", System.currentTimeMillis());
            b.add("cancellation", request);
            b.addProperty("status", done ? "Cancelled" : "Cancellation Requested");
            if (done) b.add("refund_amount", hold.get("refund"));
            JsonObject reply = UserApi.status(str(b, "status"));
            reply.addProperty("footroute_txn_id", str(b, "footroute_txn_id"));
            reply.addProperty("refund_amount", done ? hold.get("refund").getAsLong() : 0);
            return reply;
        });
    }

    /** A stay as the app sends it: dates dd-MM-yyyy, per-room "~" lists, two child-age slots per room. */
    private static final class Stay {
        final LocalDate in, out;
        final int nights, rooms;
        final int[] adults;
        final List<List<Integer>> ages = new ArrayList<>();

        Stay(String in, String out, String rooms, String adults, String children, String ages) {
            this.in = day(in);
            this.out = day(out);
            nights = (int) ChronoUnit.DAYS.between(this.in, this.out);
            if (this.in.isBefore(LocalDate.now())) throw new StubServer.Fail(400, "check-in " + in + " has passed");
            if (nights < 1 || nights > 30) throw new StubServer.Fail(400, "a stay is 1 to 30 nights");
            this.rooms = num(rooms);
            if (this.rooms < 1 || this.rooms > 4) throw new StubServer.Fail(400, "rooms must be 1 to 4");
            String[] a = adults.split("~"), c = children.split("~"), g = ages.split("~");
            this.adults = new int[this.rooms];
            for (int k = 0; k < this.rooms; k++) {
                this.adults[k] = k < a.length ? num(a[k]) : 0;
                if (this.adults[k] < 1) throw new StubServer.Fail(400, "room " + (k + 1) + " has no adult");
                List<Integer> kids = new ArrayList<>();
                for (int j = 0, n = k < c.length ? num(c[k]) : 0; j < n; j++) {
                    String v = 2 * k + j < g.length ? g[2 * k + j].trim() : "";
                    if (!v.matches("\\d+")) throw new StubServer.Fail(400, "age of child " + (j + 1) + " in room " + (k + 1) + " missing");
                    kids.add(Integer.parseInt(v));
                }
                this.ages.add(kids);
            }
        }

        boolean fits(JsonObject type, int k) {
            return adults[k] <= type.get("MaxAdultOccupancy").getAsInt() && ages.get(k).size() <= type.get("MaxChildOccupancy").getAsInt();
        }
    }

    /** The hotel as the search and details reply it for this stay, or null when no room fits or is free. */
    private static JsonObject offer(JsonObject h, String cityId, Stay s) {
        List<JsonObject> types = new ArrayList<>();
        for (JsonElement t : h.getAsJsonArray("rooms")) types.add(t.getAsJsonObject());
        types.sort(Comparator.comparingInt(t -> t.get("rate").getAsInt()));
        boolean fixed = s.rooms > 1 && str(h, "combination").equals("fixed");
        List<List<int[]>> groups = new ArrayList<>();
        if (!fixed) {
            for (int k = 0; k < s.rooms; k++) {
                List<int[]> g = new ArrayList<>();
                for (int t = 0; t < types.size(); t++) if (s.fits(types.get(t), k) && free(h, types.get(t), s.in, s.out) > 0) g.add(new int[]{t, k});
                if (g.isEmpty()) return null;
                groups.add(g);
            }
            // the app reads a chain "a,b|c,d" (every group of two or more) or "a|b" (every group single)
            boolean single = groups.stream().allMatch(g -> g.size() == 1), wide = groups.stream().allMatch(g -> g.size() > 1);
            if (s.rooms > 1 && !single && !wide) {
                fixed = true;
                groups.clear();
            }
        }
        if (fixed) {
            for (int t = 0; t < types.size(); t++) {
                boolean all = free(h, types.get(t), s.in, s.out) >= s.rooms;
                for (int k = 0; k < s.rooms; k++) all &= s.fits(types.get(t), k);
                if (!all) continue;
                List<int[]> g = new ArrayList<>();
                for (int k = 0; k < s.rooms; k++) g.add(new int[]{t, k});
                groups.add(g);
            }
            if (groups.isEmpty()) return null;
            if (groups.size() == 1) { // one set only: an open choice of one room each ("a|b")
                for (int[] tk : groups.remove(0)) groups.add(Collections.singletonList(tk));
                fixed = false;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("HotelId", str(h, "id"));
        o.addProperty("HotelName", str(h, "HotelName"));
        o.addProperty("StarRating", str(h, "stars"));
        JsonObject place = place(cityId);
        o.addProperty("City", str(place, "CityName"));
        o.addProperty("CountryCode", str(place, "CountryCode"));
        for (String k : HOTEL_KEYS) o.add(k, h.has(k) ? h.get(k) : new JsonPrimitive(""));
        int total = 0, min = Integer.MAX_VALUE;
        for (JsonObject t : types) total += t.get("count").getAsInt();
        JsonArray rooms = new JsonArray();
        StringBuilder chain = new StringBuilder();
        for (List<int[]> g : groups) {
            if (chain.length() > 0) chain.append('|');
            for (int[] tk : g) {
                JsonObject room = room(h, types.get(tk[0]), tk[1], s, rooms.size() + 1);
                min = Math.min(min, types.get(tk[0]).get("rate").getAsInt());
                if (chain.length() > 0 && chain.charAt(chain.length() - 1) != '|') chain.append(',');
                chain.append(rooms.size() + 1);
                rooms.add(room);
            }
        }
        o.addProperty("Rooms", total);
        o.addProperty("MinRate", min);
        o.addProperty("Floors", h.has("Floors") ? h.get("Floors").getAsInt() : 1);
        o.addProperty("WebService", "1");
        o.addProperty("Provider", "Direct");
        o.addProperty("SupplierType", "Direct");
        o.addProperty("ConvenienceFee", 0);
        o.addProperty("ConvenienceFeeType", 0);
        o.addProperty("ConvenienceFeeTotal", 0);
        o.addProperty("RoomCombination", fixed ? "FIXEDCOMBINATION" : "OPENCOMBINATION");
        o.addProperty("RoomChain", chain.toString());
        o.add("RoomDetails", rooms);
        JsonArray pictures = new JsonArray();
        for (JsonElement e : h.getAsJsonArray("images")) {
            JsonObject p = new JsonObject();
            p.addProperty("Imagedesc", e.getAsString());
            p.addProperty("Imagepath", images + str(h, "id") + "/" + e.getAsString().toLowerCase().replace(' ', '_') + ".jpg");
            pictures.add(p);
        }
        o.add("HotelImages", pictures);
        return o;
    }

    /**
     * One bookable room: room type t for the k-th requested room, priced for that room's guests. Room and extra-guest
     * totals are per night (the app multiplies them by the nights); the service tax is for the whole stay.
     */
    private static JsonObject room(JsonObject h, JsonObject t, int k, Stay s, int index) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : t.entrySet()) if (Character.isUpperCase(e.getKey().charAt(0))) o.add(e.getKey(), e.getValue());
        int adults = s.adults[k], older = (int) s.ages.get(k).stream().filter(a -> a >= FREE_CHILD_AGE).count();
        long net = t.get("rate").getAsInt();
        long ext = (long) Math.max(0, adults - Math.min(BASE_ADULTS, t.get("MaxAdultOccupancy").getAsInt())) * t.get("extra_adult").getAsInt()
                + (long) older * t.get("extra_child").getAsInt();
        long tax = Math.round((net + ext) * s.nights * h.get("service_pct").getAsDouble() / 100), commission = Math.round(net * COMMISSION_PCT / 100.0);
        boolean refundable = t.get("refundable").getAsBoolean();
        String code = str(t, "RoomTypeCode");
        o.addProperty("RoomIndex", String.valueOf(index));
        o.addProperty("RateType", refundable ? "Refundable" : "Non Refundable");
        o.addProperty("HotelPackage", "");
        o.addProperty("RatePlanCode", code + (refundable ? "-FLX" : "-NRF"));
        o.addProperty("Validdays", String.valueOf(s.nights));
        o.addProperty("WsKey", str(h, "id") + ":" + code + ":" + k + ":" + DMY.format(s.in) + ":" + DMY.format(s.out));
        o.addProperty("ExtGuestTotal", ext);
        o.addProperty("RoomTotal", net);
        o.addProperty("RoomNetTotal", net);
        JsonObject partner = new JsonObject();
        partner.addProperty("NetFares", net + ext - commission);
        partner.addProperty("Commission", String.valueOf(commission));
        partner.addProperty("CommissionType", COMMISSION_PCT);
        o.add("PartnerFareDatails", partner);
        o.addProperty("ServicetaxTotal", tax);
        o.addProperty("Discount", 0);
        o.addProperty("Commission", commission);
        o.addProperty("expediaPropertyId", "");
        o.addProperty("RoomCancellationPolicy", policy(refundable, h.get("free_days").getAsInt(), s.in));
        o.addProperty("NoOfPax", adults + s.ages.get(k).size());
        o.addProperty("RefundRule", refundable ? "Refundable Fare" : "Non Refundable Fare");
        o.addProperty("RoomCount", free(h, t, s.in, s.out));
        o.addProperty("IncExcCondition", "Extra adult " + t.get("extra_adult").getAsInt() + " and child aged " + FREE_CHILD_AGE
                + "+ " + t.get("extra_child").getAsInt() + " per night");
        o.addProperty("IsInclusion", !str(t, "Inclusions").isEmpty());
        o.addProperty("Images", images + str(h, "id") + "/" + code.toLowerCase() + ".jpg");
        return o;
    }

    private static String policy(boolean refundable, int freeDays, LocalDate in) {
        if (!refundable) return "This rate is non-refundable,No refund on cancellation or no-show";
        LocalDate until = in.minusDays(freeDays);
        return "Free cancellation till " + DMY.format(until)
                + (until.plusDays(1).isBefore(in) ? ",50% of the stay is charged from " + DMY.format(until.plusDays(1)) + " until check-in" : "")
                + ",No refund on or after check-in (" + DMY.format(in) + ") or for a no-show";
    }

    /** Rooms of a type still free over [in, out): its count less live holds and bookings that overlap. */
    private static int free(JsonObject h, JsonObject t, LocalDate in, LocalDate out) {
        int used = 0;
        for (Map.Entry<String, JsonElement> e : Store.map("hotel_holds").entrySet()) {
            JsonObject hold = e.getValue().getAsJsonObject();
            String status = str(hold, "status");
            if (!str(hold, "HotelId").equals(str(h, "id")) || status.equals("cancelled")
                    || status.equals("blocked") && expired(hold)) continue;
            if (!day(str(hold, "ArrivalDate")).isBefore(out) || !in.isBefore(day(str(hold, "DepartureDate")))) continue;
            for (JsonElement r : hold.getAsJsonArray("rooms")) if (str(r.getAsJsonObject(), "code").equals(str(t, "RoomTypeCode"))) used++;
        }
        return t.get("count").getAsInt() - used;
    }

    /** Holds the rooms the checkout sends, after pricing them again from the inventory. */
    private static JsonElement block(StubServer.Request r) {
        JsonObject b = r.body();
        String id = str(b, "HotelId"), city = cityOf(id);
        if (city == null) return message("Hotel " + id + " is not available");
        JsonObject h = hotel(id);
        Stay s;
        try {
            s = new Stay(str(b, "ArrivalDate"), str(b, "DepartureDate"), str(b, "Rooms"), str(b, "Adults"), str(b, "Children"), str(b, "ChildrenAges"));
        } catch (StubServer.Fail f) {
            return message(f.getMessage());
        }
        JsonArray sent = b.has("RoomDetails") && b.get("RoomDetails").isJsonArray() ? b.getAsJsonArray("RoomDetails") : new JsonArray();
        if (sent.size() != s.rooms) return message(s.rooms + " rooms were searched but " + sent.size() + " were chosen");
        JsonArray rooms = new JsonArray(), fares = new JsonArray();
        Map<String, Integer> wanted = new HashMap<>();
        boolean changed = false;
        for (int i = 0; i < sent.size(); i++) {
            JsonObject in = sent.get(i).getAsJsonObject();
            String[] key = str(in, "WsKey").split(":");
            String code = key.length > 2 ? key[1] : str(in, "RoomTypeCode");
            int k = key.length > 2 && key[2].matches("\\d") && num(key[2]) < s.rooms ? num(key[2]) : i;
            JsonObject t = null;
            for (JsonElement e : h.getAsJsonArray("rooms")) if (str(e.getAsJsonObject(), "RoomTypeCode").equals(code)) t = e.getAsJsonObject();
            if (t == null) return message("Room type " + code + " is not offered by " + str(h, "HotelName"));
            if (!s.fits(t, k)) return message(str(t, "RoomType") + " does not fit the guests of room " + (k + 1));
            JsonObject now = room(h, t, k, s, i + 1);
            long amount = now.get("RoomNetTotal").getAsLong() + now.get("ExtGuestTotal").getAsLong();
            changed |= Math.round(number(str(in, "RoomNetTotal")) + number(str(in, "ExtGuestTotal"))) != amount;
            wanted.merge(code, 1, Integer::sum);
            JsonObject fare = new JsonObject();
            for (String f : new String[]{"RoomTotal", "ServicetaxTotal", "ExtGuestTotal"}) fare.add(f, now.get(f));
            fares.add(fare);
            JsonObject held = new JsonObject();
            held.addProperty("code", code);
            held.addProperty("room", k);
            held.addProperty("amount", amount * s.nights + now.get("ServicetaxTotal").getAsLong());
            held.addProperty("refundable", t.get("refundable").getAsBoolean());
            held.addProperty("free_days", h.get("free_days").getAsInt());
            rooms.add(held);
        }
        for (Map.Entry<String, Integer> w : wanted.entrySet())
            for (JsonElement e : h.getAsJsonArray("rooms"))
                if (str(e.getAsJsonObject(), "RoomTypeCode").equals(w.getKey()) && free(h, e.getAsJsonObject(), s.in, s.out) < w.getValue())
                    return message("Only " + Math.max(0, free(h, e.getAsJsonObject(), s.in, s.out)) + " " + str(e.getAsJsonObject(), "RoomType") + " left for these dates");
        String ref = "HB" + Store.code(9);
        JsonObject hold = new JsonObject();
        hold.addProperty("ReferenceNo", ref);
        hold.addProperty("HotelId", id);
        hold.addProperty("ArrivalDate", DMY.format(s.in));
        hold.addProperty("DepartureDate", DMY.format(s.out));
        hold.addProperty("status", "blocked");
        hold.addProperty("created", System.currentTimeMillis());
        hold.add("rooms", rooms);
        hold.add("request", b.deepCopy());
        Store.map("hotel_holds").add(ref, hold);
        JsonObject reply = message(changed ? "Price changed, rooms held for " + HOLD_MINUTES + " minutes" : "Rooms held for " + HOLD_MINUTES + " minutes");
        reply.addProperty("ReferenceNo", ref);
        reply.addProperty("IsPriceChanged", changed);
        reply.add("FareBreakUps", fares);
        return reply;
    }

    private static boolean expired(JsonObject hold) {
        return System.currentTimeMillis() - hold.get("created").getAsLong() > HOLD_MINUTES * 60_000L;
    }

    private static JsonArray hotels(String cityId) {
        JsonElement e = Store.map("hotels").get(cityId.trim());
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static String cityOf(String hotelId) {
        for (Map.Entry<String, JsonElement> c : Store.map("hotels").entrySet())
            for (JsonElement h : c.getValue().getAsJsonArray()) if (str(h.getAsJsonObject(), "id").equals(hotelId)) return c.getKey();
        return null;
    }

    private static JsonObject hotel(String hotelId) {
        for (JsonElement h : hotels(cityOf(hotelId))) if (str(h.getAsJsonObject(), "id").equals(hotelId)) return h.getAsJsonObject();
        return null;
    }

    private static JsonObject place(String cityId) {
        for (JsonElement p : places) if (str(p.getAsJsonObject(), "CityId").equals(cityId.trim())) return p.getAsJsonObject();
        return new JsonObject();
    }

    /** The user's saved bookings, newest first. */
    private static List<JsonObject> mine(String mobile) {
        List<JsonObject> found = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : Store.map("hotel_bookings").entrySet())
            if (str(e.getValue().getAsJsonObject(), "mobile_no").equals(mobile)) found.add(e.getValue().getAsJsonObject());
        found.sort(Comparator.comparingDouble((JsonObject b) -> number(str(b, "timestamp"))).reversed());
        return found;
    }

    /** A saved booking of this user (the booking's account number or its contact number). */
    private static JsonObject booking(String id, String mobile) {
        JsonObject b = Store.map("hotel_bookings").getAsJsonObject(id);
        if (b == null) throw new StubServer.Fail(404, "no hotel booking " + id);
        if (!str(b, "mobile_no").equals(mobile) && !str(b.getAsJsonObject("FTdata"), "mobile").equals(mobile))
            throw new StubServer.Fail(403, "not your booking");
        return b;
    }

    private static void on(String host, String path, StubServer.Handler h) {
        StubServer.route(host, path, r -> {
            synchronized (LOCK) {
                return h.handle(r);
            }
        });
    }

    private static JsonObject message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("Message", text);
        return o;
    }

    private static String need(JsonObject o, String key) {
        if (str(o, key).isEmpty()) throw new StubServer.Fail(400, key + " missing");
        return str(o, key);
    }

    private static LocalDate day(String text) {
        try {
            return LocalDate.parse(text.trim(), DMY);
        } catch (Exception e) {
            throw new StubServer.Fail(400, "bad date " + text + " (dd-MM-yyyy)");
        }
    }

    private static int num(String text) {
        return (int) Math.round(number(text));
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }
}
