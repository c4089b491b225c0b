/*
 * Shows one channel's news list, mixing news rows, ad rows placed by the server and a trailing
 * MORE row that loads the next page when tapped. On start, getNewsList replays server responses
 * cached in the local news_title_sztv table, picking online or offline rows by network state, and
 * requests a page from the server only when online with no cached rows. Every server page goes
 * through GetNewsListTask, whose onPostExecute feeds the JSON to parseNewsData, reports failures
 * by toast and caches successful responses. Cached replays and server pages share the model list
 * and the mPageNum counter, and pull-to-refresh clears the channel's cache and restarts at page
 * one.
 */
package com.dortazo.wxdl.news;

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
import com.dortazo.wxdl.news.adapter.NewsAdapter;
import com.dortazo.wxdl.news.model.NewsModel;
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
 * 查看更多新闻
 */
public class NewsMoreNewsListActivity extends BaseActivity implements View.OnClickListener {
	private final String TAG = "NewsMoreChannelActivity";

	private PullToRefreshListView mNewsPullToRefreshListView;
	private ListView mListView;
	
	private DatabaseHelper mDatabaseHelper ;
	private String mChannelIdString;// 频道id 
	private String mChannelNameString;//频道名字
	private ArrayList<NewsModel> mNewsModelArrayList;// 新闻列表的数据源
	private NewsAdapter mNewsAdapter;// 新闻列表适配器
	
	private int mPageNum = 1;// 获取新闻列表的页数
	private int mErrorCode;// 错误类型
	
	/**
	 * Sent in the request URL and also used by parseNewsData to decide whether a later page was
	 * full.
	 */
	private final int mNumPerPage = 20;// 每页的条数。
	private final int mAdNum = 50;// 广告个数
	/**
	 * Built once per instance with channelId as the last parameter, so doInBackground appends the
	 * id and then orderType and requiredPage.
	 */
	private final String mGetNewsListUrlString = Constant.URL + "?method=GetNewsListByChannelId&appVersion=" + Constant.appVersion + "&numPerPage=" + mNumPerPage + "&adNum=" + mAdNum + "&channelId=";// 获得更多新闻列表url
	
	private boolean mNeedDialog = true;//是否需要进度对话框
	/**
	 * Set on a MORE tap and cleared in every onPostExecute, so taps during a load are ignored;
	 * pull-to-refresh does not check it.
	 */
	private boolean mLoadingMore = false;// 是否正在加载下一页
	
	/**
	 * Row kinds stored on each NewsModel; the click handler and parseNewsData branch on them.
	 */
	private final int NEWS_TYPE_NEWS = 1;// 新闻类型
	private final int NEWS_TYPE_AD = 2;// 广告类型
	private final int NEWS_TYPE_MORE = 3;// 更多条目类型
	
	/**
	 * Request code for the detail screen; onActivityResult redraws the list whatever code comes
	 * back.
	 */
	private final int START_NEWSCONTENT=0;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitLayout(R.layout.news_more);
		findView();
		initView();
		getNewsList();
		setIsNeedNotNetPic(true);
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

