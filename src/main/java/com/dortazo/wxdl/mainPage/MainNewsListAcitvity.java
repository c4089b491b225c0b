/*
 * Builds the app's home screen: a pull-to-refresh news list whose header holds up to eight
 * shortcut icons, a swipeable banner, a rotating headline strip, a recommendation pair, a topic
 * card and a three-image card. GetNewsListTask fetches the icon configuration when it is needed,
 * then the news feed. On the main thread its onPostExecute binds the icons and hands the feed to
 * parseNewsData, which fills the header sections from keys pos1 to pos6. Two kinds of Timer drive
 * the banner autoplay and the headline rotation, and they post back through Handlers. The
 * lifecycle methods register the update receiver, stop and restart the rotation, and reload data.
 * Back pressed twice in two seconds ends the app.
 */
package com.dortazo.wxdl.mainPage;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.google.gson.reflect.TypeToken;
import com.gridsum.mobiledissector.MobileAppTracker;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;
import com.dortazo.wxdl.common.NewWebComActivity;
import com.dortazo.wxdl.common.model.BaseDataModel;
import com.dortazo.wxdl.common.model.MainConfigModel;
import com.dortazo.wxdl.down.DownRestService;
import com.dortazo.wxdl.down.UpdateManager;
import com.dortazo.wxdl.down.UpdateTipsDialog;
import com.dortazo.wxdl.gamecenter.utils.StatisticsUtils;
import com.dortazo.wxdl.mainPage.iconsetting.BaseTask;
import com.dortazo.wxdl.mainPage.iconsetting.ChannelActivity;
import com.dortazo.wxdl.mainPage.iconsetting.DataTools;
import com.dortazo.wxdl.mainPage.iconsetting.IconModel;
import com.dortazo.wxdl.mainPage.iconsetting.LinkUtil;
import com.dortazo.wxdl.mainPage.iconsetting.MainNewsModel;
import com.dortazo.wxdl.mainPage.iconsetting.MainNewsModel.Data;
import com.dortazo.wxdl.news.ChannelCache;
import com.dortazo.wxdl.news.NewsTabActivity;
import com.dortazo.wxdl.news.model.NewsAdModel;
import com.dortazo.wxdl.personal.activity.LoginActivity;
import com.dortazo.wxdl.personal.activity.PersonalMainActivity;
import com.dortazo.wxdl.personal.http.RestService;
import com.dortazo.wxdl.personal.model.UserInfo;
import com.dortazo.wxdl.setting.SettingHelpActivity;
import com.dortazo.wxdl.ticket.util.DialogLoading;
import com.dortazo.wxdl.util.AsyncTaskUtil;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.Constant.NetworkFeedback;
import com.dortazo.wxdl.util.DatabaseHelper;
import com.dortazo.wxdl.util.FileUtil;
import com.dortazo.wxdl.util.HttpClientUtil;
import com.dortazo.wxdl.util.ImageLoader;
import com.dortazo.wxdl.util.JSONUtils;
import com.dortazo.wxdl.util.LogUtill;
import com.dortazo.wxdl.util.MD5HashUtil;
import com.dortazo.wxdl.util.PreferenceUtil;
import com.dortazo.wxdl.util.StaticMethod;
import com.dortazo.wxdl.util.SystemUtil;
import com.dortazo.wxdl.util.widget.CircularImage;
import com.dortazo.wxdl.util.widget.DragableViewGroup;
import com.dortazo.wxdl.util.widget.GroupLocation;
import com.dortazo.wxdl.util.widget.MyApplication;
import com.dortazo.wxdl.util.widget.PaomaTextView;
import com.dortazo.wxdl.util.widget.pulltorefresh.PullToRefreshBaseView.OnRefreshListener;
import com.dortazo.wxdl.util.widget.pulltorefresh.PullToRefreshListView;
import com.mobclick.android.MobclickAgent;
import com.telvaria.PlayerSingleton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Home activity. It also handles clicks on the eighth icon slot, which is fixed and opens the
 * channel settings screen instead of showing a server icon.
 */
public class MainNewsListAcitvity extends BaseActivity implements OnClickListener {
	public static final int LOAD_PROGRESS = 0;
	private LinearLayout icon_layout;
	private LinearLayout icon_layout2;
	private ImageView icon_img1;
	private ImageView icon_img2;
	private ImageView icon_img3;
	private ImageView icon_img4;
	private ImageView icon_img5;
	private ImageView icon_img6;
	private ImageView icon_img7;
	private ImageView icon_img8;
	private TextView icon_title1;
	private TextView icon_title2;
	private TextView icon_title3;
	private TextView icon_title4;
	private TextView icon_title5;
	private TextView icon_title6;
	private TextView icon_title7;
	private TextView icon_title8;
	private PullToRefreshListView mainPullRefreshListview;
	private ListView mListView;
	private View mFootView;
	private MainNewsAdapter mNewsAdapter;
	/**
	 * Backing list shared with mNewsAdapter. parseNewsData clears it and refills it from pos6 only
	 * when the server reports errorCode 0. List rows sit one position after the header.
	 */
	private ArrayList<MainNewsModel> mNewsModelArrayList;
	/**
	 * Headlines from pos2. The timer task advances sCount, and mHandler shows the entry at sCount
	 * modulo the size.
	 */
	private ArrayList<MainNewsModel> mPaomaArrayList;
	/**
	 * Reset to 1 by loadData and incremented after each parse that finds a dataList.
	 */
	private int mPageNum = 1;
	private GetNewsListTask mGetNewsListTask;
	private DataReceiver dataReceiver;
	/**
	 * Written by both parseIcon and parseNewsData. onPostExecute reads it right after
	 * parseNewsData, so it reflects the news response at that point.
	 */
	private int mErrorCode;
	private final String mGetNewsListUrlString = Constant.NEWIP + "systemapi_v38/ad/info?mid=1";// 新闻地址
	private final String mGetIconUrlString = Constant.NEWIP + "systemapi_v38/ucmodule/getmymodule";// 首页图标地址
	/**
	 * True until the first load dismisses its loading dialog. After that, loads run without a
	 * dialog and loadData may cancel a task that is still running.
	 */
	private boolean mNeedDialog = true;
	/**
	 * Static icon list, cleared in onCreate so the first task fetches it again. parseIcon lays it
	 * out as com_app entries, then five empty models, then other_app entries. Only indices 0 to 6
	 * are bound to views.
	 */
	public static ArrayList<IconModel> mIconModels = new ArrayList<IconModel>();

	private RelativeLayout layout_group;
	private DragableViewGroup viewGroup;
	private GroupLocation location;
	private ProgressBar progressBar;
	private LinearLayout zt_layout;
	private LinearLayout layout_first;
	private LinearLayout paoma_layout;
	private PaomaTextView papma_textview;
	private LinearLayout recommend_layout;
	private ImageView img_first1;
	private ImageView img_first2;
	private ImageView img_first3;
	private ImageView recommend_img1;
	private TextView recommend_title1;
	private ImageView recommend_img2;
	private TextView recommend_title2;
	private ImageView zt_img;
	private TextView zt_title;
	private TextView text_first;
	private LinearLayout more_layout;
	private LinearLayout recommend_layout1;
	private LinearLayout recommend_layout2;

	private ImageView divider_recommend;
	private ImageView divider_zt;
	private ImageView divider_paoma;
	private View view_recommend;
	private View view_recommend2;
	private View view_paoma;
	private View view_paoma2;
	private View view_zt;
	private View view_zx;

	/**
	 * Slots 1 to 7 in order, indexed the same way as mIconModels. Slot 8 is left out because it
	 * always opens ChannelActivity.
	 */
	private ArrayList<ImageView> icon_imgs = new ArrayList<ImageView>();
	private ArrayList<TextView> icon_titles = new ArrayList<TextView>();
	private BaseDataModel<NewsAdModel> model;
	private FinalBitmap fb;
	private Context context;
	/**
	 * Banner image views, rebuilt by every pos1 parse. The autoplay task reads its size to know
	 * when to wrap.
	 */
	private ArrayList<ImageView> arraylist;

