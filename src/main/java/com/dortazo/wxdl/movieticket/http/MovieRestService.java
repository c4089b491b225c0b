/*
 * Wraps each movie-ticket endpoint as a static call. post builds a form map from alternating key
 * and value arguments and sends it to Constant.TICKETIP + "movie/" + the endpoint name; get parses
 * the reply into the type named by a TypeToken. Both catch exceptions and return null, so callers
 * treat null as failure. User-specific calls add the id from Constant.userId through uid().
 */
package com.dortazo.wxdl.movieticket.http;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.dortazo.wxdl.movieticket.model.ActionComment;
import com.dortazo.wxdl.movieticket.model.ActionDetail;
import com.dortazo.wxdl.movieticket.model.ActionModel;
import com.dortazo.wxdl.movieticket.model.ConfirmDepositModel;
import com.dortazo.wxdl.movieticket.model.MovieBaseListModel;
import com.dortazo.wxdl.movieticket.model.MovieDeleteCinemaCollectionBaseModel;
import com.dortazo.wxdl.movieticket.model.MovieDeleteFilmCollectionBaseModel;
import com.dortazo.wxdl.movieticket.model.MovieFilmDetailModel;
import com.dortazo.wxdl.movieticket.model.MovieOrderModel;
import com.dortazo.wxdl.movieticket.model.MoviePayOrderByActionModel;
import com.dortazo.wxdl.movieticket.model.MovieQueryCinemaCollectionBaseModel;
import com.dortazo.wxdl.movieticket.model.MovieQueryFilmCollectionBaseModel;
import com.dortazo.wxdl.movieticket.model.MovieQueryOrderDetailModel;
import com.dortazo.wxdl.movieticket.model.MovieQueryOrderListModel;
import com.dortazo.wxdl.movieticket.model.MovieSeatModel;
import com.dortazo.wxdl.movieticket.model.UnLockSeatModel;
import com.dortazo.wxdl.common.model.BaseModel;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.HttpClientPost;
import com.dortazo.wxdl.util.JSONUtils;
import com.dortazo.wxdl.util.MD5HashUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 电影票接口：Constant.TICKETIP + "movie/<名称>"，POST 表单，应答 {errorCode, errorMsg, list}。
 * 失败时返回 null。
 */
public class MovieRestService {

	/**
	 * Connect and read timeouts in milliseconds for HttpClientPost: 30 s and 20 s.
	 */
	private static final int CONNECTIMEOUT = 30000;
	private static final int READTIMEOUT = 20000;

