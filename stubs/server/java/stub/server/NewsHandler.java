/*
 * Part of the stand-in server (see StubServer): the endpoints of news and water. Channels,
 * articles, banners and comments start from stubdata/news.json; comments posted, favourites and
 * click counts are kept while running.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class NewsHandler implements Handler {
    static final int NEWS_PAGE = 5;
    static final int COMMENT_PAGE = 10;

    private final JsonObject seed = Seed.load("news");
    private final JsonArray articles = seed.getAsJsonArray("articles");
    /** Comments by section ("news", "huodong", "zhengwu"), newstype and newsid; posted ones added. */
    public final JsonArray comments = seed.getAsJsonArray("comments");
    /** Favourites: "uid/newsid" to the posted fields. */
    public final Map<String, Map<String, String>> favourites = new LinkedHashMap<>();
    /** Click counts by news_type/news_id. */
    public final Map<String, Integer> clicks = new HashMap<>();

    @Override
    public synchronized Response handle(Request req) {
        String p = req.path;
        String method = req.param("method", "");
        if (req.is("/Json") || req.is("/Json/")) {
            if ("GetNewsListByChannelId".equals(method)) return legacyList(req);
            boolean textNews = "1".equals(req.param("type", ""));
            if ("GetComentCount".equals(method) && textNews) {
                JsonObject o = code("0");
                o.addProperty("str", String.valueOf(thread("news", "1", req.param("relateId", "")).size()));
                return Response.json(o);
            }
            if ("SaveComent".equals(method) && textNews) {
                String message = req.param("comment", "").trim();
                JsonObject o = code(message.isEmpty() || req.intParam("userId", 0) == 0 ? "1" : "0");
                if (message.isEmpty()) o.addProperty("errorMessage", "评论内容不能为空");
                else if (req.intParam("userId", 0) == 0) o.addProperty("errorMessage", "请先登录");
                else addComment("news", "1", req.param("relateId", ""), req.param("userId", ""),
                            req.param("username", "网友"), message, "0");
                return Response.json(o);
            }
            return null;
        }
        if (p.matches(".*/news/Clientview/\\w+\\.html")) {
            JsonObject a = article(p.replaceAll(".*/(\\w+)\\.html", "$1"));
            return a == null ? Response.status(404, "no article") : page(a);
        }
        if (req.is("news/main/show")) {
            JsonObject a = article(req.param("newsid", ""));
            return a == null ? Response.status(404, "no article") : page(a);
        }
        if (req.is("news/main/detail")) return detail(req);
        if (req.is("news/main/channellist")) {
            JsonObject o = ok();
            o.add("data", seed.get("2".equals(req.param("newstype", "1")) ? "videoChannels" : "channels"));
            return Response.json(o);
        }
        if (req.is("news/main/RegularNewsList")) return newsList(req, req.param("channelid", ""));
        if (req.is("huodong/main/RegularNewsList")) return newsList(req, "114");
        if (req.is("news/main/newsBannerList")) {
            JsonArray out = new JsonArray();
            for (JsonElement e : Seed.where(seed.getAsJsonArray("banners"), "channel", req.param("channelId", ""))) {
                JsonObject b = e.getAsJsonObject().deepCopy();
                b.addProperty("link", detailLink(req, b.get("id").getAsString()));
                b.addProperty("showlink", showLink(req, b.get("id").getAsString()));
                out.add(b);
            }
            JsonObject o = ok();
            o.add("data", out);
            return Response.json(o);
        }
        String section = p.replaceAll(".*/(news|huodong|zhengwu)/main/.*", "$1");
        if (p.matches(".*/(news|huodong|zhengwu)/main/comment(num|list)?")) {
            String type = req.param("newstype", "1");
            String id = req.param("newsid", "");
            if (req.is("/commentnum")) {
                JsonObject data = new JsonObject();
                data.addProperty("ct", String.valueOf(thread(section, type, id).size()));
                JsonObject o = ok();
                o.add("data", data);
                return Response.json(o);
            }
            if (req.is("/commentlist")) return commentList(req, thread(section, type, id));
            String message = req.param("message", "").trim();
            if (message.isEmpty()) return Response.json(fail("评论内容不能为空"));
            if (req.intParam("uid", 0) == 0) return Response.json(fail("请先登录"));
            addComment(section, type, id, req.param("uid", ""), req.param("uname", "网友"), message, req.param("fid", "0"));
            return Response.json(ok());
        }
        if (req.is("news/favs/addfav")) {
            if (req.intParam("uid", 0) == 0) return Response.json(fail("请先登录"));
            favourites.put(req.param("uid", "") + "/" + req.param("newsid", ""), new LinkedHashMap<>(req.params));
            return Response.json(ok());
        }
        if (req.is("news/favs/delfav")) {
            Object removed = favourites.remove(req.param("uid", "") + "/" + req.param("newsid", ""));
            return Response.json(removed == null ? fail("未收藏") : ok());
        }
        if (req.is("news/isfav")) {
            return Response.json(code(favourites.containsKey(req.param("uid", "") + "/" + req.param("infoId", "")) ? "1" : "0"));
        }
        if (req.is("news/favs/myfav") || req.is("news/favs/myfav/")) {
            JsonArray list = new JsonArray();
            for (Map.Entry<String, Map<String, String>> f : favourites.entrySet()) {
                if (!f.getKey().startsWith(req.param("uid", "") + "/")) continue;
                JsonObject item = new JsonObject();
                for (String k : new String[] {"newsid", "newstype", "title", "url", "photo"}) item.addProperty(k, f.getValue().get(k));
                list.add(item);
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            JsonObject o = ok();
            o.add("data", data);
            return Response.json(o);
        }
        if (req.is("news/stat/click")) {
            clicks.merge(req.param("news_type", "") + "/" + req.param("news_id", ""), 1, Integer::sum);
            return Response.json(ok());
        }
        return null;
    }

    private Response newsList(Request req, String channel) {
        JsonArray all = Seed.where(articles, "channel", channel);
        int page = req.intParam("page", 1);
        JsonArray list = new JsonArray();
        for (JsonElement e : Seed.page(all, page, NEWS_PAGE)) {
            JsonObject a = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            for (String k : new String[] {"news_id", "title", "digest", "date", "imgurl", "type"}) item.add(k, a.get(k));
            item.addProperty("link", detailLink(req, a.get("news_id").getAsString()));
            item.addProperty("showlink", showLink(req, a.get("news_id").getAsString()));
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("isend", page * NEWS_PAGE >= all.size() ? 1 : 0);
        data.add("list", list);
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", 0);
        o.add("data", data);
        return Response.json(o);
    }

    /** The older JSON list of a channel: news with their picture, and the channel's ads at their position. */
    private Response legacyList(Request req) {
        String channel = req.param("channelId", "");
        JsonArray list = new JsonArray();
        for (JsonElement e : Seed.page(Seed.where(articles, "channel", channel),
                req.intParam("requiredPage", 1), req.intParam("numPerPage", 20))) {
            JsonObject a = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.add("newsId", a.get("news_id"));
            item.add("title", a.get("title"));
            item.add("content", a.get("digest"));
            item.add("date", a.get("date"));
            item.addProperty("videoAndriodURL", "");
            if (a.get("imgurl").getAsString().isEmpty()) {
                item.add("image", JsonNull.INSTANCE);
            } else {
                JsonObject image = new JsonObject();
                image.add("src", a.get("imgurl"));
                item.add("image", image);
            }
            list.add(item);
        }
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", 0);
        o.add("list", list);
        o.add("list2", list.size() == 0 || req.intParam("requiredPage", 1) > 1 ? new JsonArray()
                : Seed.where(seed.getAsJsonArray("ads"), "channel", channel));
        return Response.json(o);
    }

    /** The article as JSON: body with picture markers, and the pictures they stand for. */
    private Response detail(Request req) {
        JsonObject a = article(req.param("newsid", ""));
        if (a == null) return Response.json(fail("新闻不存在"));
        JsonObject o = new JsonObject();
        for (String k : new String[] {"title", "source", "date", "body"}) o.add(k, a.get(k));
        o.addProperty("share_link", showLink(req, a.get("news_id").getAsString()));
        if (a.has("img")) o.add("img", a.get("img"));
        return Response.json(o);
    }

    /** The article as a page; the app's script styles the element "contid". */
    private static Response page(JsonObject a) {
        String body = a.get("body").getAsString().replaceAll("<!--[^>]*-->", "").replace("</p>", "</p><p>");
        return Response.text("text/html", "<html><body><h1>" + a.get("title").getAsString() + "</h1><div id=\"contid\"><p>"
                + body + "</p></div></body></html>");
    }

    private Response commentList(Request req, JsonArray thread) {
        JsonArray newestFirst = new JsonArray();
        for (int i = thread.size() - 1; i >= 0; i--) newestFirst.add(thread.get(i));
        int page = req.intParam("page", 1);
        JsonObject data = new JsonObject();
        data.addProperty("isend", page * COMMENT_PAGE >= newestFirst.size() ? 1 : 0);
        data.add("list", Seed.page(newestFirst, page, COMMENT_PAGE));
        JsonObject o = ok();
        o.add("data", data);
        return Response.json(o);
    }

    private JsonArray thread(String section, String type, String id) {
        JsonArray out = new JsonArray();
        for (JsonElement e : comments) {
            JsonObject c = e.getAsJsonObject();
            if (section.equals(c.get("section").getAsString()) && type.equals(c.get("newstype").getAsString())
                    && id.equals(c.get("newsid").getAsString())) out.add(c);
        }
        return out;
    }

    private void addComment(String section, String type, String id, String uid, String uname, String message, String fid) {
        JsonObject c = new JsonObject();
        c.addProperty("section", section);
        c.addProperty("newstype", type);
        c.addProperty("newsid", id);
        c.addProperty("floor", String.valueOf(thread(section, type, id).size() + 1));
        c.addProperty("uid", uid);
        c.addProperty("uname", uname);
        c.addProperty("dateline", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        c.addProperty("message", message);
        c.addProperty("fid", fid);
        comments.add(c);
    }

    private JsonObject article(String id) {
        return Seed.find(articles, "news_id", id);
    }

    private static String detailLink(Request req, String id) {
        return "http://" + req.host + "/news/main/detail?newsid=" + id;
    }

    private static String showLink(Request req, String id) {
        return "http://" + req.host + "/news/main/show?newsid=" + id;
    }

    private static JsonObject code(String code) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", code);
        return o;
    }

    private static JsonObject ok() {
        JsonObject o = code("0");
        o.addProperty("errorMsg", "");
        return o;
    }

    private static JsonObject fail(String message) {
        JsonObject o = code("1");
        o.addProperty("errorMsg", message);
        return o;
    }
}
