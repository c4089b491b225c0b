/*
 * Client for the ticket back end's order and contact endpoints. Each public instance method packs
 * its arguments into form fields and posts them to a path under the base URL through syncConnect.
 * syncConnect returns the response body, or null after passing the failure to the event handler.
 * Most callers then read the JSON "status" field, where 0 means the call was refused and "msg"
 * holds the reason. The static getOrder works apart from the instance: it posts to
 * Constant.TICKETIP through HttpClientUtil and parses the reply with Gson.
 */
package com.dortazo.wxdl.busticket.webservices;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.dortazo.wxdl.busticket.SubmitOrderModel;
import com.dortazo.wxdl.busticket.data.BusTicketEntity;
import com.dortazo.wxdl.busticket.data.ContactEntity;
import com.dortazo.wxdl.common.model.BaseDataModel;
import com.dortazo.wxdl.util.JSONUtils;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.HttpClientUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderServer {

	/**
	 * Path prefix for the contact and confirm-order endpoints, joined onto the base URL or onto
	 * Constant.TICKETIP.
	 */
	public static String ContactMain = "/serviceapi/coach";
	public enum HttpMethod {GET, POST};
	/**
	 * Base address that every subUrl in syncConnect is appended to, e.g. url +
	 * "/coach/order/create".
	 */
	private String url;

	/**
	 * Receives failures from syncConnect. It may be null, in which case failures are only logged
	 * and the caller sees a null body.
	 */
	private IWsdl2CodeEvents eventHandler;

	public OrderServer(IWsdl2CodeEvents eventHandler, String url) {
		this.url = url;
		this.eventHandler = eventHandler;
	}

	/**
	 * Returns the server's "msg" when it answers with status 0, and null in every other case:
	 * success, an empty or missing body, or unparsable JSON. A null result therefore does not
	 * prove the order was stored.
	 */
	public String postOrder(BusTicketEntity ticket, String userId) {
		Map<String, String> list = new HashMap<String, String>();
		list.put("uid", userId);
		list.put("order_id", ticket.getTicketNumber());
		list.put("ticket_password", ticket.getTicketPassword());
		list.put("bus_number", ticket.getBusNumber());
		list.put("station_code", ticket.getFromStation());
		list.put("start_code", ticket.getStartStation());
		list.put("start_date", ticket.getDay());
		list.put("finish_code", ticket.getToStation());
		list.put("start_time", ticket.getTime());
		list.put("seat_number", ticket.getSeatNumber());
		list.put("price", ticket.getPrice());
		list.put("door_number", ticket.getDoorNumber());
		list.put("ticket_number", ticket.getNumber());
		list.put("total_price", ticket.getTotalPrice());
		list.put("total_ticket", String.valueOf(ticket.getTicketCount()));
		// Sent as the millisecond value of the submit time, turned into decimal text.
		list.put("submit_time", String.valueOf(ticket.getSubmitTime().getTimeInMillis()));
		list.put("user_name", ticket.getUserName());
		list.put("user_idcard", ticket.getIdNumber());
		list.put("user_tell", ticket.getPhoneNumber());
		String json = syncConnect("/coach/order/create", list, HttpMethod.POST);
		String errorMsg = null;
		if (json != null && json.length() > 0) {
			try {
				JSONObject object = new JSONObject(json);
				int status = object.getInt("status");
				if (status == 0) {
					String msg = object.getString("msg");
					errorMsg = msg;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return errorMsg;
	}

	/**
	 * Returns false only when the server answers with status 0. It returns true when no body
	 * arrives or the JSON cannot be read.
	 */
	public boolean updateOrderStatus(String ticketNumber, String status) {
		Map<String, String> list = new HashMap<String, String>();
		list.put("order_id", ticketNumber);
		list.put("status", status);
		String json = syncConnect("/coach/order/update", list, HttpMethod.POST);
		boolean errorMsg = true;
		if (json != null && json.length() > 0) {
			try {
				JSONObject object = new JSONObject(json);
				int status1 = object.getInt("status");
				if (status1 == 0) {
					errorMsg = false;
				}

			} catch (JSONException e) {
				e.printStackTrace();
				Log.e("tickets", e.getLocalizedMessage(), e);
			}
		}

		return errorMsg;
	}

	/**
	 * Sends the status, route number and order id to the same update endpoint as
	 * updateOrderStatus. It returns "msg" only for status 0, otherwise null.
	 */
	public String updateOrder(BusTicketEntity ticket) {
		Map<String, String> list = new HashMap<String, String>();
		list.put("order_id", ticket.getTicketNumber());
		// The status is sent as the enum's ordinal, so reordering the enum's constants changes the
		// number the server receives.
		list.put("status", String.valueOf(ticket.getStatus().ordinal()));
		list.put("travel_number", ticket.getRouteNumber());
		String json = syncConnect("/coach/order/update", list, HttpMethod.POST);
		String errorMsg = null;
		if (json != null && json.length() > 0) {
			try {
				JSONObject object = new JSONObject(json);
				int status = object.getInt("status");
				if (status == 0) {
					String msg = object.getString("msg");
					errorMsg = msg;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return errorMsg;
	}

	/**
	 * Unlike postOrder, a missing or empty body returns a fixed no-network message instead of
	 * null, so callers can tell that case apart from success.
	 */
	public String deleteOrder(String userId, String ticketNumber) {
		Map<String, String> list = new HashMap<String, String>();
		list.put("uid", userId);
		list.put("order_id", ticketNumber);
		String json = syncConnect("/coach/order/delete", list, HttpMethod.POST);
		String errorMsg = null;
		if (json != null && json.length() > 0) {
			try {
				JSONObject object = new JSONObject(json);
				int status = object.getInt("status");
				if (status == 0) {
					String msg = object.getString("msg");
					errorMsg = msg;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			errorMsg = "当前没有网络";
		}
		return errorMsg;
	}

	/**
	 * Follows the same result rules as deleteOrder: null on success, "msg" for status 0, and the
	 * fixed message when there is no body.
	 */
	public String sendMail(String userId, String ticketNumber, String email) {
		Map<String, String> list = new HashMap<String, String>();
		list.put("uid", userId);
		list.put("order_id", ticketNumber);
		list.put("email", email);

		String json = syncConnect("/coach/order/sendmail", list, HttpMethod.POST);

		String errorMsg = null;
		if (json != null && json.length() > 0) {
			try {
				JSONObject object = new JSONObject(json);
				int status = object.getInt("status");
				if (status == 0) {
					String msg = object.getString("msg");
					errorMsg = msg;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			errorMsg = "当前没有网络";
		}

		return errorMsg;
	}

	/**
	 * Returns null when no body arrives. Otherwise the raw JSON and ticketTimeout go to
	 * BusTicketEntity.convertToEntities, and its result is returned as it is.
	 */
	public List<BusTicketEntity> getOrderList(String userId, int ticketTimeout) {
		Map<String, String> list = new HashMap<String, String>();
		list.put("uid", userId);
		String json = syncConnect("/pay/main/coachorderlist", list, HttpMethod.POST);
		Log.i("ticket", "getOrderList json:"+ json);
		
		if (json != null && json.length() != 0) {
			return BusTicketEntity.convertToEntities(json, ticketTimeout);
		}
		return null;
	}

	/**
	 * Returns null when there is no body, otherwise whatever ContactEntity.convertToEntities
	 * builds from the JSON.
	 */
	public List<ContactEntity> getContactList(String userId) {
		Map<String, String> list = new HashMap<String, String>();
		list.put("uid", userId);

		String json = syncConnect(ContactMain + "/getContacts", list, HttpMethod.POST);

		if (json != null && json.length() != 0) {
			return ContactEntity.convertToEntities(json);
		}
		return null;
	}

	/**
	 * On any non-zero status, the id under "data" is written back into the passed contact, so the
	 * caller's object takes the server-assigned id. A missing "data" or "id" throws a
	 * JSONException, which is only printed, leaving the result null.
	 */
	public String addContact(String userId, ContactEntity contact) {
		Map<String, String> list = new HashMap<String, String>();
		list.put("uid", userId);
		list.put("name", contact.getName());
		list.put("mobile", contact.getPhoneNubmer());
		list.put("cardno", contact.getPersonId());

		String json = syncConnect(ContactMain + "/addContacts", list, HttpMethod.POST);

		String errorMsg = null;
		if (json != null && json.length() > 0) {
			try {
				JSONObject object = new JSONObject(json);
				int status = object.getInt("status");
				if (status == 0) {
					String msg = object.getString("msg");
					errorMsg = msg;
				} else {
					JSONObject dd = object.getJSONObject("data");
					contact.setId(dd.getString("id"));
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			errorMsg = "当前没有网络";
		}
		return errorMsg;
	}

	/**
	 * Identifies the contact by its own id. On a non-zero status it overwrites that id with the
	 * one under "data", just as addContact does.
	 */
	public String editContact(String userId, ContactEntity contact) {
		Map<String, String> list = new HashMap<String, String>();
		list.put("id", contact.getId());
		list.put("name", contact.getName());
		list.put("mobile", contact.getPhoneNubmer());
		list.put("cardno", contact.getPersonId());

		String json = syncConnect(ContactMain + "/updateContacts", list, HttpMethod.POST);

		String errorMsg = null;
		if (json != null && json.length() > 0) {
			try {
				JSONObject object = new JSONObject(json);
				int status = object.getInt("status");
				if (status == 0) {
					String msg = object.getString("msg");
					errorMsg = msg;
				} else {
					JSONObject dd = object.getJSONObject("data");
					contact.setId(dd.getString("id"));
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			errorMsg = "当前没有网络";
		}
		return errorMsg;
	}

	/**
	 * The single id is sent under the field name "ids".
	 */
	public String deleteContact(String userId, String contactId) {
		Map<String, String> list = new HashMap<String, String>();
		list.put("ids", contactId);

		String json = syncConnect(ContactMain + "/deleteContacts", list, HttpMethod.POST);

		String errorMsg = null;
		if (json != null && json.length() > 0) {
			try {
				JSONObject object = new JSONObject(json);
				int status = object.getInt("status");
				if (status == 0) {
					String msg = object.getString("msg");
					errorMsg = msg;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			errorMsg = "当前没有网络";
		}
		return errorMsg;
	}

	/**
	 * Runs one blocking request on the calling thread, so it must not run on the Android main
	 * thread. A fresh client is created and shut down each call. A non-200 status or an I/O
	 * failure yields null and one handler callback. A RuntimeException from getRequest is not
	 * caught here.
	 */
	private String syncConnect(String subUrl, Map<String, String> params, HttpMethod method) {

		HttpClient httpClient = null;
		HttpUriRequest request = null;
		HttpResponse response = null;
		BufferedReader reader = null;
		String content = null;
		Log.i("ticket", "http url:"+ url);
		try {
			httpClient = new DefaultHttpClient();
			// DefaultHttpClient ignores the JVM proxy settings: route through them when set
			String proxyHost = System.getProperty("http.proxyHost");
			if (proxyHost != null)
				httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(proxyHost, Integer.getInteger("http.proxyPort", 80)));
			request = getRequest(this.url + subUrl, params, method);
			response = httpClient.execute(request);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == 200) {

				// Retrieve the response data stream and wrap it in a
				// BufferedReader
				reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));

				// Read the data stream line by line and append it to the string
				// builder.
				StringBuilder builder = new StringBuilder();
				// readLine drops the line breaks, so a multi-line body comes back joined into one
				// line; JSON parsing is unaffected.
				String line = reader.readLine();

				while (line != null) {
					builder.append(line);
					line = reader.readLine();
				}
				content = builder.toString();
			} else {
				// Any status other than 200 is reported as a connection failure wrapping a fixed
				// message, and the body is not read.
				Log.d("ticket", "http error with status code:" + statusCode);
				if (eventHandler != null) {
					eventHandler.Wsdl2CodeFinishedWithException(new HttpHostConnectException(new HttpHost(url),
							new ConnectException("对不起，当前连接不上服务器，请稍后再试")));
				}
			}
		} catch (ClientProtocolException e) {
			Log.e("HttpConnectionUtil", e.getMessage(), e);
			if (eventHandler != null) {
				eventHandler.Wsdl2CodeFinishedWithException(e);
			}
		} catch (IOException e) {
			Log.e("HttpConnectionUtil", e.getMessage(), e);
			if (eventHandler != null) {
				eventHandler.Wsdl2CodeFinishedWithException(e);
			}
		} finally {
			// The reader is closed and the client's connections are released. A failure while
			// closing is ignored so that the body already read is still returned.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}

		return content;
	}


	/**
	 * 创建HttpRequest
	 */
	private HttpUriRequest getRequest(String url, Map<String, String> params, HttpMethod method) {
		// POST sends the params as a UTF-8 form body. GET appends them to the query string.
		// HashMap order decides the field order in both cases.
		HttpUriRequest request;
		if (method.equals(HttpMethod.POST)) {
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			if (params != null) {
				for (String key : params.keySet()) {
					list.add(new BasicNameValuePair(key, params.get(key)));
				}
			}
			UrlEncodedFormEntity entity;
			try {
				entity = new UrlEncodedFormEntity(list, "UTF-8");
				HttpPost httpPost = new HttpPost(url);
				httpPost.addHeader("charset", "UTF-8");
				httpPost.setEntity(entity);
				request = httpPost;
			} catch (UnsupportedEncodingException e) {
				// UTF-8 is always supported, so this branch is not expected to run. It turns the
				// checked exception into an unchecked one.
				throw new RuntimeException(e.getMessage(), e);
			}
		} else {
			// Every pair is prefixed with "&", so "/x" with {a=1} becomes "/x?&a=1". The
			// single-argument URLEncoder.encode uses the platform default charset.
			if (url.indexOf("?") < 0) {
				url += "?";
			}

			if (params != null) {
				for (String key : params.keySet()) {
					url += "&" + key + "=" + URLEncoder.encode(params.get(key));
				}
			}

			request = new HttpGet(url);
		}
		return request;
	}
	/**
	 * Confirms an order by posting the map to Constant.TICKETIP + ContactMain + "/confirmOrder/".
	 * The uid comes from the global Constant.userId, not from a parameter. Any exception,
	 * including a parse failure, is logged, and null is returned.
	 */
	public static BaseDataModel<SubmitOrderModel> getOrder(String reachstationcode,
			String departdate, String schedulecode, String seatnum,
			String contacts,String fromstation,String fromstationcode,String reachstation,String endstation) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("reachstationcode", reachstationcode);
		map.put("departdate", departdate);
		map.put("schedulecode", schedulecode);
		map.put("seatnum", seatnum);
		map.put("uid", "" + Constant.userId);
		map.put("contacts", contacts);
		map.put("reachstation", reachstation);
		map.put("reachstationName", endstation);
		BaseDataModel<SubmitOrderModel> result = null;
		// This URL is built for the log only. The request itself posts the map as form fields.
		Log.e("url", Constant.TICKETIP + ContactMain
				+ "/confirmOrder/?" + "reachstationcode=" + reachstationcode
				+ "&departdate=" + departdate + "&schedulecode="
				+ schedulecode + "&seatnum=" + seatnum + "&uid="
				+ Constant.userId + "&contacts=" + contacts
				+ "&reachstation=" + reachstation
				+ "&reachstationName=" + endstation);
		try {
			String str = HttpClientUtil.executePost(Constant.TICKETIP
					+ ContactMain + "/confirmOrder/", map);
			Log.e("res", "response:" + str);
			// The anonymous TypeToken keeps the generic type, so Gson can build SubmitOrderModel
			// inside BaseDataModel instead of plain maps.
			result = JSONUtils.fromJson(str, new TypeToken<BaseDataModel<SubmitOrderModel>>() {
			});

		} catch (Exception e) {
			Log.v("TAG", "" + e.getMessage());

		}

		return result;
	}
    
}
