/*
 * Part of the stand-in server (see StubServer): the backend's trip endpoints (trips with their groups and members,
 * expenses, route maps, memories, essentials) and the payment order checksum. Trips live in Store.map("trips"), keyed
 * by group_key; each trip holds its own expenses, route map, memories and essentials.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static stubserver.Store.str;
import static stubserver.StubServer.BACKEND;

final class TripApi {
    /** Trip dates as the dashboard reads them, route-map days, route-map dates, expense stamps. */
    static final DateTimeFormatter TRIP = fmt("dd-MMMM-yyyy"), DAY = fmt("yyyy-MM-dd"), DMY = fmt("dd-MM-yyyy"),
            STAMP = fmt("HH-mm-ss-dd-MM-yy-EE"), HM = fmt("HH:mm");
    private static final DateTimeFormatter[] READ = {TRIP, DAY, DMY, fmt("dd/MM/yyyy"), fmt("d-MMMM-yyyy"), fmt("dd-MMM-yyyy")};
    /** Uploaded memory files by path relative to base_url. */
    static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();
    private static final String SECRET = Store.code(16);
    private static final Object LOCK = new Object();

    private TripApi() {
    }

    public static void register() {
        for (Map.Entry<String, JsonElement> e : trips().entrySet()) seed(e.getValue().getAsJsonObject());

        on("trips/add_edit_trip", r -> {
            String number = need(r, "mobile_no");
            JsonObject trip = trips().has(r.str("group_key")) ? trip(r) : null;
            boolean create = trip == null;
            if (create) {
                trip = new JsonObject();
                trip.addProperty("trip_id", Store.code(8));
                trip.addProperty("group_key", Store.code(10));
                trip.addProperty("created_by_number", number);
                trip.addProperty("picture", "");
                trip.add("groups", new JsonArray());
                trip.add("cities", new JsonArray());
                trip.add("city_ids", new JsonArray());
            }
            if (create || !r.str("trip_name").isEmpty()) trip.addProperty("trip_name", need(r, "trip_name"));
            if (create || !r.str("from_date").isEmpty() || !r.str("to_date").isEmpty()) {
                LocalDate from = date(need(r, "from_date")), to = date(need(r, "to_date"));
                if (to.isBefore(from)) throw new StubServer.Fail(400, "to_date before from_date");
                trip.addProperty("from_date", TRIP.format(from));
                trip.addProperty("to_date", TRIP.format(to));
            }
            if (r.body().has("picture")) trip.addProperty("picture", r.str("picture"));
            if (r.body().has("cities")) cities(trip, r.body());
            if (r.body().has("groups")) trip.add("groups", groups(r.body().get("groups")));
            if (list(trip, "groups").size() == 0) list(trip, "groups").add(group("Group 1", null));
            trips().add(str(trip, "group_key"), trip);
            JsonObject reply = details(trip);
            reply.addProperty("status", create ? "created" : "updated");
            JsonArray ids = new JsonArray();
            for (JsonElement g : list(trip, "groups")) ids.add(str(g.getAsJsonObject(), "group_id"));
            reply.add("group_ids", ids);
            return reply;
        });
        on("trips/get_all_trips", r -> {
            String number = need(r, "mobile_no"), time = r.str("trip_time");
            LocalDate today = LocalDate.now();
            List<JsonObject> found = new ArrayList<>();
            for (Map.Entry<String, JsonElement> e : trips().entrySet()) {
                JsonObject t = e.getValue().getAsJsonObject();
                LocalDate from = date(str(t, "from_date")), to = date(str(t, "to_date"));
                String bucket = to.isBefore(today) ? "past" : from.isAfter(today) ? "future" : "present";
                if (member(t, number) && (time.isEmpty() || time.equalsIgnoreCase(bucket))) found.add(t);
            }
            found.sort(Comparator.comparing((JsonObject t) -> date(str(t, "from_date"))));
            if (time.equalsIgnoreCase("past")) Collections.reverse(found);
            JsonArray reply = new JsonArray();
            for (JsonObject t : found) reply.add(card(t, number));
            return reply;
        });
        on("trips/get_trip_details", r -> details(trip(r)));
        on("trips/delete_trip", r -> {
            JsonObject trip = trip(r);
            trips().remove(str(trip, "group_key"));
            for (JsonElement m : list(trip, "memories")) FILES.remove(str(m.getAsJsonObject(), "picture"));
            return status("deleted", trip);
        });
        on("trips/delete_group_from_trip", r -> {
            JsonObject trip = trip(r);
            JsonArray groups = list(trip, "groups");
            JsonObject g = find(groups, "group_id", r.str("group_id"));
            if (g == null) throw new StubServer.Fail(404, "no group " + r.str("group_id"));
            if (groups.size() > 1) groups.remove(g);
            else for (String k : new String[]{"contact_names", "contact_number", "country_codes"}) g.add(k, new JsonArray());
            return status("deleted", trip);
        });

        on("trips/get_trip_essentials", r -> {
            JsonObject reply = new JsonObject();
            reply.add("essentials", list(trip(r), "essentials").deepCopy());
            return reply;
        });
        on("trips/set_trip_essentials", r -> {
            JsonObject trip = trip(r);
            JsonArray items = new JsonArray();
            for (JsonElement e : array(r.body().get("essentials"))) {
                JsonObject in = e.getAsJsonObject(), item = new JsonObject();
                item.addProperty("itemName", str(in, "itemName"));
                item.addProperty("isSelected", String.valueOf("true".equalsIgnoreCase(str(in, "isSelected"))));
                item.addProperty("path", str(in, "path").isEmpty() ? "0" : str(in, "path"));
                item.addProperty("color", str(in, "color"));
                items.add(item);
            }
            trip.add("essentials", items);
            JsonObject reply = status("saved", trip);
            reply.addProperty("count", items.size());
            return reply;
        });

        on("trips/get_trip_expenses", r -> expenses(trip(r)));
        on("trips/set_trip_expenses", r -> {
            JsonObject trip = trip(r), user = r.body();
            JsonArray rows = new JsonArray();
            for (JsonElement e : array(user.get("trip_expense"))) rows.add(expense(e.getAsJsonObject(), r.str("mobile_no")));
            trip.add("trip_expense", rows);
            if (user.has("name")) trip.add("expense_names", array(user.get("name")));
            if (user.has("number")) trip.add("expense_numbers", array(user.get("number")));
            JsonObject reply = expenses(trip);
            reply.addProperty("status", "saved");
            return reply;
        });
        on("trips/delete_trip_expense", r -> {
            String id = need(r, "expense_id");
            for (Map.Entry<String, JsonElement> e : trips().entrySet()) {
                JsonObject trip = e.getValue().getAsJsonObject();
                JsonObject row = find(list(trip, "trip_expense"), "Expense_id", id);
                if (row == null) continue;
                if (!member(trip, r.str("mobile_no"))) throw new StubServer.Fail(403, "not on this trip");
                list(trip, "trip_expense").remove(row);
                JsonObject reply = expenses(trip);
                reply.addProperty("status", "deleted");
                return reply;
            }
            throw new StubServer.Fail(404, "no expense " + id);
        });

        on("trips/get_trip_route_map", r -> details(trip(r)));
        on("trips/set_route_map", r -> {
            JsonObject trip = trip(r);
            JsonArray days = new JsonArray();
            for (JsonElement e : array(r.body().get("day_wise"))) days.add(activity(e.getAsJsonObject(), trip));
            trip.add("day_wise", days);
            JsonObject reply = status("saved", trip);
            reply.addProperty("count", days.size());
            return reply;
        });
        on("trips/delete_activity", r -> {
            JsonObject trip = trip(r);
            JsonObject a = find(list(trip, "day_wise"), "activity_id", need(r, "activity_id"));
            if (a == null) throw new StubServer.Fail(404, "no activity " + r.str("activity_id"));
            list(trip, "day_wise").remove(a);
            return status("deleted", trip);
        });

        on("trips/get_trip_memories", r -> {
            JsonObject trip = trips().has(r.str("group_key")) ? trip(r) : null;
            JsonObject reply = new JsonObject();
            reply.add("memories", trip == null ? new JsonArray() : list(trip, "memories").deepCopy());
            return reply;
        });
        on("trips/set_trip_memories", r -> {
            JsonObject trip = trip(r);
            byte[] data = r.files.get(r.str("upload"));
            if (data == null || data.length == 0) throw new StubServer.Fail(400, "upload missing");
            JsonArray memories = list(trip, "memories");
            String path = "memories/" + str(trip, "group_key") + "/" + (memories.size() + 1) + "_"
                    + r.str("upload").replaceAll("[^A-Za-z0-9._-]", "_");
            FILES.put(path, data);
            on(path, q -> file(path));
            JsonObject m = new JsonObject();
            m.addProperty("picture", path);
            m.addProperty("thumbnail", path);
            m.addProperty("title", r.str("title"));
            m.addProperty("uploaded_by", r.str("mobile_no"));
            memories.add(m);
            JsonObject reply = m.deepCopy();
            reply.addProperty("status", "uploaded");
            return reply;
        });

        on("bookings/get_booking_checksum", r -> {
            String order = need(r, "orderId");
            if (!(num(r.body(), "orderAmount", 0) > 0)) throw new StubServer.Fail(400, "orderAmount must be > 0");
            Map<String, String> sorted = new TreeMap<>();
            for (String k : r.body().keySet()) if (!k.equals("checksum") && !k.equals("signature")) sorted.put(k, r.str(k));
            StringBuilder text = new StringBuilder();
            sorted.forEach((k, v) -> text.append(k).append(v));
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            String sum = Base64.getEncoder().encodeToString(mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8)));
            JsonObject stored = Store.map("cashfree_orders").getAsJsonObject(order);
            if (stored == null) {
                stored = r.body().deepCopy();
                stored.addProperty("paid", "false");
                Store.map("cashfree_orders").add(order, stored);
            }
            stored.addProperty("checksum", sum);
            JsonObject reply = new JsonObject();
            reply.addProperty("orderId", order);
            reply.addProperty("checksum", sum);
            reply.addProperty("status", "OK");
            return reply;
        });
    }

    /** Routes on the backend host, one request at a time (the trip state is plain JSON). */
    private static void on(String path, StubServer.Handler h) {
        StubServer.route(BACKEND, path, r -> {
            synchronized (LOCK) {
                return h.handle(r);
            }
        });
    }

    /** A memory's bytes. */
    private static JsonElement file(String path) {
        byte[] data = FILES.get(path);
        if (data == null) throw new StubServer.Fail(404, "no file " + path);
        return new StubServer.Raw(String.valueOf(URLConnection.guessContentTypeFromName(path)), data);
    }

    static JsonObject trips() {
        return Store.map("trips");
    }

    /**
     * The trip a request names, by group_key or group_id, else by one of its group ids;
     * the caller's mobile_no must be its creator or a member.
     */
    private static JsonObject trip(StubServer.Request r) {
        JsonObject trip = null;
        for (String key : new String[]{r.str("group_key"), r.str("group_id")}) if (trip == null) trip = trips().getAsJsonObject(key);
        List<String> ids = new ArrayList<>();
        for (JsonElement e : array(r.body().get("group_id"))) ids.add(e.getAsString());
        if (!r.body().has("group_id") || r.body().get("group_id").isJsonPrimitive()) ids.add(r.str("group_id"));
        ids.add(r.str("group_key"));
        for (Map.Entry<String, JsonElement> e : trips().entrySet())
            for (JsonElement g : list(e.getValue().getAsJsonObject(), "groups"))
                if (trip == null && ids.contains(str(g.getAsJsonObject(), "group_id"))) trip = e.getValue().getAsJsonObject();
        if (trip == null) throw new StubServer.Fail(404, "no trip " + r.str("group_key"));
        if (!member(trip, r.str("mobile_no"))) throw new StubServer.Fail(403, "not on this trip");
        return trip;
    }

    private static boolean member(JsonObject trip, String number) {
        String n = digits(number);
        if (n.isEmpty()) return false;
        if (n.equals(digits(str(trip, "created_by_number")))) return true;
        for (JsonElement g : list(trip, "groups"))
            for (JsonElement c : array(g.getAsJsonObject().get("contact_number"))) if (n.equals(digits(c.getAsString()))) return true;
        return false;
    }

    /** The last ten digits: members are stored as national numbers, the app sends its 10-digit number. */
    private static String digits(String number) {
        String d = number.replaceAll("\\D", "");
        return d.length() > 10 ? d.substring(d.length() - 10) : d;
    }

    /** A dashboard card: what get_all_trips lists; contacts are everyone in the trip's groups. */
    private static JsonObject card(JsonObject t, String number) {
        JsonObject c = new JsonObject();
        for (String k : new String[]{"trip_name", "from_date", "to_date", "picture", "trip_id", "group_key", "created_by_number"})
            c.addProperty(k, str(t, k));
        c.addProperty("span", ChronoUnit.DAYS.between(date(str(t, "from_date")), date(str(t, "to_date"))));
        String by = name(str(t, "created_by_number"));
        c.addProperty("created_by_name", by.equals(str(t, "created_by_number")) && !str(t, "created_by_name").isEmpty() ? str(t, "created_by_name") : by);
        c.addProperty("cities", list(t, "cities").size());
        JsonArray names = new JsonArray(), numbers = new JsonArray();
        JsonObject mine = null;
        for (JsonElement e : list(t, "groups")) {
            JsonObject g = e.getAsJsonObject();
            JsonArray ns = array(g.get("contact_names")), ps = array(g.get("contact_number"));
            for (int i = 0; i < ns.size(); i++) {
                names.add(ns.get(i));
                numbers.add(i < ps.size() ? ps.get(i).getAsString() : "");
                if (i < ps.size() && !number.isEmpty() && digits(ps.get(i).getAsString()).equals(digits(number))) mine = g;
            }
        }
        c.addProperty("group_id", str(mine != null ? mine : list(t, "groups").get(0).getAsJsonObject(), "group_id"));
        c.add("contact_names", names);
        c.add("contact_number", numbers);
        return c;
    }

    /**
     * One reply for trip details and the route map: the app caches both under the same "<mobile>_<group_key>" key,
     * so each screen may find the other's reply there.
     */
    private static JsonObject details(JsonObject t) {
        JsonObject d = card(t, "");
        for (String k : new String[]{"groups", "cities", "city_ids"}) d.add(k, list(t, k).deepCopy());
        LocalDate from = date(str(t, "from_date")), to = date(str(t, "to_date"));
        JsonArray dates = new JsonArray();
        List<String> dmy = new ArrayList<>();
        for (LocalDate day = from; !day.isAfter(to); day = day.plusDays(1)) {
            dates.add(DAY.format(day));
            dmy.add(DMY.format(day));
        }
        d.addProperty("day_count", dates.size());
        d.add("date_list", dates);
        List<JsonObject> acts = new ArrayList<>();
        for (JsonElement e : list(t, "day_wise")) acts.add(e.getAsJsonObject().deepCopy());
        acts.sort(Comparator.comparing((JsonObject a) -> date(str(a, "date"))).thenComparing(a -> str(a, "start_time")));
        JsonArray days = new JsonArray();
        for (JsonObject a : acts) {
            a.addProperty("on_day", dmy.indexOf(str(a, "date")) + 1);
            days.add(a);
        }
        d.add("day_wise", days);
        return d;
    }

    private static void cities(JsonObject trip, JsonObject in) {
        JsonArray names = new JsonArray(), ids = new JsonArray(), given = array(in.get("city_ids"));
        JsonArray cities = array(in.get("cities"));
        for (int i = 0; i < cities.size(); i++) {
            JsonElement c = cities.get(i);
            if (c.isJsonObject()) {
                JsonObject o = c.getAsJsonObject();
                names.add(first(o, "city", "name"));
                ids.add(first(o, "city_id", "place_id"));
            } else {
                names.add(c.getAsString());
                ids.add(i < given.size() ? given.get(i).getAsString() : "");
            }
        }
        trip.add("cities", names);
        trip.add("city_ids", ids);
    }

    /** Groups as sent (group_name/contact_* arrays, or a Gson ContactGroup with contList); ids kept or made. */
    private static JsonArray groups(JsonElement in) {
        JsonArray out = new JsonArray();
        for (JsonElement e : array(in)) {
            JsonObject g = e.getAsJsonObject();
            String id = first(g, "group_id", "Group_id");
            JsonObject group = group(first(g, "group_name", "GroupName"), id.isEmpty() ? null : id);
            if (g.has("contList") || g.has("contacts")) {
                for (JsonElement c : array(g.has("contList") ? g.get("contList") : g.get("contacts"))) {
                    JsonObject o = c.getAsJsonObject();
                    group.getAsJsonArray("contact_names").add(first(o, "name", "contact_name"));
                    group.getAsJsonArray("contact_number").add(first(o, "number", "contact_number"));
                    group.getAsJsonArray("country_codes").add(first(o, "contryCode", "country_code"));
                }
            } else {
                JsonArray names = array(g.get("contact_names")), numbers = array(g.get("contact_number")), codes = array(g.get("country_codes"));
                for (int i = 0; i < names.size(); i++) {
                    group.getAsJsonArray("contact_names").add(names.get(i).getAsString());
                    group.getAsJsonArray("contact_number").add(i < numbers.size() ? numbers.get(i).getAsString() : "");
                    group.getAsJsonArray("country_codes").add(i < codes.size() ? codes.get(i).getAsString() : "+91");
                }
            }
            out.add(group);
        }
        return out;
    }

    private static JsonObject group(String name, String id) {
        JsonObject g = new JsonObject();
        g.addProperty("group_id", id == null ? Store.code(6) : id);
        g.addProperty("group_name", name);
        for (String k : new String[]{"contact_names", "contact_number", "country_codes"}) g.add(k, new JsonArray());
        return g;
    }

    /** An expense row with every key the reader needs; missing shares split the total by the selected rows' divisions. */
    private static JsonObject expense(JsonObject in, String number) {
        JsonObject e = in.deepCopy();
        fill(e, "Expense_id", Store.code(12));
        fill(e, "ExpenseAddedBy_number", number);
        fill(e, "ExpenseAddedBy_name", name(str(e, "ExpenseAddedBy_number")));
        fill(e, "ExpenseBy_number", str(e, "ExpenseAddedBy_number"));
        fill(e, "ExpenseBy_name", name(str(e, "ExpenseBy_number")));
        fill(e, "ExpenseName", "Expense");
        fill(e, "calculation_mode", "share_wise");
        fill(e, "timeCreated", STAMP.format(LocalDateTime.now()));
        JsonArray rows = new JsonArray();
        double total = 0, weights = 0;
        for (JsonElement d : array(in.get("expenseDetail"))) {
            JsonObject row = d.getAsJsonObject().deepCopy();
            fill(row, "friend_name", "");
            fill(row, "friend_number", "");
            fill(row, "expense_item_id", Store.code(12));
            row.addProperty("isSelected", String.valueOf("true".equalsIgnoreCase(str(row, "isSelected"))));
            row.addProperty("division", num(row, "division", 1));
            if ("true".equals(str(row, "isSelected"))) weights += num(row, "division", 1);
            total += num(row, "share", 0);
            rows.add(row);
        }
        e.addProperty("TotalAmount", num(e, "TotalAmount", total));
        for (JsonElement d : rows) {
            JsonObject row = d.getAsJsonObject();
            boolean on = "true".equals(str(row, "isSelected"));
            if (!row.has("share")) row.addProperty("share", on && weights > 0 ? num(e, "TotalAmount", 0) * num(row, "division", 1) / weights : 0);
        }
        e.add("expenseDetail", rows);
        JsonObject payer = find(rows, "friend_number", str(e, "ExpenseBy_number"));
        e.addProperty("eachShare", num(e, "eachShare", payer == null ? 0 : num(payer, "share", 0)));
        return e;
    }

    /** The trip's expenses with the names/numbers last sent and per-person totals computed from the rows. */
    private static JsonObject expenses(JsonObject trip) {
        JsonObject reply = new JsonObject();
        JsonArray rows = list(trip, "trip_expense");
        reply.add("trip_expense", rows.deepCopy());
        reply.add("name", list(trip, "expense_names").deepCopy());
        reply.add("number", list(trip, "expense_numbers").deepCopy());
        Map<String, double[]> sums = new TreeMap<>();
        Map<String, String> names = new TreeMap<>();
        for (JsonElement x : rows) {
            JsonObject e = x.getAsJsonObject();
            String by = digits(str(e, "ExpenseBy_number"));
            names.putIfAbsent(by, str(e, "ExpenseBy_name"));
            sums.computeIfAbsent(by, k -> new double[2])[0] += num(e, "TotalAmount", 0);
            for (JsonElement d : e.getAsJsonArray("expenseDetail")) {
                JsonObject row = d.getAsJsonObject();
                if (!"true".equals(str(row, "isSelected"))) continue;
                String who = digits(str(row, "friend_number"));
                names.putIfAbsent(who, str(row, "friend_name"));
                sums.computeIfAbsent(who, k -> new double[2])[1] += num(row, "share", 0);
            }
        }
        JsonArray totals = new JsonArray();
        sums.forEach((who, s) -> {
            JsonObject o = new JsonObject();
            o.addProperty("number", who);
            o.addProperty("name", names.get(who));
            o.addProperty("paid", round(s[0]));
            o.addProperty("share", round(s[1]));
            o.addProperty("balance", round(s[0] - s[1]));
            totals.add(o);
        });
        reply.add("totals", totals);
        return reply;
    }

    /** A route-map activity with every key the reader needs; end_time follows from start_time and duration. */
    private static JsonObject activity(JsonObject in, JsonObject trip) {
        JsonObject a = in.deepCopy();
        fill(a, "activity_id", Store.code(12));
        fill(a, "date", DMY.format(date(str(trip, "from_date"))));
        a.addProperty("date", DMY.format(date(str(a, "date"))));
        fill(a, "start_time", "09:00");
        LocalTime start = time(str(a, "start_time"));
        fill(a, "end_time", HM.format(start.plusHours((long) num(a, "duration", 1))));
        LocalTime end = time(str(a, "end_time"));
        a.addProperty("start_time", HM.format(start));
        a.addProperty("end_time", HM.format(end));
        fill(a, "duration", String.valueOf(ChronoUnit.HOURS.between(start, end)));
        for (String k : new String[]{"note", "country", "photoRefence", "state", "destination_city", "sub_destination"}) fill(a, k, "");
        a.addProperty("lat", num(a, "lat", 0));
        a.addProperty("lon", num(a, "lon", 0));
        fill(a, "created_by", str(a, "user_type").isEmpty() ? "user" : str(a, "user_type"));
        return a;
    }

    /** Seed trips get the same filling as sent ones; their dates may be day offsets from today ("+0", "-3"). */
    private static void seed(JsonObject trip) {
        for (String k : new String[]{"from_date", "to_date"})
            if (str(trip, k).matches("[+-]\\d+")) trip.addProperty(k, TRIP.format(LocalDate.now().plusDays(Long.parseLong(str(trip, k)))));
        for (JsonElement a : list(trip, "day_wise")) {
            JsonObject o = a.getAsJsonObject();
            if (str(o, "date").matches("[+-]\\d+")) o.addProperty("date", DMY.format(LocalDate.now().plusDays(Long.parseLong(str(o, "date")))));
        }
        for (String k : new String[]{"trip_expense", "day_wise"}) {
            JsonArray rows = list(trip, k), out = new JsonArray();
            for (JsonElement e : rows)
                out.add(k.equals("day_wise") ? activity(e.getAsJsonObject(), trip) : expense(e.getAsJsonObject(), str(trip, "created_by_number")));
            trip.add(k, out);
        }
    }

    private static LocalDate date(String text) {
        for (DateTimeFormatter f : READ) {
            try {
                return LocalDate.parse(text.trim(), f);
            } catch (Exception next) {
                // try the next pattern
            }
        }
        throw new StubServer.Fail(400, "bad date " + text);
    }

    private static LocalTime time(String text) {
        try {
            return LocalTime.parse(text.trim(), fmt("H:mm"));
        } catch (Exception e) {
            throw new StubServer.Fail(400, "bad time " + text);
        }
    }

    private static DateTimeFormatter fmt(String pattern) {
        return new DateTimeFormatterBuilder().parseCaseInsensitive().appendPattern(pattern).toFormatter(Locale.US);
    }

    private static String name(String number) {
        JsonObject u = Store.map("users").getAsJsonObject(digits(number));
        String n = u == null ? "" : (str(u, "first_name") + " " + str(u, "last_name")).trim();
        return n.isEmpty() ? number : n;
    }

    private static String need(StubServer.Request r, String key) {
        String v = r.str(key);
        if (v.isEmpty()) throw new StubServer.Fail(400, key + " missing");
        return v;
    }

    private static JsonObject status(String status, JsonObject trip) {
        JsonObject o = UserApi.status(status);
        o.addProperty("group_key", str(trip, "group_key"));
        return o;
    }

    /** A list kept inside a trip, made empty on first use. */
    private static JsonArray list(JsonObject trip, String key) {
        if (!trip.has(key) || !trip.get(key).isJsonArray()) trip.add(key, new JsonArray());
        return trip.getAsJsonArray(key);
    }

    private static JsonArray array(JsonElement e) {
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static JsonObject find(JsonArray items, String key, String value) {
        for (JsonElement e : items) if (e.isJsonObject() && str(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        return null;
    }

    private static String first(JsonObject o, String... keys) {
        for (String k : keys) if (!str(o, k).isEmpty()) return str(o, k);
        return "";
    }

    private static void fill(JsonObject o, String key, String value) {
        if (str(o, key).isEmpty()) o.addProperty(key, value);
    }

    private static double num(JsonObject o, String key, double value) {
        try {
            return Double.parseDouble(str(o, key));
        } catch (NumberFormatException absent) {
            return value;
        }
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }
}
