/*
 * Part of the stand-in server (see StubServer): the endpoints of the ticket package: the juhe.cn
 * flight, train, outlet and violation APIs; the own server's utilities, notices, metro and boat
 * tickets (sailings, seats left, passengers, collectors, orders that submitting creates and
 * cancelling cancels; payment is never made); live channels and programmes, the on-demand
 * catalogue and its paged items; the shop's server time. Seed data: stubdata/ticket.json.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TicketHandler implements Handler {
    private final JsonObject seed = Seed.load("ticket");
    private final JsonArray sailings = seed.getAsJsonArray("sailings");
    /** Passengers and ticket collectors per user, as added and edited. */
    public final JsonArray passengers = seed.getAsJsonArray("passengers");
    public final JsonArray collectors = seed.getAsJsonArray("collectors");
    /** Boat orders as created; cancelling marks them cancelled and frees their seats. */
    public final List<JsonObject> orders = new ArrayList<>();
    /** Seats taken by live orders, by PLAN_ID + "/" + grade id. */
    private final Map<String, Integer> taken = new HashMap<>();
    private int nextId = 100;

    @Override
    public synchronized Response handle(Request req) throws Exception {
        String host = req.host;
        if (host.endsWith("juhe.cn")) return juhe(req);
        if (req.path.contains("/systemapi_v38/")) return own(req);
        if ("livePay".equals(req.params.get("method"))) return live(req);
        if (host.equals("php.livetv.example") && req.is("program_list.php")) return programmes(req);
        if (host.equals("app.media-portal.example") && req.is("/vod/list.json")) return Response.json(seed.get("vodCatalogue"));
        if (host.equals("app.example")) return vodItems(req);
        if (host.equals("shop.example") && "get_time".equals(req.params.get("a"))) {
            JsonObject o = new JsonObject();
            o.addProperty("errorCode", 0);
            o.addProperty("data", System.currentTimeMillis());
            o.addProperty("errorMsg", "");
            return Response.json(o);
        }
        return null;
    }

    // ---- juhe.cn ----

    private Response juhe(Request req) throws Exception {
        // Any non-empty key passes here, while juhe.cn answers error 10001 for a key that is not
        // one registered for the API.
        if (req.param("key", "").isEmpty()) return juheError(10001, "错误的请求KEY");
        if (req.is("/plan/city")) return juheOk(seed.get("flightCities"));
        if (req.is("/flight/sav")) return flights(req);
        if (req.is("/flight/wf")) {
            JsonArray days = seed.getAsJsonObject("airportWeather").getAsJsonArray(req.param("cityCode", "-"));
            if (days == null) return juheError(209602, "没有相关信息");
            JsonArray out = new JsonArray();
            for (int i = 0; i < days.size(); i++) {
                JsonObject day = days.get(i).getAsJsonObject().deepCopy();
                day.addProperty("date", day(i));
                out.add(day);
            }
            return juheOk(out);
        }
        if (req.is("/flight/detr")) {
            JsonObject t = Seed.find(seed.getAsJsonArray("airTickets"), "ticketNo", req.param("ticketNo", "").trim());
            return juheOk(t == null ? JsonNull.INSTANCE : t);
        }
        if (req.is("/train/yp")) return trains(req);
        if (req.is("/train/dsd")) {
            JsonArray out = Seed.where(Seed.where(Seed.where(seed.getAsJsonArray("outlets"),
                    "province", req.param("province", "")), "city", req.param("city", "")), "county", req.param("county", ""));
            return juheOk(out);
        }
        if (req.is("/wz/citys")) return juheOk(seed.get("violationCities"));
        if (req.is("/wz/query")) return violations(req);
        return null;
    }

    private Response flights(Request req) {
        String date = req.param("flightDate", "");
        if (!date.matches("\\d{4}-\\d{2}-\\d{2}")) return juheError(209601, "日期格式错误");
        JsonArray av = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("flights")) {
            JsonObject f = e.getAsJsonObject();
            if (!f.get("orgCity").getAsString().equals(req.param("orgCity", ""))
                    || !f.get("dstcity").getAsString().equals(req.param("dstCity", ""))) continue;
            JsonObject flight = f.deepCopy();
            flight.addProperty("depDate", date);
            flight.addProperty("arrDate", date);
            JsonObject flights = new JsonObject();
            flights.add("IBE_Flight", flight);
            JsonObject item = new JsonObject();
            item.add("IBE_Flights", flights);
            av.add(item);
        }
        if (av.size() == 0) return juheError(209602, "没有相关信息");
        JsonObject result = new JsonObject();
        result.add("AVResult", av);
        return juheOk(result);
    }

    private Response trains(Request req) {
        String from = req.param("from", "");
        String to = req.param("to", "");
        if (from.isEmpty() || to.isEmpty()) return juheError(202203, "出发站或终点站不能为空");
        JsonArray out = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("trains")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("from_station_name").getAsString().startsWith(from)
                    && t.get("to_station_name").getAsString().startsWith(to)) out.add(t);
        }
        if (out.size() == 0) return juheError(202204, "查询不到结果");
        return juheOk(out);
    }

    private Response violations(Request req) {
        JsonObject car = Seed.find(seed.getAsJsonArray("vehicles"), "hphm", req.param("hphm", ""));
        if (car == null || !car.get("city").getAsString().equals(req.param("city", ""))) {
            return juheError(203602, "车辆信息不存在");
        }
        JsonObject city = null;
        for (Map.Entry<String, JsonElement> p : seed.getAsJsonObject("violationCities").entrySet()) {
            JsonObject c = Seed.find(p.getValue().getAsJsonObject().getAsJsonArray("citys"), "city_code", req.param("city", ""));
            if (c != null) city = c;
        }
        if (city == null) return juheError(203605, "没找到此城市代码或该城市正在维护");
        if (!matches(city, "engine", "engineno", car, req) || !matches(city, "classa", "classno", car, req)) {
            return juheError(203606, "车辆信息错误,请确认输入的信息正确");
        }
        JsonObject result = new JsonObject();
        result.addProperty("city", req.param("city", ""));
        result.addProperty("hphm", car.get("hphm").getAsString());
        // The plate type is fixed at "02" and any hpzl parameter is ignored, while juhe.cn echoes
        // the plate type asked for.
        result.addProperty("hpzl", "02");
        result.add("lists", car.get("lists"));
        JsonObject o = new JsonObject();
        o.addProperty("resultcode", "200");
        o.addProperty("reason", "查询成功");
        o.add("result", result);
        o.addProperty("error_code", 0);
        return Response.json(o);
    }

    /** When the city asks for the number (flag "1"), the typed tail must end the car's number. */
    private static boolean matches(JsonObject city, String flag, String field, JsonObject car, Request req) {
        if (!"1".equals(city.get(flag).getAsString())) return true;
        String typed = req.param(field, "");
        return typed.length() >= Integer.parseInt(city.get(field).getAsString())
                && car.get(field).getAsString().endsWith(typed);
    }

    private static Response juheOk(JsonElement result) {
        JsonObject o = new JsonObject();
        o.addProperty("resultcode", "200");
        o.addProperty("reason", "Success");
        o.add("result", result);
        o.addProperty("error_code", 0);
        return Response.json(o);
    }

    private static Response juheError(int code, String reason) {
        JsonObject o = new JsonObject();
        o.addProperty("resultcode", String.valueOf(code).substring(0, 3));
        o.addProperty("reason", reason);
        o.add("result", JsonNull.INSTANCE);
        o.addProperty("error_code", code);
        return Response.json(o);
    }

    // ---- own server ----

    private Response own(Request req) {
        JsonObject utilities = seed.getAsJsonObject("utilities");
        if (req.is("/news/water")) return ok(utilities.get("water"));
        if (req.is("/news/power")) return ok(utilities.get("power"));
        if (req.is("/news/gas")) return ok(utilities.get("gas"));
        if (req.is("/news/notice")) return ok(seed.get("notices"));
        if (req.is("/metro/lists")) {
            JsonObject data = new JsonObject();
            data.add("dataList", seed.get("metro"));
            return ok(data);
        }
        if (!req.path.contains("/ship/")) return null;
        String uid = req.param("uid", "0");
        if (req.is("/ship/shipsList")) return shipsList(req);
        if (req.is("/ship/shipsDetail")) return shipsDetail(req.param("PLAN_ID", ""));
        if (req.is("/ship/passengerList")) return ok(Seed.where(passengers, "uid", uid));
        if (req.is("/ship/ticketsLists")) return ok(Seed.where(collectors, "uid", uid));
        if ("0".equals(uid)) return fail("请先登录");
        if (req.is("/ship/passengerAdd")) {
            return save(req, passengers, "PASSENGERID", "PASSENGER_NAME", "PERSON_CARD_ID", "PASSENGER_MOBILE");
        }
        if (req.is("/ship/ticketsAdd")) return save(req, collectors, "BOOKINGID", "BOOKING_NAME", "BOOKING_ID", "BOOKING_PHONE");
        if (req.is("/ship/orderPay")) return orderPay(req, uid);
        if (req.is("/ship/orderMyLists")) {
            JsonArray mine = new JsonArray();
            for (int i = orders.size() - 1; i >= 0; i--) {
                if (orders.get(i).get("uid").getAsString().equals(uid)) mine.add(orders.get(i));
            }
            return ok(mine);
        }
        JsonObject order = null;
        for (JsonObject o : orders) {
            if (o.get("BILL_ID").getAsString().equals(req.param("BILL_ID", "")) && o.get("uid").getAsString().equals(uid)) order = o;
        }
        if (order == null) return fail("订单不存在");
        if (!"未支付".equals(order.get("BOOK_STATE").getAsString())) return fail("订单" + order.get("BOOK_STATE").getAsString());
        if (req.is("/ship/orderQuxiao")) {
            order.addProperty("BOOK_STATE", "已取消");
            JsonObject bill = order.getAsJsonObject("BILLSTATE");
            taken.merge(bill.get("PLAN_ID").getAsString() + "/" + bill.get("BUNK_GRADE_ID").getAsString(), -order.get("COUNT").getAsInt(), Integer::sum);
            return ok(JsonNull.INSTANCE);
        }
        if (req.is("/ship/orderPost")) return orderPost(order, req.param("payType", ""));
        return null;
    }

    private Response shipsList(Request req) {
        String date = req.param("departureDate", "");
        JsonArray out = new JsonArray();
        for (int i = 0; i < sailings.size(); i++) {
            JsonObject s = sailings.get(i).getAsJsonObject();
            if (s.get("from").getAsString().equals(req.param("starsite", "")) && s.get("to").getAsString().equals(req.param("endsite", ""))) {
                out.add(sailing(date, i));
            }
        }
        return ok(out);
    }

    /** The sailing of seed entry i on date: PLAN_ID is date + "-" + i. */
    private JsonObject sailing(String date, int i) {
        JsonObject s = sailings.get(i).getAsJsonObject();
        JsonObject o = new JsonObject();
        for (String k : Arrays.asList("SHIP_NAME", "SEAROUTE_ALISE", "BERTH_NAME")) o.add(k, s.get(k));
        o.addProperty("DEPARTURE_TIME", date + " " + s.get("DEPARTURE_TIME").getAsString());
        o.addProperty("PLAN_ID", date + "-" + i);
        return o;
    }

    /** The seed entry index a PLAN_ID names, or -1. */
    private int sailingIndex(String planId) {
        if (!planId.matches("\\d{4}-\\d{2}-\\d{2}-\\d+")) return -1;
        int i = Integer.parseInt(planId.substring(11));
        return i < sailings.size() ? i : -1;
    }

    private Response shipsDetail(String planId) {
        int i = sailingIndex(planId);
        if (i < 0) return fail("船班不存在");
        JsonArray grades = new JsonArray();
        for (JsonElement e : sailings.get(i).getAsJsonObject().getAsJsonArray("grades")) {
            JsonObject g = e.getAsJsonObject().deepCopy();
            g.addProperty("TICKET_LEFT", String.valueOf(left(planId, g)));
            g.remove("SEATS");
            grades.add(g);
        }
        JsonObject data = new JsonObject();
        data.add("GRADELIST", grades);
        data.add("CARLIST", new JsonArray());
        return ok(data);
    }

    private int left(String planId, JsonObject grade) {
        return grade.get("SEATS").getAsInt() - taken.getOrDefault(planId + "/" + grade.get("BUNK_GRADE_ID").getAsString(), 0);
    }

    /** Adds a record for uid, or edits the one whose id field is given. */
    private Response save(Request req, JsonArray all, String idField, String... fields) {
        for (String f : fields) {
            if (req.param(f, "").trim().isEmpty()) return fail("请填写完整信息");
        }
        if (!req.param(fields[1], "").matches("\\d{17}[\\dXx]")) return fail("身份证号码格式不正确");
        JsonObject rec = null;
        if (!req.param(idField, "").isEmpty()) {
            rec = Seed.find(Seed.where(all, "uid", req.param("uid", "")), idField, req.param(idField, ""));
            if (rec == null) return fail("记录不存在");
        } else {
            rec = new JsonObject();
            rec.addProperty("uid", req.param("uid", ""));
            rec.addProperty(idField, String.valueOf(++nextId));
            all.add(rec);
        }
        for (String f : fields) rec.addProperty(f, req.param(f, "").trim());
        return ok(rec);
    }

    private Response orderPay(Request req, String uid) {
        String planId = req.param("planId", "");
        int i = sailingIndex(planId);
        if (i < 0) return fail("船班不存在");
        JsonObject grade = Seed.find(sailings.get(i).getAsJsonObject().getAsJsonArray("grades"), "BUNK_GRADE_ID", req.param("gradeId", "-"));
        if (grade == null) return fail("舱位不存在");
        JsonArray people = new JsonArray();
        for (String id : req.param("PASSENGERID", "").split(",")) {
            JsonObject p = Seed.find(Seed.where(passengers, "uid", uid), "PASSENGERID", id.trim());
            if (p == null) return fail("请添加乘船人");
            JsonObject pl = new JsonObject();
            pl.add("PASSENGER_NAME", p.get("PASSENGER_NAME"));
            pl.add("PERSON_CARD_ID", p.get("PERSON_CARD_ID"));
            people.add(pl);
        }
        if (req.intParam("ticketNum", -1) != people.size()) return fail("票数与乘船人数不符");
        JsonObject collector = Seed.find(Seed.where(collectors, "uid", uid), "BOOKINGID", req.param("BOOKINGID", "-"));
        if (collector == null) return fail("请添加取票人");
        if (left(planId, grade) < people.size()) return fail("余票不足");
        taken.merge(planId + "/" + grade.get("BUNK_GRADE_ID").getAsString(), people.size(), Integer::sum);

        JsonObject sailing = sailing(planId.substring(0, 10), i);
        JsonObject bill = new JsonObject();
        for (String k : Arrays.asList("SHIP_NAME", "SEAROUTE_ALISE", "BERTH_NAME", "DEPARTURE_TIME", "PLAN_ID")) bill.add(k, sailing.get(k));
        bill.add("BUNK_GRADE_NAME", grade.get("BUNK_GRADE_NAME"));
        bill.add("BUNK_GRADE_ID", grade.get("BUNK_GRADE_ID"));
        bill.add("FACT_PRICE", grade.get("PRICE"));
        JsonObject order = new JsonObject();
        order.addProperty("uid", uid);
        order.addProperty("BILL_ID", "SB" + (++nextId));
        order.addProperty("TOTAL", String.valueOf(grade.get("PRICE").getAsInt() * people.size()));
        order.addProperty("COUNT", people.size());
        order.addProperty("ADDTIME", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        order.addProperty("BOOK_STATE", "未支付");
        order.addProperty("payType", "");
        for (String k : Arrays.asList("BOOKING_NAME", "BOOKING_ID", "BOOKING_PHONE")) order.add(k, collector.get(k));
        order.add("BILLSTATE", bill);
        order.add("PASSENGERLISTS", people);
        orders.add(order);
        return ok(order);
    }

    /** The pay SDK's signed request for the order; the order stays unpaid until the SDK reports back. */
    private Response orderPost(JsonObject order, String payType) {
        String bill = order.get("BILL_ID").getAsString();
        String total = order.get("TOTAL").getAsString();
        JsonObject data = new JsonObject();
        if ("1".equals(payType)) {
            // An Alipay order string also carries fields such as the partner and subject, plus an
            // RSA sign value. This stub gives only the trade number, the fee and the sign type,
            // with no signature.
            data.addProperty("sign", "out_trade_no=\"" + bill + "\"&total_fee=\"" + total + "\"&sign_type=\"RSA\"");
        } else if ("2".equals(payType)) {
            JsonObject sign = new JsonObject();
            sign.addProperty("sn", "TN" + bill);
            data.add("sign", sign);
        } else if ("3".equals(payType)) {
            // A WeChat app payment request also carries appid, partnerid and sign, which this stub
            // leaves out. Its noncestr is the bill id's hash in hex, so it is the same on every
            // call for one order, while WeChat expects a fresh random string.
            JsonObject wx = new JsonObject();
            wx.addProperty("prepayid", "WX" + bill);
            wx.addProperty("noncestr", Integer.toHexString(bill.hashCode()));
            wx.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            wx.addProperty("package", "Sign=WXPay");
            data.addProperty("sign", wx.toString());
        } else {
            return fail("请选择支付方式");
        }
        order.addProperty("payType", payType);
        return ok(data);
    }

    private static Response ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", 0);
        o.addProperty("errorMsg", "");
        o.add("data", data);
        return Response.json(o);
    }

    private static Response fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", 1);
        o.addProperty("errorMsg", msg);
        return Response.json(o);
    }

    // ---- live and on demand ----

    private Response live(Request req) {
        JsonArray list = new JsonArray();
        for (JsonElement e : Seed.where(seed.getAsJsonArray("liveChannels"), "type", req.param("type", "-"))) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.remove("type");
            list.add(c);
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        return Response.json(o);
    }

    private Response programmes(Request req) {
        String date = req.param("time", "");
        JsonArray out = new JsonArray();
        for (JsonElement e : Seed.where(seed.getAsJsonArray("programmes"), "channel", req.param("channelid", "-"))) {
            JsonObject p = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.add("name", p.get("name"));
            o.addProperty("start_time", date + " " + p.get("start").getAsString());
            o.addProperty("end_time", date + " " + p.get("end").getAsString());
            o.add("liveid", p.get("channel"));
            out.add(o);
        }
        return Response.json(out);
    }

    /** Page n of a list: ".../list.shtml" is page 1, ".../list_n.shtml" page n; ten items a page. */
    private Response vodItems(Request req) {
        String path = req.path.replaceAll("list_\\d+\\.shtml$", "list.shtml");
        JsonElement list = seed.getAsJsonObject("vodLists").get(path);
        if (list == null) return Response.status(404, "no list " + req.path);
        int page = req.path.matches(".*list_\\d+\\.shtml$") ? Integer.parseInt(req.path.replaceAll(".*list_(\\d+)\\.shtml$", "$1")) : 1;
        JsonObject info = list.getAsJsonObject();
        JsonArray all = new JsonArray();
        for (int i = 1; i <= info.get("count").getAsInt(); i++) {
            JsonObject item = new JsonObject();
            item.addProperty("contentID", info.get("list_id").getAsString() + i);
            item.addProperty("title", info.get("list_name").getAsString() + " 第" + i + "期");
            item.addProperty("photo", "http://img.example/vod/" + info.get("list_id").getAsString() + "/" + i + ".jpg");
            item.addProperty("date", day(-i));
            item.addProperty("videoUrl", "http://media.example/vod/" + info.get("list_id").getAsString() + "/" + i + ".mp4");
            all.add(item);
        }
        JsonObject o = new JsonObject();
        o.add("list_id", info.get("list_id"));
        o.add("list_name", info.get("list_name"));
        o.add("list", Seed.page(all, page, 10));
        return Response.json(o);
    }

    /** Today plus offset days, as yyyy-MM-dd. */
    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }
}