	private static String post(String name, String... keyValues) {
		Map<String, String> params = new HashMap<String, String>();
		// Arguments pair up as key, value. With an odd count the last key has no value and is
		// dropped; for example, ("aid", "7", "uid") sends only aid=7. A repeated key keeps its
		// last value.
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			params.put(keyValues[i], keyValues[i + 1]);
		}
		try {
			return HttpClientPost.executePost(Constant.TICKETIP + "movie/" + name, params, CONNECTIMEOUT, READTIMEOUT);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static <T> T get(TypeToken<T> type, String name, String... keyValues) {
		try {
			// A null body from post is still handed to JSONUtils.fromJson; any exception it throws
			// also ends as null.
			return JSONUtils.fromJson(post(name, keyValues), type);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String uid() {
		// Concatenating with "" turns Constant.userId into its string form.
		return "" + Constant.userId;
	}

	public static ActionDetail getActionDetail(String aid) {
		return get(new TypeToken<ActionDetail>() {}, "actionDetail", "aid", aid);
	}

	public static ActionComment getActionComment(String aid, String start, String end) {
		return get(new TypeToken<ActionComment>() {}, "actionComment", "aid", aid, "start", start, "end", end);
	}

	public static BaseModel addActionComment(String aid, String content) {
		// Sends the signed-in user's id and name from Constant together with the comment text.
		return get(new TypeToken<BaseModel>() {}, "addActionComment", "aid", aid, "uid", uid(),
				"userName", Constant.userName, "content", content);
	}

	public static MovieBaseListModel<ActionModel> getActionList(String start, String end) {
		return get(new TypeToken<MovieBaseListModel<ActionModel>>() {}, "actionList", "start", start, "end", end);
	}

	public static MovieFilmDetailModel getFilmDetail(String filmId) {
		return get(new TypeToken<MovieFilmDetailModel>() {}, "filmDetail", "filmId", filmId);
	}

	public static MovieBaseListModel<MovieSeatModel> getSeats(String showtimeId) {
		return get(new TypeToken<MovieBaseListModel<MovieSeatModel>>() {}, "seats", "showtimeId", showtimeId);
	}

	/** 锁定座位（seats 以 "|" 连接）并生成待支付订单。 */
	public static MovieOrderModel lockSeat(String showtimeId, String seats, String aid) {
		// The user's mobile number is read from Constant.userPhoneNum at call time.
		return get(new TypeToken<MovieOrderModel>() {}, "lockSeat", "showtimeId", showtimeId, "seats", seats,
				"aid", aid, "uid", uid(), "mobile", Constant.userPhoneNum);
	}

	public static MovieQueryOrderDetailModel queryOrderDetail(String orderNum, String lineType) {
		return get(new TypeToken<MovieQueryOrderDetailModel>() {}, "queryOrderDetail", "orderNum", orderNum,
				"lineType", lineType);
	}

	public static MovieBaseListModel<MoviePayOrderByActionModel> payOrderByAction(String orderNum) {
		return get(new TypeToken<MovieBaseListModel<MoviePayOrderByActionModel>>() {}, "payOrderByAction",
				"orderNum", orderNum);
	}

	/** 使用余额时扣除余额（需支付密码）；aid 为所选优惠活动，"0" 为不参加。 */
	public static ConfirmDepositModel getConfirmDeposit(Context context, String orderNum, String aid,
			boolean useBalance, String payPwd) {
		// payPwd must be non-null, since length() is called on it. An empty password is sent as an
		// empty string; any other is passed through MD5HashUtil.hashCode, a fixed string is
		// appended, and the result is hashed again. useBalance is sent as "1" or "0".
		return get(new TypeToken<ConfirmDepositModel>() {}, "confirmDeposit", "orderNum", orderNum, "aid", aid,
				"useBalance", useBalance ? "1" : "0", "payPwd", payPwd.length() == 0 ? "" : MD5HashUtil.hashCode(MD5HashUtil.hashCode(payPwd) + "PAY_PASSWORD_SALT_PLACEHOLDER"),
				"uid", uid());
	}

	/** 订单支付状态 "0".."9"（3 为已支付）。 */
	public static String checkOrderPaystatus(String orderNum) {
		// Returns the raw reply text, not parsed JSON, or null on failure.
		return post("checkOrderPaystatus", "orderNum", orderNum);
	}

	public static void updateOrder(String type, String orderNum, String status, String money) {
		// The reply is discarded, so a failure here is not reported to the caller.
		post("updateOrder", "type", type, "orderNum", orderNum, "status", status, "money", money);
	}

	public static void makeCurrency(String money, String type, String orderNum) {
		// As with updateOrder, neither the reply nor a failure reaches the caller.
		post("makeCurrency", "money", money, "type", type, "orderNum", orderNum);
	}

	public static UnLockSeatModel unLockSeat(String orderNum, String lineType) {
		return get(new TypeToken<UnLockSeatModel>() {}, "unLockSeat", "orderNum", orderNum, "lineType", lineType);
	}

	public static MovieQueryOrderListModel getOrderList() {
		return get(new TypeToken<MovieQueryOrderListModel>() {}, "orderList", "uid", uid());
	}

	public static MovieQueryFilmCollectionBaseModel MovieQueryFilmCollection() {
		return get(new TypeToken<MovieQueryFilmCollectionBaseModel>() {}, "queryFilmCollection", "uid", uid());
	}

	public static MovieQueryCinemaCollectionBaseModel MovieQueryCinemaCollection() {
		return get(new TypeToken<MovieQueryCinemaCollectionBaseModel>() {}, "queryCinemaCollection", "uid", uid());
	}

	public static MovieDeleteFilmCollectionBaseModel MovieDeleteFilmCollection(String collectId) {
		return get(new TypeToken<MovieDeleteFilmCollectionBaseModel>() {}, "deleteFilmCollection",
				"collectId", collectId, "uid", uid());
	}

	public static MovieDeleteCinemaCollectionBaseModel MovieDeleteCinemaCollection(String collectId) {
		return get(new TypeToken<MovieDeleteCinemaCollectionBaseModel>() {}, "deleteCinemaCollection",
				"collectId", collectId, "uid", uid());
	}

	/** 积分活动（kind "integral"）或推送消息（kind "push"）。 */
	public static MovieBaseListModel<String> getAccountMessages(String kind) {
		// kind is passed through unchecked; the uid is added as for the other per-user calls.
		return get(new TypeToken<MovieBaseListModel<String>>() {}, "accountMessages", "kind", kind, "uid", uid());
	}
}
