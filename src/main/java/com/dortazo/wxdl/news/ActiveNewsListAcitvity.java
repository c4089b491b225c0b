/*
 * Shows a pull-to-refresh list of news for one channel, with an optional banner header built from
 * a separately fetched banner list. loadData resets paging and calls getNewsList, which replays
 * page JSON cached in the news_title_sztv SQLite table, or starts GetNewsListTask when nothing is
 * cached. The task downloads the page and stores the banner JSON in shared preferences, then
 * parses the page on the UI thread through parseNewsData and caches it with insertNewsTitle on
 * success. mPageNum and isend hold the paging state, and the footer view stays attached only while
 * more pages may follow. Scrolling to the footer fetches the next page, and tapping a row opens a
 * detail screen chosen by type.
 */
package com.dortazo.wxdl.news;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.google.gson.reflect.TypeToken;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;
import com.dortazo.wxdl.news.adapter.NewsAdapter;
import com.dortazo.wxdl.news.model.ImageNewsListItemModel;
import com.dortazo.wxdl.news.model.NewsAdModel;
import com.dortazo.wxdl.news.model.NewsAdModelResult;
import com.dortazo.wxdl.news.model.NewsModel;
import com.dortazo.wxdl.news.model.SubjectModel;
import com.dortazo.wxdl.news.service.NewsRestService;
import com.dortazo.wxdl.news.video.VideoNewsDetailsActivity;
import com.dortazo.wxdl.news.video.VideoNewsModel;
import com.dortazo.wxdl.util.JSONUtils;
import com.dortazo.wxdl.subway.vote.ToupiaoActivity;
import com.dortazo.wxdl.ticket.util.DialogLoading;
import com.dortazo.wxdl.util.AsyncTaskUtil;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.DatabaseHelper;
import com.dortazo.wxdl.util.HttpConnUtil;
import com.dortazo.wxdl.util.LogUtill;
import com.dortazo.wxdl.util.SharedprefUtil;
import com.dortazo.wxdl.util.StaticMethod;
import com.dortazo.wxdl.util.widget.pulltorefresh.PullToRefreshBaseView;
import com.dortazo.wxdl.util.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActiveNewsListAcitvity extends BaseActivity {
	/**
	 * Has the same value as the what code that handler's case 0 handles.
	 */
	public static final int LOAD_PROGRESS = 0;
	/**
	 * Banner type codes read from NewsAdModel.getType(); parseNewsData accepts only these six
	 * values, and the click listener picks a target screen for each.
	 */
	private final int MAIN_PAGE_TYPE_NEWS = 1;
	private final int MAIN_PAGE_TYPE_PROGRAM = 5;
	private final int MAIN_PAGE_TYPE_AD = 99;
	private final int MAIN_PAGE_TYPE_SUBJECT = 4;
	private final int MAIN_PAGE_TYPE_IMAGE = 3;
	private final int MAIN_PAGE_TYPE_VIDEO = 2;
	private final int START_NEWSCONTENT = 0;
	private PullToRefreshListView mNewsPullToRefreshListView;
	private ListView mListView;
	private NewsAdapter mNewsAdapter;
	private GetNewsListTask mGetNewsListTask;
	private ArrayList<NewsModel> mNewsModelArrayList;
	private DatabaseHelper mDatabaseHelper;
	private LayoutInflater mInflater;
	/**
	 * Channel id used as the SQLite cache key, the banner request parameter and the
	 * shared-preferences key for the banner JSON.
	 */
	private String mChannelIdString = "114";
	/**
	 * Next page to request; parseNewsData advances it only after a page with errorCode 0 and a
	 * non-empty list, so a value of 2 means page 1 was just loaded.
	 */
	private int mPageNum = 1;
	/**
	 * Last errorCode from parseNewsData, or -1 when the JSON could not be parsed.
	 */
	private int mErrorCode;
	private final String mGetNewsListUrlString = Constant.IP
			+ "huodong/main/RegularNewsList";
	/**
	 * When true, GetNewsListTask shows a non-cancelable loading dialog; it is cleared once cached
	 * rows are shown or the first dialog is dismissed.
	 */
	private boolean mNeedDialog = true;
	int mCurrentCheckedRadioLeft;
	/**
	 * The "more" footer; onScroll fetches another page only while it is attached, so removing it
	 * stops paging.
	 */
	private View mFootView;
	/**
	 * Banner entry shown in the header; reset to null at the start of every page-1 parse.
	 */
	NewsAdModel adModel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitLayout(R.layout.ui_list_active_news_layout);
		setTitle("活动", false);
		// Inflated before init, because init attaches it as the list footer.
		mFootView = LayoutInflater.from(this).inflate(R.layout.news_comment_more_layout, null);

		Constant.activityList01.add(this);
		init();
	}

	private void initView() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A single header only exists when parseNewsData picked a banner, so position 0
				// then means the banner and adModel holds the entry it was built from, unless a
				// later parse cleared it.
				if (mListView.getHeaderViewsCount() == 1 && position == 0) {
					if (adModel == null) {
						return;
					}
					int type = Integer.parseInt(adModel.getType());
					Intent intent = null;
					switch (type) {
					case MAIN_PAGE_TYPE_NEWS:
						intent = new Intent(ActiveNewsListAcitvity.this,
								NewNewsContentActivity.class);
						intent.putExtra("linkUrl", adModel.getLink());
						intent.putExtra("contentType", 0);
						intent.putExtra("newsId", adModel.getId());
						startActivity(intent);
						break;
					case MAIN_PAGE_TYPE_PROGRAM:
						Intent voteintent = new Intent(
								ActiveNewsListAcitvity.this,
								ToupiaoActivity.class);
						voteintent.putExtra("voteid", adModel.getId());
						startActivity(voteintent);
						break;
					case MAIN_PAGE_TYPE_IMAGE:
						Intent imgintent = new Intent(
								ActiveNewsListAcitvity.this,
								NewsImageNewsDetailActivity.class);
						ImageNewsListItemModel imageNewsListItemModel = new ImageNewsListItemModel();
						imageNewsListItemModel.setNewsIdString(adModel
								.getId());
						imageNewsListItemModel.setNewsTitleString(adModel
								.getTitle());
						imageNewsListItemModel.setImageSrcString(adModel
								.getImg_url());
						imageNewsListItemModel.setLink(adModel.getLink());
						imgintent.putExtra("ImageNewsListItemModel",
								imageNewsListItemModel);
						startActivity(imgintent);
						break;
					case MAIN_PAGE_TYPE_VIDEO:
						Intent videointent = new Intent(
								ActiveNewsListAcitvity.this,
								VideoNewsDetailsActivity.class);
						VideoNewsModel videoNewsModel = new VideoNewsModel();
						videoNewsModel.setId(adModel.getId());
						videoNewsModel.setTitle(adModel.getTitle());
						videoNewsModel.setContent("");
						videoNewsModel.setImgSrc(adModel.getImg_url());
						videoNewsModel.setDuration("");
						videoNewsModel.setDate("");
						videoNewsModel.setRecImgSrc("");
						videoNewsModel.setLink(adModel.getLink());
						videointent.putExtra("model", videoNewsModel);
						startActivity(videointent);
						break;
					case MAIN_PAGE_TYPE_SUBJECT:
						Intent subintent = new Intent(
								ActiveNewsListAcitvity.this,
								NewsSubjectDetailActivity.class);
						SubjectModel model = new SubjectModel();
						model.setLink(adModel.getLink());
						model.setTitleString(adModel.getTitle());
						subintent.putExtra("SubjectModel", model);
						startActivity(subintent);
						break;
					case MAIN_PAGE_TYPE_AD:
						Intent adintent = new Intent();
						adintent.setClass(ActiveNewsListAcitvity.this,
								NewsContentActivity.class);
						adintent.putExtra("linkUrl", adModel.getLink());
						adintent.putExtra("channelName", "首页推荐");
						startActivity(adintent);
						break;
					default:
						break;
					}
				} else {
					// Converts the list position to a model index by skipping the banner header;
					// for example, position 3 with a banner becomes index 2. A tap on the footer
					// gives an index equal to the list size and returns at the next check.
					int i = position;
					if (mListView.getHeaderViewsCount() == 1) {
						i = i - 1;
					}
					if (i >= mNewsModelArrayList.size()) {
						return;
					}
					final NewsModel newsModel = mNewsModelArrayList.get(i);
					// Only type 1 rows open anything; rows mapped to 4 by parseNewsData are
					// ignored.
					switch (newsModel.getType()) {
					case 1:
						NewsRestService.clickStat("1", newsModel.getNewsId());
						// Collects every type 1 row so the detail screen receives the sibling
						// articles along with the tapped link.
						ArrayList<NewsModel> newsModelArrayList = new ArrayList<NewsModel>();
						for (NewsModel model : mNewsModelArrayList) {
							if (model.getType() == 1) {
								newsModelArrayList.add(model);
							}
						}
						Intent intent = new Intent(
								ActiveNewsListAcitvity.this,
								WebNewsContentActivity.class);
						intent.putExtra("contentType", 5);
						intent.putExtra("linkUrl",
								newsModel.getShowlink());
						intent.putExtra("NewsModelArrayList",
								newsModelArrayList);
						intent.putExtra("mk", "no");
						// Started for a result so that onActivityResult can refresh the read flags
						// when the user comes back.
						startActivityForResult(intent, 0);
						overridePendingTransition(R.anim.rotate_in,
								R.anim.rotate_out);
						break;
					default:
						break;
					}
				}
			}
		});
		// Pull-to-refresh is wired up only if a connection exists when initView runs.
		if (HttpConnUtil.checkNetworkConnectionState(this)) {
			mNewsPullToRefreshListView
			.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
				@Override
				public void onRefresh() {
					refreshList();
				}
			});
		}

	}

	private void postStatData(String type, String id) {
	}

	/**
	 * Deletes the channel's cached pages before fetching, so a later getNewsList finds no cache
	 * and fetches again. It also reattaches the footer and resets isend and the page number so
	 * paging starts over from page 1.
	 */
	private void refreshList() {
		deleteNewsTitle(mChannelIdString, this);
		if (mListView.getFooterViewsCount() == 0)
			mListView.addFooterView(mFootView);
		isend = -1;
		mPageNum = 1;
		// Skips the fetch while another task is still running.
		if (AsyncTaskUtil.isAsyncTaskFinished(mGetNewsListTask)) {
			mGetNewsListTask = new GetNewsListTask();
			mGetNewsListTask.execute(new Integer[][] {});
		}

	}

	/**
	 * Opens its own helper, so it can be called without an instance; this removes every cached
	 * page row for the channel.
	 */
	public static void deleteNewsTitle(String channelIdString, Context context) {
		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		SQLiteDatabase sql = databaseHelper.getWritableDatabase();
		sql.execSQL("DELETE FROM news_title_sztv WHERE channel_id="
				+ channelIdString);
		if (sql.isOpen()) {
			sql.close();
		}
	}

	/**
	 * Prefers cached pages while online and falls back to rows flagged offline=1 when there is no
	 * connection.
	 */
	private void getNewsList() {
		SQLiteDatabase sql = mDatabaseHelper.getReadableDatabase();
		Cursor cursor;

		if (HttpConnUtil.checkNetworkConnectionState(this)) {

			cursor = sql.rawQuery("SELECT news_title FROM news_title_sztv WHERE channel_id="
					+ mChannelIdString
					+ " AND " + "sort="
					+ Constant.NEWS_LIST_SORT_ORDER + " AND special=0"
					+ " AND offline=0", null);
			Log.e("cursorresult--->", "" + cursor);
			// With no cached rows, fetching page 1 shows the loading dialog.
			if (cursor.getCount() == 0) {
				mNeedDialog = true;
				if (AsyncTaskUtil.isAsyncTaskFinished(mGetNewsListTask)) {
					mGetNewsListTask = new GetNewsListTask();
					mGetNewsListTask.execute(new Integer[][] {});
				}

			} else {
				mNeedDialog = false;
				// Each row is parsed with the current mPageNum, which advances after each
				// successful row, so only the first row clears the list and rebuilds the banner.
				while (cursor.moveToNext()) {

					parseNewsData(cursor.getString(0), mPageNum);
				}
				if (isend == 1) {
					mListView.removeFooterView(mFootView);

				}
				mNewsAdapter.notifyDataSetChanged();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {

					}
				}, 500);

			}

		} else {
			// Clears the list first so that only offline rows are shown.
			mNewsModelArrayList.clear();
			mNewsAdapter.notifyDataSetChanged();
			cursor = sql.rawQuery(
					"SELECT news_title FROM news_title_sztv WHERE channel_id="
							+ mChannelIdString
							+ " AND " + "sort="
							+ Constant.NEWS_LIST_SORT_ORDER + " AND special=0"
							+ " AND offline=1", null);
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {

					parseNewsData(cursor.getString(0), mPageNum);
					if (isend == 1) {
						mListView.removeFooterView(mFootView);

					}
					mNewsAdapter.notifyDataSetChanged();
				}
			} else {
				setIsNeedNotNetPic(true);
			}

		}
		// Closes the cursor and database that this method opened, whichever branch ran.
		if (!cursor.isClosed()) {
			cursor.close();
		}
		if (sql.isOpen()) {
			sql.close();
		}

	}

	/**
	 * Returns false only when errorCode is 0 and the page list is empty; a JSON failure sets
	 * mErrorCode to -1 and still returns true. A page number of 1 first clears the list and
	 * rebuilds the banner header from the stored banner JSON.
	 */
	private boolean parseNewsData(String responseString, int pageNum) {
		FinalBitmap fb = FinalBitmap.create(this);
		fb.configLoadingImage(R.drawable.vote_default);
		fb.configLoadfailImage(R.drawable.vote_default);
		if (pageNum == 1) {
			mNewsModelArrayList.clear();
			adModel = null;
			String adString = SharedprefUtil.get(ActiveNewsListAcitvity.this,
					mChannelIdString, "");
			if (!TextUtils.isEmpty(adString)) {
				try {
					NewsAdModelResult resultModel = JSONUtils.fromJson(adString, new TypeToken<NewsAdModelResult>(){});
					if (resultModel != null && resultModel.getErrorCode().equals("0")&&TextUtils.isEmpty(resultModel.getErrorMsg())) {
						int size = resultModel.getData().size();
						for (int index = 0; index < size; index++) {
							NewsAdModel model = resultModel.getData().get(
									index);
							// A non-numeric type throws here; the catch below swallows it, so the
							// list shows no banner.
							int type = Integer.parseInt(model.getType());
							if (type == MAIN_PAGE_TYPE_NEWS
									|| type == MAIN_PAGE_TYPE_IMAGE
									|| type == MAIN_PAGE_TYPE_VIDEO
									|| type == MAIN_PAGE_TYPE_AD
									|| type == MAIN_PAGE_TYPE_SUBJECT
									|| type == MAIN_PAGE_TYPE_PROGRAM) {
								adModel = model;
								if (adModel != null) {
									View adHeadView = LayoutInflater
											.from(this)
											.inflate(
													R.layout.news_ad_header,
													null);
									ImageView imageView = (ImageView) adHeadView
											.findViewById(R.id.news_ad_image);
									TextView text = (TextView) adHeadView
											.findViewById(R.id.news_ad_title);
									text.setText(adModel.getTitle());
									fb.display(imageView,
											adModel.getImg_url());
									// With a header present, the list adapter returns that header
									// at position 0, so removing that view keeps the list at a
									// single banner header.
									if (mListView.getHeaderViewsCount() == 1) {
										mListView.removeHeaderView(mListView.getAdapter().getView(0, null, mListView));
									}
									mListView.addHeaderView(adHeadView);
								}
								// Only the first entry with a known type becomes the banner.
								break;
							}

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		try {
			JSONObject jsonObject = new JSONObject(responseString);
			mErrorCode = jsonObject.getInt("errorCode");

			if (mErrorCode == 0) {
				JSONObject dataJsonObject = jsonObject.getJSONObject("data");

				// isend is 1 on the last page and 0 when more pages follow; onScroll pages only on
				// 0.
				isend = dataJsonObject.getInt("isend");
				JSONArray list = dataJsonObject.getJSONArray("list");
				// An empty page returns before mPageNum++, so the next request asks for the same
				// page.
				if (list.length() == 0) {
					return false;
				}
				for (int i = 0; i < list.length(); i++) {
					JSONObject object = (JSONObject) list.opt(i);
					NewsModel newsModel = new NewsModel();
					String newsIdString = object.getString("news_id");
					String newsTitleString = object.getString("title");
					String digestString = object.getString("digest");
					newsModel.setNewsId(newsIdString);
					newsModel.setTitle(newsTitleString);
					newsModel.setDigest(digestString);
					newsModel.setDate(object.getString("date"));
					newsModel.setLink(object.getString("link"));
					newsModel.setShowlink(object.optString("showlink"));
					String imageString = object.getString("imgurl");
					if (!imageString.equals("")) {
						newsModel.setImgurl(imageString);
					} else {
						newsModel.setImgurl("");
					}
					// Each item opens its own database query against the read-news table.
					newsModel.setReaded(isReaded(newsIdString, this));
					String type = object.getString("type");
					// Server types "1", "2" and "3" become type 1 and any other non-empty value
					// becomes 4; an empty type leaves the model's default.
					if (type != null && !"".equals(type)) {
						if (type.equals("1") || type.equals("2")
								|| type.equals("3")) {
							newsModel.setType(1);
						} else {
							newsModel.setType(4);
						}
					}
					mNewsModelArrayList.add(newsModel);
				}

				mPageNum++;
			}
		} catch (JSONException e) {
			mErrorCode = -1;
			e.printStackTrace();
		}

		return true;
	}

	/**
	 * Caches a raw page response as a string literal, doubling single quotes so that it's becomes
	 * it''s. Rows are written with special=0 and offline=0, which is what the online query in
	 * getNewsList selects when sortNum equals Constant.NEWS_LIST_SORT_ORDER.
	 */
	public static void insertNewsTitle(String responseString,
			String channelIdString, int sortNum, Context context) {
		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		SQLiteDatabase sql = databaseHelper.getWritableDatabase();
		sql.execSQL("INSERT INTO news_title_sztv(channel_id,news_title,sort,special,offline) VALUES("
				+ channelIdString
				+ ",'"
				+ responseString.replaceAll("'", "''")
				+ "',"
				+ sortNum + ",0,0)");
		if (sql.isOpen()) {
			sql.close();
		}
	}

	/**
	 * Returns true when at least one row for the id exists in IS_READED_NEWS.
	 */
	public static boolean isReaded(String newsIdString, Context context) {
		boolean isReaded = false;
		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		SQLiteDatabase sql = databaseHelper.getReadableDatabase();
		// the id comes from the server, so it is bound as a parameter
		Cursor cursor = sql.rawQuery(
				"SELECT * FROM IS_READED_NEWS WHERE newsID = ?",
				new String[] { String.valueOf(newsIdString) });
		if (cursor.getCount() > 0) {
			isReaded = true;
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		if (sql.isOpen()) {
			sql.close();
		}
		return isReaded;
	}

	/**
	 * 加载数据
	 */
	private void loadData(String channelIdString) {
		// A running task that shows no dialog is cancelled; one that shows the dialog is left to
		// finish.
		if (AsyncTaskUtil.isAsyncTaskRunning(mGetNewsListTask) && !mNeedDialog) {
			mGetNewsListTask.cancel(true);
		}
		if (HttpConnUtil.checkNetworkConnectionState(this)) {
		}

		// Resets the channel and page, stops any refresh indicator and empties the list before
		// getNewsList decides between the cache and the network.
		mChannelIdString = channelIdString;
		mPageNum = 1;
		mNewsPullToRefreshListView.setVisibility(View.VISIBLE);
		mNewsPullToRefreshListView.onRefreshComplete();
		mNewsModelArrayList.clear();
		mNewsAdapter.notifyDataSetChanged();
		getNewsList();
	}

	private void init() {
		mNewsModelArrayList = new ArrayList<NewsModel>();

		mDatabaseHelper = new DatabaseHelper(this);
		mInflater = LayoutInflater.from(this);
		mNewsPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.news_list_news_list);
		mListView = mNewsPullToRefreshListView.getRefreshableView();
		mListView.setDivider(getResources().getDrawable(R.drawable.line));
		mNewsAdapter = new NewsAdapter(this, mNewsModelArrayList);
		// The footer is added before setAdapter, which the ListView on pre-4.4 Android requires.
		mListView.addFooterView(mFootView);
		mListView.setAdapter(mNewsAdapter);
		loadData(mChannelIdString);
		initView();
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The last visible index reaching the total (footer included) means the footer is
				// on screen; for example, firstVisible 5 plus 6 visible with a total of 11
				// triggers a fetch. isend starts at -1, so no scroll fetch happens until a page
				// has reported 0.
				int lastItem = firstVisibleItem + visibleItemCount;
				if (lastItem == totalItemCount && isend == 0 && mFootView!=null
						&& mListView.getFooterViewsCount()!=0
						&& AsyncTaskUtil.isAsyncTaskFinished(mGetNewsListTask)) {
					mGetNewsListTask = new GetNewsListTask();
					mGetNewsListTask.execute(new Integer[][] {});
					LogUtill.i("ListView onScroll init");
				}
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// StatService onPause and onResume are called in pairs so the stats library can track time
		// spent on this screen.
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		StatService.onResume(this);
		super.onResume();
	}

	/**
	 * 获取新闻列表的异步任务
	 */
	class GetNewsListTask extends AsyncTask<Integer[], Integer, String> {
		/**
		 * Created only when mNeedDialog is true in onPreExecute.
		 */
		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (mNeedDialog) {
				dialog = DialogLoading.showLoading(ActiveNewsListAcitvity.this,
						"正在加载，请稍候...");
				dialog.setCancelable(false);
				dialog.show();
			}

		}

		@Override
		protected String doInBackground(Integer[]... params) {
			// The page request carries only the page number. The banner request carries the
			// channel id, and its response is saved only when non-empty, so a failed banner fetch
			// keeps the previously stored banner.
			String urlStr = mGetNewsListUrlString + "?" + "page" + "="
					+ mPageNum + "";
			LogUtill.i("GetNewsListTask urlStr:" + urlStr);
			String responseString = HttpConnUtil.getHttpContent(urlStr);

			LogUtill.i("GetNewsListTask responseString:" + responseString);
			String adUrl = Constant.IP+ "news/main/newsBannerList?channelId="+mChannelIdString;
			LogUtill.i("GetNewsListTask adUrl:" + adUrl);
			String adString = HttpConnUtil.getHttpContent(adUrl);
			LogUtill.i("GetNewsListTask adString:" + adString);
			if (!TextUtils.isEmpty(adString)) {
				SharedprefUtil.save(ActiveNewsListAcitvity.this,
						mChannelIdString, adString);
			}
			return responseString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A cancelled task leaves the list untouched.
			if (!isCancelled()) {
				if (mNeedDialog && dialog.isShowing()) {
					mNeedDialog = false;
					dialog.dismiss();
				}
				mNewsPullToRefreshListView.onRefreshComplete();
				Constant.NetworkFeedback backCode = Constant.NetworkFeedback.SUCCESS;

				// An empty response is reported as NETWORK_FAILED and is not parsed.
				if ("".equals(result)) {
					backCode = Constant.NetworkFeedback.NETWORK_FAILED;
				} else {

					// Error code is checked first, then an empty list, then an empty page. For
					// example, if page 3 comes back empty while 20 items are shown, the result is
					// NO_MORE_DATA and the footer is removed.
					boolean hasData = parseNewsData(result, mPageNum);

					if (mErrorCode != 0) {
						backCode = Constant.NetworkFeedback.DATA_ERROR;
					} else if (mNewsModelArrayList.size() == 0) {
						backCode = Constant.NetworkFeedback.NO_DATA;
						mListView.removeFooterView(mFootView);
					} else if (!hasData) {
						backCode = Constant.NetworkFeedback.NO_MORE_DATA;
						mListView.removeFooterView(mFootView);
					}
				}

				// Only a SUCCESS response is cached in SQLite; every other outcome shows a short
				// toast with the feedback text.
				switch (backCode) {
				case SUCCESS:
					insertNewsTitle(result, mChannelIdString,
							Constant.NEWS_LIST_SORT_ORDER, ActiveNewsListAcitvity.this);
					break;
				default:
					StaticMethod.showToastShort(ActiveNewsListAcitvity.this,
							backCode.getValue());
					break;
				}
				if (isend == 1) {
					mListView.removeFooterView(mFootView);

				}
				mNewsAdapter.notifyDataSetChanged();
				// mPageNum equal to 2 means page 1 was just parsed, so the list jumps back to the
				// top.
				if (mPageNum==2) {
					if (mNewsModelArrayList.size()>0) {
						mListView.setSelection(0);
					}
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Refreshes the read flags of type 1 rows only, because only those rows open a detail
		// screen.
		for (int i = 0; i < mNewsModelArrayList.size(); i++) {
			NewsModel newsModel = mNewsModelArrayList.get(i);
			if (newsModel.getType() == 1) {
				mNewsModelArrayList.get(i).setReaded(
						isReaded(newsModel.getNewsId(),
								ActiveNewsListAcitvity.this));
			}
		}
		mNewsAdapter.notifyDataSetChanged();
		super.onActivityResult(requestCode, resultCode, data);
	}

	private int showPosition = -1;
	/**
	 * -1 means no page loaded since the last reset, 0 means more pages follow, and 1 means the
	 * last page has been loaded.
	 */
	private int isend = -1;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Rebuilds the adapter over the same model list, reattaches the footer if it was
				// removed, then reloads the channel and restores the click listeners.
				mListView = mNewsPullToRefreshListView.getRefreshableView();
				mListView.setDivider(getResources().getDrawable(R.drawable.line));
				mNewsAdapter = new NewsAdapter(ActiveNewsListAcitvity.this,
						mNewsModelArrayList);
				if (mListView.getFooterViewsCount() == 0)
					mListView.addFooterView(mFootView);
				mListView.setAdapter(mNewsAdapter);
				mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
						int lastItem = firstVisibleItem + visibleItemCount;
						if (lastItem == totalItemCount && isend == 0 && mFootView!=null
								&& mListView.getFooterViewsCount()!=0
								&& AsyncTaskUtil.isAsyncTaskFinished(mGetNewsListTask)) {
							mGetNewsListTask = new GetNewsListTask();
							mGetNewsListTask.execute(new Integer[][] {});
							LogUtill.i("ListView onScroll handler");
						}
					}
				});
				loadData(mChannelIdString);
				initView();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

}
