/*
 * Part of the stand-in server (see StubServer): the endpoints of the start-up area: icon modules
 * (each user's or device's saved order), home feed, loading image, app config (update check against
 * the latest version), weather cities and weather, and the web pages the home screens open (app
 * market, game centre, cinema, bill payment order). Seed: stubdata/core.json.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoreHandler implements Handler {
    /** The seed data; the answers are computed from it. */
    public final JsonObject seed = Seed.load("core");
    private final JsonArray modules = seed.getAsJsonArray("modules");
    /** Saved home icon ids, by "uid:<uid>" when logged in, else "device:<deviceid>". */
    public final Map<String, List<String>> homeIcons = new HashMap<>();
    /** Payment orders opened (the request's parameters); never paid: payment is not rebuilt. */
    public final List<Map<String, String>> orders = new ArrayList<>();

    @Override
    public synchronized Response handle(Request req) {
        if (req.is("ucmodule/getmymodule")) return icons(req);
        if (req.is("ucmodule/savemodule")) {
            homeIcons.put(owner(req), Arrays.asList(req.param("ico_data", "").split(",")));
            return ok(new JsonObject());
        }
        if (req.is("systemapi_v38/ad/info")) return feed(req.param("mid", "1"));
        if (req.is("loadingimg/info/")) return ok(list(seed.getAsJsonArray("loading")));
        if (req.is("appConf/index")) return config(req);
        if (req.path.endsWith("/weather/city/all")) {
            JsonObject all = new JsonObject();
            all.add("list", seed.getAsJsonArray("cities"));
            return ok(all);
        }
        if (req.path.endsWith("/weather/city/default")) {
            JsonArray out = new JsonArray();
            for (JsonElement id : seed.getAsJsonArray("defaultCities")) {
                JsonObject c = new JsonObject();
                c.add("cityIdString", id);
                out.add(c);
            }
            return ok(out);
        }
        if (req.path.endsWith("/weather/now")) return weather(req.param("cityIds", ""));
        if (req.is("appmarket/main/index")) return page("appmarket");
        if (req.is("gamecenter/index")) return page("gamecenter");
        if (req.is("dianying/index")) return page("dianying");
        if (req.is("pay/umspay/order")) {
            orders.add(new HashMap<>(req.params));
            String[][] names = {{"power", "电费"}, {"gas", "燃气"}, {"water", "水务"}};
            String type = req.param("type", "");
            for (String[] n : names) if (n[0].equals(type)) type = n[1];
            return html(type + "缴费", "<p>缴费手机号：" + req.param("mobile", "") + "</p><p>订单状态：待支付</p>");
        }
        return null;
    }

    private static String owner(Request req) {
        String uid = req.param("uid", "0");
        return "0".equals(uid) ? "device:" + req.param("deviceid", "") : "uid:" + uid;
    }

    /**
     * The 7 home icons in the order last saved for this user or device, then all the others; with
     * no home icon saved (an empty list) the answer has no com_app.
     */
    private Response icons(Request req) {
        List<String> home = homeIcons.get(owner(req));
        if (home == null) {
            home = new ArrayList<>();
            for (JsonElement id : seed.getAsJsonArray("home")) home.add(id.getAsString());
        }
        JsonArray com = new JsonArray();
        JsonArray other = new JsonArray();
        for (String id : home) {
            JsonObject m = Seed.find(modules, "id", id);
            if (m != null) com.add(m);
        }
        for (JsonElement m : modules) if (!com.contains(m)) other.add(m);
        JsonObject list = new JsonObject();
        if (com.size() > 0) list.add("com_app", com);
        list.add("other_app", other);
        return ok(list(list));
    }

    /** The blocks of one feed, each item completed with the fields the app reads. */
    private Response feed(String mid) {
        JsonObject blocks = seed.getAsJsonObject("feeds").getAsJsonObject(mid);
        JsonObject out = new JsonObject();
        if (blocks != null) {
            for (Map.Entry<String, JsonElement> block : blocks.entrySet()) {
                JsonArray items = new JsonArray();
                for (JsonElement e : block.getValue().getAsJsonArray()) {
                    JsonObject item = e.getAsJsonObject().deepCopy();
                    item.addProperty("mid", mid);
                    item.addProperty("pos", block.getKey().substring(3));
                    item.addProperty("share_title", item.get("title").getAsString());
                    item.addProperty("link", "");
                    item.addProperty("jumptype", "0");
                    // a live entry names a programme: it opens today's schedule of it (see LiveHandler)
                    JsonObject parma = item.getAsJsonObject("link_data").getAsJsonObject("parma");
                    if (parma.has("programId")) {
                        parma.addProperty("programScheduleId", parma.get("programId").getAsString() + "-"
                                + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE));
                    }
                    items.add(item);
                }
                out.add(block.getKey(), items);
            }
        }
        return ok(list(out));
    }

    /** need_update is "1" when the app's version is older than the latest one. */
    private Response config(Request req) {
        JsonObject c = seed.getAsJsonObject("config");
        JsonObject version = new JsonObject();
        for (String k : new String[] {"andr_url", "description", "forced_update"}) version.add(k, c.get(k));
        version.addProperty("platform", "1");
        JsonObject index = new JsonObject();
        index.add("huandeng", c.get("huandeng"));
        index.add("guangbo", c.get("guangbo"));
        JsonObject config = new JsonObject();
        config.add("index", index);
        JsonObject list = new JsonObject();
        boolean older = compare(req.param("version", "0"), c.get("version").getAsString()) < 0;
        list.addProperty("need_update", older ? "1" : "0");
        list.add("version", version);
        list.add("config", config);
        JsonObject data = list(list);
        data.add("lastTime", c.get("lastTime"));
        JsonObject res = new JsonObject();
        res.addProperty("errorCode", "0");
        res.add("data", data);
        return Response.json(res);
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = num(x, i) - num(y, i);
            if (d != 0) return d;
        }
        return 0;
    }

    private static int num(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private Response weather(String cityIds) {
        JsonObject weather = seed.getAsJsonObject("weather");
        JsonArray out = new JsonArray();
        for (String id : cityIds.split(",")) {
            JsonObject city = Seed.find(seed.getAsJsonArray("cities"), "cityId", id);
            if (city == null || !weather.has(id)) continue;
            JsonObject w = new JsonObject();
            w.add("cityName", city.get("cityName"));
            w.add("weather", weather.getAsJsonArray(id).get(0));
            w.add("temperature", weather.getAsJsonArray(id).get(1));
            out.add(w);
        }
        return ok(out);
    }

    private Response page(String name) {
        JsonObject p = seed.getAsJsonObject("pages").getAsJsonObject(name);
        StringBuilder items = new StringBuilder("<ul>");
        for (JsonElement e : p.getAsJsonArray("items")) items.append("<li>").append(e.getAsString()).append("</li>");
        return html(p.get("title").getAsString(), items.append("</ul>").toString());
    }

    private static Response html(String title, String body) {
        return Response.text("text/html", "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>");
    }

    private static JsonObject list(JsonElement dataList) {
        JsonObject data = new JsonObject();
        data.add("dataList", dataList);
        return data;
    }

    private static Response ok(JsonElement data) {
        JsonObject res = new JsonObject();
        res.addProperty("errorCode", 0);
        res.add("data", data);
        return Response.json(res);
    }
}
