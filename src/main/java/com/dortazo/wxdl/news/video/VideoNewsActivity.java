/*
 * Shows video news as swipeable channel pages, each a pull-to-refresh list with a banner header.
 * The search popup and tab bar are built first. The channel list is then fetched asynchronously
 * and its reply goes through the Handler, which stores it in preferences, builds one tab button
 * and one ViewPager page per channel, and starts loading page 0. Each selected page gets a fresh
 * model list and adapter and reloads page 1 through GetVideoNewsListTask. Scrolling to the footer
 * requests the next page while the server's isend flag is 0. mChannelId, mPageNum, isend and the
 * mRec* header views are shared fields rebound on every page switch, so only the visible channel
 * is loaded at a time.
 */
package com.dortazo.wxdl.news.video;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.gridsum.mobiledissector.MobileAppTracker;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;
import com.dortazo.wxdl.mainPage.HttpRequest;
import com.dortazo.wxdl.news.adapter.MainAdapter;
import com.dortazo.wxdl.news.service.NewsRestService;
import com.dortazo.wxdl.ticket.util.CheckUtil;
import com.dortazo.wxdl.ticket.util.DialogLoading;
import com.dortazo.wxdl.util.AsyncTaskUtil;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.HttpConnUtil;
import com.dortazo.wxdl.util.LogUtill;
import com.dortazo.wxdl.util.StaticMethod;
import com.dortazo.wxdl.util.widget.GroupLocation;
import com.dortazo.wxdl.util.widget.SlowGallery;
import com.dortazo.wxdl.util.widget.pulltorefresh.PullToRefreshBaseView;
import com.dortazo.wxdl.util.widget.pulltorefresh.PullToRefreshListView;
import com.telvaria.PlayVideoActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the refresh listener itself so initVideoNewsList can register this activity's
 * onRefresh on each page's list.
 */
public class VideoNewsActivity extends BaseActivity implements PullToRefreshBaseView.OnRefreshListener {
	// 栏目文字大小
	public static final float CHANNEL_TEXT_SIZE = 16.0F;

	/**
	 * what codes the channel request posts to handler; both OkHttp and GetChannelListTask use the
	 * same two codes.
	 */
	private static final int MSG_GET_CHANNEL_LIST_SUCC = 1;
	private static final int MSG_GET_CHANNEL_LIST_FAILED = 2;

	public static final String VIDEO_NEWS_CHANNEL_LIST = "video_channel_list";

	/**
	 * Tab views in channel order; index i here matches mChannelIds, mChannelNames and listViews,
	 * and pageChange relies on that alignment.
	 */
	private final ArrayList<RelativeLayout> mChannelList = new ArrayList<RelativeLayout>();
	private ArrayList<Integer> mChannelIds;
	private ArrayList<String> mChannelNames;

	/**
	 * Channel sent in the list URL; it keeps this default until pageChange copies the selected
	 * channel's id.
	 */
	private int mChannelId = 1;
	private String channelName = "";

	private static final int RECORDS_PER_PAGE = 20;
	private static final int RETURN_TOTAL_COUNT = 0;
	/**
	 * 1-based page sent to the server; page 1 also clears the model list and allows the banner to
	 * be rebuilt.
	 */
	private int mPageNum = 1;
	private String mErrorMessage = "";
	/**
	 * When true, the next list task shows a blocking loading dialog and scrolls the list to the
	 * top when done, then clears the flag.
	 */
	private boolean mIsSwitchChannel = true;
	private boolean mIsLoadingMore = false;
	/**
	 * Backing list of the current page's adapter; replaced on each page switch, cleared on page 1
	 * and appended to on later pages.
	 */
	private ArrayList<VideoNewsModel> mVideoNewsModelArrayList;
	private VideoNewsAdapter mVideoNewsListAdapter;
	private PullToRefreshListView mVideoNewsList;

	private GetVideoNewsListTask mGetVideoNewsListTask;

	private Dialog mDialog;
	private ListView mListView;
	private View mFootView;

	private RelativeLayout mRecLayout;
	private SlowGallery mRecGroup;
	private GroupLocation mRecLocation;
	private TextView mRecTitle;

