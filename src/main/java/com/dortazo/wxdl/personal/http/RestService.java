/*
 * Wraps the user-centre HTTP endpoints as blocking static calls. Most methods fill a string map of
 * form fields, add a "sign" field derived through MD5HashUtil from some of those values, and post
 * the map with HttpClientPost.executePost using the shared timeouts. The JSON reply is then turned
 * into a BaseModel or a typed BaseDataModel through JSONUtils and a Gson TypeToken. The user is
 * identified by reading Constant.userId, which nothing here writes. Failures are caught inside
 * each method and come back as null, an empty string or 0 rather than as an exception. sendPost
 * instead writes a multipart avatar upload by hand over HttpURLConnection, and a few lookups use
 * HttpClientUtil.executeGet.
 */
package com.dortazo.wxdl.personal.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.dortazo.wxdl.common.model.BaseDataModel;
import com.dortazo.wxdl.common.model.BaseModel;
import com.dortazo.wxdl.util.HttpClientPost;
import com.dortazo.wxdl.personal.model.AdModel;
import com.dortazo.wxdl.personal.model.CenterCreatedRechargeOrderModel;
import com.dortazo.wxdl.personal.model.CollectedNewsNumberModel;
import com.dortazo.wxdl.personal.model.DepositRecordModle;
import com.dortazo.wxdl.personal.model.MobileStatus;
import com.dortazo.wxdl.personal.model.NewCollectedNewsModel;
import com.dortazo.wxdl.personal.model.PayPasswordModel;
import com.dortazo.wxdl.personal.model.PersonalInfo;
import com.dortazo.wxdl.personal.model.PersonalOrderStatementModel;
import com.dortazo.wxdl.personal.model.ReaderModel;
import com.dortazo.wxdl.personal.model.SaveCurrency;
import com.dortazo.wxdl.personal.model.UpdateMobile;
import com.dortazo.wxdl.personal.model.UserInfo;
import com.dortazo.wxdl.personal.model.UserMoneyModel;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.FileUtil;
import com.dortazo.wxdl.util.HttpClientUtil;
import com.dortazo.wxdl.util.JSONUtils;
import com.dortazo.wxdl.util.MD5HashUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RestService {

    static final String BOUNDARY = "----------";
    /**
     * These two timeouts are passed to every executePost call here, connect first and read second,
     * as the third and fourth arguments, so changing either value affects all those requests at
     * once.
     */
    private static final int READTIMEOUT = 20000; // 读取超时
    private static final int CONNECTIMEOUT = 30000; // 连接超时
    public static final int PAGESIZE = 15;
    /**
     * Target length of the longer edge, in pixels, used by compressImputStream when it picks a
     * sample size; an image no larger than 720 on either side is decoded at full size.
     */
    private static final int IMAGE_SIZE = 720;

    /**
     * Fetches the logged-in user's profile; the "" + prefix turns Constant.userId into text for
     * both the uid field and the sign, which covers the uid alone.
     */
    public static BaseDataModel<UserInfo> getUserInfo() {
        BaseDataModel<UserInfo> userInfo;
        try {
            Map<String, String> params = new HashMap<>();
            params.put("uid", "" + Constant.userId);
            params.put("sign", MD5HashUtil.sign("" + Constant.userId));
            String url = Constant.TICKETIP + "ucenter/user/getuserinfo";
            // Every executePost call in this class passes the same trailing "2", so new endpoints
            // should keep it consistent with the rest.
            String response = HttpClientPost.executePost(url, params,
                    CONNECTIMEOUT, READTIMEOUT, "2");
            // The anonymous TypeToken subclass keeps the generic argument UserInfo at runtime, so
            // the parser can build BaseDataModel<UserInfo> instead of a raw type; the same idiom
            // recurs in every parse below.
            userInfo = JSONUtils.fromJson(response, new TypeToken<BaseDataModel<UserInfo>>() {});
        } catch (Exception e) {
            // Any failure, whether from the network or from parsing, is printed and mapped to a
            // null return, so callers must null-check the model before reading it.
            e.printStackTrace();
            userInfo = null;
        }
        return userInfo;
    }


    /**
     * Takes the uid as an argument instead of reading Constant.userId, so it can query any user id
     * it is given; the sign covers that uid alone.
     */
    public static BaseDataModel<MobileStatus> getMobileStatus(String uid) {
        BaseDataModel<MobileStatus> mobileStatus;
        try {
            Map<String, String> params = new HashMap<>();
            params.put("uid", uid);
            params.put("sign", MD5HashUtil.sign(uid));
            String url = Constant.TICKETIP + "ucenter/user/getmobilestatus";
            String response = HttpClientPost.executePost(url, params,
                    CONNECTIMEOUT, READTIMEOUT, "2");
            mobileStatus = JSONUtils.fromJson(response, new TypeToken<BaseDataModel<MobileStatus>>() {});
        } catch (Exception e) {
            e.printStackTrace();
            mobileStatus = null;
        }
        return mobileStatus;
    }


    /**
     * Requests a verification code for the given number; no uid is involved, and the sign covers
     * only the mobile string.
     */
    public static BaseModel getMobileCode(String mobile) {
        BaseModel getMobileCode;
        try {
            Map<String, String> params = new HashMap<>();
            params.put("mobile", mobile);
            params.put("sign", MD5HashUtil.sign(mobile));
            String url = Constant.TICKETIP + "ucenter/user/getverifycode";
            String response = HttpClientPost.executePost(url, params,
                    CONNECTIMEOUT, READTIMEOUT, "2");
            getMobileCode = JSONUtils.fromJson(response, new TypeToken<BaseModel>() {});
        } catch (Exception e) {
            e.printStackTrace();
            getMobileCode = null;
        }
        return getMobileCode;
    }

    /**
     * Binds a mobile number to the logged-in user, using a code obtained earlier through
     * getMobileCode.
     */
    public static BaseModel bindMobile(String mobile, String verifycode) {
        BaseModel bindMobile;
        try {
            Map<String, String> params = new HashMap<>();
            params.put("uid", "" + Constant.userId);
            params.put("mobile", mobile);
            params.put("verifycode", verifycode);
            // Fields are concatenated with no separator, in the order uid, mobile, code; with
            // userId 42, mobile "555" and verifycode "9", the signed text is "425559".
            params.put("sign", MD5HashUtil.sign(Constant.userId + mobile + verifycode));
            String url = Constant.TICKETIP + "ucenter/user/bindmobile";
            String response = HttpClientPost.executePost(url, params,
                    CONNECTIMEOUT, READTIMEOUT, "2");
            bindMobile = JSONUtils.fromJson(response, new TypeToken<BaseModel>() {});
        } catch (Exception e) {
            e.printStackTrace();
            bindMobile = null;
        }
        return bindMobile;
    }

    /**
     * The signed text runs uid, old mobile, new mobile, code, matching the order in which the
     * fields are put; reordering it changes the sign.
     */
    public static BaseDataModel<UpdateMobile> getUpdateMobile(String uid, String mobile, String newmobile, String verifycode) {
        BaseDataModel<UpdateMobile> updateMobile;
        try {
            Map<String, String> params = new HashMap<>();
            params.put("uid", uid);
            params.put("mobile", mobile);
            params.put("newmobile", newmobile);
            params.put("verifycode", verifycode);
            params.put("sign", MD5HashUtil.sign(uid + mobile + newmobile + verifycode));
            String url = Constant.TICKETIP + "ucenter/user/updatemobile";
            String response = HttpClientPost.executePost(url, params,
                    CONNECTIMEOUT, READTIMEOUT, "2");
            updateMobile = JSONUtils.fromJson(response, new TypeToken<BaseDataModel<UpdateMobile>>() {});
        } catch (Exception e) {
            e.printStackTrace();
            updateMobile = null;
        }
        return updateMobile;
    }

    /**
     * 修改用户资料
     *
     * @param realname  真实姓名
     * @param gender    性别 1为男 0为女
     * @param byear     出生年
     * @param bmonth    生月
     * @param bday      出生日
     * @param idcard    身份证号
     * @param vocationid 职业
     * @return
     */
    public static BaseModel updateUserInfo(String realname, String gender,
                                           String byear, String bmonth,
                                           String bday, String idcard, String vocationid) {
        BaseModel updateUserInfo;
        try {
            Map<String, String> params = new HashMap<>();
            params.put("uid", "" + Constant.userId);
            // realname and vocationid are left out when empty, while gender, the three birth-date
            // parts and idcard are always put, even when null or empty.
            if (!TextUtils.isEmpty(realname))
                params.put("realname", realname);
            params.put("gender", gender);
            params.put("byear", byear);
            params.put("bmonth", bmonth);
            params.put("bday", bday);
            params.put("idcard", idcard);
            if (!TextUtils.isEmpty(vocationid))
                params.put("vocationid", vocationid);
            // The sign covers only the uid, so none of the profile fields take part in it.
            params.put("sign", MD5HashUtil.sign("" + Constant.userId));
            String url = Constant.TICKETIP + "ucenter/user/updateuserinfo";
            String response = HttpClientPost.executePost(url, params,
                    CONNECTIMEOUT, READTIMEOUT, "2");
            updateUserInfo = JSONUtils.fromJson(response, new TypeToken<BaseModel>() {});
        } catch (Exception e) {
            e.printStackTrace();
            updateUserInfo = null;
        }
        return updateUserInfo;
    }

    /**
     * 登陆
     */
    public static BaseDataModel<PersonalInfo> login(String account, String password) {
        BaseDataModel<PersonalInfo> personalInfo;
        try {
            Map<String, String> params = new HashMap<>();
            params.put("account", account);
            // The password argument is overwritten with its MD5HashUtil.hashCode form before it
            // goes into the map; unlike most calls here, no sign field is added.
            password = MD5HashUtil.hashCode(password);
            params.put("password", password);
            // The logged URL carries only the account, not the hashed password.
            Log.d("url", Constant.TICKETIP + "ucenter/user/login?account=" + account);
            String url = Constant.TICKETIP + "ucenter/user/login";
            String response = HttpClientPost.executePost(url, params,
                    CONNECTIMEOUT, READTIMEOUT, "2");
            // The full server reply is written to the debug log before parsing.
            Log.d("response", "response:" + response);
            personalInfo = JSONUtils.fromJson(response, new TypeToken<BaseDataModel<PersonalInfo>>() {});
        } catch (Exception e) {
            e.printStackTrace();
            personalInfo = null;
        }
        return personalInfo;
    }

    /**
     * 三方登录
     *
     * @param bind_type 登录方式
     * @param open_id   openid 登录成功后返回的openid
     * @return
     */
    public static BaseDataModel<PersonalInfo> thirdLogin(String bind_type, String open_id) {
        BaseDataModel<PersonalInfo> personalInfo;
        try {
            Map<String, String> params = new HashMap<>();
            params.put("bind_type", bind_type);
            params.put("open_id", open_id);
            // The sign hashes open_id, appends a fixed string and hashes the result again; the log
            // line below repeats the same computation, so both must be changed together.
            params.put("sign", MD5HashUtil.hashCode(MD5HashUtil.hashCode(open_id) + "THIRD_LOGIN_SALT_PLACEHOLDER"));

            Log.d("url", Constant.TICKETIP + "ucenter/user/thirdLogin?bind_type=" + bind_type + "&open_id=" + open_id + "&sign=" + MD5HashUtil.hashCode(MD5HashUtil.hashCode(open_id) + "THIRD_LOGIN_SALT_PLACEHOLDER"));
            String url = Constant.TICKETIP + "ucenter/user/thirdLogin";
            String response = HttpClientPost.executePost(url, params,
                    CONNECTIMEOUT, READTIMEOUT, "2");
            Log.d("response", "response:" + response);
            personalInfo = JSONUtils.fromJson(response, new TypeToken<BaseDataModel<PersonalInfo>>() {});
        } catch (Exception e) {
            e.printStackTrace();
            personalInfo = null;
        }
        return personalInfo;
    }


    /***注册
     * @param mobile  手机
     * @param pwd1
     * @param pwd2
     * @param verifycode  验证码
     * @param loginToken
     * @return
     */
    public static BaseDataModel<PersonalInfo> register(String mobile, String pwd1, String pwd2,
                                                       String verifycode, String loginType, String loginToken) {
        BaseDataModel<PersonalInfo> personalInfo;
        try {
            Map<String, String> params = new HashMap<>();
            // Third-party binding fields are added only when loginType is non-empty, with
            // loginToken sent as open_id; otherwise both are left out and this is a plain mobile
            // registration.
            if (!TextUtils.isEmpty(loginType)) {
                params.put("bind_type", loginType);
                params.put("open_id", loginToken);
                Log.d("tag", "第三方绑定");
            }
            params.put("mobile", mobile);
            // Both password entries are hashed before sending. The sign input recomputes the same
            // hashes and concatenates mobile + hash(pwd1) + hash(pwd2), so neither verifycode nor
            // the binding fields are covered by it.
            params.put("pwd1", MD5HashUtil.hashCode(pwd1));
            params.put("pwd2", MD5HashUtil.hashCode(pwd2));
            params.put("verifycode", verifycode);
            params.put("sign", MD5HashUtil.sign(mobile + MD5HashUtil.hashCode(pwd1) + MD5HashUtil.hashCode(pwd2)));
            String url = Constant.TICKETIP + "ucenter/user/register";
            String response = HttpClientPost.executePost(url, params, CONNECTIMEOUT, READTIMEOUT, "2");
            Log.d("response", "response" + response);
            personalInfo = JSONUtils.fromJson(response, new TypeToken<BaseDataModel<PersonalInfo>>() {});
        } catch (Exception e) {
            e.printStackTrace();
            personalInfo = null;
        }
        return personalInfo;
    }

    /**
     * 绑定 app 手机号
     *
     * @param uid
     * @param mobile
     * @param app
     * @return
     */
    public static BaseModel getSaveAppmobile(String uid, String app, String mobile) {
        BaseModel saveAppmobile;
        try {
            Map<String, String> params = new HashMap<>();
            params.put("uid", uid);
            params.put("app", app);
            params.put("mobile", mobile);
            // Unlike the methods that call MD5HashUtil.sign, this sign is built with
            // MD5HashUtil.hashCode over uid + app + mobile joined with no separator.
            params.put("sign", MD5HashUtil.hashCode(

                    uid + app + mobile));

            String url = Constant.TICKETIP + "ucenter/user/saveappmobile";
            String response = HttpClientPost.executePost(url, params,
                    CONNECTIMEOUT, READTIMEOUT, "2");
            saveAppmobile = JSONUtils.fromJson(response, new TypeToken<BaseModel>() {});
        } catch (Exception e) {
            e.printStackTrace();
            saveAppmobile = null;
        }
        return saveAppmobile;
    }

    /**
     * 更新用户昵称
     *
     * @param uname
     * @return
     */
    public static BaseModel updateNickName(String uname) {
        BaseModel updateNickName;
        try {
            Map<String, String> params = new HashMap<>();
            params.put("uid", "" + Constant.userId);
            params.put("uname", uname);
            // The new uname is not covered by the sign; only the current uid is.
            params.put("sign", MD5HashUtil.sign("" + Constant.userId));
            String url = Constant.TICKETIP + "ucenter/user/updateuname";
            String response = HttpClientPost.executePost(url, params,
                    CONNECTIMEOUT, READTIMEOUT, "2");
            updateNickName = JSONUtils.fromJson(response, new TypeToken<BaseModel>() {});
        } catch (Exception e) {
            e.printStackTrace();
            updateNickName = null;
        }
        return updateNickName;
    }

    public static BaseDataModel<PersonalInfo> registerByToken(String token, String tokentype, String uname) {
        BaseDataModel<PersonalInfo> personalInfo;
        try {
            Map<String, String> params = new HashMap<>();
            params.put("token", token);
            // The password field is derived from the token itself, so no separate password is
            // taken from the user.
            params.put("password", MD5HashUtil.hashCode(token));
            params.put("tokentype", tokentype);
            params.put("uname", uname);
            // The sign input is token, then tokentype, then the hashed token: token "t" and type
            // "w" give "tw" followed by the hash of "t", and that whole string is then passed to
            // MD5HashUtil.sign.
            String sign = token + tokentype + MD5HashUtil.hashCode(token);
            String sign1 = MD5HashUtil.sign(sign);
            params.put("sign", sign1);
            String url = Constant.TICKETIP + "ucenter/user/registerbytoken";
            String response = HttpClientPost.executePost(url, params,
                    CONNECTIMEOUT, READTIMEOUT, "2");
            Log.d("registerbytoken response", "response:" + response);
            personalInfo = JSONUtils.fromJson(response,
                    new TypeToken<BaseDataModel<PersonalInfo>>() {});
        } catch (Exception e) {
            e.printStackTrace();
            personalInfo = null;
        }
        return personalInfo;
    }

    /**
     * @param context   上下文
     * @param bitmap    图片
     * @param strParams 每项为 {key, value} 的参数表
     * @return 返回内容
     */
    public static String sendPost(Context context, Bitmap bitmap,
                                  List<String[]> strParams) {

        // Uploads an avatar as a hand-built multipart/form-data POST: an opening boundary, each
        // strParams pair as a text part, the JPEG part "imgFile", the uid and sign parts from
        // createTextParamsInfo, and the closing boundary. It returns the response body decoded as
        // UTF-8, or "" on any failure, because b is filled only after the whole response has been
        // read.
        String end = "\r\n";
        String twoHyphens = "--";
        // This boundary must match the literal "--*****" that createTextParamsInfo writes;
        // changing one without the other would make the server split the body at the wrong marker.
        String boundary = "*****";
        StringBuffer b = new StringBuffer();
        HttpURLConnection con = null;
        DataOutputStream ds = null;
        InputStream is = null;
        try {
            URL url = new URL(Constant.TICKETIP + "ucenter/user/avatar");

            con = (HttpURLConnection) url.openConnection();
            con.setDoInput(true);// 允许输入
            con.setDoOutput(true);// 允许输出
            con.setUseCaches(false); // 不使用Cache
            con.setRequestMethod("POST");
            con.setRequestProperty("Connection", "Keep-Alive");
            con.setRequestProperty("Charset", "UTF-8");
            // The Content-Type header announces the boundary. Each part in the body starts with
            // "--" plus the boundary, and the last delimiter adds a trailing "--".
            con.setRequestProperty("Content-Type",
                    "multipart/form-data;boundary=" + boundary);
            // Getting the output stream connects the request, and HttpURLConnection rejects
            // setRequestProperty after connecting, so every header must be set before this line.
            ds = new DataOutputStream(con.getOutputStream());

            ds.writeBytes(twoHyphens + boundary + end);
            // resSB starts with CRLF so that, once it is appended after "--" + boundary, that
            // boundary line is ended before the first Content-Disposition header.
            StringBuffer resSB = new StringBuffer("\r\n");
            // ContentType: multipart/form-data
            String boundaryMessage = "\r\n--" + boundary + "--\r\n";
            if (strParams != null) {
                // Each entry is read as {key, value}. An entry with fewer than two elements throws
                // ArrayIndexOutOfBoundsException, which the outer catch turns into an empty
                // result. After each value the next boundary line is written, so the following
                // part starts right after it.
                for (String[] parsm : strParams) {
                    String key = parsm[0];
                    String value = parsm[1];
                    resSB.append("Content-Disposition: form-data; name=\"").append(key)
                            .append("\"\r\n").append("\r\n").append(value).append("\r\n")
                            .append("--").append(boundary).append("\r\n");
                }
            }
            boundaryMessage = resSB.toString();
            // Text parts are encoded as UTF-8 bytes here. writeBytes, used elsewhere, keeps only
            // the low byte of each char and so carries only ASCII text correctly.
            ds.write(("--" + boundary + boundaryMessage).getBytes("utf-8"));
            // The file part always uses the same fixed filename, whatever the source image was.
            ds.writeBytes("Content-Disposition: form-data; name=\"imgFile\";" +
                    "filename=\"hehe.jpg\"" + end);
            ds.writeBytes(end);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The bitmap is compressed to JPEG at quality 80 entirely in memory before it is
            // written; a null bitmap throws here, and the method then returns "".
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
            ds.write(baos.toByteArray());
            ds.writeBytes(end);
            // uid and sign follow the image as extra text parts, with the sign covering only the
            // uid; HashMap iteration decides which of the two is written first.
            Map<String, String> textParams = new HashMap<>();
            textParams.put("uid", "" + Constant.userId);
            textParams.put("sign", MD5HashUtil.sign("" + Constant.userId));
            ds.writeBytes(createTextParamsInfo(textParams));
            // This delimiter, "--*****--", ends the multipart body; nothing may be written after
            // it.
            ds.writeBytes(twoHyphens + boundary + twoHyphens + end);

            ds.flush();

            // 读取响应内容
            is = con.getInputStream();
            // The response is copied one byte at a time and decoded as UTF-8 only at the end, so
            // multi-byte characters are never split. getInputStream throws for HTTP error statuses
            // of 400 and above, which lands in the catch and yields "".
            ByteArrayOutputStream respBytes = new ByteArrayOutputStream();
            int ch;
            while ((ch = is.read()) != -1) {
                respBytes.write(ch);
            }
            b.append(respBytes.toString("UTF-8"));
            ds.close();
            Log.e("HHHHHHHHH-->", b + "");
        } catch (Exception e) {
            Log.e("AAAAA-->", e + "");
        } finally {
            // The streams are closed quietly and the connection released on every path, including
            // after the close of ds inside the try.
            FileUtil.closeQuietly(is);
            FileUtil.closeQuietly(ds);
            if (con != null) {
                con.disconnect();
            }
        }
        return b.toString();
    }

    /**
     * Builds one text part per entry: "--*****", a Content-Disposition line naming the key, a
     * blank line, then the value and CRLF. No closing delimiter is added, so the caller must write
     * it. For {uid=42} the result is --*****, CRLF, the header naming "uid", CRLF, CRLF, then 42
     * and CRLF.
     */
    private static String createTextParamsInfo(Map<String, String> textParams) {
        StringBuilder textInfoEntity = new StringBuilder();
        for (Map.Entry<String, String> param : textParams.entrySet()) {
            textInfoEntity.append("--*****\r\n");
            textInfoEntity.append("Content-Disposition: form-data; name=\""
                    + param.getKey() + "\"\r\n");
            textInfoEntity.append("\r\n");

            textInfoEntity.append(param.getValue() + "\r\n");
        }
        return textInfoEntity.toString();
    }

    /**
     * Decodes an image file downsampled toward IMAGE_SIZE. A first pass with inJustDecodeBounds
     * reads only the dimensions, and the file is then opened again for the real decode because the
     * first stream has already been consumed. Only FileNotFoundException is caught, and in that
     * case null is returned.
     */
    private static Bitmap compressImputStream(String url) {
        Bitmap bitmap = null;
        try {
            InputStream picStream = new FileInputStream(url);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;// 解析图片大小
            BitmapFactory.decodeStream(picStream, null, options);
            options.inJustDecodeBounds = false;
            int w = IMAGE_SIZE;
            int h = IMAGE_SIZE;

            int beWidth = 1;

            // The longer side picks the factor: a 3000x2000 image gives ceil(3000/720) = 5, a
            // 1000x1500 image gives ceil(1500/720) = 3, and a 700x700 image keeps 1. BitmapFactory
            // rounds inSampleSize down to a power of two (5 becomes 4), so the decoded edge can
            // still exceed 720, as in 3000/4 = 750.
            if (options.outWidth > w || options.outHeight > h) {
                if (options.outWidth >= options.outHeight) {
                    beWidth = (int) Math.ceil(options.outWidth / (float) w);
                } else {
                    beWidth = (int) Math.ceil(options.outHeight / (float) h);
                }

            }

            options.inSampleSize = beWidth;

            bitmap = BitmapFactory.decodeStream(new FileInputStream(url), null,
                    options);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return bitmap;
    }


    /**
     * 发送本地货币
     *
     * @return
     */


    public static BaseDataModel<SaveCurrency> getSaveCurrency(String uid) {

        // No sign field is added; the reply is parsed into BaseDataModel<SaveCurrency>, and null
        // is returned on any failure.
        BaseDataModel<SaveCurrency> saveCurrency;
        try {
            Map<String, String> params = new HashMap<>();
            params.put("uid", uid);
            params.put("currency", "appid");
            params.put("order_sn", null);
            String url = Constant.TICKETIP + "ucenter/user/login";
            String response = HttpClientPost.executePost(url, params,
                    CONNECTIMEOUT, READTIMEOUT, "2");
            saveCurrency = JSONUtils.fromJson(response, new TypeToken<BaseDataModel<SaveCurrency>>() {});
        } catch (Exception e) {
            e.printStackTrace();
            saveCurrency = null;
        }
        return saveCurrency;
    }

    /**
     * Ucenter 创建订单
     */

    public static BaseModel getCreateOrder(String uid) {

        // Posts to the order-creation path without a sign field and returns the parsed BaseModel,
        // or null on failure.
        BaseModel createOrder;
        try {
            Map<String, String> params = new HashMap<>();
            params.put("uid", uid);
            params.put(null, "order_status");
            params.put("pay_status", "order_amount");
            params.put("source", "source_order_title");
            params.put("source_order_sn", "confirm_time");
            String url = Constant.TICKETIP + "ucenter/order/create";
            String response = HttpClientPost.executePost(url, params,
                    CONNECTIMEOUT, READTIMEOUT, "2");
            createOrder = JSONUtils.fromJson(response, new TypeToken<BaseModel>() {});
        } catch (Exception e) {
            e.printStackTrace();
            createOrder = null;
        }
        return createOrder;
    }

    /**
     * 获取订单更新
     *
     * @return
     */

    public static BaseModel getUpdateOrder(String uid) {

        // Posts to the order-update path without a sign field and returns the parsed BaseModel, or
        // null on failure.
        BaseModel updataOrder;
        try {
            Map<String, String> params = new HashMap<>();
            params.put("uid", uid);
            params.put("source", "source_order_sn");
            params.put("order_status", null);
            params.put("pay_status", "pay_time");
            String url = Constant.TICKETIP + "ucenter/order/update";
            String response = HttpClientPost.executePost(url, params,
                    CONNECTIMEOUT, READTIMEOUT, "2");
            updataOrder = JSONUtils.fromJson(response, new TypeToken<BaseModel>() {});
        } catch (Exception e) {
            e.printStackTrace();
            updataOrder = null;
        }
        return updataOrder;
    }


    /**
     * 获取订单列表
     *
     * @return
     */
    public static String getUCenterOrderList() {
        // Returns the raw JSON text rather than a model and leaves parsing to the caller; "" means
        // the request threw.
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(Constant.userId));
        params.put("sign", MD5HashUtil.sign(String.valueOf(Constant.userId)));
        String response = "";
        try {
            String url = Constant.TICKETIP + "ucenter/order/list";
            response = HttpClientPost.executePost(url, params, CONNECTIMEOUT, READTIMEOUT, "2");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * 获取新闻阅读信息
     */
    public static BaseDataModel<ArrayList<ReaderModel>> getReader() {
        BaseDataModel<ArrayList<ReaderModel>> reader;
        try {
            // Sends an empty field map, so the request carries no uid or sign; the reply is parsed
            // as a list of ReaderModel wrapped in BaseDataModel.
            Map<String, String> params = new HashMap<>();
            String url = Constant.TICKETIP + "mcenter/push/getnews";
            String response = HttpClientPost.executePost(url, params, CONNECTIMEOUT, READTIMEOUT, "2");
            reader = JSONUtils.fromJson(response, new TypeToken<BaseDataModel<ArrayList<ReaderModel>>>() {});
        } catch (Exception e) {
            e.printStackTrace();
            reader = null;
        }
        return reader;
    }

    public static BaseModel updateLoginPassword(String mOld, String mNew, String mNewAgain) {

        BaseModel updatePasswordModel;
        try {
            Map<String, String> params = new HashMap<>();

            // Each of the three login passwords is hashed once. The sign is built over uid + old +
            // new + repeated hashes, so all three hashed values are covered by it.
            String oldpwd = MD5HashUtil.hashCode(mOld);
            String newpwd1 = MD5HashUtil.hashCode(mNew);
            String newpwd2 = MD5HashUtil.hashCode(mNewAgain);

            params.put("uid", String.valueOf(Constant.userId));
            params.put("oldpwd", oldpwd);
            params.put("newpwd1", newpwd1);
            params.put("newpwd2", newpwd2);
            params.put("sign", MD5HashUtil.sign(String.valueOf(Constant.userId) + oldpwd + newpwd1 + newpwd2));

            String url = Constant.TICKETIP + "ucenter/user/updatepassword";
            String response = HttpClientPost.executePost(url, params, CONNECTIMEOUT, READTIMEOUT, "2");
            Log.e("updateLoginPassword --> ", response);
            updatePasswordModel = JSONUtils.fromJson(response,
                    new TypeToken<BaseModel>() {});


        } catch (Exception e) {
            e.printStackTrace();
            updatePasswordModel = null;
        }
        return updatePasswordModel;
    }

    /**
     * 支付密码状态
     *
     * @return
     */

    public static BaseDataModel<PayPasswordModel> getPayPasswordState() {
        BaseDataModel<PayPasswordModel> payPasswordStateModel;
        // String.valueOf never returns null, so this branch is taken only when the text form of
        // Constant.userId is empty; otherwise the request is sent. The same guard appears in
        // several methods below.
        if (TextUtils.isEmpty(String.valueOf(Constant.userId))) {
            payPasswordStateModel = null;
        } else {
            try {
                Map<String, String> params = new HashMap<>();
                params.put("uid", String.valueOf(Constant.userId));
                params.put("sign", MD5HashUtil.sign(String.valueOf(Constant.userId)));
                String url = Constant.TICKETIP + "ucenter/user/getpaypasswordstatus";
                String resopnse = HttpClientPost.executePost(url, params, CONNECTIMEOUT, READTIMEOUT, "2");
                Log.e("getPayPasswordState --> ", resopnse);
                payPasswordStateModel = JSONUtils.fromJson(resopnse,
                        new TypeToken<BaseDataModel<PayPasswordModel>>() {});
            } catch (Exception e) {
                e.printStackTrace();
                payPasswordStateModel = null;
            }
        }
        return payPasswordStateModel;
    }

    /**
     * 设置支付密码
     */
    public static BaseModel setPayPassword(String mPayPassword1, String mPayPassword2, String mQuestion, String mAnwser) {
        BaseModel setPayPasswordModel;
        if (TextUtils.isEmpty(String.valueOf(Constant.userId))) {
            setPayPasswordModel = null;
        } else {
            try {
                Map<String, String> params = new HashMap<>();
                // Pay passwords are hashed twice: the first hash gets a fixed string appended and
                // the combination is hashed again, unlike the single hash used for the login
                // password. question and answer are sent as given and are not covered by the sign.
                String pwd1 = MD5HashUtil.hashCode(MD5HashUtil.hashCode(mPayPassword1) + "PAY_PASSWORD_SALT_PLACEHOLDER");
                String pwd2 = MD5HashUtil.hashCode(MD5HashUtil.hashCode(mPayPassword2) + "PAY_PASSWORD_SALT_PLACEHOLDER");
                params.put("uid", String.valueOf(Constant.userId));
                params.put("pwd1", pwd1);
                params.put("pwd2", pwd2);
                params.put("question", mQuestion);
                params.put("answer", mAnwser);
                params.put("sign", MD5HashUtil.sign(String.valueOf(Constant.userId) + pwd1 + pwd2));
                String url = Constant.TICKETIP + "ucenter/user/setpaypassword";
                String response = HttpClientPost.executePost(url, params, CONNECTIMEOUT, READTIMEOUT, "2");
                Log.e("setPayPassword --> ", response);
                setPayPasswordModel = JSONUtils.fromJson(response,
                        new TypeToken<BaseModel>() {});
            } catch (Exception e) {
                e.printStackTrace();
                setPayPasswordModel = null;
            }
        }
        return setPayPasswordModel;
    }

    /**
     * 更新支付密码
     *
     * @param mOldPassword
     * @param mPayPassword1
     * @param mPayPassword2
     * @return
     */

    public static BaseModel updatePayPassword(String mOldPassword, String mPayPassword1, String mPayPassword2, String mVerifyCode) {
        BaseModel updatePayPasswordModel;
        if (TextUtils.isEmpty(String.valueOf(Constant.userId))) {
            updatePayPasswordModel = null;
        } else {
            try {
                Map<String, String> params = new HashMap<>();
                // All three pay passwords go through the same double hash as in setPayPassword,
                // and the sign ends with the verification code after the three hashes.
                String oldpwd = MD5HashUtil.hashCode(MD5HashUtil.hashCode(mOldPassword) + "PAY_PASSWORD_SALT_PLACEHOLDER");
                String newpwd1 = MD5HashUtil.hashCode(MD5HashUtil.hashCode(mPayPassword1) + "PAY_PASSWORD_SALT_PLACEHOLDER");
                String newpwd2 = MD5HashUtil.hashCode(MD5HashUtil.hashCode(mPayPassword2) + "PAY_PASSWORD_SALT_PLACEHOLDER");
                params.put("uid", String.valueOf(Constant.userId));
                params.put("oldpwd", oldpwd);
                params.put("newpwd1", newpwd1);
                params.put("newpwd2", newpwd2);
                params.put("verifycode", mVerifyCode);
                params.put("sign", MD5HashUtil.sign(String.valueOf(Constant.userId) + oldpwd + newpwd1 + newpwd2 + mVerifyCode));
                String url = Constant.TICKETIP + "ucenter/user/updatepaypassword";
                String response = HttpClientPost.executePost(url, params, CONNECTIMEOUT, READTIMEOUT, "2");
                Log.e("updatePayPassword --> ", response);
                updatePayPasswordModel = JSONUtils.fromJson(response,
                        new TypeToken<BaseModel>() {});
            } catch (Exception e) {
                e.printStackTrace();
                updatePayPasswordModel = null;
            }
        }
        return updatePayPasswordModel;
    }

    /**
     * 找回支付密码
     *
     * @param mAnswer       问题答案
     * @param mPosition     问题的位置
     * @param mPayPassword1 新支付密码
     * @param mPayPassword2 新支付密码确认
     * @return
     */

    public static BaseModel findPayPassword(String mAnswer, String mPosition, String mPayPassword1, String mPayPassword2, String mVerifyCode) {
        BaseModel findPasswordModle;
        if (TextUtils.isEmpty(String.valueOf(Constant.userId))) {
            findPasswordModle = null;
        } else {
            try {
                Map<String, String> params = new HashMap<>();
                String newpwd1 = MD5HashUtil.hashCode(MD5HashUtil.hashCode(mPayPassword1) + "PAY_PASSWORD_SALT_PLACEHOLDER");
                String newpwd2 = MD5HashUtil.hashCode(MD5HashUtil.hashCode(mPayPassword2) + "PAY_PASSWORD_SALT_PLACEHOLDER");
                params.put("uid", String.valueOf(Constant.userId));
                params.put("answer", mAnswer);
                // mPosition is sent under the key "question". The sign covers only uid +
                // verification code, not the answer or the new passwords.
                params.put("question", mPosition);
                params.put("newpwd1", newpwd1);
                params.put("newpwd2", newpwd2);
                params.put("verifycode", mVerifyCode);
                params.put("sign", MD5HashUtil.sign(String.valueOf(Constant.userId) + mVerifyCode));
                String url = Constant.TICKETIP + "ucenter/user/resetpaypassword";
                String response = HttpClientPost.executePost(url, params, CONNECTIMEOUT, READTIMEOUT, "2");
                Log.e("findPayPassword --> ", response);
                findPasswordModle = JSONUtils.fromJson(response,
                        new TypeToken<BaseModel>() {});
            } catch (Exception e) {
                e.printStackTrace();
                findPasswordModle = null;
            }
        }
        return findPasswordModle;
    }

    /**
     * 个人中心资金
     *
     * @return
     */
    public static BaseDataModel<UserMoneyModel> getUCenterDeposit() {

        // mUserMoneyModel starts as null and the catch leaves it so, which gives the same
        // null-on-failure result as the methods that assign null in their catch. getUCenterdePosit
        // below posts to the same path and parses the same type, but without the empty-id guard.
        BaseDataModel<UserMoneyModel> mUserMoneyModel = null;
        if (TextUtils.isEmpty(String.valueOf(Constant.userId))) {
            mUserMoneyModel = null;
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("uid", String.valueOf(Constant.userId));
            params.put("sign", MD5HashUtil.sign(String.valueOf(Constant.userId)));

            try {
                String url = Constant.TICKETIP + "ucenter/user/getdeposit";

                String response = HttpClientPost.executePost(url, params,
                        CONNECTIMEOUT, READTIMEOUT, "2");
                mUserMoneyModel = JSONUtils.fromJson(response,
                        new TypeToken<BaseDataModel<UserMoneyModel>>() {});
                Log.e("getUCenterDeposit ---> ", response);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return mUserMoneyModel;
    }

    /**
     * 获取收藏的新闻
     *
     * @return
     */
    public static BaseDataModel<NewCollectedNewsModel> getCollectedNews() {

        // Same guard and null-on-failure handling as getUCenterDeposit; the reply is parsed into
        // BaseDataModel<NewCollectedNewsModel>.
        BaseDataModel<NewCollectedNewsModel> mCollectedNewsModel;
        if (TextUtils.isEmpty(String.valueOf(Constant.userId))) {
            mCollectedNewsModel = null;
        } else {
            mCollectedNewsModel = null;
            Map<String, String> params = new HashMap<>();
            params.put("uid", String.valueOf(Constant.userId));
            params.put("sign", MD5HashUtil.sign(String.valueOf(Constant.userId)));

            try {
                String url = Constant.TICKETIP + "news/favs/myfav/";
                String response = HttpClientPost.executePost(url, params,
                        CONNECTIMEOUT, READTIMEOUT, "2");
                mCollectedNewsModel = JSONUtils.fromJson(response,
                        new TypeToken<BaseDataModel<NewCollectedNewsModel>>() {});
                Log.e("getCollectedNews ---> ", response);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return mCollectedNewsModel;
    }

    /**
     * 删除收藏的新闻
     *
     * @return
     */
    public static BaseModel deleteCollectedNews(String newsid, String newstype) {

        BaseModel mBase = null;
        if (TextUtils.isEmpty(String.valueOf(Constant.userId))) {
            mBase = null;
        } else {
            Map<String, String> params = new HashMap<>();
            // A "method" field is sent in the body alongside the ids, and the sign concatenates
            // userId, newsid and newstype in that order.
            params.put("method", "deletecollectednews");
            params.put("newsid", newsid);
            params.put("newstype", newstype);
            params.put("uid", "" + Constant.userId);
            params.put("sign", MD5HashUtil.sign(Constant.userId + newsid + newstype));

            try {
                String url = Constant.TICKETIP + "news/favs/delfav";
                String response = HttpClientPost.executePost(url, params,
                        CONNECTIMEOUT, READTIMEOUT, "2");
                // The reply is parsed as BaseDataModel<NewCollectedNewsModel> and stored in a
                // BaseModel variable. This compiles because BaseDataModel is a subtype of
                // BaseModel, and callers reach the data part only by casting.
                mBase = JSONUtils.fromJson(response,
                        new TypeToken<BaseDataModel<NewCollectedNewsModel>>() {});
                Log.e("deleteCollectedNews ---> ", response);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return mBase;
    }


    /**
     * 获取收藏的新闻
     *
     * @return
     */
    public static String getCollectedNewsByTimeLine() {

        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(Constant.userId));
        params.put("sign", MD5HashUtil.sign(String.valueOf(Constant.userId)));


        String response = "";
        try {
            // The method name travels as a query string on the URL, while uid and sign go in the
            // POST body; the raw response text is returned, or "" when the call throws.
            String url = Constant.TICKETIP + "json?method=getcollectednewsbytimeline";
            response = HttpClientPost.executePost(url, params,
                    CONNECTIMEOUT, READTIMEOUT, "2");
            Log.e("getCollectedNewsByTimeLine ---> ", response);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * 获取收藏的新闻数量
     *
     * @return
     */
    public static BaseDataModel<CollectedNewsNumberModel> getCollectedNewsNumber() {

        BaseDataModel<CollectedNewsNumberModel> mCollectedNewsNumber = null;
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(Constant.userId));
        params.put("sign", MD5HashUtil.sign(String.valueOf(Constant.userId)));


        try {
            // Uses the same query-string pattern, with no empty-id guard, so the request is always
            // sent; null is returned on failure.
            String url = Constant.TICKETIP + "json?method=getcollectednewsnumber";
            String response = HttpClientPost.executePost(url, params,
                    CONNECTIMEOUT, READTIMEOUT, "2");
            mCollectedNewsNumber = JSONUtils.fromJson(response,
                    new TypeToken<BaseDataModel<CollectedNewsNumberModel>>() {});
            Log.e("getCollectedNews ---> ", response);
        } catch (Exception e) {
            e.printStackTrace();
        }


        return mCollectedNewsNumber;
    }

    /**
     * ucenter 创建充值订单
     *
     * @param money
     * @return
     */
    public static BaseDataModel<CenterCreatedRechargeOrderModel> uCenterCreatedRechargeOrder(String money) {
        BaseDataModel<CenterCreatedRechargeOrderModel> uCenterCreatedRechargeOrder = null;

        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(Constant.userId));
        params.put("money", money);
        // The sign covers uid followed by the money string exactly as passed, so "10" and "10.00"
        // produce different signs.
        params.put("sign", MD5HashUtil.sign(String.valueOf(Constant.userId) + money));
        try {
            String url = Constant.TICKETIP + "ucenter/order/createdeposit";
            String response = HttpClientPost.executePost(url, params,
                    CONNECTIMEOUT, READTIMEOUT, "2");
            uCenterCreatedRechargeOrder = JSONUtils.fromJson(response, new TypeToken<BaseDataModel<CenterCreatedRechargeOrderModel>>() {});
            Log.e("uCenterCreatedRechargeOrder ---> ", response);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return uCenterCreatedRechargeOrder;
    }

    /**
     * 删除消费记录
     *
     * @return
     */
    public static BaseModel deleteBill(String billId) {

        BaseModel mBase = null;
        if (TextUtils.isEmpty(String.valueOf(Constant.userId))) {
            mBase = null;
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("uid", "" + Constant.userId);
            // billId is sent as order_id, and the sign input is userId + billId with no separator.
            params.put("order_id", billId);
            params.put("sign", MD5HashUtil.sign(Constant.userId + billId));

            try {
                String url = Constant.TICKETIP + "ucenter/order/delete";
                String response = HttpClientPost.executePost(url, params,
                        CONNECTIMEOUT, READTIMEOUT, "2");

                mBase = JSONUtils.fromJson(response,
                        new TypeToken<BaseDataModel<NewCollectedNewsModel>>() {});
                Log.e("deleteBill ---> ", response);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return mBase;
    }

    public static BaseDataModel<AdModel> getAd() {
        BaseDataModel<AdModel> adModel = null;
        Map<String, String> params = new HashMap<>();
        // Only uid is sent, with no sign; any failure leaves adModel null.
        params.put("uid", "" + Constant.userId);
        try {
            String url = Constant.TICKETIP + "ucenter/productNotice/getnotice";
            String response = HttpClientPost.executePost(url, params,
                    CONNECTIMEOUT, READTIMEOUT, "2");
            adModel = JSONUtils.fromJson(response,
                    new TypeToken<BaseDataModel<AdModel>>() {});
            Log.e("uCenterCreatedRechargeOrder ---> ", response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adModel;
    }

    /**
     * getUCenterdePosit 获取资金
     *
     * @return
     */
    public static BaseDataModel<UserMoneyModel> getUCenterdePosit() {

        // Posts to the same path as getUCenterDeposit but skips the empty-id check, so the request
        // is always made.
        BaseDataModel<UserMoneyModel> mUCenterdePositModel = null;
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(Constant.userId));
        params.put("sign", MD5HashUtil.sign(String.valueOf(Constant.userId)));
        try {
            String url = Constant.TICKETIP + "ucenter/user/getdeposit";
            String response = HttpClientPost.executePost(url, params,
                    CONNECTIMEOUT, READTIMEOUT, "2");
            mUCenterdePositModel = JSONUtils.fromJson(response, new TypeToken<BaseDataModel<UserMoneyModel>>() {});
            Log.e("getUCenterdePosit ---> ", response);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mUCenterdePositModel;
    }


    /**
     * 获取资金变动记录
     *
     * @return
     */
    public static BaseDataModel<DepositRecordModle> getDepositRecord() {
        // Fetches the current user's deposit history with uid and sign, and returns null on
        // failure.
        BaseDataModel<DepositRecordModle> depositRecordModle = null;
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(Constant.userId));
        params.put("sign", MD5HashUtil.sign(String.valueOf(Constant.userId)));
        try {
            String url = Constant.TICKETIP + "ucenter/user/getdepositrecord";
            String response = HttpClientPost.executePost(url, params,
                    CONNECTIMEOUT, READTIMEOUT, "2");
            depositRecordModle = JSONUtils.fromJson(response, new TypeToken<BaseDataModel<DepositRecordModle>>() {});
            Log.e("getUCenterdePosit ---> ", response);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return depositRecordModle;
    }


    /**
     * 消费明细
     */
    public static BaseDataModel<ArrayList<PersonalOrderStatementModel>> getStatement() {
        // The statement list is parsed as an ArrayList inside BaseDataModel; null comes back when
        // the request or the parse throws.
        BaseDataModel<ArrayList<PersonalOrderStatementModel>> depositRecordModle = null;
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(Constant.userId));
        params.put("sign", MD5HashUtil.sign(String.valueOf(Constant.userId)));
        try {
            String url = Constant.TICKETIP + "ucenter/order/statement";
            String response = HttpClientPost.executePost(url, params,
                    CONNECTIMEOUT, READTIMEOUT, "2");
            depositRecordModle = JSONUtils.fromJson(response, new TypeToken<BaseDataModel<ArrayList<PersonalOrderStatementModel>>>() {});
            Log.e("getUCenterdePosit ---> ", response);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return depositRecordModle;
    }

    /**
     * 汽车票订单详情
     *
     * @return
     */
    public static String getBusTicketOrderDetail(String order_id) {

        Map<String, String> params = new HashMap<>();

        // Fetches by GET through HttpClientUtil.executeGet from a path under Constant.IP rather
        // than Constant.TICKETIP, sending only order_id and no sign; raw text is returned, or ""
        // when the call throws.
        params.put("order_id", order_id);
        String response = "";
        try {
            String url = Constant.IP + "coach/order/getdetail";
            response = HttpClientUtil.executeGet(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 验证码验证
     *
     * @param mobile
     * @param code
     * @return
     */
    public static BaseModel checkVerification(String mobile,
                                              String code) {
        BaseModel model = null;
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("verifycode", code);
        // The sign input puts the code before the mobile, the reverse of the field order: code "9"
        // and mobile "555" give "9555". The request is sent as a GET.
        params.put("sign", MD5HashUtil.sign(code + mobile));
        String response;
        try {
            String url = Constant.TICKETIP + "ucenter/user/checkVerifyCode";
            response = HttpClientUtil.executeGet(url, params);
            model = JSONUtils.fromJson(response, new TypeToken<BaseModel>() {});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * Reads a timestamp by GET. optLong returns 0 when "timestamp" is missing or not numeric, and
     * any exception, including a body that is not a JSON object, also leaves 0, so callers cannot
     * tell a failure apart from a zero timestamp.
     */
    public static long getTime() {
        long time = 0;
        Map<String, String> params = new HashMap<>();

        try {
            String url = "http://content.timeserver.example/timestamp.php";
            String response = HttpClientUtil.executeGet(url, params);
            time = new JSONObject(response).optLong("timestamp");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return time;
    }
}
