/* Part of the stand-in server (see StubServer): the endpoints of road traffic reports. */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reports with place, type, text, photos and voice: listed by distance, road, type and user;
 * posted ones are stored; roads searched by name and followed per user; a leaderboard counted
 * from the reports; per-user push setting; uploaded files kept and served back.
 */
public class TrafficHandler implements Handler {
    private static final String HOST = "service.example";
    private final JsonObject seed = Seed.load("traffic");
    /** Every report, posted ones included, ids ascending. */
    public final JsonArray reports = seed.getAsJsonArray("reports").deepCopy();
    private final JsonArray streets = seed.getAsJsonArray("streets");
    private final JsonArray favorites = seed.getAsJsonArray("favorites").deepCopy();
    private final Map<String, String> pushClosed = new HashMap<>();
    /** Uploaded files by their path on this host. */
    public final Map<String, byte[]> files = new LinkedHashMap<>();

    @Override
    public synchronized Response handle(Request req) {
        if (!HOST.equals(req.host)) return null;
        if (files.containsKey(req.path)) return new Response(200, "application/octet-stream", files.get(req.path));
        String uid = req.param("uid", "0");
        if (req.is("api/traffic/get_traffic_by_location")) return byLocation(req);
        if (req.is("api/traffic/get_my_traffic_list")) {
            if ("0".equals(uid)) return error(1, "请先登录");
            return page(filter(null, uid, null), req, 15);
        }
        if (req.is("api/traffic/get_traffic_by_street")) {
            return page(filter(req.param("cate", null), null, req.param("street_id", "")), req, 10);
        }
        if (req.is("api/usercenter/file_upload")) return upload(req);
        if (req.is("api/traffic/sub_form")) return submit(req, uid);
        if (req.is("api/traffic/get_leaderboard")) return leaderboard(req);
        if (req.is("api/traffic/search_street")) return streets(Seed.search(streets, "name", req.param("street_name", "")));
        if (req.is("api/traffic/get_recommend_street")) return streets(Seed.where(streets, "recommend", "true"));
        if (req.is("api/traffic/get_favorite_street")) {
            JsonArray mine = new JsonArray();
            for (JsonElement f : Seed.where(favorites, "uid", uid)) {
                mine.add(Seed.find(streets, "id", f.getAsJsonObject().get("street_id").getAsString()));
            }
            return streets(mine);
        }
        if (req.is("api/traffic/add_favorite_street") || req.is("api/traffic/cancel_favorite_street")) {
            return favorite(uid, req.param("street_id", ""), req.is("api/traffic/add_favorite_street"));
        }
        if (req.is("api/traffic/get_user_setting")) {
            if ("0".equals(uid)) return error(1, "请先登录");
            JsonObject data = new JsonObject();
            data.addProperty("is_close", Integer.parseInt(pushClosed.getOrDefault(uid, "0")));
            return ok(data);
        }
        if (req.is("api/traffic/set_push_close")) {
            if ("0".equals(uid)) return error(1, "请先登录");
            pushClosed.put(uid, "1".equals(req.param("is_close", "0")) ? "1" : "0");
            return error(0, "设置成功");
        }
        return null;
    }

    private Response byLocation(Request req) {
        double lat = Double.parseDouble(req.param("baidu_lat", "0"));
        double lng = Double.parseDouble(req.param("baidu_lng", "0"));
        String radius = req.param("long", null);
        long lastId = Long.parseLong(req.param("last_id", "0"));
        List<JsonObject> near = new ArrayList<>();
        long maxId = 0;
        int unread = 0;
        for (JsonElement e : filter(req.param("cate", null), null, null)) {
            JsonObject r = e.getAsJsonObject();
            double km = km(lat, lng, Double.parseDouble(r.get("baidu_lat").getAsString()),
                    Double.parseDouble(r.get("baidu_lng").getAsString()));
            if (radius != null && km > Double.parseDouble(radius)) continue;
            r.addProperty("distance", km);
            near.add(r);
            long id = Long.parseLong(r.get("id").getAsString());
            maxId = Math.max(maxId, id);
            if (lastId > 0 && id > lastId) unread++;
        }
        if (near.isEmpty()) return error(4, "没有搜索到相关路况数据");
        near.sort(Comparator.comparingDouble(r -> r.get("distance").getAsDouble()));
        JsonObject data = seed.getAsJsonObject("chat").deepCopy();
        JsonArray list = new JsonArray();
        for (JsonObject r : near) list.add(withUser(r));
        data.add("list", list);
        data.addProperty("max_id", String.valueOf(maxId));
        data.addProperty("un_read_count", unread);
        return ok(data);
    }

    /** Reports of one of the comma-separated types (all when null), one user and one road. */
    private JsonArray filter(String cates, String uid, String street) {
        List<String> types = cates == null ? null : Arrays.asList(cates.split(","));
        JsonArray out = new JsonArray();
        for (JsonElement e : reports) {
            JsonObject r = e.getAsJsonObject();
            if (types != null && !types.contains(r.get("cate").getAsString())) continue;
            if (uid != null && !uid.equals(r.get("uid").getAsString())) continue;
            if (street != null && !street.equals(str(r, "street_id"))) continue;
            out.add(r);
        }
        return out;
    }

    /** Newest first, paged; errorCode 4 when there is none. */
    private Response page(JsonArray all, Request req, int defaultSize) {
        if (all.size() == 0) return error(4, "没有搜索到相关路况数据");
        JsonArray newest = new JsonArray();
        for (int i = all.size() - 1; i >= 0; i--) newest.add(withUser(all.get(i).getAsJsonObject()));
        JsonObject data = new JsonObject();
        data.addProperty("total", all.size());
        data.add("list", Seed.page(newest, req.intParam("page", 1), req.intParam("size", defaultSize)));
        return ok(data);
    }

