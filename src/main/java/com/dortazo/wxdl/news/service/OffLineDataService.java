/*
 * Downloads news for offline reading: on creation it shows an ongoing notification, clears the
 * previous offline rows and starts one background task that stores each saved channel's first page
 * of news, then each item's HTML, in SQLite. The task's progress and outcome go out as
 * ACTION_OFFLINE broadcasts carrying a "status" extra, and are mirrored in notification
 * DOWN_NOTIF_ID. The task is kept in a static field, so a new start while it runs does not launch
 * a second one. cancel() sets a volatile flag that is checked between network steps. The service
 * stops itself after completion or error, but not after a cancel.
 */
package com.dortazo.wxdl.news.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.news.CancelOffLineActivity;
import com.dortazo.wxdl.util.AsyncTaskUtil;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.DatabaseHelper;
import com.dortazo.wxdl.util.DialogHelper;
import com.dortazo.wxdl.util.FileUtil;
import com.dortazo.wxdl.util.HttpConnUtil;
import com.dortazo.wxdl.util.StaticMethod;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OffLineDataService extends Service {

	private Context _context;

	private DatabaseHelper _databaseHelper;

	private Notification _notification;

	/**
	 * Static and assigned in onCreate, so it stays reachable outside the service instance that set
	 * it.
	 */
	public static NotificationManager _notificationManager;

	public static final String ACTION_OFFLINE = "com.dortazo.wxdl.action.offline";

	public static final int DOWN_NOTIF_ID = 1111;

	public static final int COMPLETE_NOTIF_ID = 1112;

	/**
	 * Items requested per channel by the older list request (postHttpContent), which the download no
	 * longer sends: it stores each channel's first page as the channel list reads it.
	 */
	public static final int NUM_DOWN = 20;

	/**
	 * Static so that a later onCreate sees the running task; a new task starts only when
	 * AsyncTaskUtil.isAsyncTaskFinished reports the old one finished.
	 */
	public static DownDataTask _downDataTask;

	@Override
	public void onCreate() {
		this._context = getApplicationContext();
		_notificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		_notification = new Notification(R.drawable.ic_down, "开始下载新闻数据",
				System.currentTimeMillis());
		_notification.contentView = new RemoteViews(getPackageName(),
				R.layout.news_notification);
		_notification.contentView.setProgressBar(R.id.news_nf_pb, 0, 0, true);
		_notification.contentView.setTextViewText(R.id.news_nf_text, "正在下载离线新闻数据");
		_notification.contentIntent = PendingIntent.getActivity(_context, 0,
				new Intent(_context, CancelOffLineActivity.class), 0);
		_notificationManager.notify(DOWN_NOTIF_ID, _notification);

		// 初始化数据库
		this._databaseHelper = new DatabaseHelper(this);

		// 删除之前下载的离线数据
		SQLiteDatabase sqlDel = _databaseHelper.getWritableDatabase();
		// Offline title rows and non-favourite content rows are cleared before the download, so
		// the inserts below do not pile up beside older copies; favourite content rows are kept.
		sqlDel.execSQL("DELETE FROM news_title_sztv WHERE offline=1");// 删旧
		sqlDel.execSQL("DELETE FROM news_context_sztv WHERE favorite=0");// 删旧
		if (sqlDel.isOpen())
			sqlDel.close();

		// 开始下载新闻
		if (AsyncTaskUtil.isAsyncTaskFinished(_downDataTask)) {
			_downDataTask = new DownDataTask();
			_downDataTask.execute((Void) null);
		}
	}

	@Override
	public void onDestroy() {
		_databaseHelper.close();
		super.onDestroy();
	}

	/**
	 * Copies every map entry as a string extra; a null or empty map sends the bare action.
	 */
	public void sendBroadcast(HashMap<String, String> map) {
		Intent it = new Intent(ACTION_OFFLINE);
		if (map != null && map.size() > 0) {
			for (String key : map.keySet()) {
				it.putExtra(key, map.get(key));
			}
		}
		sendBroadcast(it);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	/**
	 * Runs in two phases. First it collects each channel's first page of news into newsDataList,
	 * then it downloads each item's HTML. The result is one of the three codes below.
	 */
	public class DownDataTask extends AsyncTask<Void, Integer, Integer> {
		/**
		 * Result codes that onPostExecute switches on.
		 */
		private static final int DOWNLOAD_CANCEL = -1;
		private static final int DOWNLOAD_COMPLETE = 99;
		private static final int DOWNLOAD_ERROR = 100;

		private int newsCount = 0;
		private int succCount = 0;

		private SQLiteDatabase sql;
		private ArrayList<OffLineData> newsDataList = new ArrayList<OffLineData>();

		/**
		 * Volatile because cancel() is called from another thread while doInBackground reads the
		 * flag.
		 */
		private volatile boolean cancel = false;

		public void cancel() {
			cancel = true;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			SharedPreferences userInfo = StaticMethod.getSharedPreferences(_context);
			try {
				// Expects {"data":[{"channel_id","channel_name"},...]}; a missing CHANNEL_LIST
				// gives "", which throws JSONException and ends the run as DOWNLOAD_ERROR.
				JSONObject json = new JSONObject(userInfo.getString("CHANNEL_LIST", ""));
				JSONArray listArray = (JSONArray) json.get("data");

				// onPrepare is broadcast once before the first channel and again after each
				// channel.
				onPrepare();
				for (int i = 0; i < listArray.length(); i++) {
					// A cancel here breaks out, and the check after phase two turns that into
					// DOWNLOAD_CANCEL.
					if (!cancel) {
						JSONObject tmpObj = listArray.getJSONObject(i);
						// 取得频道内的新闻列表
						int channelId = tmpObj.getInt("channel_id");
						String channelName = tmpObj.getString("channel_name");

						String backNewsTitle = HttpConnUtil.getHttpContent(Constant.NEWIP + "news/main/RegularNewsList?channelid=" + channelId + "&page=1");
						if (!cancel) {
							// 下载新闻标题
							System.out.println("backNewsTitle->" + backNewsTitle);
							// 写入数据库
							if (!"".equals(backNewsTitle)) {
								// This is where sql is opened; downOffLineNews later writes
								// through the same handle.
								sql = _databaseHelper.getWritableDatabase();
								// Doubling single quotes escapes the JSON for the SQL string
								// literal; offline=1 marks the row for deletion on the next
								// onCreate.
								backNewsTitle = backNewsTitle.replaceAll("'", "''");
								sql.execSQL("INSERT INTO news_title_sztv (channel_id, news_title, sort, special, offline) VALUES("
										+ channelId + ",'" + backNewsTitle + "',3,0,1)");
							}
							// An empty response throws JSONException here, which aborts the whole
							// run as DOWNLOAD_ERROR; each entry in data.list needs news_id, while
							// imgurl falls back to "" through optString.
							JSONObject jsonObj = new JSONObject(backNewsTitle);
							JSONArray jsonArray = jsonObj.getJSONObject("data").getJSONArray("list");
							int size = jsonArray.length();
							// A cancel inside this loop only leaves the item loop; the check at
							// the next channel then leaves the outer loop.
							for (int j = 0; j < size; j++) {
								if (!cancel) {
									JSONObject tmpJSONObj = jsonArray.getJSONObject(j);
									OffLineData tmpData = new OffLineData();
									tmpData.newsId = tmpJSONObj.getInt("news_id");
									tmpData.imageUrl = tmpJSONObj.optString("imgurl");
									tmpData.channelId = channelId;
									tmpData.channelName = channelName;
									newsDataList.add(tmpData);
								} else {
									// 取消了
									break;
								}
							}
						} else {
							// 取消了
							return DOWNLOAD_CANCEL;
						}
						onPrepare();
					} else {
						break;
					}
				}

				System.out.println("size->" + newsDataList.size());
				newsCount = newsDataList.size();
				// Phase two: each collected item's page is fetched in list order, and succCount
				// counts the items for which downOffLineNews returned true.
				for (int i = 0; i < newsCount; i++) {

					if (!cancel) {

						System.out.println("正在下载第 " + (i + 1) + " 条信息，已经成功下载 " + succCount + " 条。");

						OffLineData tmpData = newsDataList.get(i);
						// 下载HTML
						if (downOffLineNews(tmpData)) {
							succCount++;
						}

						if (!cancel) {

							// Progress uses the zero-based index. With 40 items the first finished
							// item shows (0/40) and the last shows (39/40); the full 40/40 is set
							// in onPostExecute.
							String tmpText = "正在下载离线新闻" + "-" + tmpData.channelName + "(" + i + "/" + newsCount + ")";
							onChanged(tmpText, newsCount, i);

							System.out.println("down->(" + i + ")");
							_notification.contentView.setTextViewText(R.id.news_nf_text, tmpText);
							_notification.contentView.setProgressBar(R.id.news_nf_pb, newsCount, i, false);
							_notificationManager.notify(DOWN_NOTIF_ID, _notification);
						} else {
							// 取消了
							break;
						}
					} else {
						// 取消了
						break;
					}
				}

				if (cancel)
					return DOWNLOAD_CANCEL;
				else
					return DOWNLOAD_COMPLETE;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return DOWNLOAD_ERROR;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Runs on the main thread after doInBackground returns.
			switch (result) {
			case DOWNLOAD_COMPLETE:// 下载成功
				onComplete();

				_notification.contentView.setTextViewText(R.id.news_nf_text, "离线数据下载完毕");
				_notification.contentView.setProgressBar(R.id.news_nf_pb, newsCount, newsCount, false);
				_notificationManager.notify(DOWN_NOTIF_ID, _notification);
				// The ongoing notification is removed and a fresh summary notification is posted
				// under COMPLETE_NOTIF_ID. For example, 40 items with 37 successes reads
				// "一共下载了40条，37条成功，3条失败". FLAG_AUTO_CANCEL removes it when tapped.
				_notificationManager.cancel(DOWN_NOTIF_ID);
				_notification = new Notification(R.drawable.ic_notify, "成功下载离线新闻", System.currentTimeMillis());
				_notification.contentView = new RemoteViews(getPackageName(), R.layout.news_notification);
				_notification.contentView.setTextViewText(R.id.news_nf_text, "离线信息下载完毕，一共下载了" + newsCount + "条，" + succCount
						+ "条成功，" + (newsCount - succCount) + "条失败");
				_notification.flags |= Notification.FLAG_AUTO_CANCEL;
				try {
					_notification.contentIntent = PendingIntent.getActivity(_context, 0, new Intent(_context,
							EmptyActivity.class), 0);
				} catch (Exception e) {
					e.printStackTrace();
					_notificationManager.cancel(COMPLETE_NOTIF_ID);
				}
				_notificationManager.notify(COMPLETE_NOTIF_ID, _notification);

				stopSelf();
				break;
			// Only the broadcast and notification removal happen here; the service is not stopped.
			case DOWNLOAD_CANCEL:// 下载被取消
				onCancel();
				_notificationManager.cancel(DOWN_NOTIF_ID);
				break;
			case DOWNLOAD_ERROR:// 下载出错
				DialogHelper.showToast(_context, "离线数据下载失败，请稍后重试");
				onCancel();
				_notificationManager.cancel(DOWN_NOTIF_ID);
				stopSelf();
				break;
			}
			super.onPostExecute(result);
		}

		/**
		 * Each helper broadcasts its name in the "status" extra; onChanged also sends the text and
		 * sends max and progress as decimal strings.
		 */
		private void onPrepare() {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("status", "onPrepare");
			sendBroadcast(map);
		}

		private void onChanged(String text, int max, int progress) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("status", "onChanged");
			map.put("text", text);
			map.put("max", max + "");
			map.put("progress", progress + "");
			sendBroadcast(map);
		}

		private void onCancel() {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("status", "onCancel");
			sendBroadcast(map);
		}

		private void onComplete() {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("status", "onComplete");
			sendBroadcast(map);
		}

		/**
		 * Writes through the sql handle opened in phase one. Any exception from the fetch returns
		 * false with nothing inserted.
		 */
		private boolean downOffLineNews(OffLineData data) {
			boolean isSuccess = false;
			String str;
			try {
				str = this.getHtmlContent(Constant.IP + "news/Clientview/" + data.newsId + ".html" + "?appVersion="
						+ Constant.appVersion);
			} catch (Exception e) {
				return isSuccess;
			}
			if (!"".equals(str)) {
				// Quotes are doubled for the SQL literal, as with the title rows; favorite=0 makes
				// the row deletable by the next onCreate.
				str = str.replace("'", "''");
				sql.execSQL("INSERT INTO news_context_sztv(news_id, news_context, favorite) VALUES(" + data.newsId
						+ ",'" + str + "'," + 0 + ")");
			}
			// An IO error in getHtmlContent counts as a failure above; an empty page inserts
			// nothing yet still counts as a success unless cancelled.
			if (!cancel)
				isSuccess = true;

			return isSuccess;
		}

		/**
		 * Lines are joined with no separators. A malformed URL is logged and yields ""; an
		 * IOException is rethrown, so the caller counts the item as failed.
		 */
		private String getHtmlContent(String htmlurl) throws IOException {
			StringBuffer sb = new StringBuffer();
			BufferedReader in = null;
			try {
				URL url = new URL(htmlurl);
				in = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));
				String temp;
				while ((temp = in.readLine()) != null) {
					sb.append(temp);
				}
				in.close();
			} catch (MalformedURLException me) {
				System.out.println("你输入的URL格式有问题!");
				me.getMessage();
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			} finally {
				// Closes the reader on every path, including after an exception thrown by
				// readLine.
				FileUtil.closeQuietly(in);
			}
			return sb.toString();
		}

		// Post方式提交参数
		private String postHttpContent(String urlStr, Map<String, Object> map) {
			StringBuffer stringBuffer = new StringBuffer();

			HttpURLConnection conn = null;
			try {
				URL url = new URL(urlStr);
				conn = (HttpURLConnection) url.openConnection();

				conn.setConnectTimeout(10 * 1000);
				conn.setReadTimeout(10 * 1000);
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setUseCaches(false);

				OutputStream os = conn.getOutputStream();
				Iterator<String> iter = map.keySet().iterator();
				while (iter.hasNext()) {
					String str = iter.next();
					os.write(("&" + str + "=" + map.get(str)).getBytes());
				}
				os.flush();
				os.close();

				if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
					InputStreamReader in = new InputStreamReader(conn.getInputStream());
					BufferedReader buffer = new BufferedReader(in, 8 * 1024);
					// Reading stops early when cancelled; the IOException thrown after the loop
					// makes the method return "" rather than a partial body.
					while (!cancel) {
						String inputLine = buffer.readLine();
						if (inputLine == null)
							break;
						stringBuffer.append(inputLine);
					}
					buffer.close();
					in.close();
					if (cancel)
						throw new IOException();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				return "";
			} catch (IOException e) {
				e.printStackTrace();
				return "";
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
			return stringBuffer.toString();
		}
	}

	/**
	 * Per-item record built in phase one from the channel list and read in phase two for the page
	 * URL and the progress text.
	 */
	class OffLineData {
		int newsId;
		String imageUrl;
		int channelId;
		String channelName;
	}
}