	private ArrayList<String> recTitleList;
	private ArrayList<ImageView> imgs;
	private int recLen;
	private final static int RECOMMEND_NUM = 5;
	private ViewPager vPager;
	private MainAdapter mainAdapter;
	private SharedPreferences mShare;
	private Dialog dialog;


	/**
	 * One inflated page per channel, filled by parseChannelList and handed to the ViewPager's
	 * adapter.
	 */
	private List<View> listViews = new ArrayList<View>(); // Tab页面列表

	private PopupWindow mPopSearch;
	private EditText searchEdit;

	/**
	 * Server paging flag: -1 means unknown (reset on refresh), 0 allows load-more on scroll, 1
	 * removes the footer.
	 */
	private int isend = -1;

	/**
	 * Read by GetChannelListTask to decide whether to show its dialog; it is cleared after that
	 * dialog is dismissed.
	 */
	private boolean mNeedDialog = true;

	private int screenwidth;
	/**
	 * Holds the share_link of the last list item that carried one.
	 */
	private String mShareurl = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setInitLayout(R.layout.video_news_activity);

		// 弹出搜索框初始化
		showPopWindow();
		
		// Screen width is needed before channels load because each tab button is sized to a third
		// of it.
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		
		screenwidth = metric.widthPixels;
		// init must run after showPopWindow because the top-bar search button shows mPopSearch.
		init();