	private SharedPreferences share;

	private final static String LOGIN_COUNT = "login_count";
	private final static String APP_VERSION = "version_code";

	/**
	 * Threshold for the password migration in init. A stored version below 1.3 gets
	 * Constant.password replaced by its MD5 hash.
	 */
	private static final String VERSION_MD5 = "1.3";

	/**
	 * Rotation timer for the headline strip. It is cancelled in onPause and onDestroy and replaced
	 * whenever a new pos2 list with more than one entry arrives.
	 */
	private Timer timer;
	/**
	 * Banner autoplay period in seconds. The Timer period is this value times 1000, so 5 gives
	 * 5000 ms.
	 */
	public static int huanDengdelayTime = 5;
	// 轮播广播时间
	public static int guangBodelayTime = 10;

	private TimerTask task;
	/**
	 * Static rotation counter. It wraps at 1000 back to 0 and is then incremented, so after a long
	 * run the value goes 1000 to 1. onPause resets it to 0.
	 */
	private static int sCount = 0;

	private CircularImage userCenter;
	private BaseDataModel<UserInfo> mUserInfo;
	private ImageView redPoint;
	private String downUrl = "";

	private MyApplication application = null;
	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * papma_textview. Example: 3 headlines and sCount 4 give index 4 % 3 = 1. A list of one or
	 * none is left alone.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (null != mPaomaArrayList && mPaomaArrayList.size() > 1) {
				int size = mPaomaArrayList.size();

				papma_textview.setText("" + mPaomaArrayList.get(sCount % size).getTitle().trim());

			}

		}
	};

	/**
	 * Clears the static icon list before init so the first task refetches icons. fb is created
	 * after init, but onPostExecute only runs on a later main-thread message, so fb is set before
	 * any image is displayed.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ui_main_list_news_layout);
		setTitle("新闻", false);

		// Global flag that the app has started. exitApp sets it back to false.
		Constant.isAppStart = true;// 启动APP

		context = this;

		MobclickAgent.onError(this);
		MobclickAgent.update(this);
		application = (MyApplication) getApplicationContext();

		share = StaticMethod.getSharedPreferences(this);
		mIconModels.clear();
		init();

		fb = FinalBitmap.create(this);
	}

	/**
	 * Wires the list listeners, inflates the header, caches its views, and sizes the icons. It
	 * must run before setAdapter in init, because the header is added here.
	 */
	private void initView() {
		mainPullRefreshListview.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Reloads only when a connection is present. Offline, the refresh gesture starts
				// no request.
				if (SystemUtil.checkNetworkConnectionState(MainNewsListAcitvity.this)) {
					loadData();
				}
			}
		});

		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the header, so position minus one indexes mNewsModelArrayList.
				if (position - 1 >= 0) {
					MobileAppTracker.trackEvent(mNewsModelArrayList.get(position - 1).getLink_data().getTitle(), "列表",
							"首页", 100, MainNewsListAcitvity.this);
					LinkUtil.linkClick(MainNewsListAcitvity.this, mNewsModelArrayList.get(position - 1).getLink_data());
				}

			}
		});
		// Inflated with no parent, because the ListView owns it through addHeaderView below.
		View adHeadView = LayoutInflater.from(this).inflate(R.layout.main_new_header, null);

		viewGroup = (DragableViewGroup) adHeadView.findViewById(R.id.main_page_group);
		location = (GroupLocation) adHeadView.findViewById(R.id.main_page_location);
		progressBar = (ProgressBar) adHeadView.findViewById(R.id.main_page_progress_bar);
		layout_group = (RelativeLayout) adHeadView.findViewById(R.id.layout_group);

		zt_layout = (LinearLayout) adHeadView.findViewById(R.id.zt_layout);
		layout_first = (LinearLayout) adHeadView.findViewById(R.id.layout_first);
		recommend_layout = (LinearLayout) adHeadView.findViewById(R.id.recommend_layout);
		recommend_layout1 = (LinearLayout) adHeadView.findViewById(R.id.recommend_layout1);
		recommend_layout2 = (LinearLayout) adHeadView.findViewById(R.id.recommend_layout2);

		divider_recommend = (ImageView) adHeadView.findViewById(R.id.divider_recommend);
		divider_zt = (ImageView) adHeadView.findViewById(R.id.divider_zt);
		divider_paoma = (ImageView) adHeadView.findViewById(R.id.divider_paoma);

		view_recommend = (View) adHeadView.findViewById(R.id.view_recommend);
		view_recommend2 = (View) adHeadView.findViewById(R.id.view_recommend2);

		view_paoma = (View) adHeadView.findViewById(R.id.view_paoma);
		view_paoma2 = (View) adHeadView.findViewById(R.id.view_paoma2);

		view_zt = (View) adHeadView.findViewById(R.id.view_zt);

		view_zx = (View) adHeadView.findViewById(R.id.view_zx);

		recommend_img1 = (ImageView) adHeadView.findViewById(R.id.recommend_img1);
		recommend_title1 = (TextView) adHeadView.findViewById(R.id.recommend_title1);
		recommend_img2 = (ImageView) adHeadView.findViewById(R.id.recommend_img2);
		recommend_title2 = (TextView) adHeadView.findViewById(R.id.recommend_title2);

		zt_img = (ImageView) adHeadView.findViewById(R.id.zt_img);
		zt_title = (TextView) adHeadView.findViewById(R.id.zt_title);

		icon_layout = (LinearLayout) adHeadView.findViewById(R.id.icon_layout);
		icon_layout2 = (LinearLayout) adHeadView.findViewById(R.id.icon_layout2);
		more_layout = (LinearLayout) adHeadView.findViewById(R.id.more_layout);

		// Opens the tab news screen only when ChannelCache reports cached channels. Non-offline
		// cached titles are deleted first so that screen reloads them.
		more_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ChannelCache cache = new ChannelCache(MainNewsListAcitvity.this);
				if (cache.isCache() > 0) {
					clearCache(MainNewsListAcitvity.this);
					Intent intent = new Intent(MainNewsListAcitvity.this, NewsTabActivity.class);
					startActivity(intent);
				}

			}
		});

		paoma_layout = (LinearLayout) adHeadView.findViewById(R.id.paoma_layout);
		papma_textview = (PaomaTextView) adHeadView.findViewById(R.id.papma_textview);

		text_first = (TextView) adHeadView.findViewById(R.id.text_first);

		img_first1 = (ImageView) adHeadView.findViewById(R.id.img_first1);
		img_first2 = (ImageView) adHeadView.findViewById(R.id.img_first2);
		img_first3 = (ImageView) adHeadView.findViewById(R.id.img_first3);

		icon_img1 = (ImageView) adHeadView.findViewById(R.id.icon_img1);
		icon_title1 = (TextView) adHeadView.findViewById(R.id.icon_title1);

		icon_img2 = (ImageView) adHeadView.findViewById(R.id.icon_img2);
		icon_title2 = (TextView) adHeadView.findViewById(R.id.icon_title2);

		icon_img3 = (ImageView) adHeadView.findViewById(R.id.icon_img3);
		icon_title3 = (TextView) adHeadView.findViewById(R.id.icon_title3);

		icon_img4 = (ImageView) adHeadView.findViewById(R.id.icon_img4);
		icon_title4 = (TextView) adHeadView.findViewById(R.id.icon_title4);

		icon_img5 = (ImageView) adHeadView.findViewById(R.id.icon_img5);
		icon_title5 = (TextView) adHeadView.findViewById(R.id.icon_title5);

		icon_img6 = (ImageView) adHeadView.findViewById(R.id.icon_img6);
		icon_title6 = (TextView) adHeadView.findViewById(R.id.icon_title6);
		icon_img7 = (ImageView) adHeadView.findViewById(R.id.icon_img7);
		icon_title7 = (TextView) adHeadView.findViewById(R.id.icon_title7);
		icon_img8 = (ImageView) adHeadView.findViewById(R.id.icon_img8);
		icon_title8 = (TextView) adHeadView.findViewById(R.id.icon_title8);
		// Every icon is a square one eighth of the screen width. For example, a 720 px screen
		// gives 90 px.
		int width = DataTools.getScreenWidth(this) / 8;
		icon_img1.getLayoutParams().height = width;
		icon_img1.getLayoutParams().width = width;
		icon_img2.getLayoutParams().height = width;
		icon_img2.getLayoutParams().width = width;
		icon_img3.getLayoutParams().height = width;
		icon_img3.getLayoutParams().width = width;
		icon_img4.getLayoutParams().height = width;
		icon_img4.getLayoutParams().width = width;
		icon_img5.getLayoutParams().height = width;
		icon_img5.getLayoutParams().width = width;
		icon_img6.getLayoutParams().height = width;
		icon_img6.getLayoutParams().width = width;
		icon_img7.getLayoutParams().height = width;
		icon_img7.getLayoutParams().width = width;
		icon_img8.getLayoutParams().height = width;
		icon_img8.getLayoutParams().width = width;
		// Only slot 8 is routed through this activity's onClick. Slots 1 to 7 get their listeners
		// when icon data is bound.
		icon_img8.setOnClickListener(this);
		icon_title8.setOnClickListener(this);

		icon_imgs.add(icon_img1);
		icon_imgs.add(icon_img2);
		icon_imgs.add(icon_img3);
		icon_imgs.add(icon_img4);
		icon_imgs.add(icon_img5);
		icon_imgs.add(icon_img6);
		icon_imgs.add(icon_img7);

		icon_titles.add(icon_title1);
		icon_titles.add(icon_title2);
		icon_titles.add(icon_title3);
		icon_titles.add(icon_title4);
		icon_titles.add(icon_title5);
		icon_titles.add(icon_title6);
		icon_titles.add(icon_title7);

		// On older platform versions addHeaderView must come before setAdapter. init keeps that
		// order by calling initView first.
		mListView.addHeaderView(adHeadView);

		main_title = findViewById(R.id.main_title);
		mListView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {

			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
				// The title bar is transparent while the list rests at its top, and translucent
				// white once content is scrolled under it.
				if (!canChildScrollUp()) {
					main_title.setBackgroundResource(android.R.color.transparent);
				} else {
					main_title.setBackgroundResource(R.color.white_80);
				}
			}
		});
	}

	/**
	 * Checks if an AbsListViewListView (or subclass) can be scrolled up
	 * 
	 * @return true if the ListView can be scrolled up from its current position
	 */
	public boolean canChildScrollUp() {
		boolean ret = false;
		// Below API 14 the list can scroll up when the first visible row is past index 0, or when
		// the first child's top is above the padding. For example, a top of -10 with padding 0
		// gives true.
		if (Build.VERSION.SDK_INT < 14) {
			if (mListView instanceof AbsListView) {
				final AbsListView absListView = (AbsListView) mListView;
				if (absListView.getChildCount() > 0) {
					ret = absListView.getFirstVisiblePosition() > 0
							|| absListView.getChildAt(0).getTop() < absListView.getPaddingTop();
					return ret;
				} else {
					ret = false;
				}
				return ret;
			} else {
				ret = ViewCompat.canScrollVertically(mListView, -1) || mListView.getScrollY() > 0;
			}
		} else {
			// A direction of -1 asks whether the view can scroll toward its start, that is,
			// upward.
			ret = ViewCompat.canScrollVertically(mListView, -1);
		}
		return ret;
	}

	/**
	 * 清除缓存
	 * 
	 * @param act
	 */
	private static void clearCache(Activity act) {
		// Deletes cached channel titles that are not marked offline and every row of
		// ECLECTRICITY_NEWS_LIST, then closes the database. exitApp runs the same two deletes.
		DatabaseHelper databaseHelper = new DatabaseHelper(act);
		SQLiteDatabase sql = databaseHelper.getWritableDatabase();
		String SQL1 = "DELETE FROM news_title_sztv WHERE offline=0";
		sql.execSQL(SQL1);
		String SQL2 = "DELETE FROM ECLECTRICITY_NEWS_LIST";
		sql.execSQL(SQL2);
		if (sql.isOpen()) {
			sql.close();
		}
	}

	private View main_title;

	/**
	 * Removes one channel's cached titles, with the id passed as a bound SQL argument.
	 */
	public static void deleteNewsTitle(String channelIdString, Context context) {
		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		SQLiteDatabase sql = databaseHelper.getWritableDatabase();
		String SQL = "DELETE FROM news_title_sztv WHERE channel_id=?";
		sql.execSQL(SQL, new Object[] { channelIdString });
		if (sql.isOpen()) {
			sql.close();
		}
	}

	/**
	 * 执行 GetNewsList异步任务
	 */
	private void getNewsList() {
		// A new task is started only when AsyncTaskUtil reports the previous one finished, so
		// overlapping calls do not run two fetches.
		if (AsyncTaskUtil.isAsyncTaskFinished(mGetNewsListTask)) {
			mGetNewsListTask = new GetNewsListTask();
			// The parameter array is empty because doInBackground takes its URLs and state from
			// fields.
			mGetNewsListTask.execute(new Integer[][] {});
		}
	}

	/**
	 * Maps each dataList key to one header section: pos1 banner, pos2 headlines, pos3
	 * recommendations, pos4 topic, pos5 three-image card, pos6 list rows. A missing key hides its
	 * section, except that a missing pos6 leaves the current visibility alone.
	 */
	private boolean parseNewsData(String response, int pageNum) {
		arraylist = new ArrayList<ImageView>();
		try {
			// An empty dataList sent as a JSON array is turned into an empty object, so
			// getJSONObject succeeds. With no pos keys inside, sections pos1 to pos5 are then
			// hidden.
			JSONObject jsonObject = new JSONObject(response.replace("\"dataList\":[]", "\"dataList\":{}"));
			mErrorCode = jsonObject.getInt("errorCode");
			if (0 == mErrorCode) {
				// The list is cleared only on errorCode 0. On an error response the previous rows
				// stay.
				mNewsModelArrayList.clear();
				if (jsonObject.has("data")) {
					jsonObject = jsonObject.getJSONObject("data");
					if (jsonObject.has("dataList")) {
						jsonObject = jsonObject.getJSONObject("dataList");
						// Each banner item becomes a full-size ImageView whose click tracks the
						// event and follows its link_data.
						if (jsonObject.has("pos1")) {
							JSONArray list = jsonObject.getJSONArray("pos1");
							for (int i = 0; i < list.length(); i++) {
								JSONObject object = (JSONObject) list.opt(i);
								final MainNewsModel newsModel = new MainNewsModel();
								newsModel.setId(object.getString("id"));
								newsModel.setMid(object.getString("mid"));
								newsModel.setPos(object.getString("pos"));
								newsModel.setTitle(object.getString("title"));
								newsModel.setFtitle(object.getString("ftitle"));
								newsModel.setShare_title(object.getString("share_title"));
								JSONArray imgs = object.getJSONArray("img");
								if (null != imgs && imgs.length() > 0) {
									// Only the first image URL of an item is kept.
									newsModel.setImg("" + imgs.get(0));
								}
								newsModel.setLink(object.getString("link"));
								newsModel.setJumptype(object.getString("jumptype"));
								JSONObject dataJo = object.getJSONObject("link_data");
								Data data = newsModel.new Data();
								data.setModule(dataJo.getString("module"));
								data.setAction(dataJo.getString("action"));
								data.setWeburl(dataJo.getString("weburl"));
								// Link parameters sit under the key "parma" as the server spells
								// it. Each optional field is set only when present, so absent ones
								// keep the Data defaults.
								JSONObject paramJo = dataJo.getJSONObject("parma");
								if (paramJo.has("id")) {
									data.setId(paramJo.getString("id"));
								}
								if (paramJo.has("programScheduleId")) {
									data.setProgramScheduleId(paramJo.getString("programScheduleId"));
								}
								if (paramJo.has("title")) {
									data.setTitle(paramJo.getString("title"));
								}
								if (paramJo.has("share_title")) {
									data.setShare_title(paramJo.getString("share_title"));
								}
								if (paramJo.has("link")) {
									data.setLink(paramJo.getString("link"));
								}
								newsModel.setLink_data(data);
								ImageView imageView = addImageView(newsModel.getImg());
								imageView.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View view) {
										MobileAppTracker.trackEvent(newsModel.getTitle(), "大图推荐", "首页", 100,
												MainNewsListAcitvity.this);
										LinkUtil.linkClick(MainNewsListAcitvity.this, newsModel.getLink_data());
									}
								});
								arraylist.add(imageView);
							}
							// The group and its dot indicator are emptied before views are added,
							// so a refresh does not duplicate banner pages.
							viewGroup.setLocation(location);
							if (!Constant.networkConnection) {
								progressBar.setVisibility(View.GONE);
							}
							viewGroup.removeAllViews();
							location.removeAllViews();
							for (int i = 0; i < arraylist.size(); i++) {
								viewGroup.addView(arraylist.get(i));
							}
							// One dot per banner image, using the on and off drawables.
							location.init(arraylist.size(), R.drawable.main_point_on, R.drawable.main_point);
							viewGroup.setCycleDrage(true);
							viewGroup.setVisibility(View.VISIBLE);
							location.setVisibility(View.VISIBLE);
							progressBar.setVisibility(View.INVISIBLE);
							viewGroup.postInvalidate();
							// Guarded by isStart, so repeated parses do not add more autoplay
							// timers.
							startAutoPlay();
							layout_group.setVisibility(View.VISIBLE);

						} else {
							layout_group.setVisibility(View.GONE);
						}
						if (jsonObject.has("pos2")) {
							JSONArray list = jsonObject.getJSONArray("pos2");
							// A new list replaces the old one, so the rotation task and the click
							// handler see the latest headlines.
							mPaomaArrayList = new ArrayList<MainNewsModel>();
							for (int i = 0; i < list.length(); i++) {
								JSONObject object = (JSONObject) list.opt(i);
								final MainNewsModel newsModel = new MainNewsModel();
								newsModel.setId(object.getString("id"));
								newsModel.setMid(object.getString("mid"));
								newsModel.setPos(object.getString("pos"));
								newsModel.setTitle(object.getString("title"));
								newsModel.setFtitle(object.getString("ftitle"));
								newsModel.setShare_title(object.getString("share_title"));
								JSONArray imgs = object.getJSONArray("img");
								if (null != imgs && imgs.length() > 0) {
									newsModel.setImg("" + imgs.get(0));
								}
								newsModel.setLink(object.getString("link"));
								newsModel.setJumptype(object.getString("jumptype"));
								JSONObject dataJo = object.getJSONObject("link_data");
								Data data = newsModel.new Data();
								data.setModule(dataJo.getString("module"));
								data.setAction(dataJo.getString("action"));
								data.setWeburl(dataJo.getString("weburl"));
								JSONObject paramJo = dataJo.getJSONObject("parma");
								if (paramJo.has("id")) {
									data.setId(paramJo.getString("id"));
								}
								if (paramJo.has("programScheduleId")) {
									data.setProgramScheduleId(paramJo.getString("programScheduleId"));
								}
								if (paramJo.has("title")) {
									data.setTitle(paramJo.getString("title"));
								}
								if (paramJo.has("share_title")) {
									data.setShare_title(paramJo.getString("share_title"));
								}
								if (paramJo.has("link")) {
									data.setLink(paramJo.getString("link"));
								}
								newsModel.setLink_data(data);
								mPaomaArrayList.add(newsModel);
							}

							// A single headline is shown without rotation. More than one starts a
							// daemon Timer that first fires after guangBodelayTime seconds and
							// then every guangBodelayTime seconds, for example 10000 ms. Any older
							// timer is cancelled first.
							if (mPaomaArrayList.size() == 1) {
								papma_textview.setText("" + mPaomaArrayList.get(0).getTitle());
							} else if (mPaomaArrayList.size() > 1) {
								papma_textview.setText("" + mPaomaArrayList.get(0).getTitle());
								if (timer != null) {
									timer.cancel();
								}
								timer = new Timer(true);
								task = new TimerTask() {
									public void run() {
										if (sCount == 1000) {
											sCount = 0;
										}
										sCount++;
										// The Timer thread cannot touch views, so it only signals
										// mHandler, which updates the text on the main thread.
										mHandler.sendEmptyMessage(0);

									}
								};
								timer.schedule(task, guangBodelayTime * 1000, guangBodelayTime * 1000);
							}

							papma_textview.setOnClickListener(new OnClickListener() {
								public void onClick(View arg0) {
									if (null != mPaomaArrayList && mPaomaArrayList.size() > 0) {
										// Uses the same index as mHandler, so the click opens the
										// headline on screen. For example, 3 headlines and sCount
										// 5 give entry 2.
										int p = sCount % mPaomaArrayList.size();
										LinkUtil.linkClick(MainNewsListAcitvity.this, mPaomaArrayList.get(p)
												.getLink_data());
									}
								}
							});

							paoma_layout.setVisibility(View.VISIBLE);
							divider_paoma.setVisibility(View.VISIBLE);

							view_paoma.setVisibility(View.VISIBLE);
							view_paoma2.setVisibility(View.VISIBLE);
						} else {
							paoma_layout.setVisibility(View.GONE);
							divider_paoma.setVisibility(View.GONE);
							view_paoma.setVisibility(View.GONE);
							view_paoma2.setVisibility(View.GONE);
						}
						// Only the first two items are shown, at i 0 and i 1. Later items are
						// parsed and then ignored.
						if (jsonObject.has("pos3")) {
							JSONArray list = jsonObject.getJSONArray("pos3");
							for (int i = 0; i < list.length(); i++) {
								JSONObject object = (JSONObject) list.opt(i);
								final MainNewsModel newsModel = new MainNewsModel();
								newsModel.setId(object.getString("id"));
								newsModel.setMid(object.getString("mid"));
								newsModel.setPos(object.getString("pos"));
								newsModel.setTitle(object.getString("title"));
								newsModel.setFtitle(object.getString("ftitle"));
								newsModel.setShare_title(object.getString("share_title"));
								JSONArray imgs = object.getJSONArray("img");
								if (null != imgs && imgs.length() > 0) {
									newsModel.setImg("" + imgs.get(0));
								}
								newsModel.setLink(object.getString("link"));
								newsModel.setJumptype(object.getString("jumptype"));
								JSONObject dataJo = object.getJSONObject("link_data");
								Data data = newsModel.new Data();
								data.setModule(dataJo.getString("module"));
								data.setAction(dataJo.getString("action"));
								data.setWeburl(dataJo.getString("weburl"));
								JSONObject paramJo = dataJo.getJSONObject("parma");
								if (paramJo.has("id")) {
									data.setId(paramJo.getString("id"));
								}
								if (paramJo.has("programScheduleId")) {
									data.setProgramScheduleId(paramJo.getString("programScheduleId"));
								}
								if (paramJo.has("title")) {
									data.setTitle(paramJo.getString("title"));
								}
								if (paramJo.has("share_title")) {
									data.setShare_title(paramJo.getString("share_title"));
								}
								if (paramJo.has("link")) {
									data.setLink(paramJo.getString("link"));
								}
								newsModel.setLink_data(data);
								Bitmap defaultBitmap = BitmapFactory.decodeResource(context.getResources(),
										R.drawable.main_default3);
								// Two images share the width left after 30 dp of margins, at
								// 145:100. For example, 720 px at density 2 leaves 660, and
								// 660*100/2/145 = 227 px in integer arithmetic.
								recommend_img1.getLayoutParams().height = (DataTools.getScreenWidth(context) - DataTools
										.dip2px(context, 30)) * 100 / 2 / 145;
								recommend_img2.getLayoutParams().height = (DataTools.getScreenWidth(context) - DataTools
										.dip2px(context, 30)) * 100 / 2 / 145;
								if (i == 0) {
									recommend_title1.setText(newsModel.getTitle());
									fb.display(recommend_img1, newsModel.getImg(), defaultBitmap, defaultBitmap);
									recommend_layout1.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View arg0) {
											LinkUtil.linkClick(MainNewsListAcitvity.this, newsModel.getLink_data());
										}
									});
								}
								if (i == 1) {
									recommend_title2.setText(newsModel.getTitle());
									fb.display(recommend_img2, newsModel.getImg(), defaultBitmap, defaultBitmap);
									recommend_layout2.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View arg0) {
											LinkUtil.linkClick(MainNewsListAcitvity.this, newsModel.getLink_data());
										}
									});
								}

							}
							recommend_layout.setVisibility(View.VISIBLE);
							divider_recommend.setVisibility(View.VISIBLE);
							view_recommend.setVisibility(View.VISIBLE);
							view_recommend2.setVisibility(View.VISIBLE);
						} else {
							recommend_layout.setVisibility(View.GONE);
							divider_recommend.setVisibility(View.GONE);
							view_recommend.setVisibility(View.GONE);
							view_recommend2.setVisibility(View.GONE);
						}
						// Only the first topic item is used. The section is still shown when the
						// array is empty.
						if (jsonObject.has("pos4")) {
							JSONArray list = jsonObject.getJSONArray("pos4");
							if (list.length() > 0) {
								JSONObject object = (JSONObject) list.opt(0);
								final MainNewsModel newsModel = new MainNewsModel();
								newsModel.setId(object.getString("id"));
								newsModel.setMid(object.getString("mid"));
								newsModel.setPos(object.getString("pos"));
								newsModel.setTitle(object.getString("title"));
								newsModel.setFtitle(object.getString("ftitle"));
								newsModel.setShare_title(object.getString("share_title"));
								JSONArray imgs = object.getJSONArray("img");
								if (null != imgs && imgs.length() > 0) {
									newsModel.setImg("" + imgs.get(0));
								}
								newsModel.setLink(object.getString("link"));
								newsModel.setJumptype(object.getString("jumptype"));
								JSONObject dataJo = object.getJSONObject("link_data");
								Data data = newsModel.new Data();
								data.setModule(dataJo.getString("module"));
								data.setAction(dataJo.getString("action"));
								data.setWeburl(dataJo.getString("weburl"));
								JSONObject paramJo = dataJo.getJSONObject("parma");
								if (paramJo.has("id")) {
									data.setId(paramJo.getString("id"));
								}
								if (paramJo.has("programScheduleId")) {
									data.setProgramScheduleId(paramJo.getString("programScheduleId"));
								}
								if (paramJo.has("title")) {
									data.setTitle(paramJo.getString("title"));
								}
								if (paramJo.has("share_title")) {
									data.setShare_title(paramJo.getString("share_title"));
								}
								if (paramJo.has("link")) {
									data.setLink(paramJo.getString("link"));
								}
								newsModel.setLink_data(data);
								Bitmap defaultBitmap = BitmapFactory.decodeResource(context.getResources(),
										R.drawable.main_default4);
								zt_title.setText(newsModel.getTitle());
								// Width less 20 dp at a 3:1 ratio. For example, (720-40)*100/300 =
								// 226 px.
								zt_img.getLayoutParams().height = (DataTools.getScreenWidth(context) - DataTools
										.dip2px(context, 20)) * 100 / 300;
								fb.display(zt_img, newsModel.getImg(), defaultBitmap, defaultBitmap);
								zt_img.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View arg0) {
										LinkUtil.linkClick(MainNewsListAcitvity.this, newsModel.getLink_data());
									}
								});
							}
							zt_layout.setVisibility(View.VISIBLE);
							divider_zt.setVisibility(View.VISIBLE);

							view_zt.setVisibility(View.VISIBLE);

						} else {
							zt_layout.setVisibility(View.GONE);
							divider_zt.setVisibility(View.GONE);

							view_zt.setVisibility(View.GONE);
						}
						// Shows the more link and the first item's card with up to three images,
						// one per URL present in its img array.
						if (jsonObject.has("pos5")) {
							more_layout.setVisibility(View.VISIBLE);

							JSONArray list = jsonObject.getJSONArray("pos5");
							if (list.length() > 0) {
								JSONObject object = (JSONObject) list.opt(0);
								final MainNewsModel newsModel = new MainNewsModel();
								newsModel.setId(object.getString("id"));
								newsModel.setMid(object.getString("mid"));
								newsModel.setPos(object.getString("pos"));
								newsModel.setTitle(object.getString("title"));
								newsModel.setFtitle(object.getString("ftitle"));
								newsModel.setShare_title(object.getString("share_title"));
								JSONArray imgs = object.getJSONArray("img");
								newsModel.setLink(object.getString("link"));
								newsModel.setJumptype(object.getString("jumptype"));
								JSONObject dataJo = object.getJSONObject("link_data");
								Data data = newsModel.new Data();
								data.setModule(dataJo.getString("module"));
								data.setAction(dataJo.getString("action"));
								data.setWeburl(dataJo.getString("weburl"));
								JSONObject paramJo = dataJo.getJSONObject("parma");
								if (paramJo.has("id")) {
									data.setId(paramJo.getString("id"));
								}
								if (paramJo.has("programScheduleId")) {
									data.setProgramScheduleId(paramJo.getString("programScheduleId"));
								}
								if (paramJo.has("title")) {
									data.setTitle(paramJo.getString("title"));
								}
								if (paramJo.has("share_title")) {
									data.setShare_title(paramJo.getString("share_title"));
								}
								if (paramJo.has("link")) {
									data.setLink(paramJo.getString("link"));
								}
								newsModel.setLink_data(data);
								Bitmap defaultBitmap = BitmapFactory.decodeResource(context.getResources(),
										R.drawable.main_default5);
								// Three images share the width left after 40 dp, at 90:75. For
								// example, (720-80)*75/3/90 = 177 px.
								img_first1.getLayoutParams().height = (DataTools.getScreenWidth(context) - DataTools
										.dip2px(context, 40)) * 75 / 3 / 90;
								img_first2.getLayoutParams().height = (DataTools.getScreenWidth(context) - DataTools
										.dip2px(context, 40)) * 75 / 3 / 90;
								img_first3.getLayoutParams().height = (DataTools.getScreenWidth(context) - DataTools
										.dip2px(context, 40)) * 75 / 3 / 90;
								text_first.setText(newsModel.getTitle());
								if (null != imgs && imgs.length() > 0) {
									fb.display(img_first1, imgs.getString(0), defaultBitmap, defaultBitmap);
								}
								if (null != imgs && imgs.length() > 1) {
									fb.display(img_first2, imgs.getString(1), defaultBitmap, defaultBitmap);
								}
								if (null != imgs && imgs.length() > 2) {
									fb.display(img_first3, imgs.getString(2), defaultBitmap, defaultBitmap);
								}
								layout_first.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View arg0) {
										LinkUtil.linkClick(MainNewsListAcitvity.this, newsModel.getLink_data());
									}
								});
							}
							layout_first.setVisibility(View.VISIBLE);

							view_zx.setVisibility(View.VISIBLE);

						} else {
							layout_first.setVisibility(View.GONE);
							view_zx.setVisibility(View.GONE);

						}

						if (jsonObject.has("pos6")) {
							JSONArray list = jsonObject.getJSONArray("pos6");

							for (int i = 0; i < list.length(); i++) {
								JSONObject object = (JSONObject) list.opt(i);
								final MainNewsModel newsModel = new MainNewsModel();
								newsModel.setId(object.getString("id"));
								newsModel.setMid(object.getString("mid"));
								newsModel.setPos(object.getString("pos"));
								newsModel.setTitle(object.getString("title"));
								newsModel.setFtitle(object.getString("ftitle"));
								newsModel.setShare_title(object.getString("share_title"));
								JSONArray imgs = object.getJSONArray("img");
								if (null != imgs && imgs.length() > 0) {
									newsModel.setImg("" + imgs.get(0));
								}
								newsModel.setLink(object.getString("link"));
								newsModel.setJumptype(object.getString("jumptype"));
								JSONObject dataJo = object.getJSONObject("link_data");
								Data data = newsModel.new Data();
								// Only list rows copy the image and subtitle into link_data, for
								// use by the link target.
								data.setImg(newsModel.getImg());
								data.setContent(newsModel.getFtitle());
								data.setModule(dataJo.getString("module"));
								data.setAction(dataJo.getString("action"));
								data.setWeburl(dataJo.getString("weburl"));
								JSONObject paramJo = dataJo.getJSONObject("parma");
								if (paramJo.has("id")) {
									data.setId(paramJo.getString("id"));
								}
								if (paramJo.has("programScheduleId")) {
									data.setProgramScheduleId(paramJo.getString("programScheduleId"));
								}
								if (paramJo.has("title")) {
									data.setTitle(paramJo.getString("title"));
								}
								if (paramJo.has("share_title")) {
									data.setShare_title(paramJo.getString("share_title"));
								}
								if (paramJo.has("link")) {
									data.setLink(paramJo.getString("link"));
								}
								newsModel.setLink_data(data);
								mNewsModelArrayList.add(newsModel);
							}

							// Refreshes the rows after the list was cleared and refilled above.
							mNewsAdapter.notifyDataSetChanged();
							more_layout.setVisibility(View.VISIBLE);
						}
						mPageNum += 1;
					}

				}

				// Any successful errorCode 0 response hides the empty and no-network placeholders
				// shown by init.
				findViewById(R.id.empty_layout).setVisibility(View.GONE);
				findViewById(R.id.img_nonetwork).setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Builds a banner page that fills its parent, stretched with FIT_XY over a default background.
	 * The URL goes into the tag, and ImageLoader loads the image under the "mainpage_" name
	 * prefix.
	 */
	private ImageView addImageView(String url) {
		ImageView imageView = new ImageView(this);
		imageView.setBackgroundResource(R.drawable.main_group_default);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		ImageLoader imageLoader = new ImageLoader(this);
		imageView.setTag(url);
		imageLoader.displayImageWithName(url, imageView, "mainpage_");
		return imageView;
	}

	/**
	 * Set once by startAutoPlay and never cleared in this class, so each activity instance
	 * schedules one autoplay timer.
	 */
	private boolean isStart = false;
	Handler post_handler = new Handler();

	public void startAutoPlay() {
		if (!isStart) {
			isStart = !isStart;
			// 设置计时器
			new Timer().scheduleAtFixedRate(new TimerTask() {

				@Override
				public void run() {
					post_handler.post(new Runnable() {// 更新UI

								public void run() {
									// At the last page the group returns to page 0. Otherwise the
									// indicator advances and the group follows its index. For
									// example, with 3 images, index 2 wraps to page 0.
									int index = location.getIndex();
									if (index == arraylist.size() - 1) {
										viewGroup.setToScreen(0);
									} else {
										location.showNext();
										viewGroup.setToScreen(location.getIndex());
									}
								}
							});
				}
			}, huanDengdelayTime * 1000, huanDengdelayTime * 1000);
		}
	}

	/**
	 * 缓存新闻
	 * 
	 * @param responseString
	 * @param channelIdString
	 * @param sortNum
	 * @param context
	 */
	public static void insertNewsTitle(String responseString, String channelIdString, int sortNum, Context context) {
		// Caches a raw channel response with the given sort, and with special and offline both 0.
		// Rows with offline 0 are the ones clearCache and exitApp delete.
		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		SQLiteDatabase sql = databaseHelper.getWritableDatabase();
		String SQL = "INSERT INTO news_title_sztv(channel_id,news_title,sort,special,offline) VALUES(?,?,?,0,0)";
		sql.execSQL(SQL, new Object[] { channelIdString, responseString, sortNum });
		if (sql.isOpen()) {
			sql.close();
		}
	}

	/**
	 * True when any row matches the news id. The cursor and database are closed before returning.
	 */
	public static boolean isReaded(String newsIdString, Context context) {
		boolean isReaded = false;
		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		SQLiteDatabase sql = databaseHelper.getReadableDatabase();
		String QUERY_SQL = "SELECT * FROM IS_READED_NEWS WHERE newsID = ?";
		Cursor cursor = sql.rawQuery(QUERY_SQL, new String[] { newsIdString });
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
	private void loadData() {
		// After the first load, a refresh cancels a running task so a new one can start. During
		// the first, dialog-backed load the task is left to finish and getNewsList does not start
		// a second one.
		if (AsyncTaskUtil.isAsyncTaskRunning(mGetNewsListTask)) {
			if (!mNeedDialog)
				mGetNewsListTask.cancel(true);
		}
		if (SystemUtil.checkNetworkConnectionState(this)) {
		}
		// The more link stays hidden until a parse with pos5 or pos6 shows it again.
		mPageNum = 1;
		more_layout.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		getNewsList();
	}

	/**
	 * 初始化控件
	 */
	private void init() {
		// The list must exist before the adapter wraps it, and initView must add the header before
		// setAdapter.
		mNewsModelArrayList = new ArrayList<MainNewsModel>();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		mainPullRefreshListview = (PullToRefreshListView) this.findViewById(R.id.news_list_news_list);
		mListView = mainPullRefreshListview.getRefreshableView();

		initView();
		mListView.setDivider(this.getResources().getDrawable(R.drawable.line));

		mNewsAdapter = new MainNewsAdapter(MainNewsListAcitvity.this, mNewsModelArrayList);

		mFootView = LayoutInflater.from(this).inflate(R.layout.ui_main_footview, null);
		// Same behaviour as the header's more link.
		mFootView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ChannelCache cache = new ChannelCache(MainNewsListAcitvity.this);
				if (cache.isCache() > 0) {
					clearCache(MainNewsListAcitvity.this);
					Intent intent = new Intent(MainNewsListAcitvity.this, NewsTabActivity.class);
					startActivity(intent);
				}

			}
		});
		mListView.addFooterView(mFootView);
		mListView.setAdapter(mNewsAdapter);
		redPoint = (ImageView) findViewById(R.id.red_point);
		userCenter = (CircularImage) findViewById(R.id.main_personal_btn);
		userCenter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A userId of 0 means no login, so the login screen opens. Otherwise the personal
				// page opens and a statistics event with code 19 is recorded.
				if (Constant.userId == 0) {
					Intent intent = new Intent(MainNewsListAcitvity.this, LoginActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(MainNewsListAcitvity.this, PersonalMainActivity.class);
					startActivity(intent);
					StatisticsUtils.getInstance().mainPageStatis("19");
				}

			}
		});

		// Both onCreate and onResume call loadData on first start. The second call finds the task
		// still running and starts nothing.
		if (SystemUtil.checkNetworkConnectionState(this)) {
			loadData();
		} else {
			findViewById(R.id.empty_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.img_nonetwork).setVisibility(View.VISIBLE);
		}

		// Runs only when the stored version differs from the app_version resource. It then maybe
		// migrates the password, stores the new version, counts the launch and shows the help
		// screen. A fresh install stores "0", and compareVersion("0","1.3") gives -1, so the
		// password is hashed.
		int logCount = share.getInt(LOGIN_COUNT, 0);
		String versionCode = share.getString(APP_VERSION, "0");
		if (!versionCode.equals(getResources().getString(R.string.app_version))) {
			SharedPreferences.Editor editor = share.edit();
			if (compareVersion(versionCode, VERSION_MD5) < 0) {
				Constant.password = MD5HashUtil.hashCode(Constant.password);
				editor.putString("password", Constant.password);
			}

			editor.putString(APP_VERSION, getResources().getString(R.string.app_version));

			++logCount;
			editor.putInt(LOGIN_COUNT, logCount);
			editor.commit();

			startActivity(new Intent(this, SettingHelpActivity.class));
		}

		// Checks the stored configuration for a pending client update.
		update();

	}

	/** Compares dotted version names part by part as numbers, so "1.10" comes after "1.3". */
	private static int compareVersion(String a, String b) {
		// Missing parts count as 0. For example, "1.10" against "1.3" gives 10-3 = 7, and "1.3"
		// against "1.3.0" gives 0. A non-numeric part throws NumberFormatException, which init
		// does not catch.
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
			if (d != 0)
				return d;
		}
		return 0;
	}

	/**
	 * 数据请求
	 */
	private void getUserInfo() {
		// getData stores the result in mUserInfo and returns null. The first Runnable then reads
		// mUserInfo. Only errorCode "0" with an empty message and non-null data updates
		// Constant.userInfo and the avatar.
		BaseTask task = new BaseTask(this) {
			@Override
			public void onStateError(String resString) {
			}

			@Override
			public String getData() throws Exception {
				mUserInfo = RestService.getUserInfo();
				return null;
			}
		};
		task.execute(new Runnable() {
			@Override
			public void run() {
				if (mUserInfo != null) {
					if (mUserInfo.getErrorCode().equals("0") && TextUtils.isEmpty(mUserInfo.getErrorMessage())) {
						if (mUserInfo.getData() != null) {
							Constant.userInfo = mUserInfo.getData();
							setViewData();
						}
					}
				}
			}

		}, new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	/**
	 * 设置UI
	 */
	private void setViewData() {
		// Shows the user's avatar, with the default head icon while loading or on failure.
		Bitmap defaultBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.traffic_list_headicon_user);
		fb.display(userCenter, mUserInfo.getData().getAvatar(), defaultBitmap, defaultBitmap);

	}

	/**
	 * 客户端更新判断
	 */
	private void update() {
		// Parses the stored intro JSON into MainConfigModel with Gson. When need_update is "1",
		// the download URL is kept for DataReceiver. For platform 0 or 1 a dialog is shown, and an
		// empty forced_update gives level -1. Any failure, including a non-numeric platform, is
		// swallowed.
		String json = DownRestService.getIntroText(MainNewsListAcitvity.this);
		try {
			MainConfigModel configModel = JSONUtils.fromJson(json, new TypeToken<MainConfigModel>() {
			});
			if (configModel.getDataList().getNeed_update().equals("1")) {
				downUrl = configModel.getDataList().getVersion().getAndr_url();
				String intro = configModel.getDataList().getVersion().getDescription();
				int platform = Integer.parseInt(configModel.getDataList().getVersion().getPlatform());
				String temp_update_level;
				int update_level = -1;
				if (platform == 0 || platform == 1) {
					temp_update_level = configModel.getDataList().getVersion().getForced_update();
					if (!TextUtils.isEmpty(temp_update_level)) {
						update_level = Integer.valueOf(temp_update_level);
					}
					UpdateTipsDialog dialog = new UpdateTipsDialog(MainNewsListAcitvity.this, intro, update_level);
					dialog.show();
				}

			}

		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {

		super.onPause();
		StatService.onPause(this);
		// Pairs with the registration in onResume, so the receiver is only active while the screen
		// is in front.
		if (dataReceiver != null)
			unregisterReceiver(dataReceiver);
		if (timer != null) {
			timer.cancel();
			// With the counter reset, the first headline after a restart is index 1 modulo the
			// size.
			sCount = 0;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		if (null != timer) {
			timer.cancel();
		}
		// Rotation restarts only when a timer was created before and more than one headline
		// exists. A cancelled Timer cannot be reused, so a new one is built.
		if (null != timer && null != mPaomaArrayList && mPaomaArrayList.size() > 1) {
			timer = new Timer(true);
			task = new TimerTask() {
				public void run() {
					if (sCount == 1000) {
						sCount = 0;// 长时间轮播后循环
					}
					sCount++;
					mHandler.sendEmptyMessage(0);

				}
			};
			timer.schedule(task, guangBodelayTime * 1000, guangBodelayTime * 1000);
		}

		StatService.onResume(this);

		// A new receiver is registered on each resume, matching the unregister in onPause.
		dataReceiver = new DataReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("UPDOWNLBROADCAST");
		registerReceiver(dataReceiver, filter);

		// The activity is added on every resume, so Constant.activityList can hold it more than
		// once.
		Constant.activityList.add(this);
		if (Constant.userId != 0) {
			getUserInfo();
		} else {
			userCenter.setImageResource(R.drawable.main_head);
		}

		Bitmap defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.main_default6);
		// Rebinds icons from the static list, which may have changed while this screen was paused.
		// The bounds check stops at seven slots or the list size.
		for (int i = 0; null != mIconModels && i < mIconModels.size() && i < 7; i++) {
			icon_titles.get(i).setText(mIconModels.get(i).getName());

			fb.display(icon_imgs.get(i), mIconModels.get(i).getAndor_ico(), defaultBitmap, defaultBitmap);

			final int p = i;
			icon_imgs.get(i).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Opentype "1" opens the link in the in-app web screen. Any other value is
					// handled by LinkUtil.iconClick.
					if ("1".equals(mIconModels.get(p).getOpentype())) {
						Intent intent = new Intent();
						intent.putExtra("weblink", mIconModels.get(p).getOpenlink());
						intent.setClass(MainNewsListAcitvity.this, NewWebComActivity.class);
						startActivity(intent);
					} else {
						LinkUtil.iconClick(MainNewsListAcitvity.this, mIconModels.get(p));
					}
				}
			});

			icon_titles.get(i).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if ("1".equals(mIconModels.get(p).getOpentype())) {
						Intent intent = new Intent();
						intent.putExtra("weblink", mIconModels.get(p).getOpenlink());
						intent.setClass(MainNewsListAcitvity.this, NewWebComActivity.class);
						startActivity(intent);
					} else {
						LinkUtil.iconClick(MainNewsListAcitvity.this, mIconModels.get(p));
					}
				}
			});

		}
		// Reloads on every resume when online. If a task is still running, the rules in loadData
		// and getNewsList decide whether a new one starts.
		if (SystemUtil.checkNetworkConnectionState(this)) {
			loadData();
		}

	}

	@Override
	protected void onDestroy() {
		if (timer != null)
			timer.cancel();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 is the ChannelActivity started from slot 8. A result code of 1 reloads, and
		// the icon fetch repeats when ChannelActivity.iconRefresh is set.
		if (1 == requestCode && 1 == resultCode) {

			if (AsyncTaskUtil.isAsyncTaskFinished(mGetNewsListTask)) {
				mGetNewsListTask = new GetNewsListTask();
				mGetNewsListTask.execute(new Integer[][] {});
			}

		}
	}

	/**
	 * android 的加载数据异步任务
	 */
	class GetNewsListTask extends AsyncTask<Integer[], Integer, String> {
		private Dialog dialog;

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			// Only the first load shows a dialog, and it cannot be dismissed by the user, so it
			// stays until onPostExecute closes it.
			if (mNeedDialog) {
				dialog = DialogLoading.showLoading(MainNewsListAcitvity.this, "正在加载，请稍候...");
				dialog.setCancelable(false);
				dialog.show();
			}
		}

		@Override
		protected String doInBackground(Integer[]... params) {
			String urlStr = mGetNewsListUrlString;
			String responseString = "";
			// Icons are fetched only when the list is empty or ChannelActivity.iconRefresh is set.
			// The sign is computed from the userId when logged in, or from the deviceId otherwise.
			if (null == mIconModels || mIconModels.size() == 0 || ChannelActivity.iconRefresh) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("uid", Constant.userId + "");
				map.put("deviceid", Constant.deviceId);
				map.put("version", Constant.appVersion);
				map.put("platform", "1");
				if (Constant.userId != 0) {
					map.put("sign", MD5HashUtil.sign(Constant.userId + ""));
				} else {
					map.put("sign", MD5HashUtil.sign(Constant.deviceId));
				}
				try {
					responseString = HttpClientUtil.executeGet(mGetIconUrlString, map);
					LogUtill.i("main GetNewsListTask icon res=" + Constant.userId + "+" + Constant.deviceId + "+"
							+ responseString);
				} catch (IOException e) {
					e.printStackTrace();
				}

				// After an IOException the response is empty. parseIcon then fails on the JSON and
				// leaves the icons unchanged.
				parseIcon(responseString);
			}

			// 新闻
			try {
				// The news request carries only the app version. Any failure leaves responseString
				// as the icon response or as an empty string.
				responseString = HttpClientUtil.executeGet(urlStr + "&version=" + Constant.appVersion, null);
				LogUtill.i("main GetNewsListTask news res=" + responseString);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return responseString;
		}

		/**
		 * Clears and rebuilds mIconModels only on errorCode 0. For example, two com_app entries
		 * fill indices 0 and 1, blanks fill 2 to 6, and other_app entries start at index 7, past
		 * the bound slots.
		 */
		private void parseIcon(String response) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				mErrorCode = jsonObject.getInt("errorCode");
				if (0 == mErrorCode) {
					jsonObject = jsonObject.getJSONObject("data");
					jsonObject = jsonObject.getJSONObject("dataList");
					mIconModels.clear();
					if (jsonObject.has("com_app")) {
						JSONArray ja = jsonObject.getJSONArray("com_app");
						for (int i = 0; i < ja.length(); i++) {
							IconModel model = new IconModel();
							JSONObject jo = ja.getJSONObject(i);
							model.setId(jo.getString("id"));
							model.setName(jo.getString("name"));
							model.setAndor_ico(jo.getString("andor_ico"));
							model.setOpentype(jo.getString("opentype"));
							model.setOpenlink(jo.getString("openlink"));
							mIconModels.add(model);
						}
					}

					for (int i = 0; i < 5; i++) {
						IconModel model = new IconModel();
						mIconModels.add(model);
					}

					if (jsonObject.has("other_app")) {
						JSONArray ja = jsonObject.getJSONArray("other_app");
						for (int i = 0; i < ja.length(); i++) {
							IconModel model = new IconModel();
							JSONObject jo = ja.getJSONObject(i);
							model.setId(jo.getString("id"));
							model.setName(jo.getString("name"));
							model.setAndor_ico(jo.getString("andor_ico"));
							model.setOpentype(jo.getString("opentype"));
							model.setOpenlink(jo.getString("openlink"));
							mIconModels.add(model);
						}
					}
					// The flag is cleared only after a successful parse, so a failed fetch is
					// retried on the next load.
					ChannelActivity.iconRefresh = false;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			// A cancelled task skips all binding, but the adapter is still notified below.
			if (!isCancelled()) {
				// When mNeedDialog is true, onPreExecute created the dialog, so dialog is set
				// here.
				if (mNeedDialog && dialog.isShowing()) {
					mNeedDialog = false;
					dialog.dismiss();
				}
				mainPullRefreshListview.onRefreshComplete();
				NetworkFeedback feedback = NetworkFeedback.SUCCESS;

				Bitmap defaultBitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.main_default6);
				// Binds at most seven slots. Blank placeholder models show whatever their unset
				// name and icon give.
				for (int i = 0; i < mIconModels.size() && i < 7; i++) {
					icon_titles.get(i).setText(mIconModels.get(i).getName());

					fb.display(icon_imgs.get(i), mIconModels.get(i).getAndor_ico(), defaultBitmap, defaultBitmap);

					final int p = i;
					icon_imgs.get(i).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if ("1".equals(mIconModels.get(p).getOpentype())) {
								Intent intent = new Intent();
								intent.putExtra("weblink", mIconModels.get(p).getOpenlink());
								intent.setClass(MainNewsListAcitvity.this, NewWebComActivity.class);
								startActivity(intent);
							} else {
								LinkUtil.iconClick(MainNewsListAcitvity.this, mIconModels.get(p));
							}
						}
					});

					icon_titles.get(i).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if ("1".equals(mIconModels.get(p).getOpentype())) {
								Intent intent = new Intent();
								intent.putExtra("weblink", mIconModels.get(p).getOpenlink());
								intent.setClass(MainNewsListAcitvity.this, NewWebComActivity.class);
								startActivity(intent);
							} else {
								LinkUtil.iconClick(MainNewsListAcitvity.this, mIconModels.get(p));
							}
						}
					});

				}
				// The icon rows stay hidden until at least one model exists.
				if (mIconModels.size() > 0) {
					icon_layout.setVisibility(View.VISIBLE);
					icon_layout2.setVisibility(View.VISIBLE);
				}

				// An empty response means the news request failed, and a short network-failure
				// toast is shown. Otherwise the feed is parsed and a feedback value is chosen from
				// mErrorCode and the list size.
				if (TextUtils.isEmpty(result)) {
					feedback = NetworkFeedback.NETWORK_FAILED;
					StaticMethod.showToastShort(MainNewsListAcitvity.this, feedback.getValue());
				} else {
					boolean hasData = parseNewsData(result, mPageNum);
					if (0 != mErrorCode) {
						feedback = NetworkFeedback.DATA_ERROR;
					} else if (mNewsModelArrayList.size() == 0) {
						feedback = NetworkFeedback.NO_DATA;
					} else if (!hasData) {
						feedback = NetworkFeedback.NO_MORE_DATA;
					}
				}
			}
			mNewsAdapter.notifyDataSetChanged();

		}
	}

	/**
	 * Handles UPDOWNLBROADCAST. When the STUS extra equals the update label, it opens the download
	 * dialog for the downUrl saved by update().
	 */
	private class DataReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("onReceive", "onReceive");
			if (intent.getAction().equals("UPDOWNLBROADCAST")) {
				if (intent.getStringExtra("STUS").equals("更新")) {
					UpdateManager updateManager = new UpdateManager(MainNewsListAcitvity.this, "", downUrl);
					updateManager.showDownloadDialog();
				}

			}

		}
	}

	/**
	 * Only slot 8's image and title are routed here. The request code 1 matches the check in
	 * onActivityResult.
	 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {

		case R.id.icon_img8:
		case R.id.icon_title8:
			MobileAppTracker.trackEvent("更多功能", "", "首页", 100, this);
			Intent intent = new Intent(this, ChannelActivity.class);
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Every back press goes through the two-press exit. The method returns false for all
			// keys.
			exitBy2Click(); // 调用双击退出函数

		}

		return false;
	}

	/**
	 * Static flag that opens a two-second window for a second back press.
	 */
	private static Boolean isExit = false;

	private void exitBy2Click() {
		// The first press sets the flag, shows a toast and schedules a reset after 2000 ms. A
		// second press inside that window stops the player, clears its notifications and exits.
		if (isExit == false) {
			isExit = true; // 准备退出
			Toast.makeText(this, "再按一次退出程序", 0).show();
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
				}
			}, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务

		} else {

			PlayerSingleton.getInstance().stop();
			if (null != PlayerSingleton.getInstance().mNotificationManager) {
				PlayerSingleton.getInstance().mNotificationManager.cancelAll();
			}

			exitApp();
		}
	}

	/**
	 * Clears four stored flags in the "sztv" preferences and deletes the cached news rows as
	 * clearCache does. It then resets the image cache, marks the app as not started and calls
	 * Constant.killApp.
	 */
	private void exitApp() {
		PreferenceUtil.putBoolean(context, "sztv", "taxi", false);
		PreferenceUtil.putBoolean(context, "sztv", "shenghuojiaofei", false);
		PreferenceUtil.putBoolean(context, "sztv", "busticket", false);
		PreferenceUtil.putBoolean(context, "sztv", "bus", false);
		DatabaseHelper databaseHelper = new DatabaseHelper(MainNewsListAcitvity.this);
		SQLiteDatabase sql = databaseHelper.getWritableDatabase();
		String SQL1 = "DELETE FROM news_title_sztv WHERE offline=0";
		sql.execSQL(SQL1);
		String SQL = "DELETE FROM ECLECTRICITY_NEWS_LIST";
		sql.execSQL(SQL);
		if (sql.isOpen()) {
			sql.close();
		}
		FileUtil.initImageCache(context);
		Constant.isAppStart = false;
		Constant.killApp();
	}
}
