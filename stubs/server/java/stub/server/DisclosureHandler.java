/*
 * Part of the stand-in server (see StubServer): the endpoints of citizen reports. Columns with their
 * quick tags, reports and comments start from stubdata/disclosure.json; posted reports, edits,
 * comments, replies and uploaded files are kept while running; statistics calls are counted.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DisclosureHandler implements Handler {
    private static final int PAGE = 15;
    private static final String UPLOAD = "http://newip.example/disclosure/upload/";

    private final JsonObject seed = Seed.load("disclosure");
    public final JsonArray columns = seed.getAsJsonArray("columns");
    /** Reports, newest first. */
    public final JsonArray reports = seed.getAsJsonArray("reports");
    /** Comments and replies in the order posted; a reply's topid is the cid of its thread's root. */
    public final JsonArray comments = seed.getAsJsonArray("comments");
    /** Uploaded files by name (served back under UPLOAD). */
    public final Map<String, byte[]> uploads = new HashMap<>();
    /** baoliao/stat/object calls by object_id, baoliao/stat/list calls by report id. */
    public final Map<String, Integer> objectClicks = new HashMap<>();
    public final Map<String, Integer> listClicks = new HashMap<>();

    @Override
    public synchronized Response handle(Request req) {
        String p = req.path;
        if (p.contains("/disclosure/upload/") && "GET".equals(req.method)) {
            byte[] file = uploads.get(p.substring(p.lastIndexOf('/') + 1));
            return file == null ? null : new Response(200, "application/octet-stream", file);
        }
        if (req.is("baoliao/stat/object")) return count(objectClicks, req.param("object_id", ""));
        if (req.is("baoliao/stat/list")) return count(listClicks, req.param("baoliao_id", ""));
        if (!p.contains("disclosure/main/")) return null;
        if (req.is("disclosure/main/getcategory")) return ok(columns);
        if (req.is("disclosure/main/list")) return list(req);
        if (req.is("disclosure/main/uploadimage")) return upload(req);
        if (req.is("disclosure/main/create")) return create(req);
        JsonObject report = Seed.find(reports, "disclose_id", req.param("disclose_id", req.param("id", "-")));
        if (report == null) return fail("爆料不存在");
        if (req.is("disclosure/main/update")) return update(req, report);
        if (req.is("disclosure/main/show")) {
            JsonObject o = new JsonObject();
            o.addProperty("share_link", "http://newip.example/disclosure/main/share?id=" + id(report));
            o.add("img1", report.get("img1"));
            return ok(o);
        }
        String rid = id(report);
        if (req.is("disclosure/main/getcommentnum")) {
            JsonObject o = new JsonObject();
            o.addProperty("ct", Seed.where(comments, "disclose_id", rid).size());
            return ok(o);
        }
        if (req.is("disclosure/main/getcomment")) return commentPage(rid, req.intParam("page", 1));
        if (req.is("disclosure/main/comment")) return comment(req, rid);
        return null;
    }

    /** uid given: that user's reports (any status); otherwise the reports of column cateid. */
    private Response list(Request req) {
        String uid = req.params.get("uid");
        JsonArray all = uid != null ? Seed.where(reports, "uid", uid) : Seed.where(reports, "cateid", req.param("cateid", "-"));
        int page = req.intParam("page", 1);
        if (all.size() == 0 && page == 1) return fail("暂无爆料");
        JsonArray out = new JsonArray();
        for (JsonElement e : Seed.page(all, page, PAGE)) {
            JsonObject r = e.getAsJsonObject().deepCopy();
            r.addProperty("commentnum", String.valueOf(Seed.where(comments, "disclose_id", id(r)).size()));
            out.add(r);
        }
        JsonObject data = new JsonObject();
        data.addProperty("isend", page * PAGE >= all.size() ? "1" : "0");
        data.add("list", out);
        return ok(data);
    }

    private Response upload(Request req) {
        if (req.files.isEmpty()) return fail("没有上传文件");
        String name = (uploads.size() + 1) + ("video".equals(req.params.get("type")) ? ".mp4" : ".jpg");
        uploads.put(name, req.files.values().iterator().next());
        JsonObject o = new JsonObject();
        o.addProperty("imgfile", UPLOAD + name);
        return ok(o);
    }

    private Response create(Request req) {
        if (req.intParam("uid", 0) == 0) return fail("请先登录");
        if (Seed.find(columns, "id", req.param("cateid", "-")) == null) return fail("请选择栏目");
        JsonObject r = new JsonObject();
        int max = 0;
        for (JsonElement e : reports) max = Math.max(max, Integer.parseInt(id(e.getAsJsonObject())));
        r.addProperty("disclose_id", String.valueOf(max + 1));
        r.addProperty("uid", req.param("uid", ""));
        r.addProperty("uname", req.param("uname", "网友"));
        r.addProperty("create_time", now());
        r.addProperty("commentnum", "0");
        r.addProperty("video", req.param("video", ""));
        r.addProperty("status", "0");
        String error = fill(r, req, "photo", "photo2", "photo3", "photo4");
        if (error != null) return fail(error);
        reports.add(r);
        for (int i = reports.size() - 1; i > 0; i--) reports.set(i, reports.get(i - 1));
        reports.set(0, r);
        JsonObject o = new JsonObject();
        o.addProperty("disclose_id", id(r));
        return ok(o);
    }

    private Response update(Request req, JsonObject report) {
        if (!"0".equals(report.get("status").getAsString())) return fail("爆料已处理，不能修改");
        if (Seed.find(columns, "id", req.param("cateid", "-")) == null) return fail("请选择栏目");
        if (fill(report.deepCopy(), req, "img1", "img2", "img3", "img4") != null) return fail("内容不能为空");
        fill(report, req, "img1", "img2", "img3", "img4");
        return ok(null);
    }

    /** Sets column, text, title and pictures from the request (img1..img4 as a fallback); an error or null. */
    private static String fill(JsonObject r, Request req, String... pics) {
        String content = req.param("content", "");
        int n = 0;
        for (int i = 0; i < 4; i++) {
            String url = req.param(pics[i], req.param("img" + (i + 1), ""));
            if (!url.isEmpty()) r.addProperty("img" + (++n), url);
        }
        if (content.isEmpty() && n == 0) return "内容不能为空";
        for (int i = n + 1; i <= 4; i++) r.addProperty("img" + i, "");
        r.addProperty("imgnum", String.valueOf(n));
        r.addProperty("cateid", req.param("cateid", ""));
        r.addProperty("content", content);
        r.addProperty("title", content.length() > 15 ? content.substring(0, 15) : content);
        return null;
    }

    /** Top-level comments, newest first, each with its replies (in posted order) in child. */
    private Response commentPage(String rid, int page) {
        JsonArray roots = new JsonArray();
        JsonArray mine = Seed.where(comments, "disclose_id", rid);
        for (int i = mine.size() - 1; i >= 0; i--) {
            JsonObject c = mine.get(i).getAsJsonObject();
            if (!"0".equals(c.get("topid").getAsString())) continue;
            JsonObject root = c.deepCopy();
            root.add("child", Seed.where(mine, "topid", c.get("cid").getAsString()));
            roots.add(root);
        }
        JsonObject data = new JsonObject();
        data.addProperty("isend", page * PAGE >= roots.size() ? 1 : 0);
        data.add("list", Seed.page(roots, page, PAGE));
        return ok(data);
    }

    private Response comment(Request req, String rid) {
        if (req.intParam("uid", 0) == 0) return fail("请先登录");
        String message = req.param("message", "").trim();
        if (message.isEmpty()) return fail("评论不能为空");
        String topid = req.param("topid", "0");
        if (!"0".equals(topid)) {
            JsonObject root = Seed.find(comments, "cid", topid);
            if (root == null || !rid.equals(root.get("disclose_id").getAsString())) return fail("评论不存在");
        }
        JsonObject c = new JsonObject();
        c.addProperty("cid", String.valueOf(comments.size() + 1));
        c.addProperty("disclose_id", rid);
        c.addProperty("uid", req.param("uid", ""));
        c.addProperty("uname", req.param("uname", "网友"));
        c.addProperty("message", message);
        c.addProperty("dateline", now());
        c.addProperty("topid", topid);
        c.addProperty("fid", req.param("fid", ""));
        comments.add(c);
        return ok(null);
    }

    private static Response count(Map<String, Integer> counts, String key) {
        counts.merge(key, 1, Integer::sum);
        return ok(null);
    }

    private static String id(JsonObject report) {
        return report.get("disclose_id").getAsString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private static Response ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", 0);
        o.addProperty("errorMsg", "");
        if (data != null) o.add("data", data);
        return Response.json(o);
    }

    private static Response fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", 1);
        o.addProperty("errorMsg", message);
        return Response.json(o);
    }
}