	/**
	 * 查找控件
	 */
	private void findView() {
		mNewsPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.news_more_list);
		mListView = mNewsPullToRefreshListView.getRefreshableView();
		mNewsModelArrayList = new ArrayList<NewsModel>();
		mDatabaseHelper = new DatabaseHelper(this);
		mNewsAdapter = new NewsAdapter(this, mNewsModelArrayList);
		mListView.setAdapter(mNewsAdapter);
	}
	

	/**
	 * 初始化控件
	 */
	private void initView() {
		Intent intent = getIntent();
		mChannelIdString = intent.getStringExtra("channelId");// 频道id
		mChannelNameString = intent.getStringExtra("title");//频道名称
		setTitle(mChannelNameString);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int id, long position) {
				// The int parameter named id carries the row position from the list view and is
				// used directly as the index into mNewsModelArrayList.
				final NewsModel newsModel = mNewsModelArrayList.get(id);
				switch (newsModel.getType()) {
				case NEWS_TYPE_NEWS:
					// The row is marked read before leaving, and onActivityResult redraws the list
					// so the change shows on return.
					newsModel.setReaded(true);
					// Only news rows are passed to the detail screen, so ads and the MORE row
					// never appear in that list.
					ArrayList<NewsModel> newsModelArrayList = new ArrayList<NewsModel>();
					for(NewsModel mNewsModel:mNewsModelArrayList){
						if(mNewsModel.getType()==NEWS_TYPE_NEWS){
							newsModelArrayList.add(mNewsModel);
						}
					}
					Intent intent = new Intent(NewsMoreNewsListActivity.this,
							NewsContentActivity.class);
					intent.putExtra("newsId", newsModel.getNewsId());
					intent.putExtra("newsTitle", newsModel.getTitle());
					intent.putExtra("channelName", mChannelNameString);
					intent.putExtra("NewsModelArrayList", newsModelArrayList);
					startActivityForResult(intent, START_NEWSCONTENT);
					break;
				case NEWS_TYPE_MORE:
					if (mLoadingMore) {
						break;
					}
					mLoadingMore = true;
					// Only the row's text changes here; the row stays until parseNewsData drops
					// it, so after a network failure it keeps this text, while mLoadingMore is
					// cleared and a new tap retries.
					newsModel.setDigest("正在加载……");
					mNewsAdapter.notifyDataSetChanged();
					new GetNewsListTask().execute(new Integer[][] {});
					break;
				default:
					break;
				}
			}
		});
		//有网络连接时才设置下拉刷新
		if (HttpConnUtil.checkNetworkConnectionState(this)) {
			// 设置新闻列表刷新的回调函数
			mNewsPullToRefreshListView.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
				// Registered only if the network was up when the screen opened, so a screen opened
				// offline never refreshes on pull.
				public void onRefresh() {
					refreshList();
				}
			});
		}
	}
	
	private void getNewsList(){
		// Cached rows hold whole server responses: online, rows with offline=0 are replayed and
		// the server is asked only when none exist; offline, rows with offline=1 are replayed and
		// nothing is requested.
		SQLiteDatabase sqlitedatase = mDatabaseHelper.getReadableDatabase();
		Cursor cursor = null;
		if (HttpConnUtil.checkNetworkConnectionState(this)) {
			cursor = sqlitedatase.rawQuery("SELECT news_title FROM news_title_sztv WHERE channel_id=?"+
					" AND sort="+Constant.NEWS_LIST_SORT_ORDER+" AND special=0 AND offline=0",new String[]{String.valueOf(mChannelIdString)});
			if(cursor.getCount() == 0){
				new GetNewsListTask().execute(new Integer[][] {});
			}else{
				// Replaying the cache also turns the loading dialog off for every later request on
				// this screen.
				mNeedDialog = false;
				Log.i(TAG, "cursor.getCount()==="+cursor.getCount());
				while(cursor.moveToNext()){
					
					// Each row is parsed with the current mPageNum, which the parser advances when
					// the row's list is non-empty: with two cached rows, the first is parsed as
					// page 1 and clears the list, and the second as page 2 and is appended.
					parseNewsData(cursor.getString(0),mPageNum);
				}
				mNewsAdapter.notifyDataSetChanged();
			}
		}else{
			cursor = sqlitedatase.rawQuery("SELECT news_title FROM news_title_sztv WHERE channel_id=?"+
					" AND sort="+Constant.NEWS_LIST_SORT_ORDER+" AND special=0 AND offline=1",new String[]{String.valueOf(mChannelIdString)});
			if(cursor.getCount() > 0){
				while(cursor.moveToNext()){
					parseNewsData(cursor.getString(0),mPageNum);
					mNewsAdapter.notifyDataSetChanged();
				}
			}
		}
		// Both branches assign the cursor, so it is always closed here along with the database
		// handle.
		if (!cursor.isClosed()) {
			cursor.close();
		}
		if (sqlitedatase.isOpen()) {
			sqlitedatase.close();
		}
	}


	/**
	 * Page 1 clears the list; later pages first drop a trailing MORE row. Returns false when
	 * errorCode is 0 and the list is empty, or when the JSON cannot be parsed, and mPageNum
	 * advances only when the list is non-empty.
	 */
	private boolean parseNewsData(String response, int pageNum) {
		if (pageNum == 1) {
			mNewsModelArrayList.clear();
		} else {
			// The MORE row is dropped before parsing, so a next page that fails or comes back
			// empty leaves the list without one.
			int position = mNewsModelArrayList.size();
			if(position!=0){
				position = position-1;
				if(mNewsModelArrayList.get(position).getType()==NEWS_TYPE_MORE){
					mNewsModelArrayList.remove(position);
				}				
			}
		}
		try {
			JSONObject jsonObject = new JSONObject(response);
			mErrorCode = jsonObject.getInt("errorCode");
			if (mErrorCode == 0) {
				JSONArray list = jsonObject.getJSONArray("list");
				if (list.length() == 0) {
					return false;
				}
				mPageNum++;
				for (int i = 0; i < list.length(); i++) {
					JSONObject object = (JSONObject) list.opt(i);

					NewsModel newsModel = new NewsModel();
					String newsIdString = object.getString("newsId");
					String newsTitleString = object.getString("title");
					newsModel.setNewsId(newsIdString);
					newsModel.setTitle(newsTitleString);
					newsModel.setDigest(object.getString("content"));
					newsModel.setDate(object.getString("date"));
					newsModel.setVideourl(object.getString("videoAndriodURL"));
					String imageString = object.getString("image");
					// Any text other than null is parsed as a nested JSON object and its src used
					// as the image URL.
					if(!imageString.equals("null")){
						JSONObject dataJsonObject = new JSONObject(object.getString("image"));
						newsModel.setImgurl(dataJsonObject.getString("src"));
					}else{
						newsModel.setImgurl("");
					}
					// 判断是否已读
					boolean isReaded = NewNewsListAcitvity.isReaded(newsIdString,this);
					newsModel.setReaded(isReaded);
					newsModel.setType(NEWS_TYPE_NEWS);
					mNewsModelArrayList.add(newsModel);
				}
				JSONArray list2 = jsonObject.getJSONArray("list2");// 广告

				for (int i = 0; i < list2.length(); i++) {
					JSONObject object = (JSONObject) list2.opt(i);
					NewsModel newsModel = new NewsModel();
					newsModel.setNewsId(object.getString("adId"));
					newsModel.setTitle("");
					newsModel.setDigest("");
					newsModel.setDate("");
					newsModel.setVideourl("");
					newsModel.setImgurl(object.getString("src"));
					newsModel.setReaded(false);
					newsModel.setType(NEWS_TYPE_AD);
					
					//如果广告中的pos位置，大于新闻个数，就把广告放到列表最后
					int index = Integer.parseInt(object.getString("pos"));
					if(index > mNewsModelArrayList.size())
					{
						index = mNewsModelArrayList.size() + 1;
					}
					mNewsModelArrayList.add(index - 1, newsModel);
				}

				int length = list.length();
				// pageNum is the argument, since mPageNum was already advanced above; the MORE row
				// is added only for exactly 22 news items on page 1 or exactly mNumPerPage (20) on
				// later pages, and any other count is treated as the last page.
				if (pageNum == 1 && length == 22 || pageNum != 1&& length == mNumPerPage) {
					addMoreItem();
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/*
	 * 新闻列表中增加查看更多条目，是自定义item的一种类型
	 */
	private void addMoreItem(){
		NewsModel newsModel = new NewsModel();
		newsModel.setNewsId("");
		newsModel.setTitle("");
		newsModel.setDigest("更多");
		newsModel.setDate("");
		newsModel.setVideourl("");
		newsModel.setImgurl("");
		newsModel.setReaded(false);
		newsModel.setType(NEWS_TYPE_MORE);
		mNewsModelArrayList.add(newsModel);
	}

	/**
	 * 新闻页面刷新,删除该频道缓存的新闻标题,重置mPageNum为1后重新加载
	 */
	private void refreshList(){
		NewNewsListAcitvity.deleteNewsTitle(mChannelIdString,this);
		mPageNum = 1;
		new GetNewsListTask().execute(new Integer[][] {});
	}
	
	/**
	 * 获得新闻列表异步线程类
	 */
	class GetNewsListTask extends AsyncTask<Integer[], Integer, String> {
		private Dialog dialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(mNeedDialog){
				dialog = DialogLoading.showLoading(NewsMoreNewsListActivity.this, "正在加载，请稍候...");
				dialog.setCancelable(false);
				dialog.show();
			}
		}

		@Override
		protected String doInBackground(Integer[]... params) {
			// mPageNum is read at run time on the background thread; it only changes in
			// parseNewsData on the main thread.
			String urlStr = mGetNewsListUrlString + mChannelIdString + "&orderType=" + Constant.NEWS_LIST_SORT_ORDER + "&requiredPage=" + mPageNum;
			Log.i(TAG, urlStr);           
			String responseString = HttpConnUtil.getHttpContent(urlStr);
			Log.i(TAG, responseString);
			return responseString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mLoadingMore = false;
			if(mNeedDialog){
				mNeedDialog = false;
				dialog.dismiss();
			}
			mNewsPullToRefreshListView.onRefreshComplete();
			
			Constant.NetworkFeedback backCode = Constant.NetworkFeedback.SUCCESS;// 网络请求成功
			if ("".equals(result)) {
				backCode = Constant.NetworkFeedback.NETWORK_FAILED;
			} else {
				// Passing mPageNum lets the parser clear the list when this response is page 1.
				boolean isNotHaveNextPage = parseNewsData(result,mPageNum);
				if (mErrorCode!=0) {
					backCode = Constant.NetworkFeedback.DATA_ERROR;
				}else if (mNewsModelArrayList.size() == 0) {
					backCode = Constant.NetworkFeedback.NO_DATA;
				} else if (!isNotHaveNextPage) {
					backCode = Constant.NetworkFeedback.NO_MORE_DATA;
				}
			}
			
			switch (backCode) {
			case SUCCESS:
				// Only successful responses are stored, keyed by this channel and the sort order
				// that getNewsList later queries.
				NewNewsListAcitvity.insertNewsTitle(result,mChannelIdString,Constant.NEWS_LIST_SORT_ORDER,NewsMoreNewsListActivity.this);
				break;
			default:
				StaticMethod.showToastShort(NewsMoreNewsListActivity.this,backCode.getValue());
				break;
			}
			// The list is redrawn on every outcome because parseNewsData itself never notifies the
			// adapter.
			mNewsAdapter.notifyDataSetChanged();
		}
	}
	

	/**
	 * 处理点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Redraws so rows marked read when they were opened appear as read on return.
		mNewsAdapter.notifyDataSetChanged();
		super.onActivityResult(requestCode, resultCode, data);
	}

}
