/*
 * Part of the stand-in server (see StubServer): coach tickets. Stations and daily schedules come
 * from stubdata/coach.json; the schedules of a day within the sale window are sold seat by seat,
 * submitting an order takes its seats, the user's passengers and orders are kept while running,
 * and an unpaid order gets a UnionPay transaction number (tn). Payment itself is a stand-in that
 * answers unpaid, so orders stay unpaid unless a test pays them.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

public class CoachHandler implements Handler {
    private final JsonObject seed = Seed.load("coach");
    private final JsonArray stations = seed.getAsJsonArray("stations");
    private final JsonArray schedules = seed.getAsJsonArray("schedules");
    public final JsonArray contacts = seed.getAsJsonArray("contacts");
    public final JsonArray orders = seed.getAsJsonArray("orders");
    /** Seats taken, by schedule code and day. */
    private final Map<String, Integer> booked = new HashMap<>();
    private int nextId = 10003;

    @Override
    public synchronized Response handle(Request req) {
        if (req.is("serviceapi/coach/getTickets")) return tickets(req);
        if (req.is("serviceapi/coach/confirmOrder/")) return confirm(req);
        if (req.is("pay/wisepay/purchase")) {
            JsonObject order = Seed.find(orders, "ordersn", req.param("ordersn", "-"));
            if (order == null) return null; // not a coach order
            if (order.get("status").getAsInt() != 0) return Response.json("{\"errorCode\":1,\"errorMsg\":\"订单已支付或已取消\"}");
            JsonObject data = new JsonObject();
            data.addProperty("tn", "TN" + order.get("ordersn").getAsString());
            return Response.json(envelope("errorCode", 0, "errorMsg", "", data));
        }
        if (req.is("pay/main/coachorderlist")) return status(1, "", Seed.where(orders, "uid", req.param("uid", "-")));
        if (req.is("coach/order/delete")) {
            JsonObject order = Seed.find(orders, "order_id", req.param("order_id", "-"));
            if (order == null || !req.param("uid", "-").equals(order.get("uid").getAsString())) return status(0, "订单不存在", null);
            if (order.get("status").getAsInt() < 3) return status(0, "订单未完成，不能删除", null);
            orders.remove(order);
            return status(1, "", null);
        }
        if (req.is("serviceapi/coach/getContacts")) return status(1, "", Seed.where(contacts, "uid", req.param("uid", "-")));
        if (req.is("serviceapi/coach/addContacts") || req.is("serviceapi/coach/updateContacts")) return saveContact(req);
        if (req.is("serviceapi/coach/deleteContacts")) {
            for (String id : req.param("ids", "").split(",")) {
                JsonObject c = Seed.find(contacts, "id", id);
                if (c != null) contacts.remove(c);
            }
            return status(1, "", null);
        }
        return null;
    }

    private Response tickets(Request req) {
        LocalDate day;
        try {
            day = LocalDate.parse(req.param("departdate", ""));
        } catch (Exception e) {
            return Response.json(envelope("errorCode", "1", "errorMsg", "日期不正确", null));
        }
        if (!onSale(day)) return Response.json(envelope("errorCode", "1", "errorMsg", "该日期不在售票期内", null));
        JsonArray out = new JsonArray();
        for (JsonElement e : schedules) {
            JsonObject s = e.getAsJsonObject();
            if (!req.param("fromstationcode", "-").equals(s.get("from").getAsString())
                    || !req.param("reachstationcode", "-").equals(s.get("to").getAsString())) continue;
            if (day.equals(LocalDate.now()) && departure(s).isBefore(LocalTime.now())) continue;
            int left = seatsLeft(s, day.toString());
            if (left <= 0) continue;
            JsonObject row = new JsonObject();
            row.addProperty("remainseats", left);
            row.addProperty("beginstation", stationName(s.get("from").getAsString()));
            row.addProperty("endstation", stationName(s.get("to").getAsString()));
            row.addProperty("departdate", day.toString());
            row.addProperty("departtime", s.get("departtime").getAsString());
            row.addProperty("schedulecode", s.get("schedulecode").getAsString());
            row.addProperty("fullprice", s.get("fullprice").getAsFloat());
            row.addProperty("reachstationcode", s.get("to").getAsString());
            row.addProperty("vehiclelvl", s.get("vehiclelvl").getAsString());
            out.add(row);
        }
        return Response.json(envelope("errorCode", "0", "errorMsg", "", out));
    }

    private Response confirm(Request req) {
        String uid = req.param("uid", "0");
        if ("0".equals(uid)) return confirmFail("请先登录");
        JsonObject s = Seed.find(schedules, "schedulecode", req.param("schedulecode", "-"));
        if (s == null || !s.get("to").getAsString().equals(req.param("reachstationcode", "-"))) return confirmFail("班次不存在");
        LocalDate day;
        try {
            day = LocalDate.parse(req.param("departdate", ""));
        } catch (Exception e) {
            return confirmFail("日期不正确");
        }
        if (!onSale(day)) return confirmFail("该日期不在售票期内");
        JsonObject contact = Seed.find(contacts, "id", req.param("contacts", "-"));
        if (contact == null || !uid.equals(contact.get("uid").getAsString())) return confirmFail("请选择乘车人");
        int count = req.intParam("seatnum", 0);
        if (count < 1) return confirmFail("票数不能小于1张");
        if (count > seatsLeft(s, day.toString())) return confirmFail("当前车次余票数已不足");
        booked.merge(s.get("schedulecode").getAsString() + "|" + day, count, Integer::sum);

        String from = stationName(s.get("from").getAsString());
        String to = stationName(s.get("to").getAsString());
        float price = s.get("fullprice").getAsFloat();
        String sn = "BT" + nextId++;
        JsonObject order = new JsonObject();
        order.addProperty("order_id", sn);
        order.addProperty("ordersn", sn);
        order.addProperty("uid", uid);
        order.addProperty("status", 0);
        order.addProperty("station_code", from);
        order.addProperty("start_code", from);
        order.addProperty("finish_code", to);
        order.addProperty("start_date", day.toString());
        order.addProperty("start_time", s.get("departtime").getAsString());
        order.addProperty("bus_number", s.get("schedulecode").getAsString());
        order.addProperty("schedulecode", s.get("schedulecode").getAsString());
        order.addProperty("price", String.valueOf(price));
        order.addProperty("total_price", String.valueOf(price * count));
        order.addProperty("total_ticket", count);
        order.addProperty("submit_time", System.currentTimeMillis());
        order.addProperty("user_name", contact.get("name").getAsString());
        order.addProperty("user_idcard", contact.get("cardno").getAsString());
        order.addProperty("user_tell", contact.get("mobile").getAsString());
        order.addProperty("ordertitle", "汽车票 " + from + "-" + to);
        orders.add(order);

        JsonObject data = new JsonObject();
        data.addProperty("ordersn", sn);
        data.addProperty("ordertitle", "汽车票 " + from + "-" + to);
        data.addProperty("routename", from + "-" + to);
        data.addProperty("beginstation", from);
        data.addProperty("endstation", to);
        data.addProperty("departdate", day.toString());
        data.addProperty("departtime", s.get("departtime").getAsString());
        data.addProperty("schedulecode", s.get("schedulecode").getAsString());
        data.addProperty("fullprice", String.valueOf(price));
        data.addProperty("ticketnum", String.valueOf(count));
        return Response.json(envelope("errorCode", "0", "errorMsg", "", data));
    }

    private Response saveContact(Request req) {
        String name = req.param("name", "");
        if (name.isEmpty()) return status(0, "请填写姓名", null);
        if (!req.param("cardno", "").matches("\\d{15}|\\d{17}[\\dXx]")) return status(0, "证件号不正确", null);
        if (!req.param("mobile", "").matches("1\\d{10}")) return status(0, "手机号码不正确", null);
        JsonObject c = req.is("updateContacts") ? Seed.find(contacts, "id", req.param("id", "-")) : new JsonObject();
        if (c == null) return status(0, "乘车人不存在", null);
        if (!c.has("id")) {
            c.addProperty("id", String.valueOf(contacts.size() + 100));
            c.addProperty("uid", req.param("uid", "0"));
            contacts.add(c);
        }
        c.addProperty("name", name);
        c.addProperty("mobile", req.param("mobile", ""));
        c.addProperty("cardno", req.param("cardno", ""));
        JsonObject data = new JsonObject();
        data.addProperty("id", c.get("id").getAsString());
        return status(1, "", data);
    }

    private boolean onSale(LocalDate day) {
        LocalDate today = LocalDate.now();
        return !day.isBefore(today) && !day.isAfter(today.plusDays(seed.get("saleDays").getAsInt() - 2));
    }

    private int seatsLeft(JsonObject s, String day) {
        return s.get("seats").getAsInt() - booked.getOrDefault(s.get("schedulecode").getAsString() + "|" + day, 0);
    }

    private static LocalTime departure(JsonObject s) {
        return LocalTime.parse(s.get("departtime").getAsString(), DateTimeFormatter.ofPattern("HHmm"));
    }

    private String stationName(String code) {
        JsonObject st = Seed.find(stations, "code", code);
        return st == null ? code : st.get("name").getAsString();
    }

    private static Response confirmFail(String msg) {
        return Response.json(envelope("errorCode", "1", "errorMsg", msg, null));
    }

    private static Response status(int status, String msg, JsonElement data) {
        return Response.json(envelope("status", status, "msg", msg, data));
    }

    private static JsonObject envelope(String codeKey, Object code, String msgKey, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        if (code instanceof Number) o.addProperty(codeKey, (Number) code);
        else o.addProperty(codeKey, (String) code);
        o.addProperty(msgKey, msg);
        if (data != null) o.add("data", data);
        return o;
    }
}
