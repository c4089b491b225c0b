/*
 * Part of the stand-in server (see StubServer): the endpoints of electricity. Accounts with their
 * bills, arrears and notices, power news channels, topics and service sites start from
 * stubdata/electricity.json; device bindings, the accounts each user saves and posted comments are
 * kept while running. Calls are told apart by their method parameter.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ElectricityHandler implements Handler {
    private final JsonObject seed = Seed.load("electricity");
    private final JsonObject accounts = seed.getAsJsonObject("accounts");
    /** Device id to the account bound on it. */
    public final Map<String, String> devices = new HashMap<>();
    /** User id to the accounts saved on the server. */
    public final Map<String, Set<String>> saved = new HashMap<>();
    /** The account bound last: asked for when a request names none. */
    public String lastBound;

    @Override
    public synchronized Response handle(Request req) {
        String method = req.param("method", "");
        if (req.path.matches(".*/commentNews/UserView/1-[\\w-]+\\.html")) {
            return commentPage(req.path.replaceAll(".*/1-([\\w-]+)\\.html", "$1"), req.intParam("userId", 0));
        }
        if (req.path.matches(".*/news/Clientview/\\w+\\.html")) {
            // the article reader opens power news as it opens the news area's: by newsId
            JsonObject n = news(req.path.replaceAll(".*/(\\w+)\\.html", "$1"));
            return !n.has("newsId") ? null : Response.text("text/html", "<html><body><h1>" + n.get("title").getAsString()
                    + "</h1><div id=\"contid\"><p>" + n.get("content").getAsString() + "</p></div></body></html>");
        }
        if (!req.host.equals("electricity.example") && !method.equals("GetElectricityArrears")
                && !method.equals("SaveComent")) {
            return null;
        }
        switch (method) {
            case "BingElecToDevice":
                devices.put(req.param("user_id", "null"), req.param("elec_id", ""));
                lastBound = req.param("elec_id", "");
                return Response.json(code(0));
            case "GetDeviceNotice": {
                JsonObject o = code(0);
                JsonArray list = new JsonArray();
                JsonObject account = account(devices.get(req.param("user_id", "null")));
                if (account != null) {
                    for (JsonElement n : account.getAsJsonArray("notices")) {
                        JsonObject item = new JsonObject();
                        item.add("content", n);
                        list.add(item);
                    }
                }
                o.add("list", list);
                return Response.json(o);
            }
            case "GetElectricityArrears":
                return list(Seed.page(rows(req, "arrears"), req.intParam("page", 1), req.intParam("page_count", 20)));
            case "GetElectrictyBills":
                return list(bills(req));
            case "GetNewsListByChannelId":
                return channel(req);
            case "GetSubjectList": {
                JsonArray page = Seed.page(seed.getAsJsonArray("subjects"), req.intParam("requiredPage", 1),
                        req.intParam("numPerPage", 10));
                return list(page);
            }
            case "GetNewsListBySubjectId":
                return subject(req);
            case "SaveComent":
                return saveComment(req);
            case "createaccount":
                accountsOf(req).add(req.param("account", ""));
                return Response.json(code(0));
            case "deleteaccount":
                accountsOf(req).remove(req.param("account", ""));
                return Response.json(code(0));
            case "selectaccount": {
                JsonObject o = code(0);
                JsonArray data = new JsonArray();
                for (String a : accountsOf(req)) {
                    JsonObject item = new JsonObject();
                    item.addProperty("account", a);
                    data.add(item);
                }
                o.add("data", data);
                return Response.json(o);
            }
            case "GetPowerpoint":
                return sites(req);
            default:
                return null;
        }
    }

    private static JsonObject code(int code) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", code);
        return o;
    }

    private static Response list(JsonArray list) {
        JsonObject o = code(0);
        o.add("list", list);
        return Response.json(o);
    }

    private JsonObject account(String number) {
        return number == null || !accounts.has(number) ? null : accounts.getAsJsonObject(number);
    }

    /** The rows of the account the request names (elec_id), else of the account bound last. */
    private JsonArray rows(Request req, String kind) {
        JsonObject account = account(req.param("elec_id", lastBound));
        return account == null ? new JsonArray() : account.getAsJsonArray(kind);
    }

    private Set<String> accountsOf(Request req) {
        return saved.computeIfAbsent(req.param("uid", "0"), k -> new LinkedHashSet<>());
    }

    /** Bills of one type; for quarters (type 4) those from start_time to end_time ("20YY-Q-01"). */
    private JsonArray bills(Request req) {
        String type = req.param("type", "1");
        JsonArray out = new JsonArray();
        int from = quarter(req.param("start_time", "0000-0-01"));
        int to = quarter(req.param("end_time", "9999-9-01"));
        for (JsonElement e : Seed.where(rows(req, "bills"), "type", type)) {
            int q = quarter(e.getAsJsonObject().get("time").getAsString() + "-01");
            if (!type.equals("4") || (q >= from && q <= to)) out.add(e);
        }
        return out;
    }

    private static int quarter(String yearQuarter) {
        String[] p = yearQuarter.split("-");
        return Integer.parseInt(p[0]) * 10 + Integer.parseInt(p[1]);
    }

    /** A channel's news: 22 on the first page with its ads, 20 on each later page. */
    private Response channel(Request req) {
        String id = req.param("channelId", "");
        JsonArray all = seed.getAsJsonObject("channels").has(id) ? seed.getAsJsonObject("channels").getAsJsonArray(id)
                : new JsonArray();
        int page = req.intParam("requiredPage", 1);
        int size = req.intParam("numPerPage", 20);
        int from = page == 1 ? 0 : size + 2 + (page - 2) * size;
        int count = page == 1 ? size + 2 : size;
        JsonArray list = new JsonArray();
        for (int i = from; i < all.size() && i < from + count; i++) list.add(all.get(i));
        JsonObject o = code(0);
        o.add("list", list);
        JsonArray ads = new JsonArray();
        if (page == 1 && seed.getAsJsonObject("ads").has(id)) {
            for (JsonElement ad : seed.getAsJsonObject("ads").getAsJsonArray(id)) {
                if (ad.getAsJsonObject().get("pos").getAsInt() <= list.size() + 1) ads.add(ad);
            }
        }
        o.add("list2", ads);
        return Response.json(o);
    }

    private Response subject(Request req) {
        JsonObject subject = Seed.find(seed.getAsJsonArray("subjects"), "subjectId", req.param("subjectId", ""));
        JsonArray news = new JsonArray();
        if (subject != null) {
            for (JsonElement id : subject.getAsJsonArray("news")) {
                JsonObject item = news(id.getAsString()).deepCopy();
                item.addProperty("snId", subject.get("subjectId").getAsString());
                news.add(item);
            }
        }
        JsonObject o = code(0);
        o.addProperty("subjectImage", subject == null ? "" : subject.get("subjectImage").getAsString());
        o.add("list", Seed.page(news, req.intParam("requiredPage", 1), req.intParam("numPerPage", 20)));
        return Response.json(o);
    }

    private JsonObject news(String id) {
        for (Map.Entry<String, JsonElement> channel : seed.getAsJsonObject("channels").entrySet()) {
            JsonObject hit = Seed.find(channel.getValue().getAsJsonArray(), "newsId", id);
            if (hit != null) return hit;
        }
        return new JsonObject();
    }

    public JsonArray comments(String newsId) {
        JsonObject all = seed.getAsJsonObject("comments");
        if (!all.has(newsId)) all.add(newsId, new JsonArray());
        return all.getAsJsonArray(newsId);
    }

    private Response saveComment(Request req) {
        String text = req.param("comment", "").trim();
        JsonObject o = code(0);
        if (req.intParam("userId", 0) == 0 || text.isEmpty()) {
            o.addProperty("errorCode", 1);
            o.addProperty("errorMessage", text.isEmpty() ? "评论内容不能为空" : "请先登录");
            return Response.json(o);
        }
        JsonObject c = new JsonObject();
        c.addProperty("userName", req.param("username", "用户" + req.param("userId", "")));
        String floor = req.param("relatedOrder", "");
        c.addProperty("comment", floor.isEmpty() ? text : "回复" + floor + "楼：" + text);
        comments(req.param("relateId", "")).add(c);
        return Response.json(o);
    }

    /** The HTML comment page: one floor per comment, each with a reply link. */
    private Response commentPage(String newsId, int userId) {
        StringBuilder html = new StringBuilder("<html><body>");
        JsonArray list = comments(newsId);
        for (int i = 0; i < list.size(); i++) {
            JsonObject c = list.get(i).getAsJsonObject();
            html.append("<p>").append(i + 1).append("楼 ").append(c.get("userName").getAsString()).append("：")
                    .append(c.get("comment").getAsString()).append(" <a href=\"reply:").append(i + 1)
                    .append("\">回复</a></p>");
        }
        if (list.size() == 0) html.append("<p>暂无评论</p>");
        return Response.text("text/html", html.append("</body></html>").toString());
    }

    /** Sites within 500, 1000 or 2000 m (distance code 1, 2, 3) of lat/lng, nearest first. */
    private Response sites(Request req) {
        double radius = new double[] {500, 1000, 2000}[Math.max(1, Math.min(3, req.intParam("distance", 2))) - 1];
        List<JsonObject> near = new ArrayList<>();
        try {
            double lat = Double.parseDouble(req.param("lat", ""));
            double lng = Double.parseDouble(req.param("lng", ""));
            for (JsonElement e : seed.getAsJsonArray("sites")) {
                JsonObject s = e.getAsJsonObject().deepCopy();
                double d = metres(lat, lng, s.get("lat").getAsDouble(), s.get("lng").getAsDouble());
                if (d <= radius) {
                    s.addProperty("distance", Math.round(d));
                    near.add(s);
                }
            }
        } catch (NumberFormatException noPosition) {
            // "null" position: no site is near
        }
        near.sort((a, b) -> Double.compare(a.get("distance").getAsDouble(), b.get("distance").getAsDouble()));
        JsonArray data = new JsonArray();
        for (int i = 0; i < near.size(); i++) {
            near.get(i).addProperty("P_PiontNear", i == 0 ? "1" : "0");
            data.add(near.get(i));
        }
        JsonObject o = code(0);
        o.add("data", data);
        return Response.json(o);
    }

    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000, dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }
}
