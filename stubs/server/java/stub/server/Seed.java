/* Part of the stand-in server (see StubServer): seed data and the paging/filter rules all areas share. */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public final class Seed {
    private Seed() {
    }

    /** Reads stubdata/<name>.json from the class path (stubs/server/data/<name>.json). */
    public static JsonObject load(String name) {
        try (Reader r = new InputStreamReader(
                Seed.class.getResourceAsStream("/stubdata/" + name + ".json"), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("seed data stubdata/" + name + ".json: " + e, e);
        }
    }

    /** Page number page (1-based) of size items. */
    public static JsonArray page(JsonArray all, int page, int size) {
        JsonArray out = new JsonArray();
        int from = Math.max(0, (page - 1) * size);
        for (int i = from; i < all.size() && i < from + size; i++) out.add(all.get(i));
        return out;
    }

    /** The items whose field equals value (as text); all items when value is null. */
    public static JsonArray where(JsonArray all, String field, String value) {
        if (value == null) return all;
        JsonArray out = new JsonArray();
        for (JsonElement e : all) {
            JsonElement f = e.getAsJsonObject().get(field);
            if (f != null && !f.isJsonNull() && value.equals(f.getAsString())) out.add(e);
        }
        return out;
    }

    /** The items whose field contains the text. */
    public static JsonArray search(JsonArray all, String field, String text) {
        JsonArray out = new JsonArray();
        for (JsonElement e : all) {
            JsonElement f = e.getAsJsonObject().get(field);
            if (f != null && !f.isJsonNull() && f.getAsString().contains(text)) out.add(e);
        }
        return out;
    }

    /** The first item whose field equals value, or null. */
    public static JsonObject find(JsonArray all, String field, String value) {
        JsonArray hit = where(all, field, value);
        return hit.size() == 0 ? null : hit.get(0).getAsJsonObject();
    }
}
