/*
 * Shows one channel's news as a paged list with ads mixed in, taking page 1 from a local SQLite
 * cache when a row exists and otherwise fetching pages from the server in GetNewsListTask.
 * getNewsList picks the source, and parseNewsData fills the shared mNewsModelArrayList that
 * NewsAdapter renders, advancing mPageNum after each non-empty page. A trailing "更多" item loads
 * the next page when tapped, and pull-to-refresh resets to page 1. Nothing loads, cache included,
 * unless the network check passes.
 */
package com.dortazo.wxdl.electricity;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;
import com.dortazo.wxdl.electricity.adapter.NewsAdapter;
import com.dortazo.wxdl.electricity.model.NewsModel;
import com.dortazo.wxdl.news.NewsContentActivity;
import com.dortazo.wxdl.ticket.util.DialogLoading;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.DatabaseHelper;
import com.dortazo.wxdl.util.HttpConnUtil;
import com.dortazo.wxdl.util.StaticMethod;
import com.dortazo.wxdl.util.widget.pulltorefresh.PullToRefreshBaseView;
import com.dortazo.wxdl.util.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电力的二级列表Activity
 */
public class MoreNewsListActivity extends BaseActivity {

	private final String TAG = "MoreNewsListActivity";

	private String mChannelIdString;// 频道id（请求数据用）
	private String mChannelNameString;// 频道名称

	private DatabaseHelper mDatabaseHelper;

	/**
	 * Next page to request. It starts at 1, parseNewsData raises it after each non-empty page, and
	 * refreshList resets it.
	 */
	private int mPageNum = 1;

	private PullToRefreshListView mNewsPullToRefreshListView;
	private ListView mListView;
	private ArrayList<NewsModel> mNewsModelArrayList;
	private NewsAdapter mNewsAdapter;

	private final int mNumPerPage = 20;
	private final int mAdNum = 50;
	/**
	 * The channel id goes last so doInBackground can append the id, orderType and requiredPage.
	 */
	private final String mGetNewsListUrlString = Constant.ELECTRICITY_NEWS_URL
			+ "?method=GetNewsListByChannelId&appVersion="
			+ Constant.appVersion + "&numPerPage=" + mNumPerPage + "&adNum="
			+ mAdNum + "&channelId=";
	/**
	 * Set by parseNewsData from the response's errorCode, or -1 when the JSON cannot be parsed;
	 * onPostExecute reads it to pick the toast.
	 */
	private int mErrorCode;
	/**
	 * Tells GetNewsListTask whether to show a blocking loading dialog; onPostExecute clears it
	 * after dismissing so the flag and the dialog stay in step.
	 */
	private boolean mNeedDialog = true;
	
	
	/**
	 * Item types stored in NewsModel; the click handler and the read-state refresh dispatch on
	 * them.
	 */
	private final int NEWS_TYPE_NEWS = 1;
	private final int NEWS_TYPE_AD = 2;
	private final int NEWS_TYPE_MORE = 3;
	
