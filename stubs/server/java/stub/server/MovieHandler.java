/*
 * Part of the stand-in server (see StubServer): the movie-ticket server (cinema promotions with their
 * showtimes and comments, films, seats, orders that lock seats, promotions, balance pay, collections,
 * account messages) and the pay helpers on content.city.example:8001 (UnionPay tn, WeChat prepay id).
 * Starts from stubdata/movie.json; orders, comments and deletions are kept while running; balances and
 * pay passwords are the user centre's (PersonalHandler). Nothing here marks an order paid except balance
 * that covers it in full.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class MovieHandler implements Handler {
    private final JsonObject seed = Seed.load("movie");
    private final JsonArray films = seed.getAsJsonArray("films");
    private final JsonArray cinemas = seed.getAsJsonArray("cinemas");
    private final JsonArray showtimes = seed.getAsJsonArray("showtimes");
    private final JsonArray actions = seed.getAsJsonArray("actions");
    private final JsonArray comments = seed.getAsJsonArray("comments");
    public final JsonArray orders = seed.getAsJsonArray("orders");
    private final JsonObject collections = seed.getAsJsonObject("collections");
    /** The user centre, whose balance and pay password a balance payment uses. */
    PersonalHandler users;
    /** Calls of movie/updateOrder (bookkeeping of the app), their parameters. */
    public final List<String> updates = new ArrayList<>();
    private int nextOrder = 1;

    @Override
    public synchronized Response handle(Request req) {
        if (req.is("/api/sanpay/purchase")) {
            JsonObject order = Seed.find(orders, "orderNum", req.param("OrderNum", "-"));
            // The tn here is made on the spot from the order number and the clock, with no call to
            // UnionPay, whose real tn comes from UnionPay's own server.
            return Response.text("text/plain", order == null ? "" : "tn" + text(order, "orderNum") + System.currentTimeMillis());
        }
        if (req.is("/api/wxpay/getpreid")) {
            JsonObject order = Seed.find(orders, "orderNum", req.param("OrderNum", "-"));
            JsonObject res = new JsonObject();
            if (order == null || order.get("orderStatus").getAsInt() != 1) {
                res.addProperty("status", 0);
                res.addProperty("msg", "订单不存在或已支付");
            } else {
                res.addProperty("status", 1);
                JsonObject data = new JsonObject();
                // The prepay id is only "wx" plus the order number, with no call to WeChat Pay,
                // whose real prepay id comes from its unified order call.
                data.addProperty("prepayid", "wx" + text(order, "orderNum"));
                res.add("data", data);
            }
            return Response.json(res);
        }
        if (!req.path.contains("/movie/")) return null;
        String name = req.path.substring(req.path.lastIndexOf('/') + 1);
        String uid = req.param("uid", "0");
        switch (name) {
            case "actionList": {
                JsonArray out = new JsonArray();
                for (JsonElement e : slice(actions, req)) out.add(copy(e.getAsJsonObject(), "aId", "type", "name", "summary", "image", "startTime", "endTime"));
                return ok(out);
            }
            case "actionDetail": {
                JsonObject action = Seed.find(actions, "aId", req.param("aid", "-"));
                return action == null ? fail("活动不存在") : ok(detail(action));
            }
            case "actionComment": {
                // 最新的在前
                JsonArray all = new JsonArray();
                JsonArray stored = Seed.where(comments, "aid", req.param("aid", "-"));
                for (int i = stored.size() - 1; i >= 0; i--) all.add(stored.get(i));
                JsonObject page = new JsonObject();
                page.addProperty("total", String.valueOf(all.size()));
                page.add("comment", slice(all, req));
                return ok(page);
            }
            case "addActionComment": {
                if (Seed.find(actions, "aId", req.param("aid", "-")) == null) return fail("活动不存在");
                if (req.param("content", "").trim().isEmpty()) return fail("评论内容不能为空");
                if ("0".equals(uid)) return fail("请先登录");
                JsonObject c = new JsonObject();
                c.addProperty("aid", req.param("aid", ""));
                c.addProperty("userName", req.param("userName", "用户" + uid));
                c.addProperty("content", req.param("content", ""));
                c.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                comments.add(c);
                return ok(null);
            }
            case "filmDetail": {
                JsonObject film = Seed.find(films, "filmId", req.param("filmId", "-"));
                return film == null ? fail("影片不存在") : ok(film);
            }
            case "seats": {
                JsonObject show = Seed.find(showtimes, "showtimeId", req.param("showtimeId", "-"));
                if (show == null) return fail("场次不存在");
                List<String> taken = taken(show);
                JsonArray out = new JsonArray();
                for (int r = 1; r <= show.get("rows").getAsInt(); r++) {
                    for (int c = 1; c <= show.get("cols").getAsInt(); c++) {
                        JsonObject seat = new JsonObject();
                        seat.addProperty("seatId", "a_" + r + "_" + c);
                        seat.addProperty("status", taken.contains("a_" + r + "_" + c) ? "1" : "0");
                        out.add(seat);
                    }
                }
                return ok(out);
            }
            case "lockSeat":
                return lockSeat(req, uid);
            case "queryOrderDetail": {
                JsonObject order = Seed.find(orders, "orderNum", req.param("orderNum", "-"));
                return order == null ? fail("订单不存在") : ok(orderDetail(order));
            }
            case "payOrderByAction":
                return Seed.find(orders, "orderNum", req.param("orderNum", "-")) == null ? fail("订单不存在")
                        : ok(seed.getAsJsonArray("promotions"));
            case "confirmDeposit":
                return confirmDeposit(req, uid);
            case "checkOrderPaystatus": {
                JsonObject order = Seed.find(orders, "orderNum", req.param("orderNum", "-"));
                if (order == null) return Response.text("text/plain", "9");
                int status = order.get("orderStatus").getAsInt();
                return Response.text("text/plain", status == 1 ? "1" : status >= 2 ? "3" : "0");
            }
            case "updateOrder":
            case "makeCurrency":
                updates.add(name + " " + req.params);
                return ok(null);
            case "unLockSeat": {
                JsonObject order = Seed.find(orders, "orderNum", req.param("orderNum", "-"));
                if (order == null || order.get("orderStatus").getAsInt() != 1) return fail("订单不可取消");
                order.addProperty("orderStatus", -1);
                return ok(null);
            }
            case "orderList": {
                JsonArray out = new JsonArray();
                for (JsonElement e : Seed.where(orders, "uid", uid)) {
                    JsonObject order = e.getAsJsonObject();
                    if (order.get("orderStatus").getAsInt() < 1) continue;
                    JsonObject show = Seed.find(showtimes, "showtimeId", text(order, "showtimeId"));
                    JsonObject film = Seed.find(films, "filmId", text(show, "filmId"));
                    JsonObject item = copy(order, "orderNum", "lineType", "orderStatus");
                    item.addProperty("thumbImg", text(film, "thumbImg"));
                    item.addProperty("filmName", text(film, "filmName"));
                    item.addProperty("showDate", text(show, "showDate"));
                    item.addProperty("showTime", text(show, "showTime"));
                    item.addProperty("cinemaName", text(Seed.find(cinemas, "cinemaId", text(show, "cinemaId")), "cinemaName"));
                    out.add(item);
                }
                return ok(out);
            }
            case "queryFilmCollection":
            case "queryCinemaCollection": {
                boolean film = name.contains("Film");
                JsonArray out = new JsonArray();
                for (JsonElement e : Seed.where(collections.getAsJsonArray(film ? "films" : "cinemas"), "uid", uid)) {
                    JsonObject c = e.getAsJsonObject();
                    JsonObject item = film ? copy(Seed.find(films, "filmId", text(c, "filmId")), "thumbImg", "filmDesc")
                            : copy(Seed.find(cinemas, "cinemaId", text(c, "cinemaId")), "cinemaName", "cinemaLogo", "address");
                    if (film) item.addProperty("cFilmName", text(Seed.find(films, "filmId", text(c, "filmId")), "filmName"));
                    item.addProperty("collectId", text(c, "collectId"));
                    out.add(item);
                }
                JsonObject list = new JsonObject();
                list.add("collection", out);
                return ok(list);
            }
            case "deleteFilmCollection":
            case "deleteCinemaCollection": {
                JsonArray all = collections.getAsJsonArray(name.contains("Film") ? "films" : "cinemas");
                JsonObject c = Seed.find(all, "collectId", req.param("collectId", "-"));
                if (c == null || !uid.equals(text(c, "uid"))) return fail("收藏不存在");
                all.remove(c);
                return ok(null);
            }
            case "accountMessages": {
                JsonObject messages = seed.getAsJsonObject("messages");
                if ("integral".equals(req.param("kind", ""))) return ok(messages.getAsJsonArray("integral"));
                JsonArray out = new JsonArray();
                for (JsonElement e : Seed.where(messages.getAsJsonArray("push"), "uid", uid)) out.add(text(e.getAsJsonObject(), "text"));
                return ok(out);
            }
            default:
                return null;
        }
    }

    /** The promotion with its film or cinema and the showtimes grouped into schema entries (types 3-5). */
    private JsonObject detail(JsonObject action) {
        JsonObject out = copy(action, "name", "content", "link", "startTime", "endTime", "image");
        JsonObject film = Seed.find(films, "filmId", text(action, "filmId"));
        JsonObject cinema = Seed.find(cinemas, "cinemaId", text(action, "cinemaId"));
        if (film != null) out.add("film", film);
        if (cinema != null) out.add("cinema", cinema);
        if (film == null && cinema == null) return out;
        // 影片活动按影院分组，影院活动按影片分组
        String key = film != null ? "cinemaId" : "filmId";
        JsonArray schema = new JsonArray();
        for (JsonElement e : film != null ? cinemas : films) {
            JsonObject other = e.getAsJsonObject();
            JsonArray times = new JsonArray();
            for (JsonElement s : showtimes) {
                JsonObject show = s.getAsJsonObject();
                boolean mine = film != null ? text(film, "filmId").equals(text(show, "filmId"))
                        : text(cinema, "cinemaId").equals(text(show, "cinemaId"));
                if (mine && text(other, key).equals(text(show, key)))
                    times.add(copy(show, "showtimeId", "showDate", "showTime", "showType", "hallName", "salePrice", "cinemaPrice"));
            }
            if (times.size() == 0) continue;
            JsonObject entry = new JsonObject();
            entry.add(film != null ? "cinema" : "film", other);
            entry.add("showtime", times);
            schema.add(entry);
        }
        out.add("schema", schema);
        return out;
    }

    /** Seats sold at the cinema or held by an order that is not cancelled. */
    private List<String> taken(JsonObject show) {
        List<String> taken = new ArrayList<>();
        for (JsonElement e : show.getAsJsonArray("sold")) taken.add(e.getAsString());
        for (JsonElement e : Seed.where(orders, "showtimeId", text(show, "showtimeId"))) {
            JsonObject order = e.getAsJsonObject();
            if (order.get("orderStatus").getAsInt() >= 1) taken.addAll(Arrays.asList(text(order, "seats").split("\\|")));
        }
        return taken;
    }

    private Response lockSeat(Request req, String uid) {
        if ("0".equals(uid)) return fail("请先登录");
        JsonObject show = Seed.find(showtimes, "showtimeId", req.param("showtimeId", "-"));
        if (show == null) return fail("场次不存在");
        List<String> wanted = Arrays.asList(req.param("seats", "").split("\\|"));
        if (wanted.get(0).isEmpty() || wanted.size() > 4) return fail("请选择1至4个座位");
        List<String> taken = taken(show);
        for (String seat : wanted) {
            String[] rc = seat.split("_");
            if (rc.length != 3 || Integer.parseInt(rc[1]) > show.get("rows").getAsInt()
                    || Integer.parseInt(rc[2]) > show.get("cols").getAsInt()) return fail("座位不存在");
            if (taken.contains(seat)) return fail("座位已被抢购，请重新选择");
        }
        JsonObject order = new JsonObject();
        order.addProperty("orderNum", "M" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%03d", 900 + nextOrder++));
        order.addProperty("uid", uid);
        order.addProperty("showtimeId", text(show, "showtimeId"));
        order.addProperty("seats", req.param("seats", ""));
        order.addProperty("orderStatus", 1);
        order.addProperty("verifyCode", "");
        order.addProperty("lineType", "1");
        order.addProperty("aid", req.param("aid", ""));
        order.addProperty("orderPrice", new BigDecimal(text(show, "salePrice")).multiply(new BigDecimal(wanted.size())).setScale(2).toPlainString());
        orders.add(order);
        return ok(copy(order, "orderNum", "orderPrice", "lineType"));
    }

    private JsonObject orderDetail(JsonObject order) {
        JsonObject show = Seed.find(showtimes, "showtimeId", text(order, "showtimeId"));
        JsonObject detail = copy(order, "orderNum", "verifyCode");
        detail.addProperty("status", String.valueOf(order.get("orderStatus").getAsInt()));
        detail.addProperty("barCodeImage", text(order, "verifyCode").isEmpty() ? ""
                : "http://ticketip.example/movie/barcode/" + text(order, "orderNum") + ".png");
        detail.add("cinemaInfo", copy(Seed.find(cinemas, "cinemaId", text(show, "cinemaId")), "cinemaName", "address", "phoneNo"));
        JsonObject ticket = copy(show, "showDate", "showTime", "hallName");
        ticket.addProperty("filmName", text(Seed.find(films, "filmId", text(show, "filmId")), "filmName"));
        ticket.addProperty("seats", text(order, "seats"));
        detail.add("ticketInfo", ticket);
        return detail;
    }

    /** Takes the chosen promotion off the price and, when asked, pays from the balance with the pay password. */
    private Response confirmDeposit(Request req, String uid) {
        JsonObject order = Seed.find(orders, "orderNum", req.param("orderNum", "-"));
        if (order == null || !uid.equals(text(order, "uid"))) return fail("订单不存在");
        if (order.get("orderStatus").getAsInt() != 1) return fail("订单已支付或已取消");
        BigDecimal due = new BigDecimal(text(order, "orderPrice"));
        JsonObject promo = Seed.find(seed.getAsJsonArray("promotions"), "aId", req.param("aid", "0"));
        if (promo != null && "1".equals(text(promo, "promotionStatus")) && !text(promo, "promotion").isEmpty())
            due = due.subtract(new BigDecimal(text(promo, "promotion"))).max(BigDecimal.ZERO);
        order.addProperty("due", due.toPlainString());
        if (!"1".equals(req.param("useBalance", "0"))) return ok(null);
        JsonObject account = users.user(uid);
        if (account == null || text(account, "paypwd").isEmpty()) return fail("请先设置余额支付密码");
        if (!text(account, "paypwd").equalsIgnoreCase(req.param("payPwd", ""))) return fail("支付密码错误");
        BigDecimal balance = new BigDecimal(text(account, "user_currency"));
        BigDecimal used = balance.min(due);
        account.addProperty("user_currency", balance.subtract(used).setScale(2).toPlainString());
        order.addProperty("due", due.subtract(used).toPlainString());
        if (due.subtract(used).signum() == 0) {
            order.addProperty("orderStatus", 2);
            order.addProperty("verifyCode", String.valueOf(10000000 + Math.abs(text(order, "orderNum").hashCode()) % 90000000));
        }
        return ok(null);
    }

    private static JsonArray slice(JsonArray all, Request req) {
        JsonArray out = new JsonArray();
        int start = req.intParam("start", 0);
        int end = req.intParam("end", all.size());
        for (int i = Math.max(0, start); i < end && i < all.size(); i++) out.add(all.get(i));
        return out;
    }

    private static JsonObject copy(JsonObject from, String... keys) {
        JsonObject out = new JsonObject();
        for (String k : keys) if (from != null && from.has(k)) out.add(k, from.get(k));
        return out;
    }

    private static String text(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    private static Response ok(JsonElement list) {
        JsonObject res = new JsonObject();
        res.addProperty("errorCode", "0");
        res.addProperty("errorMsg", "");
        res.addProperty("errorMessage", "");
        if (list != null) res.add("list", list);
        return Response.json(res);
    }

    private static Response fail(String msg) {
        JsonObject res = new JsonObject();
        res.addProperty("errorCode", "1");
        res.addProperty("errorMsg", msg);
        res.addProperty("errorMessage", msg);
        return Response.json(res);
    }
}
