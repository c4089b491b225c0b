/*
 * Part of the stand-in server (see StubServer): live TV and the weibo circle. Each seed programme
 * airs every day, so a day's schedules ("<programId>-<yyyyMMdd>") are built from
 * stubdata/live.json; comments and votes are kept and counted while running, the hot ranking
 * follows the comment count. The weibo circle's pages are built from the hosts' posts, with the
 * comments and reposts received.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveHandler implements Handler {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    private final JsonObject seed = Seed.load("live");
    private final JsonArray programmes = seed.getAsJsonArray("programmes");
    private final JsonArray votes = seed.getAsJsonArray("votes");
    private final JsonArray weibos = seed.getAsJsonArray("weibos");
    /** Comments by programme id, oldest first (floor = position + 1). */
    public final Map<String, List<JsonObject>> comments = new HashMap<>();
    /** Comments on weibo posts by weibo id, and repost counts. */
    public final Map<String, List<String>> weiboComments = new HashMap<>();
    public final Map<String, Integer> reposts = new HashMap<>();

    public LiveHandler() {
        for (JsonElement e : seed.getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject();
            addComment(text(c, "programId"), text(c, "userId"), text(c, "username"), text(c, "comment"), "",
                    LocalDateTime.now().minusMinutes(c.get("minutesAgo").getAsLong()));
        }
    }

    @Override
    public synchronized Response handle(Request req) throws Exception {
        if (req.is("/2/statuses/repost.json")) return repost(req);
        if (req.path.contains("/weibo/")) return weibo(req);
        if (req.path.matches(".*/column/detail/\\w+\\.html")) {
            JsonObject col = column(req.path.replaceAll(".*/(\\w+)\\.html", "$1"));
            return col == null ? null : Response.text("text/html", "<html><body><h3>" + text(col, "title")
                    + "</h3><p>" + text(col, "summary") + "</p></body></html>");
        }
        String method = req.params.get("method");
        if (!req.is("/Json") || method == null) return null;
        switch (method) {
            case "GetProgramScheduleList": {
                JsonArray list = new JsonArray();
                for (JsonObject s : today()) {
                    if (req.param("channelId", text(s, "channelId")).equals(text(s, "channelId"))) list.add(s);
                }
                return list(list);
            }
            case "GetHotProgramSchedule": {
                List<JsonObject> all = today();
                all.sort((a, b) -> count(text(b, "programId")) - count(text(a, "programId")));
                JsonArray list = new JsonArray();
                for (int i = 0; i < all.size() && i < 10; i++) list.add(all.get(i));
                return list(list);
            }
            case "SearchProgramSchedule": {
                JsonArray list = new JsonArray();
                for (JsonObject s : today()) {
                    if ((text(s, "title") + text(s, "title2")).contains(req.param("keyword", "\u0000"))) list.add(s);
                }
                return list(list);
            }
            case "GetProgramScheduleById":
                return detail(schedule(req.param("programScheduleId", "")));
            case "GetProgramScheduleByColumnId":
                return detail(current(req.param("columnId", "")));
            case "GetColumnInfoById": {
                JsonObject col = column(req.param("columnId", ""));
                if (col == null) return fail("栏目不存在");
                JsonObject list = new JsonObject();
                list.addProperty("title", text(col, "title"));
                list.add("image", image(col.get("image")));
                return ok("list", list);
            }
            case "SaveComent":
                return "2".equals(req.params.get("type")) ? saveComment(req) : null;
            case "GetProgramComment":
                return commentPage(req);
            case "SaveVote": {
                JsonObject option = null;
                JsonObject vote = Seed.find(votes, "voteId", req.param("voteId", ""));
                if (vote != null) option = Seed.find(vote.getAsJsonArray("options"), "voteOptionId", req.param("voteOptionId", ""));
                if (option == null) return fail("投票不存在");
                if (!"0".equals(text(vote, "isEnd"))) return fail("投票已结束");
                option.addProperty("counter", option.get("counter").getAsInt() + 1);
                return ok(null, null);
            }
            case "GetVoteByProgramScheduleId": {
                JsonObject s = schedule(req.param("programScheduleId", ""));
                JsonObject vote = s == null ? null : Seed.find(votes, "programId", text(s, "programId"));
                JsonObject list = new JsonObject();
                if (vote == null) {
                    list.add("options", new JsonArray());
                    JsonObject o = error("没有相应的投票信息");
                    o.add("list", list);
                    return Response.json(o);
                }
                list.addProperty("title", text(vote, "title"));
                list.add("options", vote.get("options"));
                return ok("list", list);
            }
            default:
                return null;
        }
    }

    /** The programme's vote as it stands, or null. */
    public JsonObject voteOf(String programId) {
        return Seed.find(votes, "programId", programId);
    }

    /** The schedule of a programme on a day. */
    private JsonObject schedule(JsonObject p, LocalDate day) {
        String date = day.toString();
        JsonObject s = new JsonObject();
        s.addProperty("programScheduleId", text(p, "programId") + "-" + day.format(DAY));
        for (String k : new String[] {"programId", "title", "title2", "summary", "channelId", "columnId", "isTimeShift"}) {
            s.addProperty(k, text(p, k));
        }
        s.addProperty("channelName", text(Seed.find(seed.getAsJsonArray("channels"), "channelId", text(p, "channelId")), "channelName"));
        s.addProperty("columnName", text(column(text(p, "columnId")), "title"));
        s.add("videoAndriod64URL", p.get("video64"));
        s.add("videoAndriod500URL", p.get("video500"));
        s.addProperty("startDate", date);
        s.addProperty("endDate", date);
        s.addProperty("startTime", text(p, "start"));
        s.addProperty("endTime", text(p, "end"));
        s.add("programImage", image(p.get("image")));
        return s;
    }

    private JsonObject schedule(String id) {
        try {
            String[] parts = id.split("-");
            JsonObject p = Seed.find(programmes, "programId", parts[0]);
            return p == null ? null : schedule(p, LocalDate.parse(parts[1], DAY));
        } catch (Exception e) {
            return null;
        }
    }

    private List<JsonObject> today() {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : programmes) all.add(schedule(e.getAsJsonObject(), LocalDate.now()));
        return all;
    }

    /** The column's programme on air now, else its next one today, else its last one. */
    private JsonObject current(String columnId) {
        JsonObject last = null;
        String now = LocalTime.now().withNano(0).toString();
        for (JsonObject s : today()) {
            if (!columnId.equals(text(s, "columnId"))) continue;
            if (now.compareTo(text(s, "endTime")) <= 0) return s;
            last = s;
        }
        return last;
    }

    private Response detail(JsonObject s) {
        JsonObject list = new JsonObject();
        if (s == null) {
            list.add("schedule", new JsonObject());
            JsonObject o = new JsonObject();
            o.addProperty("errorCode", "1");
            o.addProperty("errorMsg", "节目不存在");
            o.add("list", list);
            return Response.json(o);
        }
        list.add("schedule", s);
        JsonObject vote = Seed.find(votes, "programId", text(s, "programId"));
        list.add("vote", vote == null ? JsonNull.INSTANCE : vote);
        List<JsonObject> cs = comments(text(s, "programId"));
        if (cs.isEmpty()) {
            list.add("comment", JsonNull.INSTANCE);
        } else {
            JsonObject c = cs.get(cs.size() - 1);
            JsonObject latest = new JsonObject();
            latest.addProperty("ip", text(c, "uname"));
            latest.addProperty("passtime", passtime(LocalDateTime.parse(text(c, "time"))));
            latest.addProperty("comment", text(c, "message"));
            list.add("comment", latest);
        }
        return ok("list", list);
    }

    private Response saveComment(Request req) {
        String programId = req.param("relateId", "");
        if (Seed.find(programmes, "programId", programId) == null) return fail("节目不存在");
        String userId = req.param("userId", "0");
        if ("0".equals(userId)) return fail("请先登录");
        String comment = req.param("comment", "").trim();
        if (comment.isEmpty()) return fail("评论内容不能为空");
        String floor = req.param("relatedOrder", "");
        if (!floor.isEmpty() && !floor.matches("\\d+") || !floor.isEmpty() && Integer.parseInt(floor) > count(programId)) {
            return fail("回复的评论不存在");
        }
        addComment(programId, userId, req.param("username", "网友" + userId), comment, floor, LocalDateTime.now());
        return ok(null, null);
    }

    /** A page of a programme's comments, newest first. */
    private Response commentPage(Request req) {
        List<JsonObject> cs = comments(req.param("programid", ""));
        int page = req.intParam("page", 1);
        int size = req.intParam("pagesize", 10);
        JsonArray all = new JsonArray();
        for (int i = cs.size() - 1; i >= 0; i--) {
            all.add(cs.get(i));
        }
        JsonObject data = new JsonObject();
        data.addProperty("isend", page * size >= all.size() ? 1 : 0);
        data.add("list", Seed.page(all, page, size));
        return ok("data", data);
    }

    private void addComment(String programId, String userId, String username, String comment, String replyTo,
            LocalDateTime time) {
        List<JsonObject> cs = comments(programId);
        JsonObject c = new JsonObject();
        c.addProperty("floor", String.valueOf(cs.size() + 1));
        c.addProperty("userId", userId);
        c.addProperty("uname", username);
        c.addProperty("message", comment);
        c.addProperty("replyTo", replyTo);
        c.addProperty("time", time.withNano(0).toString());
        c.addProperty("dateline", time.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
        cs.add(c);
    }

    private List<JsonObject> comments(String programId) {
        return comments.computeIfAbsent(programId, k -> new ArrayList<>());
    }

    private int count(String programId) {
        return comments(programId).size();
    }

    private static String passtime(LocalDateTime time) {
        long minutes = Math.max(1, java.time.Duration.between(time, LocalDateTime.now()).toMinutes());
        return minutes < 60 ? minutes + "分钟" : minutes < 1440 ? minutes / 60 + "小时" : minutes / 1440 + "天";
    }

    private JsonObject column(String id) {
        return Seed.find(seed.getAsJsonArray("columns"), "columnId", id);
    }

    private static JsonElement image(JsonElement src) {
        if (src == null || src.isJsonNull()) return JsonNull.INSTANCE;
        JsonObject o = new JsonObject();
        o.add("src", src);
        return o;
    }

    // ---- weibo circle

    private Response weibo(Request req) throws Exception {
        String base = "http://" + req.host + req.path.substring(0, req.path.indexOf("/weibo/") + 7);
        String id = req.param("weiboid", "");
        JsonObject post = Seed.find(weibos, "weiboid", id);
        if (req.is("/weibo/saveComment")) {
            if (post == null) return fail("微博不存在");
            if ("0".equals(req.param("userId", "0"))) return fail("请先登录");
            String comment = req.param("comment", "").trim();
            if (comment.isEmpty()) return fail("评论内容不能为空");
            weiboComments.computeIfAbsent(id, k -> new ArrayList<>()).add(comment);
            return ok(null, null);
        }
        StringBuilder html = new StringBuilder("<html><body>");
        if (req.is("/weibo/pageWeiboDetail")) {
            if (post == null) return null;
            html.append(postHtml(base, post)).append("<p>转发 ").append(reposts.getOrDefault(id, 0)).append("</p>");
            for (String c : weiboComments.getOrDefault(id, new ArrayList<>())) html.append("<p>").append(c).append("</p>");
        } else if (req.is("/weibo/pageEmcee") || req.is("/weibo/pageIndex")) {
            String emcee = req.params.get("emceename");
            for (JsonElement e : Seed.where(weibos, "emcee", emcee)) html.append(postHtml(base, e.getAsJsonObject()));
        } else {
            return null;
        }
        return Response.text("text/html", html.append("</body></html>").toString());
    }

    private static String postHtml(String base, JsonObject post) throws Exception {
        String emcee = text(post, "emcee");
        return "<p><a href=\"" + base + "pageEmcee?emceename=" + URLEncoder.encode(emcee, "UTF-8") + "\">" + emcee
                + "</a> " + text(post, "time") + "<br/><a href=\"" + base + "pageWeiboDetail?weiboid="
                + text(post, "weiboid") + "&content=" + URLEncoder.encode(text(post, "content"), "UTF-8") + "\">"
                + text(post, "content") + "</a></p>";
    }

    /** The Sina repost call made with the user's token. */
    private Response repost(Request req) {
        JsonObject o = new JsonObject();
        String id = req.param("id", "");
        if (req.param("access_token", "null").equals("null")) {
            o.addProperty("error", "invalid_access_token");
            o.addProperty("error_code", 21332);
        } else if (Seed.find(weibos, "weiboid", id) == null) {
            o.addProperty("error", "target weibo does not exist");
            o.addProperty("error_code", 20101);
        } else {
            reposts.merge(id, 1, Integer::sum);
            o.addProperty("id", id + "-" + reposts.get(id));
            o.addProperty("text", req.param("status", ""));
        }
        return Response.json(o);
    }

    // ---- answers

    private static Response list(JsonArray list) {
        return ok("list", list);
    }

    private static Response ok(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", "0");
        if (key != null) o.add(key, value);
        return Response.json(o);
    }

    private static Response fail(String message) {
        return Response.json(error(message));
    }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", "1");
        o.addProperty("errorMessage", message);
        return o;
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