	private final int START_NEWSCONTENT = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitSecondLayout(R.layout.electricity_more_activity);
		findView();
		initView();
		getNewsList();
	}

	@Override
	protected void onResume() {
		
		StatService.onResume(this);
		
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	private void findView() {
		mNewsPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.electricity_news_more_list);

		mListView = mNewsPullToRefreshListView.getRefreshableView();
		mNewsModelArrayList = new ArrayList<NewsModel>();
		mDatabaseHelper = new DatabaseHelper(this);
		mNewsAdapter = new NewsAdapter(this, mNewsModelArrayList);
		mListView.setAdapter(mNewsAdapter);
	}

	private void initView() {

		Intent intent = this.getIntent();
		mChannelIdString = intent.getStringExtra("channelId");
		mChannelNameString = intent.getStringExtra("title");

		setTitle(mChannelNameString);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int id,
					long position) {

				// The third argument is the clicked row's position in AdapterView terms and serves
				// as the index into the list.
				NewsModel newsModel = mNewsModelArrayList.get(id);
				switch (newsModel.getType()) {
				case NEWS_TYPE_NEWS:
					newsModel.setReaded(true);
					// Only real news items go to the detail screen, so ads and the "more" item are
					// left out of the list passed along.
					ArrayList<NewsModel> newsModelArrayList = new ArrayList<NewsModel>();
					for (NewsModel mNewsModel : mNewsModelArrayList) {
						if (mNewsModel.getType() == NEWS_TYPE_NEWS) {
							newsModelArrayList.add(mNewsModel);
						}
					}
					Intent intent = new Intent(MoreNewsListActivity.this, NewsContentActivity.class);
					intent.putExtra("newsId", newsModel.getNewsIdString());
					intent.putExtra("newsTitle", newsModel.getTitleString()); 
					intent.putExtra("channelName", mChannelNameString);
					intent.putExtra("NewsModelArrayList", newsModelArrayList);
					startActivityForResult(intent, START_NEWSCONTENT);

					break;

				case NEWS_TYPE_MORE:
					// The label changes to a loading text; parseNewsData removes this trailing
					// item when the next page (mPageNum is already past 1) is parsed.
					newsModel.setContentString("正在加载……");
					mNewsAdapter.notifyDataSetChanged();
					getNewsList();
					break;
				default:
					break;
				}
			}
		});

		mNewsPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						refreshList();
					}
				});

		mListView
				.setDivider(MoreNewsListActivity.this.getResources().getDrawable(
						R.drawable.line));
	}

	/**
	 * 获取新闻列表
	 */
	private void getNewsList() {

		// The database is opened even without network and is closed at the end either way.
		SQLiteDatabase sql = mDatabaseHelper.getReadableDatabase();

		if (HttpConnUtil.checkNetworkConnectionState(MoreNewsListActivity.this)) {
			Cursor cursor = sql
					.rawQuery(
							"SELECT newsList FROM ECLECTRICITY_NEWS_LIST WHERE channelId=?",
							new String[] { String.valueOf(mChannelIdString) });

			// The server is queried when no cached row exists for this channel or a later page is
			// needed.
			if (cursor.getCount() == 0 || mPageNum != 1) // 数据库中没有该内容
			{
				// Next-page loads always go to the server with the dialog shown; only page 1 can
				// come from cache.
				mNeedDialog = true;
				new GetNewsListTask().execute();
			} else {
				mNeedDialog = false;
				Log.e(TAG, "cursor.getCount()===" + cursor.getCount());
				while (cursor.moveToNext()) {
					// mPageNum is 1 here, so each cached row clears the list before parsing; with
					// several rows the last one wins, and parsing moves mPageNum to 2.
					parseNewsData(cursor.getString(0), mPageNum);
				}
				mNewsAdapter.notifyDataSetChanged();
				mListView.setSelection(0);
			}

			if (!cursor.isClosed()) // 关闭Cursor
			{
				cursor.close();
			}
		}
		if (sql.isOpen()) {
			sql.close();
		}
	}

	/**
	 * 正确解析返回值
	 * 
	 * @param newsData
	 *            返回数据
	 * @param pageNumber
	 *            页码
	 * @return 新闻列表为空时返回false，否则返回true
	 */
	private boolean parseNewsData(String newsData, int pageNumber) {

		// Page 1 replaces the whole list; later pages keep it and first drop the trailing "more"
		// item so new items follow the last news entry.
		if (pageNumber == 1) {
			mNewsModelArrayList.clear();
		} else {
			int modelListSize = mNewsModelArrayList.size();
			if (modelListSize != 0) {
				if (mNewsModelArrayList.get(modelListSize - 1).getType() == NEWS_TYPE_MORE) {
					mNewsModelArrayList.remove(modelListSize - 1);
				}
			}
		}
		try {
			JSONObject jsonObject = new JSONObject(newsData);

			mErrorCode = jsonObject.getInt("errorCode");

			if (mErrorCode == 0) {
				JSONArray jsonArray = jsonObject.getJSONArray("list");

				int length = jsonArray.length();

				// An empty page leaves mPageNum unchanged, and the "more" item removed above is
				// not restored.
				if (length == 0) {
					return false;
				} else {
					mPageNum++;
				}

				for (int i = 0; i < length; i++) {
					JSONObject jsonObject1 = (JSONObject) jsonArray.opt(i);
					NewsModel newsModel = new NewsModel();

					String idString = jsonObject1.getString("newsId");
					String title = jsonObject1.getString("title");

					newsModel.setNewsIdString(idString);
					newsModel.setSnIdString("");
					newsModel.setTitleString(title);
					newsModel.setContentString(jsonObject1
							.getString("content"));
					newsModel.setTimeString(jsonObject1.getString("date"));
					newsModel.setVideoURLString(jsonObject1
							.getString("videoAndriodURL"));
					String imgSrcJson = jsonObject1.getString("image");
					// The image field holds either the text "null" or a nested JSON object string
					// whose src becomes the image URL.
					if (!imgSrcJson.equals("null")) {
						newsModel.setImgSrcString(new JSONObject(imgSrcJson)
								.getString("src"));
					} else {
						newsModel.setImgSrcString("");
					}
					newsModel.setReaded(NewsListActivity.isReaded(idString, this));
					newsModel.setType(NEWS_TYPE_NEWS);

					mNewsModelArrayList.add(newsModel);
				}
				// 得到广告部分的内容
				jsonArray = jsonObject.getJSONArray("list2");
				int position;
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
					NewsModel newsModel = new NewsModel();
					newsModel.setNewsIdString(jsonObject2.getString("adId"));
					newsModel.setTitleString("");
					newsModel.setContentString("");
					newsModel.setTimeString("");
					newsModel.setVideoURLString("");
					newsModel.setImgSrcString(jsonObject2.getString("src"));
					newsModel.setReaded(false);
					newsModel.setType(NEWS_TYPE_AD);
					// 从返回数据中得到该条广告要显示的位置
					position = Integer.parseInt(jsonObject2.getString("pos"));
					mNewsModelArrayList.add(position - 1, newsModel);
				}
				
				// A "more" item is added only for a full page: 22 items on page 1, 20 on later
				// pages, matching numPerPage.
				if((pageNumber == 1 && length == 22) || (pageNumber != 1 && length == 20)){
					addMoreItem();
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			mErrorCode = -1;
		}
		// true is also returned on a JSON error or a non-zero errorCode, so callers must check
		// mErrorCode first.
		return true;
	}
	
	private void addMoreItem() {
		NewsModel newsModel = new NewsModel();
		newsModel.setNewsIdString("");
		newsModel.setTitleString("");
		newsModel.setContentString("更多");
		newsModel.setTimeString("");
		newsModel.setVideoURLString("");
		newsModel.setImgSrcString("");
		newsModel.setReaded(false);
		newsModel.setType(NEWS_TYPE_MORE);
		mNewsModelArrayList.add(newsModel);
	}

	/**
	 * Pull-to-refresh reloads page 1 without the dialog; without network it only stops the refresh
	 * animation.
	 */
	private void refreshList() {
		mPageNum = 1;
		if (HttpConnUtil.checkNetworkConnectionState(MoreNewsListActivity.this)) {
			mNeedDialog = false;
			new GetNewsListTask().execute();
		} else {
			mNewsPullToRefreshListView.onRefreshComplete();
		}
	}

	/**
	 * 从新闻详情页返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 更新新闻是否已读
		for (int i = 0; i < mNewsModelArrayList.size(); i++) {

			NewsModel mNewsModel = mNewsModelArrayList.get(i);
			// Only news items are re-checked, because the detail screen may have marked them read;
			// ads and the "more" item stay unread.
			if (mNewsModel.getType() == NEWS_TYPE_NEWS) {
				mNewsModelArrayList.get(i).setReaded(
						NewsListActivity.isReaded(mNewsModel.getNewsIdString(), this));
			}
		}
		
		
		mNewsAdapter.notifyDataSetChanged();
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The declared parameter and progress types go unused; the task reads mPageNum and
	 * mChannelIdString from the activity.
	 */
	class GetNewsListTask extends AsyncTask<Integer[], Integer, String> { // 获取新闻列表

		private Dialog dialog;

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			if (mNeedDialog) {
				dialog = DialogLoading.showLoading(MoreNewsListActivity.this,
						"正在加载，请稍候...");
				dialog.setCancelable(false);
				dialog.show();
			}
		}

		@Override
		protected String doInBackground(Integer[]... params) {

			// mPageNum is read on the background thread when the task runs, not when it was
			// queued.
			final String url = mGetNewsListUrlString + mChannelIdString
					+ "&orderType=" + Constant.NEWS_LIST_SORT_ORDER
					+ "&requiredPage=" + mPageNum;
			Log.e(TAG, url);
			final String response = HttpConnUtil.getHttpContent(url);
			Log.e(TAG, response);
			return response;
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			// The dialog exists only when mNeedDialog was true in onPreExecute, so it is dismissed
			// only in that case.
			if (mNeedDialog) {
				mNeedDialog = false;
				dialog.dismiss();
			}
			
			mNewsPullToRefreshListView.onRefreshComplete();
			Constant.NetworkFeedback backCode = Constant.NetworkFeedback.SUCCESS;

			// The checks run in order: an empty response means network failure, a non-zero
			// errorCode means a data error, an empty list means no data, and a false parse means
			// no more pages. For example, an empty page 2 after a loaded page 1 yields
			// NO_MORE_DATA.
			if ("".equals(result)) {
				backCode = Constant.NetworkFeedback.NETWORK_FAILED;
			} else {
				boolean hasData = parseNewsData(result, mPageNum);
				if (mErrorCode != 0) {
					backCode = Constant.NetworkFeedback.DATA_ERROR;
				} else if (mNewsModelArrayList.size() == 0) {
					backCode = Constant.NetworkFeedback.NO_DATA;
				} else if (!hasData) {
					backCode = Constant.NetworkFeedback.NO_MORE_DATA;
				} 
			}
			// Every outcome except SUCCESS shows a short toast with the feedback code's text.
			switch (backCode) {
			case SUCCESS:
				break;
			default:
				StaticMethod.showToastShort(MoreNewsListActivity.this,
						backCode.getValue());
				break;
			}
			// The adapter is notified even on failure, since parseNewsData may already have
			// removed the "more" item.
			mNewsAdapter.notifyDataSetChanged();
		}
	}
}
