/*
 * Part of the stand-in server (see StubServer): the user centre (log in, register, profile, avatar,
 * mobile binding with the SMS codes it issues, passwords, pay password, balance, top-up orders) and
 * the older settings calls (password change, feedback). Users start from stubdata/personal.json and
 * are added as they register.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class PersonalHandler implements Handler {
    private final JsonObject seed = Seed.load("personal");
    private final JsonArray users = seed.getAsJsonArray("users");
    /** SMS codes issued, by mobile number. */
    public final Map<String, String> codes = new HashMap<>();
    /** Uploaded avatars, by uid. */
    public final Map<String, byte[]> avatars = new HashMap<>();
    /** Feedback received (the request's parameters). */
    public final List<Map<String, String>> feedback = new ArrayList<>();
    /** Top-up orders created (never paid: payment is a stand-in that answers unpaid). */
    public final List<JsonObject> deposits = new ArrayList<>();
    private final Random random = new Random();

    @Override
    public synchronized Response handle(Request req) {
        String p = req.path;
        if (p.contains("/ucenter/avatar/") && "GET".equals(req.method)) {
            byte[] img = avatars.get(p.replaceAll(".*/(\\w+)\\.jpg$", "$1"));
            return img == null ? null : new Response(200, "image/jpeg", img);
        }
        if (req.params.containsKey("UserFeedback")) return saveFeedback(req);
        if ("UpdateUserProfile".equals(req.params.get("method"))) return updateProfile(req);
        if (req.is("mcenter/push/getnews")) return ok(seed.getAsJsonArray("messages"));
        if (req.is("pay/wisepay/purchase")) {
            for (JsonObject d : deposits) {
                if (d.get("order_sn").getAsString().equals(req.param("ordersn", "-"))) {
                    JsonObject tn = new JsonObject();
                    tn.addProperty("tn", "TN" + d.get("order_sn").getAsString());
                    return ok(tn);
                }
            }
            return null;
        }
        if (!p.contains("ucenter/")) return null;
        JsonObject user = Seed.find(users, "uid", req.param("uid", "-"));
        if (req.is("ucenter/user/getverifycode")) {
            String mobile = req.param("mobile", "");
            if (!mobile.matches("1\\d{10}")) return fail("手机号码格式不正确");
            codes.put(mobile, String.format("%06d", random.nextInt(1000000)));
            return ok(null);
        }
        if (req.is("ucenter/user/checkVerifyCode")) {
            String mobile = req.param("mobile", "");
            if (Seed.find(users, "mobile", mobile) != null) return fail("该手机号码已注册");
            return codeMatches(mobile, req) ? ok(null) : fail("验证码错误");
        }
        if (req.is("ucenter/user/register")) return register(req);
        if (req.is("ucenter/user/login")) {
            JsonObject u = Seed.find(users, "mobile", req.param("account", ""));
            if (u == null) return fail("用户不存在");
            if (!u.get("password").getAsString().equalsIgnoreCase(req.param("password", ""))) return fail("密码错误");
            return ok(account(u));
        }
        if (req.is("ucenter/user/thirdLogin")) {
            for (JsonElement e : users) {
                JsonObject u = e.getAsJsonObject();
                if (req.param("open_id", "-").equals(text(u, "open_id")) && req.param("bind_type", "-").equals(text(u, "bind_type")))
                    return ok(account(u));
            }
            return fail("该账号尚未绑定手机");
        }
        if (user == null) return fail("用户不存在");
        if (req.is("ucenter/user/getuserinfo")) return ok(profile(user));
        if (req.is("ucenter/user/getdeposit")) {
            JsonObject money = new JsonObject();
            money.addProperty("user_money", text(user, "user_currency"));
            money.addProperty("isopen", text(user, "paypwd").isEmpty() ? 0 : 1);
            return ok(money);
        }
        if (req.is("ucenter/user/updateuname")) {
            String uname = req.param("uname", "");
            if (uname.isEmpty()) return fail("昵称不能为空");
            user.addProperty("uname", uname);
            return ok(null);
        }
        if (req.is("ucenter/user/updateuserinfo")) return updateUserInfo(user, req);
        if (req.is("ucenter/user/avatar")) {
            // the image part (field imgFile); Request keys file parts by their file name
            byte[] img = req.files.isEmpty() ? null : req.files.values().iterator().next();
            if (img == null || img.length == 0) return fail("请上传头像");
            avatars.put(text(user, "uid"), img);
            user.addProperty("avatar", "http://" + req.host + "/ucenter/avatar/" + text(user, "uid") + ".jpg");
            return ok(null);
        }
        if (req.is("ucenter/user/bindmobile")) {
            String mobile = req.param("mobile", "");
            JsonObject owner = Seed.find(users, "mobile", mobile);
            if (owner != null && owner != user) return fail("该手机号码已被其他账号绑定");
            if (!codeMatches(mobile, req)) return fail("验证码错误");
            if (text(user, "password").isEmpty()) {
                // 第三方账号改为手机登录：初始密码为手机号后六位
                user.addProperty("password", Md5.hex(mobile.substring(5)));
            }
            user.addProperty("mobile", mobile);
            user.addProperty("mobilecheck", "1");
            return ok(null);
        }
        if (req.is("ucenter/user/updatepassword")) {
            if (!text(user, "password").equalsIgnoreCase(req.param("oldpwd", ""))) return fail("原密码错误");
            if (!req.param("newpwd1", "").equals(req.param("newpwd2", "-"))) return fail("两次输入的新密码不一致");
            user.addProperty("password", req.param("newpwd1", ""));
            return ok(null);
        }
        if (req.is("ucenter/user/getpaypasswordstatus")) {
            JsonObject state = new JsonObject();
            state.addProperty("isopen", text(user, "paypwd").isEmpty() ? 0 : 1);
            state.addProperty("question", text(user, "question"));
            return ok(state);
        }
        if (req.is("ucenter/user/setpaypassword")) {
            if (!text(user, "paypwd").isEmpty()) return fail("支付密码已设置");
            if (!req.param("pwd1", "").equals(req.param("pwd2", "-"))) return fail("两次输入的密码不一致");
            user.addProperty("paypwd", req.param("pwd1", ""));
            user.addProperty("question", req.param("question", ""));
            user.addProperty("answer", req.param("answer", ""));
            return ok(null);
        }
        if (req.is("ucenter/user/updatepaypassword")) {
            if (!text(user, "paypwd").equals(req.param("oldpwd", "-"))) return fail("原支付密码错误");
            return resetPayPassword(user, req);
        }
        if (req.is("ucenter/user/resetpaypassword")) {
            if (text(user, "answer").isEmpty() || !text(user, "answer").equals(req.param("answer", ""))) return fail("密保答案错误");
            return resetPayPassword(user, req);
        }
        if (req.is("ucenter/order/createdeposit")) {
            double money;
            try {
                money = Double.parseDouble(req.param("money", ""));
            } catch (NumberFormatException e) {
                return fail("充值金额不正确");
            }
            if (money <= 0) return fail("充值金额不正确");
            JsonObject order = new JsonObject();
            order.addProperty("order_sn", "CZ" + (100000 + deposits.size()));
            order.addProperty("money", String.format("%.2f", money));
            order.addProperty("uid", text(user, "uid"));
            order.addProperty("status", "0");
            deposits.add(order);
            return ok(order);
        }
        return null;
    }

    /** The stored user (for tests' assertions). */
    public synchronized JsonObject user(String uid) {
        return Seed.find(users, "uid", uid);
    }

    private Response resetPayPassword(JsonObject user, Request req) {
        if (!codeMatches(text(user, "mobile"), req)) return fail("验证码错误");
        if (!req.param("newpwd1", "").equals(req.param("newpwd2", "-"))) return fail("两次输入的密码不一致");
        user.addProperty("paypwd", req.param("newpwd1", ""));
        return ok(null);
    }

    private Response register(Request req) {
        String mobile = req.param("mobile", "");
        if (Seed.find(users, "mobile", mobile) != null) return fail("该手机号码已注册");
        if (!codeMatches(mobile, req)) return fail("验证码错误");
        if (!req.param("pwd1", "").equals(req.param("pwd2", "-"))) return fail("两次输入密码不一致");
        JsonObject u = new JsonObject();
        u.addProperty("uid", String.valueOf(1001 + users.size()));
        u.addProperty("mobile", mobile);
        u.addProperty("password", req.param("pwd1", ""));
        u.addProperty("uname", "用户" + mobile.substring(7));
        u.addProperty("mobilecheck", "1");
        u.addProperty("user_currency", "0.00");
        u.addProperty("user_favorites_num", "0");
        u.addProperty("gender", "0");
        u.addProperty("byear", "1900");
        u.addProperty("bmonth", "01");
        u.addProperty("bday", "01");
        if (req.params.containsKey("bind_type")) {
            u.addProperty("bind_type", req.param("bind_type", ""));
            u.addProperty("open_id", req.param("open_id", ""));
        }
        users.add(u);
        codes.remove(mobile);
        return ok(account(u));
    }

    private Response updateUserInfo(JsonObject user, Request req) {
        Map<String, String> changes = new LinkedHashMap<>();
        for (String key : new String[] {"realname", "gender", "byear", "bmonth", "bday", "idcard"}) {
            if (req.params.containsKey(key)) changes.put(key, req.params.get(key));
        }
        if (req.params.containsKey("vocationid")) changes.put("vocation_id", req.params.get("vocationid"));
        boolean changed = false;
        for (Map.Entry<String, String> c : changes.entrySet()) {
            if (!c.getValue().equals(text(user, c.getKey()))) {
                user.addProperty(c.getKey(), c.getValue());
                changed = true;
            }
        }
        return changed ? ok(null) : fail("资料没有变化");
    }

    private Response updateProfile(Request req) {
        JsonObject user = Seed.find(users, "uid", req.param("userId", "-"));
        if (user == null) return Response.json(envelope("1", "用户不存在", null));
        user.addProperty("password", req.param("password", ""));
        return Response.json(envelope("0", "", null));
    }

    private Response saveFeedback(Request req) {
        if (req.param("UserFeedback", "").isEmpty()) return Response.json("{\"errorCode\":1,\"errorMessage\":\"反馈内容不能为空\"}");
        feedback.add(new LinkedHashMap<>(req.params));
        return Response.json("{\"errorCode\":0,\"errorMessage\":\"\"}");
    }

    private boolean codeMatches(String mobile, Request req) {
        String code = codes.get(mobile);
        return code != null && code.equals(req.param("verifycode", ""));
    }

    private JsonObject account(JsonObject u) {
        JsonObject a = new JsonObject();
        a.addProperty("uid", text(u, "uid"));
        a.addProperty("uname", text(u, "uname"));
        return a;
    }

    private JsonObject profile(JsonObject u) {
        JsonObject info = new JsonObject();
        for (String key : new String[] {"uid", "uname", "avatar", "mobile", "mobilecheck", "user_currency",
                "user_favorites_num", "realname", "idcard", "byear", "bmonth", "bday", "vocation_id", "gender"}) {
            info.addProperty(key, text(u, key));
        }
        JsonArray vocations = seed.getAsJsonArray("vocations");
        String id = text(u, "vocation_id");
        int i = id.matches("\\d+") ? Integer.parseInt(id) - 1 : -1;
        info.addProperty("vocation", i >= 0 && i < vocations.size() ? vocations.get(i).getAsString() : "");
        JsonElement sex = seed.getAsJsonObject("sexes").get(text(u, "gender"));
        info.addProperty("sex", sex == null ? "" : sex.getAsString());
        return info;
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject envelope(String code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", code);
        o.addProperty("errorMsg", msg);
        o.addProperty("errorMessage", msg);
        if (data != null) o.add("data", data);
        return o;
    }

    private static Response ok(JsonElement data) {
        return Response.json(envelope("0", "", data));
    }

    private static Response fail(String msg) {
        return Response.json(envelope("1", msg, null));
    }

    /** MD5 hex, as the app hashes passwords. */
    static final class Md5 {
        static String hex(String s) {
            try {
                byte[] d = java.security.MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
                StringBuilder b = new StringBuilder();
                for (byte x : d) b.append(String.format("%02x", x));
                return b.toString();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