		setIsNeedNotNetPic(true);
	}
	
	protected void onResume() {
		StatService.onResume(this);
		super.onResume();
	}

	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@SuppressWarnings("deprecation")
	private void init() {
		// Shared footer view, added to and removed from whichever list is current to signal that
		// more pages exist.
		mFootView = LayoutInflater.from(this).inflate(R.layout.news_comment_more_layout, null);
		mShare = StaticMethod.getSharedPreferences(this);
		mChannelIds = new ArrayList<Integer>();
		mChannelNames = new ArrayList<String>();
		findViews();
		initTopbar();
		initChannelList();
	}

	private void findViews() {

		vPager = (ViewPager)findViewById(R.id.video_news_list_pull_to_refresh);
		mainAdapter = new MainAdapter(listViews);
		vPager.setAdapter(mainAdapter);
		// Page selection, whether by swipe or by a tab click, drives all reloading through
		// MyOnPageChangeListener.
		vPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	private void initTopbar() {
		setTitle("视频新闻");
		setRightBtn("搜索");
		setRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows the popup built in showPopWindow across the whole window, anchored to the
				// top.
				mPopSearch.showAtLocation(getWindow().getDecorView(), Gravity.TOP, 0, 0);
			}
		});
	}

	private void initView(){
		// Binds page 0's list. It runs only after the channel reply has been parsed, because
		// listViews is empty before that.
		mVideoNewsList = (PullToRefreshListView)listViews.get(0).findViewById(R.id.news_list_news_list);
		mListView = mVideoNewsList.getRefreshableView();
		mListView.setDivider(getResources().getDrawable(R.drawable.line));
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				int last = firstVisibleItem + visibleItemCount;
				// Load-more fires when the last visible row is the last row. Example: 20 items
				// plus header and footer make 22 rows, so first visible 14 plus visible 8 equals
				// 22 and requests page 2. It also needs isend 0, the footer attached and no list
				// task still running.
				if (last == totalItemCount && isend == 0 && mFootView != null && mListView.getFooterViewsCount() != 0
						&& AsyncTaskUtil.isAsyncTaskFinished(mGetVideoNewsListTask)) {
					mPageNum++;
					mIsLoadingMore = true;
					mGetVideoNewsListTask = new GetVideoNewsListTask();
					mGetVideoNewsListTask.execute();
					Log.e("initCommentList", "initCommentList");
				}
			}
		});
		// initVideoNewsList must come before pageChange, because pageChange uses mRecLocation,
		// which addHeader binds.
		initVideoNewsList();

		pageChange(0);
		mPageNum = 1;
		mIsSwitchChannel = true;
		// The footer must be attached before the first request, or the load-more check in onScroll
		// never passes.
		mListView.addFooterView(mFootView);
		getVideoNewsList();

		if (HttpConnUtil.checkNetworkConnectionState(VideoNewsActivity.this)) {
			// When online, this replaces the listener set in initVideoNewsList with one that calls
			// refreshList, which skips the network check.
			mVideoNewsList.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
				@Override
				public void onRefresh() {
					refreshList();
				}
			});
		}
	}

	private void initChannelList() {
		getChannelList();
	}

	private String getChannelList() {
		if (HttpConnUtil.checkNetworkConnectionState(VideoNewsActivity.this)) {
			mNeedDialog = true;
			// The dialog is kept in the dialog field so both callbacks can dismiss it whether the
			// request succeeds or fails.
			dialog = DialogLoading.showLoading(VideoNewsActivity.this,"加载栏目中...");
			OkHttpUtils.get().url(Constant.NEWIP +"news/main/channellist")
					.addParams("newstype","2").build()
					.execute(new StringCallback() {
						@Override
						public void onError(Call call, Exception e) {
							handler.sendEmptyMessage(MSG_GET_CHANNEL_LIST_FAILED);
							if (dialog != null) {
								dialog.dismiss();
							}
						}
						@Override
						public void onResponse(String response) {
							// An empty body is treated as a failure; only a non-empty reply is
							// passed to the Handler for parsing.
							if (!response.equals("")) {
								Message message = new Message();
								message.what = MSG_GET_CHANNEL_LIST_SUCC;
								message.obj = response;
								handler.sendMessage(message);
							} else {
								handler.sendEmptyMessage(MSG_GET_CHANNEL_LIST_FAILED);
							}
							if (dialog != null) {
								dialog.dismiss();
							}
						}
					});
		}

		return null;
	}
	
	private void parseChannelList(String response) {
		try {
			JSONObject jObject = new JSONObject(response);
			// A reply without a data array throws JSONException, which is caught below, so no tabs
			// or pages are added.
			JSONArray listArray = (JSONArray)jObject.get("data");
			int len = listArray.length();
			
			for (int i = 0; i < len; i++) {
				JSONObject item = listArray.getJSONObject(i);
				int channelid = item.getInt("channel_id");
				String channelname = item.getString("channel_name");

				boolean activated = false;
				// Only the first channel starts highlighted, matching the ViewPager's initial page
				// 0.
				if (i == 0) {
					activated = true;
				}

				mChannelIds.add(channelid);
				mChannelNames.add(channelname);

				addChannelButton(channelname, activated, i);

				// Each channel gets its own page view, so listViews ends up with the same size and
				// order as mChannelIds.
				View view =LayoutInflater.from(this).inflate(R.layout.rl_scroll, null);
				PullToRefreshListView  newsList = (PullToRefreshListView)view.findViewById(R.id.news_list_news_list);
				newsList.setEmptyView(view.findViewById(android.R.id.empty));
				listViews.add(view);

			}
			// The pager adapter wraps listViews, so it has to be told that pages were added.
			mainAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void addChannelButton(String title, boolean activated, final int index) {
		LinearLayout channelList = (LinearLayout)findViewById(R.id.video_news_channel_list);
		RelativeLayout tv = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.top_cursor_item, null);
		int red = getResources().getColor(R.color.title_bg_color);
		// Each tab is a third of the screen wide; these params are passed to addView, so they
		// replace the ones set on the view below.
		RelativeLayout.LayoutParams params =new RelativeLayout.LayoutParams(screenwidth/3, RelativeLayout.LayoutParams.WRAP_CONTENT);
		TextView tv2= (TextView)tv.findViewById(R.id.top_cursor_item_title);

		final ImageView imageView= (ImageView)tv.findViewById(R.id.top_cursor_item_cursor);
		tv.setLayoutParams( new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,  ViewGroup.LayoutParams.WRAP_CONTENT));
		tv.setGravity(Gravity.CENTER);

		if (activated) {
			imageView.setVisibility(View.VISIBLE);
			tv2.setTextColor(red);
			mIsSwitchChannel = true;
		} else {

			tv2.setTextColor(getResources().getColor(R.color.live_bottom_gray));
			imageView.setVisibility(View.INVISIBLE);
		}
		tv2.setText(title);
		tv2.setTextSize(CHANNEL_TEXT_SIZE);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moving the pager fires onPageSelected, which loads the tapped channel.
				vPager.setCurrentItem(index);
			}
		});
		channelList.addView(tv, params);
		mChannelList.add(tv);

	}

	private void pageChange(int index) {
		// index must be below the channel count, or get throws.
		mChannelId = mChannelIds.get(index);
		channelName = mChannelNames.get(index);
		int len = mChannelList.size();
		for (int i = 0; i < len; i++) {
			// Every tab is first reset to the gray, cursor-hidden state so that only the selected
			// one is highlighted afterwards.
			mChannelList.get(i).findViewById(R.id.top_cursor_item_cursor).setVisibility(View.INVISIBLE);
			((TextView)(mChannelList.get(i).findViewById(R.id.top_cursor_item_title))).setTextColor(getResources().getColor(R.color.live_bottom_gray));
		}


		((RelativeLayout)mChannelList.get(index)).findViewById(R.id.top_cursor_item_cursor).setVisibility(View.VISIBLE);
		((TextView)mChannelList.get(index).findViewById(R.id.top_cursor_item_title)).setTextColor(getResources().getColor(R.color.title_bg_color));


		// The banner indicator is reset and the header hidden until the new channel's banner data
		// arrives.
		mRecLocation.showIndex(0);
		mRecLayout.setVisibility(View.INVISIBLE);
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {

				mVideoNewsList = (PullToRefreshListView) listViews.get(position).findViewById(R.id.news_list_news_list);
				// The shared list fields now point at the selected page, so the scroll listener,
				// refreshes and the task all work on that page.
				mListView = mVideoNewsList.getRefreshableView();
				mListView.setDivider(getResources().getDrawable(R.drawable.line));
				mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {

					}
					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
										 int visibleItemCount, int totalItemCount) {
						int last = firstVisibleItem + visibleItemCount;
						if (last == totalItemCount && isend == 0 && mFootView != null && mListView.getFooterViewsCount() != 0
								&& AsyncTaskUtil.isAsyncTaskFinished(mGetVideoNewsListTask)) {
							mPageNum++;
							mIsLoadingMore = true;
							mGetVideoNewsListTask = new GetVideoNewsListTask();
							mGetVideoNewsListTask.execute();
						}
					}
				});
				// A fresh model list and adapter are built each time, so returning to a channel
				// reloads it instead of showing the old rows.
				initVideoNewsList();
				pageChange(position);
				mIsSwitchChannel = true;
				// refreshList re-adds the footer, resets paging and restarts the task with the
				// dialog, because mIsSwitchChannel is true.
				refreshList();

		}

	}

	/**
	 * Each instance can run only once, so every request creates a new task; the request reads
	 * mChannelId and mPageNum at the moment it runs.
	 */
	class GetVideoNewsListTask extends AsyncTask<Context, Integer, String> {
		private String response;

		protected void onPreExecute() {
			// Only channel switches and the first load show the blocking dialog; pull-to-refresh
			// and load-more run without it.
			if (mIsSwitchChannel) {
				super.onPreExecute();
				mDialog = DialogLoading.showLoading(VideoNewsActivity.this, "正在加载，请稍候...");
				mDialog.setCancelable(false);
				mDialog.show();
			}
		}

		@Override
		protected String doInBackground(Context... params) {
			// Records a view event for the current channel with the tracking library before the
			// list is fetched.
			MobileAppTracker.trackEvent(channelName,"","新闻",100,VideoNewsActivity.this);
			String url = Constant.NEWIP+"news/main/videoNewsList"
					+"?channelid="+mChannelId+"&page="+mPageNum;
			LogUtill.i("GetVideoNewsListTask url:" + url);
			response = HttpConnUtil.getHttpContent(url);
			LogUtill.i("GetVideoNewsListTask response:" + response);
			// Banner images are downloaded here, off the main thread, so that parseVideoNewsData
			// can read them from the cache in onPostExecute.
			if (mPageNum == 1 && !response.equals("")) {
				cacheBannerImages(response);
			}
			return response;
		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);

			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}

			mVideoNewsList.onRefreshComplete();

			Constant.NetworkFeedback result = Constant.NetworkFeedback.SUCCESS;
			// For DATA_ERROR the toast shows the server's errorMsg, which parseVideoNewsData
			// stored in mErrorMessage.
			result = parseVideoNewsData(response, mPageNum);
			switch (result) {
			case DATA_ERROR:
				// 请求出错
				StaticMethod.showToastShort(VideoNewsActivity.this, mErrorMessage);
				break;
			case NETWORK_FAILED:
			case NO_DATA:
			case NO_MORE_DATA:
				StaticMethod.showToastShort(VideoNewsActivity.this, result.getValue());
				break;
			}
			// isend 1 means the server has no further pages, so removing the footer also stops the
			// load-more trigger.
			if(isend == 1){
				mListView.removeFooterView(mFootView);
			}
			// 更新列表
			mVideoNewsListAdapter.notifyDataSetChanged();
			// After a channel switch the list returns to the top, and later page loads keep the
			// scroll position.
			if (mIsSwitchChannel) {
				 mListView.setSelection(0);
				 mIsSwitchChannel = false;
			}
		}

	}
	//解析json数据 视频新闻列表
	private Constant.NetworkFeedback parseVideoNewsData(String response, int pageNum) {

		Constant.NetworkFeedback result = Constant.NetworkFeedback.SUCCESS;
		JSONArray listRec  = null;
		// Page 1 replaces the rows; later pages append to them.
		if (pageNum == 1) {
			mVideoNewsModelArrayList.clear();
		}

		// 判断网络是否请求成功
		if (response.equals("")) {
			result =  Constant.NetworkFeedback.NETWORK_FAILED;
		} else {
			try {
				JSONObject json = new JSONObject(response);
				String errorCode = json.getString("errorCode");
				// errorMsg is stored before errorCode is checked, so the DATA_ERROR toast has the
				// server's text.
				mErrorMessage = json.getString("errorMsg");
				JSONObject dataJsonObject = json.getJSONObject("data");
				// isend, banner and list are read even when errorCode is not "0".
				isend = dataJsonObject.getInt("isend");
				if (!dataJsonObject.isNull("banner")){

				 listRec = dataJsonObject.getJSONArray("banner");}
				JSONArray listVideoNews = dataJsonObject.getJSONArray("list");
				// A nonzero errorCode marks DATA_ERROR, but the list below is still parsed and
				// shown.
				if (!errorCode.equals("0")) {
					// 请求出错
					result =  Constant.NetworkFeedback.DATA_ERROR;
				}
				//获取推荐阅读内容
				if(listRec != null && mPageNum ==1 && !TextUtils.isEmpty(listRec.toString())){
					// The banner is rebuilt only on page 1, so loading more pages keeps the
					// existing gallery.
					recLen = listRec.length();
					if(recLen>0){
						recTitleList = new ArrayList<String>();
						imgs = new ArrayList<ImageView>();
						for(int i=0; i<recLen; i++){
							JSONObject object = null;
							object = (JSONObject)listRec.opt(i);
							recTitleList.add(object.getString("title"));
							String recImage = object.getString("img_url");
							Drawable recPic = null;
							if(recImage.equals("") || recImage.equals("")){//推荐新闻的缩略图为空时使用默认的缩略图
								recPic = getResources().getDrawable(R.drawable.video_news_rec_img_bg);
							}else{
								// The cache name is the URL from its last slash on, so
								// "a/b/pic.jpg" maps to the cache directory plus "//pic.jpg".
								// cacheBannerImages uses the same expression, so the names match.
								String fileName = Constant.IMAGE_CACHE_DIR +"/"+ recImage.substring(recImage.lastIndexOf("/"));
								File file = new File(fileName);
								// The image is cached in the background before this runs; a cache
								// miss falls back to the default thumbnail.
								if (file.exists()) {
									recPic = HttpConnUtil.readSD(file.getAbsolutePath());
								} else {
									recPic = getResources().getDrawable(R.drawable.video_news_rec_img_bg);
								}
							}
							ImageView imageView = addImageView(recPic);
							VideoNewsModel videoNewsModel = new VideoNewsModel();
							videoNewsModel.setVideonews_id(object.getString("videonews_id"));
							videoNewsModel.setTitle(object.getString("title"));
							if (object.has("link")) {
								videoNewsModel.setLink(object.getString("link"));
							}
							videoNewsModel.setPlay_url_android(object.getString("play_url_android"));
							videoNewsModel.setImgurl_android(object.getString("img_url"));
							// The model travels as the ImageView's tag, so the gallery click
							// handler can look it up by position in imgs.
							imageView.setTag(videoNewsModel);
							imgs.add(imageView);
						}
						recommendSet(recLen);
						mRecGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
													long arg3) {

								VideoNewsModel model = (VideoNewsModel)(VideoNewsModel)imgs.get(arg2).getTag();
								// Banner items without a link play the video directly and send a
								// click statistic; items with a link open the details screen with
								// the whole model.
								if(model.getLink()== null || "".equals(model.getLink())){
								NewsRestService.clickStat("2",model.getVideonews_id());
									Intent intent_play = new Intent(VideoNewsActivity.this, PlayVideoActivity.class);
									intent_play.putExtra("VIDEO_URL",model.getPlay_url_android());
									intent_play.putExtra("voidTitle", model.getTitle());
									intent_play.putExtra("VIDEO_ID", model.getId());
									startActivity(intent_play);
								}else{
									Intent intent = new Intent(VideoNewsActivity.this, VideoNewsDetailsActivity.class);
									intent.putExtra("model", model);
									startActivity(intent);
								}
							}
						});
						// The header shows only when the banner has at least one item; otherwise
						// it stays collapsed.
						mRecLayout.setVisibility(View.VISIBLE);
					}else{
						mRecLayout.setVisibility(View.GONE);
					}
				}else{
					mRecLayout.setVisibility(View.GONE);
				}

				if (mIsLoadingMore) {
					mIsLoadingMore = false;
				}

				int len = listVideoNews.length();
				for (int i = 0; i < len; i++) {
					JSONObject item = (JSONObject) listVideoNews.opt(i);
					VideoNewsModel videoNewsModel = CheckUtil.strToBean(item.toString(), VideoNewsModel.class);
					if (item.has("link")) {
						videoNewsModel.setLink(item.getString("link"));
					}
					// share_link is kept in a field and each later item that has one overwrites
					// it.
					if (item.has("share_link")) {
                        mShareurl = item.getString("share_link");
					}
					mVideoNewsModelArrayList.add(videoNewsModel);
				}

				// The size counts all accumulated rows, so NO_DATA appears only when the list is
				// empty overall. A later page that adds nothing still reports SUCCESS.
				int listSize = mVideoNewsModelArrayList.size();
				if (listSize == 0) {
					result =  Constant.NetworkFeedback.NO_DATA;
				}
			} catch (JSONException e) {
				// JSON errors are only logged; the caller still refreshes the adapter with
				// whatever rows were added before the error.
				LogUtill.w("parsing reponse to JSONObject error");
				e.printStackTrace();
			}
		}

		return result;
	}

	private void cacheBannerImages(String response) {
		try {
			// Runs on the background thread. Each banner image not yet in the cache is downloaded,
			// and empty URLs are skipped.
			JSONObject data = new JSONObject(response).getJSONObject("data");
			if (data.isNull("banner")) {
				return;
			}
			JSONArray banner = data.getJSONArray("banner");
			for (int i = 0; i < banner.length(); i++) {
				String recImage = banner.getJSONObject(i).getString("img_url");
				if (!recImage.equals("")) {
					// Existing files are not fetched again, so an image is downloaded only once
					// per file name.
					File file = new File(Constant.IMAGE_CACHE_DIR +"/"+ recImage.substring(recImage.lastIndexOf("/")));
					if (!file.exists()) {
						HttpConnUtil.saveFileFromWeb(recImage, file.getAbsolutePath());
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches the channel list through HttpRequest and posts the same Handler messages as the
	 * OkHttp request in getChannelList.
	 */
	class GetChannelListTask extends AsyncTask<Integer[], Integer, String> {

		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mNeedDialog) {
				dialog = DialogLoading.showLoading(VideoNewsActivity.this, "正在加载，请稍候...");
				dialog.setCancelable(false);
				dialog.show();
			}
		}

		@Override
		protected String doInBackground(Integer[]... params) {
			String responseString = HttpRequest.getInstance().GetVideoNewsChannelList();
			LogUtill.i("GetChannelListTask responseString:" + responseString);
			return  responseString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (!isCancelled()) {
				// The dialog exists only if mNeedDialog was true in onPreExecute; clearing the
				// flag keeps later runs from showing a dialog again.
				if (mNeedDialog && dialog.isShowing()) {
					mNeedDialog = false;
					dialog.dismiss();
				}
				if (!result.equals("")) {
					Message message = new Message();
					message.what = MSG_GET_CHANNEL_LIST_SUCC;
					message.obj = result;
					handler.sendMessage(message);
				} else {
					// 发送网络请求失败
					handler.sendEmptyMessage(MSG_GET_CHANNEL_LIST_FAILED);
				}
			}
		}
		
	}

	private void initVideoNewsList() {
		// Must run after mListView and mVideoNewsList are bound to the current page, because it
		// sets the adapter and the refresh listener on them.
		mVideoNewsModelArrayList = new ArrayList<VideoNewsModel>();
		mVideoNewsListAdapter = new VideoNewsAdapter(this, mVideoNewsModelArrayList);
		addHeader();
		mListView.setAdapter(mVideoNewsListAdapter);

		mVideoNewsList.setOnRefreshListener(this);
	}

	private void getVideoNewsList() {
		if (HttpConnUtil.checkNetworkConnectionState(VideoNewsActivity.this)) {
			// A request still pending or running is cancelled so that only the newest task fills
			// the list.
			if (AsyncTaskUtil.isAsyncTaskRunning(mGetVideoNewsListTask) || AsyncTaskUtil.isAsyncTaskPending(mGetVideoNewsListTask)) {
				mGetVideoNewsListTask.cancel(true);
				mIsLoadingMore = false;
			}

			mGetVideoNewsListTask = new GetVideoNewsListTask();
			mGetVideoNewsListTask.execute();
		}
	}


	/**
	 * Handler created on the main thread, so channel replies from the callbacks are parsed and
	 * turned into views on the UI thread.
	 */
	private final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_GET_CHANNEL_LIST_SUCC:
				String backChannelList;
				backChannelList = (String) msg.obj;
				JSONObject json = null;
				try {
					json = new JSONObject(backChannelList);
					String errorCode = json.getString("errorCode");
					// Only a reply with errorCode "0" is cached in preferences, but parsing is
					// attempted either way.
					if (errorCode.equals("0")) {
						SharedPreferences.Editor editor = mShare.edit();
						editor.putString(VIDEO_NEWS_CHANNEL_LIST, backChannelList);
						editor.commit();
					}
					parseChannelList(backChannelList);
					// Zero parsed channels leave no page to show, so this reports failure instead
					// of calling initView, which needs page 0.
					if (listViews.isEmpty()) {
						sendEmptyMessage(MSG_GET_CHANNEL_LIST_FAILED);
					} else {
						initView();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			case MSG_GET_CHANNEL_LIST_FAILED:
				StaticMethod.showToast(VideoNewsActivity.this, "获取视频新闻频道列表失败");
				break;
			default:
				break;

			}
		}

	};

	private void recommendSet(int len){
		// The gallery gets the image views and titles built for the current banner; the indicator
		// gets one dot per item, with the off and on drawables.
		mRecGroup.setImages(imgs);
		mRecGroup.setTitleList(recTitleList);
		mRecLocation.init(len, R.drawable.location_off, R.drawable.location_on);
	}

	private void addHeader(){
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View recView;
		// The header view is stored in the list's tag so a later call for the same list reuses it
		// instead of adding a second header.
		if(mListView.getHeaderViewsCount() == 0){
			recView = inflater.inflate(R.layout.video_news_list_item_rec, null);
			mListView.addHeaderView(recView);
			mListView.setTag(R.id.video_news_recommend, recView);
		}else{
			recView = (View) mListView.getTag(R.id.video_news_recommend);
		}
		// The mRec* fields are rebound to the current page's header each time, so banner updates
		// go to the visible list.
		mRecLayout = (RelativeLayout) recView.findViewById(R.id.video_news_recommend);
		mRecGroup = (SlowGallery)recView.findViewById(R.id.video_news_recommend_group);
		mRecLocation = (GroupLocation)recView.findViewById(R.id.video_news_recommend_location);
		mRecTitle = (TextView) recView.findViewById(R.id.video_news_recommend_title);
		mRecGroup.setLocation(mRecLocation);
		mRecGroup.setTitleView(mRecTitle);
		mRecLayout.setVisibility(View.GONE);

		// Turns off the divider below the banner header.
		mListView.setHeaderDividersEnabled(false);
	}
	private ImageView addImageView(Drawable drawable){
		ImageView imageView = new ImageView(this);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// The drawable is set as the background with FIT_XY, so it stretches to fill the gallery
		// cell.
		imageView.setBackgroundDrawable(drawable);
		return imageView;
	}


	@Override
	public void onRefresh() {
		if (HttpConnUtil.checkNetworkConnectionState(VideoNewsActivity.this)) {
			// The footer may have been removed when isend was 1, so a refresh puts it back to
			// allow paging again.
			if (mListView.getFooterViewsCount() == 0) {
				mListView.addFooterView(mFootView);
			}
			// Resetting isend to -1 blocks load-more until the first page's reply sets it again.
			isend = -1;
			mPageNum = 1;
			getVideoNewsList();
		}
	}

	private void refreshList(){
		if (mListView.getFooterViewsCount() == 0) {
			mListView.addFooterView(mFootView);
		}
		isend = -1;
		mPageNum = 1;
		// Like getVideoNewsList, a request still in flight is cancelled first so its reply
		// can't fill the new list.
		if (AsyncTaskUtil.isAsyncTaskRunning(mGetVideoNewsListTask) || AsyncTaskUtil.isAsyncTaskPending(mGetVideoNewsListTask)) {
			mGetVideoNewsListTask.cancel(true);
			mIsLoadingMore = false;
		}
		mGetVideoNewsListTask = new GetVideoNewsListTask();
		mGetVideoNewsListTask.execute();
	}

	//弹出搜索框初始化
	private void showPopWindow() {
		View popupView = this.getLayoutInflater().inflate(R.layout.live_search_pop, null);
		// Full-screen focusable popup, so it takes input until it is dismissed.
		mPopSearch = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

		Button doSearch = (Button)popupView.findViewById(R.id.live_do_search);
		ImageView searchcr = (ImageView)popupView.findViewById(R.id.live_search_clear);

		RelativeLayout mTransparencyLayout = (RelativeLayout)popupView.findViewById(R.id.live_search_layout2);
		searchEdit = (EditText)popupView.findViewById(R.id.live_search_edit);
		searchcr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchEdit.setText("");
			}
		});
		doSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String key = searchEdit.getText().toString().trim();
				// Blank or whitespace-only input shows a toast. In every case the field is cleared
				// and the popup closed afterwards.
				if(key.equals("")){
					StaticMethod.showToast(VideoNewsActivity.this, "关键字不能为空");
				}else{
					Intent intent = new Intent(VideoNewsActivity.this, VideoNewsSearchResultActivity.class);
					intent.putExtra("key", key);
					startActivity(intent);
				}
				searchEdit.setText("");
				mPopSearch.dismiss();
			}
		});

		// Alpha 130 of 255 makes the backdrop about half transparent.
		mTransparencyLayout.getBackground().setAlpha(130);
		mTransparencyLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mPopSearch.dismiss();
				// Returning false leaves the touch unconsumed after the popup is dismissed.
				return false;
			}
		});
	}
}
