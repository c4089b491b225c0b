/*
 * Part of the stand-in server (see StubServer): the endpoints of news and water. Channels,
 * articles, banners and comments start from stubdata/news.json; comments posted, favourites and
 * click counts are kept while running.
 */
package stub.server;

import com.google.gson.GsonBuilder;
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
    static final int SUBJECT_PAGE = 10;
    static final int VIDEO_PAGE = 6;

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
            if ("GetVedionewsByTitle".equals(method)) return videoSearch(req);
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
            return a == null ? null : page(a); // the power news' pages are ElectricityHandler's
        }
        if (req.is("news/main/show")) {
            JsonObject a = article(req.param("newsid", ""));
            return a == null ? Response.status(404, "no article") : page(a);
        }
        if (req.is("news/main/detail")) return detail(req);
        if (req.is("news/main/imageNewsList")) return listPage(req, "imageNews", "imagenews_id", "news/main/imagenews", 10);
        if (req.is("news/main/imagenews")) return imageSet(req);
        if (req.is("news/main/subjectnewslist")) return listPage(req, "subjects", "subject_id", "news/main/subject", SUBJECT_PAGE);
        if (req.is("news/main/subject")) return subject(req);
        if (req.is("news/main/videoNewsList")) return videoList(req);
        if (req.is("news/main/video")) return videoDetail(req);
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
                String id = b.get("id").getAsString();
                String type = b.get("type").getAsString();
                // the link opens what the type names: a photo set, a topic, a video or an article
                b.addProperty("link", "3".equals(type) ? "http://" + req.host + "/news/main/imagenews?id=" + id
                        : "4".equals(type) ? "http://" + req.host + "/news/main/subject?id=" + id
                        : "2".equals(type) ? "http://" + req.host + "/news/main/video?id=" + id : detailLink(req, id));
                b.addProperty("showlink", showLink(req, id));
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

    /** A page of photo sets or topics: id, title, cover and the link that opens one. */
    private Response listPage(Request req, String name, String idField, String path, int size) {
        JsonArray all = seed.getAsJsonArray(name);
        int page = req.intParam("page", 1);
        JsonArray list = new JsonArray();
        for (JsonElement e : Seed.page(all, page, size)) {
            JsonObject item = new JsonObject();
            for (String k : new String[] {idField, "title", "imgurl"}) item.add(k, e.getAsJsonObject().get(k));
            item.addProperty("link", "http://" + req.host + "/" + path + "?id=" + item.get(idField).getAsString());
            list.add(item);
        }
        return Response.json(page(list, page * size >= all.size()));
    }

    private Response imageSet(Request req) {
        JsonObject set = Seed.find(seed.getAsJsonArray("imageNews"), "imagenews_id", req.param("id", ""));
        if (set == null) return Response.json(fail("图集不存在"));
        JsonObject data = new JsonObject();
        if (set.has("share_link")) data.add("share_link", set.get("share_link"));
        data.add("list", set.get("pictures"));
        return Response.json(envelope(data));
    }

    /** A topic: its picture, intro and groups of news. */
    private Response subject(Request req) {
        JsonObject s = Seed.find(seed.getAsJsonArray("subjects"), "subject_id", req.param("id", ""));
        if (s == null) return Response.json(fail("专题不存在"));
        JsonArray groups = new JsonArray();
        for (JsonElement g : s.getAsJsonArray("groups")) {
            JsonArray news = new JsonArray();
            for (JsonElement id : g.getAsJsonObject().getAsJsonArray("news")) news.add(listItem(req, article(id.getAsString())));
            JsonObject group = new JsonObject();
            group.add("name", g.getAsJsonObject().get("name"));
            group.add("list", news);
            groups.add(group);
        }
        JsonObject data = new JsonObject();
        data.add("imgurl", s.get("imgurl"));
        data.add("intro", s.get("intro"));
        data.add("list", groups);
        return Response.json(envelope(data));
    }

    /** A channel's videos (a tap plays them), with its banner videos on page 1 (a tap opens their details). */
    private Response videoList(Request req) {
        JsonArray all = Seed.where(seed.getAsJsonArray("videos"), "channel", req.param("channelid", ""));
        int page = req.intParam("page", 1);
        JsonArray list = new JsonArray();
        for (JsonElement e : Seed.page(all, page, VIDEO_PAGE)) list.add(video(req, e.getAsJsonObject()));
        JsonArray banner = new JsonArray();
        for (JsonElement e : all) {
            JsonObject v = e.getAsJsonObject();
            if (page != 1 || !v.has("banner")) continue;
            JsonObject b = video(req, v);
            b.add("img_url", v.get("imgurl_android"));
            b.addProperty("link", "http://" + req.host + "/news/main/video?id=" + v.get("videonews_id").getAsString());
            banner.add(b);
        }
        JsonObject o = page(list, page * VIDEO_PAGE >= all.size());
        o.getAsJsonObject("data").add("banner", banner);
        o.addProperty("errorCode", "0");
        o.addProperty("errorMsg", "");
        return Response.json(o);
    }

    private JsonObject video(Request req, JsonObject v) {
        JsonObject item = new JsonObject();
        for (String k : new String[] {"videonews_id", "title", "imgurl_android", "play_url_android", "duration", "date"})
            item.add(k, v.get(k));
        return item;
    }

    private Response videoDetail(Request req) {
        JsonObject v = Seed.find(seed.getAsJsonArray("videos"), "videonews_id", req.param("id", ""));
        JsonObject o = code("0");
        o.addProperty("errorMsg", "");
        if (v == null) return Response.json(o);
        JsonObject data = new JsonObject();
        data.add("imgurl", v.get("imgurl_android"));
        for (String k : new String[] {"title", "src", "date", "content", "duration", "play_url_android"}) data.add(k, v.get(k));
        data.addProperty("share_link", "http://" + req.host + "/news/main/video?id=" + v.get("videonews_id").getAsString() + "&share=1");
        if (v.has("related")) {
            JsonArray related = new JsonArray();
            for (JsonElement id : v.getAsJsonArray("related")) {
                JsonObject r = Seed.find(seed.getAsJsonArray("videos"), "videonews_id", id.getAsString());
                JsonObject item = new JsonObject();
                for (String k : new String[] {"videonews_id", "title", "play_url_android"}) item.add(k, r.get(k));
                related.add(item);
            }
            data.add("related", related);
        }
        o.add("data", data);
        return Response.json(o);
    }

    /** Videos whose title contains the text, with their channel. */
    private Response videoSearch(Request req) {
        JsonArray list = new JsonArray();
        String title = req.param("title", "");
        for (JsonElement e : title.isEmpty() ? new JsonArray() : Seed.search(seed.getAsJsonArray("videos"), "title", title)) {
            JsonObject v = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.add("newsId", v.get("videonews_id"));
            item.add("title", v.get("title"));
            item.addProperty("summary", v.get("content").getAsString().replaceAll("<[^>]*>", ""));
            item.add("modifiedDate", v.get("date"));
            item.add("src", v.get("imgurl_android"));
            item.addProperty("channelId", v.get("channel").getAsInt());
            list.add(item);
        }
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", 0);
        o.addProperty("errorMessage", "");
        o.add("list", list);
        return Response.json(o);
    }

    private static JsonObject page(JsonArray list, boolean last) {
        JsonObject data = new JsonObject();
        data.addProperty("isend", last ? 1 : 0);
        data.add("list", list);
        return envelope(data);
    }

    private static JsonObject envelope(JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", 0);
        o.add("data", data);
        return o;
    }

    private JsonObject listItem(Request req, JsonObject a) {
        JsonObject item = new JsonObject();
        for (String k : new String[] {"news_id", "title", "digest", "date", "imgurl", "type"}) item.add(k, a.get(k));
        item.addProperty("link", detailLink(req, a.get("news_id").getAsString()));
        item.addProperty("showlink", showLink(req, a.get("news_id").getAsString()));
        return item;
    }

    private Response newsList(Request req, String channel) {
        JsonArray all = Seed.where(articles, "channel", channel);
        int page = req.intParam("page", 1);
        JsonArray list = new JsonArray();
        for (JsonElement e : Seed.page(all, page, NEWS_PAGE)) list.add(listItem(req, e.getAsJsonObject()));
        return Response.json(page(list, page * NEWS_PAGE >= all.size()));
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
        // "image": null must be sent, not left out
        return Response.json(new GsonBuilder().serializeNulls().create().toJson(o));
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
