/*
 * Part of the stand-in server (see StubServer): the outside web APIs. Google Places (autocomplete, details, photos)
 * over data/places.json, Zomato's nearby restaurants over data/restaurants.json, and the GSTIN lookup over
 * data/gst.json.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import javax.imageio.ImageIO;

import static stubserver.Store.str;
import static stubserver.StubServer.GOOGLE;
import static stubserver.StubServer.GST;
import static stubserver.StubServer.ZOMATO;

public final class WebApi {
    private static final String GSTIN = "\\d{2}[A-Z]{5}\\d{4}[A-Z][1-9A-Z]Z[0-9A-Z]", CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final double RADIUS_KM = 10;

    static {
        System.setProperty("java.awt.headless", "true"); // the place photos are drawn off screen
    }

    private WebApi() {
    }

    public static void register() {
        StubServer.route(GOOGLE, "maps/api/place/autocomplete/json", r -> {
            JsonObject reply = google(r, "predictions");
            String input = r.str("input").trim().toLowerCase(Locale.ROOT);
            if (reply.has("error_message")) return reply;
            if (input.isEmpty()) return status(reply, "INVALID_REQUEST");
            String type = r.str("types").equals("(cities)") ? "locality" : r.str("types");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject p : places())
                if ((type.isEmpty() || list(p, "types").contains(type)) && description(p).toLowerCase(Locale.ROOT).contains(input)) found.add(p);
            found.sort(Comparator.comparingInt(p -> rank(p, input)));
            JsonArray predictions = reply.getAsJsonArray("predictions");
            for (JsonObject p : found.subList(0, Math.min(5, found.size()))) {
                JsonObject o = new JsonObject(), parts = new JsonObject();
                o.addProperty("description", description(p));
                o.addProperty("place_id", str(p, "place_id"));
                o.add("types", p.get("types"));
                parts.addProperty("main_text", str(p, "name"));
                parts.addProperty("secondary_text", description(p).substring(Math.min(description(p).length(), str(p, "name").length() + 2)));
                o.add("structured_formatting", parts);
                predictions.add(o);
            }
            return status(reply, found.isEmpty() ? "ZERO_RESULTS" : "OK");
        });
        StubServer.route(GOOGLE, "maps/api/place/details/json", r -> {
            JsonObject reply = google(r, "html_attributions");
            if (reply.has("error_message")) return reply;
            String id = r.str("placeid").isEmpty() ? r.str("place_id") : r.str("placeid");
            if (id.isEmpty()) return status(reply, "INVALID_REQUEST");
            JsonObject p = place(id);
            if (p == null) return status(reply, "NOT_FOUND");
            JsonObject result = new JsonObject(), geometry = new JsonObject(), location = new JsonObject(), photo = new JsonObject();
            for (String k : new String[]{"place_id", "name", "formatted_address", "types", "rating"}) if (p.has(k)) result.add(k, p.get(k));
            location.add("lat", p.get("lat"));
            location.add("lng", p.get("lng"));
            geometry.add("location", location);
            result.add("geometry", geometry);
            // Each place gets exactly one photo here, with a fixed 1600 by 1200 size and a
            // reference built from the place id, while Google lists the place's own photos with
            // their real sizes and opaque references.
            photo.addProperty("photo_reference", "photo-" + id);
            photo.addProperty("width", 1600);
            photo.addProperty("height", 1200);
            JsonArray photos = new JsonArray();
            photos.add(photo);
            result.add("photos", photos);
            reply.add("result", result);
            return status(reply, "OK");
        });
        StubServer.route(GOOGLE, "maps/api/place/photo", r -> {
            // Any non-blank key is accepted here; Google also refuses keys it does not recognise.
            if (r.str("key").isEmpty()) throw new StubServer.Fail(403, "The provided API key is invalid.");
            String ref = r.str("photoreference");
            JsonObject p = ref.startsWith("photo-") ? place(ref.substring(6)) : null;
            if (p == null) throw new StubServer.Fail(400, "unknown photoreference " + ref);
            // With neither maxwidth nor maxheight the stub falls back to 1600 wide and three
            // quarters of the width high, for example 1600 by 1200, while Google refuses a photo
            // request that gives neither size.
            int w = size(r.str("maxwidth"), 1600), h = size(r.str("maxheight"), w * 3 / 4);
            BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            // Instead of a real photo the stub draws one flat colour whose hue comes from the low
            // eight bits of the place id's hash code, so the same place always gets the same
            // colour.
            int rgb = Color.HSBtoRGB((str(p, "place_id").hashCode() & 0xff) / 255f, 0.45f, 0.75f);
            for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) image.setRGB(x, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return new StubServer.Raw("image/png", out.toByteArray());
        });

        StubServer.route(ZOMATO, "api/v2.1/geocode", r -> {
            double lat = coordinate(r, "lat", 90), lon = coordinate(r, "lon", 180);
            List<JsonObject> near = new ArrayList<>();
            for (JsonElement e : Store.list("restaurants")) {
                JsonObject o = e.getAsJsonObject();
                if (km(lat, lon, o.get("lat").getAsDouble(), o.get("lon").getAsDouble()) <= RADIUS_KM) near.add(o);
            }
            if (near.isEmpty()) throw new StubServer.Fail(404, "no restaurants within " + (int) RADIUS_KM + " km of " + lat + "," + lon);
            near.sort(Comparator.comparingDouble(o -> km(lat, lon, o.get("lat").getAsDouble(), o.get("lon").getAsDouble())));
            JsonObject city = city(lat, lon);
            String[] address = str(city, "formatted_address").split(", ");
            JsonObject reply = new JsonObject(), where = new JsonObject();
            where.addProperty("title", str(near.get(0), "locality"));
            where.addProperty("latitude", String.valueOf(lat));
            where.addProperty("longitude", String.valueOf(lon));
            where.addProperty("city_name", str(city, "name"));
            where.addProperty("country_name", address[address.length - 1]);
            reply.add("location", where);
            JsonArray list = new JsonArray();
            for (JsonObject o : near) {
                JsonObject rest = new JsonObject(), loc = new JsonObject(), rating = new JsonObject(), wrap = new JsonObject();
                String town = str(city(o.get("lat").getAsDouble(), o.get("lon").getAsDouble()), "name");
                String slug = str(o, "name").toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
                rest.addProperty("id", str(o, "id"));
                rest.addProperty("name", str(o, "name"));
                rest.addProperty("url", "https://www.zomato.com/" + town.toLowerCase(Locale.ROOT).replace(' ', '-') + "/" + slug);
                rest.addProperty("cuisines", str(o, "cuisines"));
                rest.addProperty("average_cost_for_two", o.get("average_cost_for_two").getAsInt());
                rest.addProperty("thumb", "");
                rest.addProperty("deeplink", "zomato://restaurant/" + str(o, "id"));
                loc.addProperty("address", str(o, "address"));
                loc.addProperty("locality_verbose", str(o, "locality"));
                loc.addProperty("city", town);
                loc.addProperty("latitude", str(o, "lat"));
                loc.addProperty("longitude", str(o, "lon"));
                rest.add("location", loc);
                double stars = o.get("rating").getAsDouble();
                rating.addProperty("aggregate_rating", String.valueOf(stars));
                rating.addProperty("rating_text", stars >= 4.5 ? "Excellent" : stars >= 4 ? "Very Good" : stars >= 3.5 ? "Good" : stars >= 3 ? "Average" : "Poor");
                rating.addProperty("votes", str(o, "votes"));
                rest.add("user_rating", rating);
                rest.addProperty("distance_km", Math.round(km(lat, lon, o.get("lat").getAsDouble(), o.get("lon").getAsDouble()) * 100) / 100.0);
                wrap.add("restaurant", rest);
                list.add(wrap);
            }
            reply.add("nearby_restaurants", list);
            return reply;
        });

        StubServer.route(GST, "BillGeneration/BillGeneration.aspx/GetGSTNDetails", r -> {
            String gstin = r.str("gstin").trim().toUpperCase(Locale.ROOT);
            JsonObject reply = new JsonObject(), found = Store.map("gst").getAsJsonObject(gstin);
            if (!gstin.matches(GSTIN) || gstin.charAt(14) != check(gstin)) reply.addProperty("message", "Invalid GSTIN " + gstin);
            else if (found == null) reply.addProperty("message", "GSTIN " + gstin + " not found");
            else {
                JsonObject d = found.deepCopy();
                d.addProperty("gstin", gstin);
                reply.add("d", d);
            }
            return reply;
        });
    }

    /** A Google reply with its list member; a blank key is refused the way Google refuses it. */
    private static JsonObject google(StubServer.Request r, String member) {
        JsonObject reply = new JsonObject();
        reply.add(member, new JsonArray());
        // Only a blank key is denied; any other key passes, unlike Google, which also denies keys
        // it does not recognise.
        if (r.str("key").trim().isEmpty()) {
            reply.addProperty("error_message", "You must use an API key to authenticate each request to Google Maps Platform APIs.");
            status(reply, "REQUEST_DENIED");
        }
        return reply;
    }

    private static JsonObject status(JsonObject reply, String status) {
        reply.addProperty("status", status);
        return reply;
    }

    private static List<JsonObject> places() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : Store.list("places")) out.add(e.getAsJsonObject());
        return out;
    }

    private static JsonObject place(String id) {
        for (JsonObject p : places()) if (str(p, "place_id").equals(id)) return p;
        return null;
    }

    private static String description(JsonObject p) {
        String a = str(p, "formatted_address");
        return a.startsWith(str(p, "name") + ",") ? a : str(p, "name") + ", " + a;
    }

    /** Name prefix first, then a word prefix, then any match; cities before sights. */
    private static int rank(JsonObject p, String input) {
        String name = str(p, "name").toLowerCase(Locale.ROOT), text = description(p).toLowerCase(Locale.ROOT);
        int r = name.startsWith(input) ? 0 : (" " + text).contains(" " + input) ? 2 : 4;
        return r + (list(p, "types").contains("locality") ? 0 : 1);
    }

    private static List<String> list(JsonObject o, String key) {
        List<String> out = new ArrayList<>();
        if (o.has(key) && o.get(key).isJsonArray()) for (JsonElement e : o.getAsJsonArray(key)) out.add(e.getAsString());
        return out;
    }

    /** The city (locality) nearest to a point. */
    private static JsonObject city(double lat, double lon) {
        JsonObject city = null;
        for (JsonObject p : places())
            if (list(p, "types").contains("locality") && (city == null || km(lat, lon, p.get("lat").getAsDouble(), p.get("lng").getAsDouble())
                    < km(lat, lon, city.get("lat").getAsDouble(), city.get("lng").getAsDouble()))) city = p;
        return city;
    }

    private static double coordinate(StubServer.Request r, String key, double limit) {
        try {
            double v = Double.parseDouble(r.str(key));
            if (Math.abs(v) <= limit) return v;
        } catch (NumberFormatException bad) {
            // answered below
        }
        throw new StubServer.Fail(400, "Invalid " + key + " '" + r.str(key) + "'");
    }

    private static int size(String text, int fallback) {
        try {
            return Math.max(1, Math.min(1600, Integer.parseInt(text)));
        } catch (NumberFormatException absent) {
            return Math.max(1, Math.min(1600, fallback));
        }
    }

    /** Great-circle distance in km. */
    private static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The GSTIN check character over its first 14 characters. */
    private static char check(String gstin) {
        int sum = 0;
        for (int i = 0; i < 14; i++) {
            int p = CHARS.indexOf(gstin.charAt(i)) * (i % 2 == 0 ? 1 : 2);
            sum += p / 36 + p % 36;
        }
        return CHARS.charAt((36 - sum % 36) % 36);
    }
}
