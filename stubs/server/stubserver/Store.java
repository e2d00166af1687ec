/* Part of the stand-in server (see StubServer): its in-memory state, seeded from stubs/server/data/*.json. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Store {
    /** Collections by name: each data file's top level, e.g. users (keyed by mobile number). */
    static final JsonObject DATA = new JsonObject();
    /** Text messages the server sent: "number: text". */
    public static final List<String> SMS = new CopyOnWriteArrayList<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private Store() {
    }

    static synchronized void load() throws Exception {
        File[] files = new File("stubs/server/data").listFiles((d, n) -> n.endsWith(".json"));
        if (files == null) return;
        for (File f : files) {
            String name = f.getName().replace(".json", "");
            DATA.add(name, new JsonParser().parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)));
        }
    }

    /** A keyed collection (JSON object), made empty on first use. */
    public static synchronized JsonObject map(String name) {
        if (!DATA.has(name) || !DATA.get(name).isJsonObject()) DATA.add(name, new JsonObject());
        return DATA.getAsJsonObject(name);
    }

    /** A list collection (JSON array), made empty on first use. */
    public static synchronized JsonArray list(String name) {
        if (!DATA.has(name) || !DATA.get(name).isJsonArray()) DATA.add(name, new JsonArray());
        return DATA.getAsJsonArray(name);
    }

    /** A fresh numeric code of the given length (OTPs, ids). */
    static String code(int digits) {
        StringBuilder b = new StringBuilder();
        b.append(1 + RANDOM.nextInt(9));
        while (b.length() < digits) b.append(RANDOM.nextInt(10));
        return b.toString();
    }

    static void text(String number, String message) {
        SMS.add(number + ": " + message);
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
}