    private Response upload(Request req) {
        // The one file part ("file"; the frame may key it by its file name).
        byte[] file = req.files.isEmpty() ? null : req.files.values().iterator().next();
        if (file == null) return error(1, "no file");
        String name = "/upload/" + (files.size() + 1) + ("audio".equals(req.param("filetype", "")) ? ".mp3" : ".jpg");
        files.put(name, file);
        JsonObject data = new JsonObject();
        data.addProperty("url", "http://" + HOST + name);
        return ok(data);
    }

    private Response submit(Request req, String uid) {
        if ("0".equals(uid)) return error(1, "请先登录");
        String content = req.param("content", req.param("xf_content", null));
        String audio = req.param("audio", null);
        if (content == null && audio == null) return error(2, "请说点什么或输入路况内容");
        JsonObject r = new JsonObject();
        r.addProperty("id", String.valueOf(reports.size() == 0 ? 1
                : Long.parseLong(reports.get(reports.size() - 1).getAsJsonObject().get("id").getAsString()) + 1));
        r.addProperty("uid", uid);
        String address = req.param("address", "");
        for (JsonElement s : streets) {
            if (address.contains(s.getAsJsonObject().get("name").getAsString())) {
                r.addProperty("street_id", s.getAsJsonObject().get("id").getAsString());
            }
        }
        r.addProperty("cate", req.intParam("cate", 0));
        r.addProperty("content", content == null ? "" : content);
        r.addProperty("baidu_lat", req.param("baidu_lat", "0"));
        r.addProperty("baidu_lng", req.param("baidu_lng", "0"));
        r.addProperty("address", address);
        r.addProperty("add_time", String.valueOf(System.currentTimeMillis() / 1000));
        r.addProperty("audio", audio == null ? "" : audio);
        r.addProperty("audio_second", audio == null ? 0 : req.intParam("audio_second", 0));
        for (String img : new String[] {"img1", "img2", "img3"}) {
            r.addProperty(img, req.param(img, ""));
            r.addProperty(img + "_thumb", req.param(img, ""));
        }
        reports.add(r);
        return error(0, "提交成功");
    }

    private Response leaderboard(Request req) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JsonElement e : reports) counts.merge(e.getAsJsonObject().get("uid").getAsString(), 1, Integer::sum);
        List<Map.Entry<String, Integer>> order = new ArrayList<>(counts.entrySet());
        order.sort((a, b) -> b.getValue() - a.getValue());
        JsonArray rows = new JsonArray();
        for (Map.Entry<String, Integer> c : order) {
            JsonObject user = user(c.getKey());
            JsonObject row = new JsonObject();
            row.add("user_name", user.get("user_name"));
            row.add("avatar", user.get("avatar"));
            row.addProperty("total", c.getValue());
            rows.add(row);
        }
        JsonObject out = new JsonObject();
        out.addProperty("errorCode", "0");
        out.add("data", Seed.page(rows, req.intParam("page", 1), req.intParam("size", 10)));
        return Response.json(out);
    }

    private Response favorite(String uid, String streetId, boolean add) {
        if ("0".equals(uid)) return error(1, "请先登录");
        if (Seed.find(streets, "id", streetId) == null) return error(3, "道路不存在");
        for (int i = 0; i < favorites.size(); i++) {
            JsonObject f = favorites.get(i).getAsJsonObject();
            if (uid.equals(str(f, "uid")) && streetId.equals(str(f, "street_id"))) {
                if (add) return error(2, "已经收藏过了");
                favorites.remove(i);
                return error(0, "");
            }
        }
        if (!add) return error(2, "还没有收藏");
        JsonObject f = new JsonObject();
        f.addProperty("uid", uid);
        f.addProperty("street_id", streetId);
        favorites.add(f);
        return error(0, "");
    }

    private static Response streets(JsonArray list) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : list) {
            JsonObject row = new JsonObject();
            row.add("id", e.getAsJsonObject().get("id"));
            row.add("name", e.getAsJsonObject().get("name"));
            rows.add(row);
        }
        JsonObject out = new JsonObject();
        out.addProperty("errorCode", "0");
        out.add("data", rows);
        return Response.json(out);
    }

    /** The report as the app reads it: with its poster's name, level and avatar. */
    private JsonObject withUser(JsonObject r) {
        JsonObject out = r.deepCopy();
        JsonObject user = user(str(r, "uid"));
        for (String k : new String[] {"user_name", "user_level", "avatar"}) out.add(k, user.get(k));
        return out;
    }

    private JsonObject user(String uid) {
        JsonObject user = Seed.find(seed.getAsJsonArray("users"), "uid", uid);
        if (user != null) return user;
        user = new JsonObject();
        user.addProperty("user_name", "网友" + uid);
        user.addProperty("user_level", 1);
        user.addProperty("avatar", "");
        return user;
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    private static Response ok(JsonObject data) {
        JsonObject out = new JsonObject();
        out.addProperty("errorCode", 0);
        out.addProperty("errorMsg", "");
        out.add("data", data);
        return ascii(out);
    }

    private static Response error(int code, String msg) {
        JsonObject out = new JsonObject();
        out.addProperty("errorCode", code);
        out.addProperty("errorMsg", msg);
        return ascii(out);
    }

    /** The upload call reads the body byte by byte as chars, so all answers escape non-ASCII. */
    private static Response ascii(JsonObject o) {
        StringBuilder s = new StringBuilder();
        for (char c : o.toString().toCharArray()) {
            s.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        }
        return Response.json(s.toString());
    }
}
