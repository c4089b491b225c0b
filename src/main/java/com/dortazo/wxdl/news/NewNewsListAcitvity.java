/*
 * Shows news channels as a row of radio-button tabs above a ViewPager, with one pull-to-refresh
 * list page per channel, and fills the visible page from a local SQLite cache or over HTTP.
 * Checking a tab, or swiping to a page, which clicks the matching tab, moves the cursor image and
 * scrolls the tab strip. It then posts LOAD_PROGRESS 360 ms later, and that message rebinds the
 * shared list view, adapter and listeners to the shown page and reloads it. The fields holding the
 * list view, adapter, item list, channel id, page number and isend are shared by the handler,
 * GetNewsListTask and parseNewsData, and always describe the current channel. Each successfully
 * fetched page is parsed into the shared item list and stored as a cache row. A banner JSON kept
 * in SharedPreferences per channel supplies an optional header row whose tap opens a screen chosen
 * by its type.
 */
package com.dortazo.wxdl.news;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gridsum.mobiledissector.MobileAppTracker;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;
import com.dortazo.wxdl.news.adapter.MainAdapter;
import com.dortazo.wxdl.news.adapter.NewsAdapter;
import com.dortazo.wxdl.news.model.ChannelImpl;
import com.dortazo.wxdl.news.model.ImageNewsListItemModel;
import com.dortazo.wxdl.news.model.NewsAdModel;
import com.dortazo.wxdl.news.model.NewsModel;
import com.dortazo.wxdl.news.model.SubjectModel;
import com.dortazo.wxdl.news.service.NewsRestService;
import com.dortazo.wxdl.news.video.VideoNewsDetailsActivity;
import com.dortazo.wxdl.news.video.VideoNewsModel;
import com.dortazo.wxdl.subway.vote.ToupiaoActivity;
import com.dortazo.wxdl.ticket.base.BaseBean;
import com.dortazo.wxdl.ticket.util.CheckUtil;
import com.dortazo.wxdl.util.AsyncTaskUtil;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.DatabaseHelper;
import com.dortazo.wxdl.util.HttpConnUtil;
import com.dortazo.wxdl.util.LogUtill;
import com.dortazo.wxdl.util.SharedprefUtil;
import com.dortazo.wxdl.util.StaticMethod;
import com.dortazo.wxdl.util.widget.pulltorefresh.PullToRefreshBaseView;
import com.dortazo.wxdl.util.widget.pulltorefresh.PullToRefreshListView;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯列表的页面
 */
public class NewNewsListAcitvity extends BaseActivity {
	/** 加载数据 */
	public static final int LOAD_PROGRESS = 0;
	/** 首页的数据适配器 */
	private MainAdapter mainAdapter;
	/** 定义一个自定义的SyncHorizontalScrollView */
	private SyncHorizontalScrollView mhsv;
	/** 指定Item做动画 */
	private ImageView cursorImage;
	/** 顶部单选按钮组 */
	private RadioGroup tab_content;
	/** 装ViewPager的视图的数组 */
	private List<View> listViews = new ArrayList<View>();
	/** 装ViewPager的视图对象 */
	private ViewPager vPager;
	/** 排片Cursor的宽度 */
	private int cursorWidth;
	/**
	 * Passed with the two edge images to mhsv.setSomeParam in init.
	 */
	private RelativeLayout rl_scroll;
	/** 用于控制ScrollView不让其滚出显示范围的ImageView和icon栏 */
	private ImageView main_iv_left, main_iv_right;
	/** 当前选中的RadioButton的左边位置 */
	int mCurrentCheckedRadioLeft;
	/** 存放RadioButton对象的List */
	private List<RadioButton> rb_pages;

	/**
	 * List view of the page currently shown; the handler reassigns it on every tab change, so
	 * header, footer and listener calls act on that page only.
	 */
	private ListView mListView;
	private LayoutInflater mInflater;
	/**
	 * Pull-to-refresh wrapper of the shown page; mListView is its refreshable view.
	 */
	private PullToRefreshListView mNewsPullToRefreshListView;
	private DatabaseHelper mDatabaseHelper;
	/**
	 * Single backing list shared by every page's NewsAdapter; it is cleared on each channel change
	 * and on each page-1 parse.
	 */
	private ArrayList<NewsModel> mNewsModelArrayList;
	private NewsAdapter mNewsAdapter;
	/**
	 * Channel id of the shown page; it keys the cache rows, the request URLs and the
	 * SharedPreferences entry holding that channel's banner JSON.
	 */
	private String mChannelIdString;
	/**
	 * Next page to request, reset to 1 on channel change and refresh; parseNewsData adds one after
	 * each non-empty page, so after the first page it is 2.
	 */
	private int mPageNum = 1;
	/**
	 * errorCode of the last parsed response, or -1 when its JSON failed to parse; onPostExecute
	 * reads it right after parseNewsData.
	 */
	private int mErrorCode;
	/**
	 * doInBackground appends the channel id and "&page=" with the page number to this prefix.
	 */
	private final String mGetNewsListUrlString = Constant.NEWIP
			+ "news/main/RegularNewsList?channelid=";
	/**
	 * This is set to false when cached pages were replayed.
	 */
	private boolean mNeedDialog = true;
	/**
	 * A new task is started only when AsyncTaskUtil reports the previous one finished, so only one
	 * fetch runs at a time.
	 */
	private GetNewsListTask mGetNewsListTask;
	/**
	 * Request code for the news detail screen; onActivityResult does not check it and refreshes
	 * read flags on every return.
	 */
	private final int START_NEWSCONTENT = 0;
	/**
	 * "Load more" footer: attached while more pages may exist, removed when isend is 1 or no data
	 * arrives, and re-added on refresh.
	 */
	private View mFootView;
	/**
	 * Channel bar, made visible the first time a tab is checked.
	 */
	private RelativeLayout mChannelLayout;

	/**
	 * Index of the checked tab, which equals the page index and the channel index; -1 until the
	 * tab listener first runs.
	 */
	private int showPosition = -1;
	/**
	 * isend of the last parsed page: -1 when unknown, 0 lets scrolling to the end fetch the next
	 * page, 1 removes the footer.
	 */
	private int isend = -1;
	/** 存放各个频道的实体 */
	private List<ChannelImpl> chanleList = new ArrayList<ChannelImpl>();

	/**
	 * Tracker label "新闻_" plus the channel title, used when list items are tapped.
	 */
	String chanlelistName = "新闻_热点";
	/** 列表头部推荐条目的类型 */
	private final int MAIN_PAGE_TYPE_NEWS = 1;
	private final int MAIN_PAGE_TYPE_PROGRAM = 5;
	private final int MAIN_PAGE_TYPE_AD = 99;
	private final int MAIN_PAGE_TYPE_SUBJECT = 4;
	private final int MAIN_PAGE_TYPE_IMAGE = 3;
	private final int MAIN_PAGE_TYPE_VIDEO = 2;
	/**
	 * Banner entry for the current channel: null after each page-1 parse, then the first banner
	 * item whose type is one of the six known values.
	 */
	NewsAdModel adModel;

	/**
	 * Main-thread handler; LOAD_PROGRESS points the shared list state at the page at showPosition
	 * and reloads that channel.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_PROGRESS:
				// Each page has its own list widget, but the new NewsAdapter wraps the same
				// mNewsModelArrayList as every other page.
				mNewsPullToRefreshListView = (PullToRefreshListView) listViews
						.get(showPosition).findViewById(
								R.id.news_list_news_list);
				mListView = (ListView) mNewsPullToRefreshListView
						.getRefreshableView();
				mListView.setDivider(getResources().getDrawable(R.drawable.line));
				mNewsAdapter = new NewsAdapter(NewNewsListAcitvity.this,
						mNewsModelArrayList);
				// A page's footer is added only once, so returning to a page does not stack
				// footers.
				if (mListView.getFooterViewsCount() == 0)
					mListView.addFooterView(mFootView);
				mListView.setAdapter(mNewsAdapter);
				// Loads the next page when the last row is visible, for example first 10 plus
				// visible 5 equals total 15, while isend is 0 and the footer is attached.
				mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
					}

					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						int lastItem = firstVisibleItem + visibleItemCount;
						if (lastItem == totalItemCount) {
							if (isend == 0 && mFootView != null
									&& mListView.getFooterViewsCount() != 0) {
								if (AsyncTaskUtil
										.isAsyncTaskFinished(mGetNewsListTask)) {
									mGetNewsListTask = new GetNewsListTask();
									mGetNewsListTask.execute();
									LogUtill.i("ListView onScroll handler");
								}
							}
						}
					}
				});

				chanlelistName = "新闻_"
						+ chanleList.get(showPosition).getTitle();
				MobileAppTracker.trackEvent(chanleList.get(showPosition)
						.getTitle(), "", "新闻", 100, NewNewsListAcitvity.this);
				// Cancels any running fetch, switches mChannelIdString and reloads, then attaches
				// item clicks and pull-to-refresh to this page's list.
				loadData(chanleList.get(showPosition).getChannelId());
				initView();

				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Tab ids equal child indexes because initTabContent sets id i, so checkedId serves as both
	 * the child index and the page index.
	 */
	private RadioGroup.OnCheckedChangeListener tab_onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, final int checkedId) {

			try {
				if (tab_content != null && tab_content.getChildCount() > 0
						&& tab_content.getChildAt(checkedId) != null) {
					if (!mChannelLayout.isShown()) {
						mChannelLayout.setVisibility(View.VISIBLE);
					}

					// Slides the cursor from the previous tab's left edge to the new one in 100
					// ms; fill-after keeps it at the new position.
					TranslateAnimation animation = new TranslateAnimation(
							mCurrentCheckedRadioLeft,
							((RadioButton) tab_content.getChildAt(checkedId))
									.getLeft(), 0, 0);
					animation.setInterpolator(new LinearInterpolator());
					animation.setDuration(100);
					animation.setFillAfter(true);
					cursorImage.startAnimation(animation);
					// 切换不同类型的时候,对应页的数据进行判读是否要刷新
					vPager.setCurrentItem(checkedId);
					mCurrentCheckedRadioLeft = ((RadioButton) tab_content
							.getChildAt(checkedId)).getLeft();
					// With more than three tabs the strip scrolls so the checked tab sits where
					// tab 2 sits. For tab 4 with width w, the target is 4w - 2w = 2w. For tabs 0
					// and 1 the target is -2w, and the scroll view clamps it to the start.
					if (tab_content.getChildCount() > 3) {
						mhsv.smoothScrollTo(
								(checkedId > 1 ? ((RadioButton) tab_content
										.getChildAt(checkedId)).getLeft() : 0)
										- ((RadioButton) tab_content
												.getChildAt(2)).getLeft(), 0);
					} else {
						// With three or fewer tabs, tabs 0 and 1 scroll to 0 and later tabs scroll
						// to their own left edge.
						mhsv.smoothScrollTo(
								checkedId > 1 ? ((RadioButton) tab_content
										.getChildAt(checkedId)).getLeft() : 0, 0);
					}

					showPosition = checkedId;
					Message message = new Message();
					message.what = LOAD_PROGRESS;
					// The reload runs 360 ms later on the handler, after the 100 ms cursor
					// animation has ended.
					handler.sendMessageDelayed(message, 360);

				}
			} catch (Exception e) {
				// Any failure during the switch is only printed, and the previous page state stays
				// in use.
				e.printStackTrace();
			}

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setInitLayout(R.layout.ui_list_news_layout);
		setTitle("资讯", false);
		mFootView = LayoutInflater.from(this).inflate(
				R.layout.news_comment_more_layout, null);
		// Registers this activity in the shared static list Constant.activityList01.
		Constant.activityList01.add(this);
		// The channels must be loaded before init, which builds one page and one tab per channel.
		chanleList = getChannelList();
		if (chanleList != null && chanleList.size() > 0) {
			chanlelistName = "新闻_" + chanleList.get(0).getTitle();
		}
		LogUtill.e("chanleList.size:" + chanleList.size());
		// Opens ChangeChannelActivity; on return, onResume re-adds the last tab and re-checks the
		// current one.
		findViewById(R.id.main_paixun_iv).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent ci = new Intent();
						ci.setClass(NewNewsListAcitvity.this,
								ChangeChannelActivity.class);
						startActivity(ci);
					}
				});
		// init clicks the first tab before setListener attaches the tab listener, so that click
		// schedules no reload; init loads the first channel directly.
		init();
		setListener();
	}

	/**
	 * Attaches item clicks and, when online, pull-to-refresh to the current mListView; the handler
	 * calls it again for each page it binds.
	 */
	private void initView() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int id, long rowId) {
				// Here "id" is the raw adapter position; with one header, position 0 is the banner
				// row.
				if (mListView.getHeaderViewsCount() == 1 && id == 0) {
					if (adModel == null) {
						return;
					}
					// adModel is only ever assigned a model whose type already parsed to 1, 2, 3,
					// 4, 5 or 99, so one of these cases always matches.
					int type = Integer.parseInt(adModel.getType());
					switch (type) {
					case MAIN_PAGE_TYPE_NEWS:
						if (adModel != null) {
							MobileAppTracker.trackEvent(adModel.getTitle(),
									"列表", chanlelistName, 100,
									NewNewsListAcitvity.this);
						}

						// A news banner opens the web detail screen with the banner's showlink.
						Intent intent = new Intent(
								NewNewsListAcitvity.this,
								WebNewsContentActivity.class);
						intent.putExtra("newsTitle", adModel.getTitle());
						intent.putExtra("imageSrc", adModel.getImg_url());
						intent.putExtra("linkUrl", adModel.getShowlink());
						intent.putExtra("contentType", 0);
						intent.putExtra("newsId", adModel.getId());
						startActivity(intent);
						break;
					case MAIN_PAGE_TYPE_VIDEO:
						if (adModel != null) {
							MobileAppTracker.trackEvent(adModel.getTitle(),
									"视频", chanlelistName, 100,
									NewNewsListAcitvity.this);
						}

						// A video banner builds a VideoNewsModel, filling the fields the banner
						// lacks with empty strings.
						Intent videointent = new Intent(
								NewNewsListAcitvity.this,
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
					case MAIN_PAGE_TYPE_IMAGE:

						// An image banner is passed as an ImageNewsListItemModel carrying its id,
						// title, image and link.
						Intent imgintent = new Intent(
								NewNewsListAcitvity.this,
								NewsImageNewsDetailActivity.class);

						if (adModel != null) {
							MobileAppTracker.trackEvent(adModel.getTitle(),
									"大图推荐", chanlelistName, 100,
									NewNewsListAcitvity.this);
						}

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
					case MAIN_PAGE_TYPE_SUBJECT:

						// A subject banner passes only its link and title.
						Intent subintent = new Intent(
								NewNewsListAcitvity.this,
								NewsSubjectDetailActivity.class);
						SubjectModel model = new SubjectModel();
						model.setLink(adModel.getLink());
						model.setTitleString(adModel.getTitle());

						subintent.putExtra("SubjectModel", model);
						startActivity(subintent);
						break;

					case MAIN_PAGE_TYPE_PROGRAM:
						/***
						 * 投票
						 */
						Intent voteintent = new Intent(
								NewNewsListAcitvity.this, ToupiaoActivity.class);
						// A vote banner passes its id as "voteid".
						voteintent.putExtra("voteid", adModel.getId());
						startActivity(voteintent);
						break;
					case MAIN_PAGE_TYPE_AD:
						if (adModel != null) {
							MobileAppTracker.trackEvent(adModel.getTitle(),
									"列表", chanlelistName, 100,
									NewNewsListAcitvity.this);
						}

						// An ad banner opens NewsContentActivity with its link under the channel
						// name "首页推荐".
						Intent adintent = new Intent();
						adintent.setClass(NewNewsListAcitvity.this,
								NewsContentActivity.class);
						adintent.putExtra("linkUrl", adModel.getLink());
						adintent.putExtra("channelName", "首页推荐");
						startActivity(adintent);
						break;
					}

				} else {
					// Skips the header row so the position maps to a data index; with a banner,
					// position 3 becomes item 2.
					if (mListView.getHeaderViewsCount() == 1) {
						id = id - 1;
					}
					// The footer row lands here: with 5 items and no header, the footer is at
					// position 5, and 5 >= 5 returns.
					if (id >= mNewsModelArrayList.size()) {
						return;
					}

					NewsModel newsModel = mNewsModelArrayList.get((int) id);

					// parseNewsData maps types "1", "2" and "3" to 1 and other types to 4; only
					// type 1 opens a screen.
					switch (newsModel.getType()) {
					case 1:
						if (newsModel != null) {
							MobileAppTracker.trackEvent(newsModel.getTitle(),
									"列表", chanlelistName, 100,
									NewNewsListAcitvity.this);
						}
						// Reports the click with category "1" and the news id.
						NewsRestService.clickStat("1", newsModel.getNewsId());

						// The detail screen receives every type-1 item in the current list, not
						// only the tapped one.
						ArrayList<NewsModel> newsModelArrayList = new ArrayList<NewsModel>();
						for (NewsModel model : mNewsModelArrayList) {
							if (model.getType() == 1) {
								newsModelArrayList.add(model);
							}
						}
						/***
						 * 跳转到资讯的详细页面
						 * 
						 * */
						Intent intent = new Intent(NewNewsListAcitvity.this,
								WebNewsContentActivity.class);
						intent.putExtra("contentType", 0);
						intent.putExtra("linkUrl", newsModel.getShowlink());
						intent.putExtra("newsTitle", newsModel.getTitle());
						intent.putExtra("imageSrc", newsModel.getImgurl());
						intent.putExtra("NewsModelArrayList",
								newsModelArrayList);
						// Started for a result so onActivityResult can refresh the read flags
						// after the user returns.
						startActivityForResult(intent, START_NEWSCONTENT);
						NewNewsListAcitvity.this.overridePendingTransition(
								R.anim.rotate_in, R.anim.rotate_out);
						break;
					default:
						break;
					}
				}
			}
		});

		// The refresh listener is attached only if the network is connected at bind time.
		if (HttpConnUtil.checkNetworkConnectionState(this)) {
			mNewsPullToRefreshListView
					.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
						public void onRefresh() {
							refreshList();
						}
					});
		}
	}

	private void postStatData(String pageType, String value) {
	}

	/**
	 * 适配器刷新
	 */
	private void refreshList() {
		// Deletes every cached row of the channel so that the fetched page 1 becomes the only
		// cached page; a refresh already running is not restarted.
		deleteNewsTitle(mChannelIdString, this);
		if (mListView.getFooterViewsCount() == 0)
			mListView.addFooterView(mFootView);
		isend = -1;
		mPageNum = 1;
		if (AsyncTaskUtil.isAsyncTaskFinished(mGetNewsListTask)) {
			mGetNewsListTask = new GetNewsListTask();
			mGetNewsListTask.execute();
		}
	}

	/** 删除资讯栏目的相应的新闻内容 */
	public static void deleteNewsTitle(String channelIdString, Context context) {
		// Opens its own helper and deletes all rows of the channel, whatever their sort, special
		// or offline values.
		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		SQLiteDatabase sql = databaseHelper.getWritableDatabase();
		sql.execSQL("DELETE FROM news_title_sztv WHERE channel_id=?",
				new Object[] { channelIdString });
		if (sql.isOpen()) {
			sql.close();
		}
	}

	/** 获得资讯栏目的资讯信息 */
	private void getNewsList() {
		// Online with an empty cache, it starts a fetch. Online with cached rows, it replays them
		// instead. Offline, it replays the rows marked offline=1.
		SQLiteDatabase sql = mDatabaseHelper.getReadableDatabase();
		Cursor cursor;
		if (HttpConnUtil.checkNetworkConnectionState(this)) {
			// 资讯的获取是在线的
			cursor = sql.rawQuery("SELECT news_title FROM news_title_sztv WHERE channel_id=?"
					+ " AND sort="
					+ Constant.NEWS_LIST_SORT_ORDER + " AND special=0 AND offline=0",
					new String[] { String.valueOf(mChannelIdString) });
			Log.e("cursorresult--->", cursor+"");
			// No cached page for this channel, so the first page comes from the network.
			if (cursor.getCount() == 0) {
				mNeedDialog = true;
				if (AsyncTaskUtil.isAsyncTaskFinished(mGetNewsListTask)) {
					mGetNewsListTask = new GetNewsListTask();
					mGetNewsListTask.execute();
				}
			} else {
				mNeedDialog = false;
				// Replays each cached response as the next page. With two rows, the first is
				// parsed as page 1, clearing the list and making mPageNum 2, and the second
				// appends and makes it 3, so the next scroll requests page 3.
				while (cursor.moveToNext()) {
					parseNewsData(cursor.getString(0), mPageNum);
				}
				// isend now comes from the last replayed row.
				if (isend == 1)
					mListView.removeFooterView(mFootView);
				mNewsAdapter.notifyDataSetChanged();
				new Handler().postDelayed(new Runnable() {
					public void run() {
					}
				}, 500);
			}
		} else {
			// 资讯是没有网的状态
			mNewsModelArrayList.clear();
			mNewsAdapter.notifyDataSetChanged();
			cursor = sql.rawQuery("SELECT news_title FROM news_title_sztv WHERE channel_id=?"
					+ " AND sort="
					+ Constant.NEWS_LIST_SORT_ORDER + " AND special=0 AND offline=1",
					new String[] { String.valueOf(mChannelIdString) });
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					parseNewsData(cursor.getString(0), mPageNum);
					if (isend == 1)
						mListView.removeFooterView(mFootView);
					mNewsAdapter.notifyDataSetChanged();
				}

			} else {
				// Nothing is cached for offline use, so the base activity is told to show its
				// no-network state.
				setIsNeedNotNetPic(true);
			}
		}
		// Closes the cursor, then the database the method opened.
		if (!cursor.isClosed()) {
			cursor.close();
		}
		if (sql.isOpen()) {
			sql.close();
		}
	}

	/** 获取资讯（频道分页）的JSON数据 */
	private boolean parseNewsData(String response, int pageNum) {
		// Banner image loader, showing vote_default while loading and on failure.
		FinalBitmap fb = FinalBitmap.create(this);
		fb.configLoadingImage(R.drawable.vote_default);
		fb.configLoadfailImage(R.drawable.vote_default);
		if (pageNum == 1) {
			// Page 1 starts a fresh list and a fresh banner for the channel.
			mNewsModelArrayList.clear();
			adModel = null;
			// Banner JSON stored by doInBackground under the channel id; an empty string means no
			// banner.
			String adString = SharedprefUtil.get(NewNewsListAcitvity.this,
					mChannelIdString, "");
			Log.e("adString", adString);
			if (!TextUtils.isEmpty(adString)) {
				try {
					BaseBean baseBean = CheckUtil.strToBean(adString,
							BaseBean.class);
					if (baseBean.isOk()) {
						ArrayList<NewsAdModel> newsAdModels = CheckUtil.strToList(
								baseBean.getData(), NewsAdModel.class);
						if (newsAdModels != null && newsAdModels.size() > 0) {
							// 取第一个类型可识别的推荐条目
							for (NewsAdModel model : newsAdModels) {
								// A non-numeric type throws, the catch below swallows it, and the
								// rest of the banner setup for this page is skipped.
								int type = Integer.parseInt(model.getType());
								if(type == 1||type == 3||type == 2||type == 99||type ==4||type ==5){
									adModel = model;
									break;
								}
							}
							if (adModel != null) {
								View adHeadView = LayoutInflater.from(this)
										.inflate(R.layout.news_ad_header, null);
								ImageView imageView = (ImageView) adHeadView
										.findViewById(R.id.news_ad_image);
								TextView text = (TextView) adHeadView
										.findViewById(R.id.news_ad_title);
								text.setText(adModel.getTitle());
								fb.display(imageView, adModel.getImg_url());
								// Removes the existing header, if any, before the new banner
								// header is added.
								if(this.mListView.getHeaderViewsCount() == 1){
									mListView.removeHeaderView(mListView.getAdapter().getView(0, null, mListView));
								}
								mListView.addHeaderView(adHeadView);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
		try {
			JSONObject jsonObject = new JSONObject(response);
			// A missing or non-integer errorCode throws, which sets mErrorCode to -1.
			mErrorCode = jsonObject.getInt("errorCode");
			if (mErrorCode == 0) {
				JSONObject dataJsonObject = jsonObject.getJSONObject("data");
				// data.isend is read before the list, so it is stored even when the list turns out
				// empty.
				isend = dataJsonObject.getInt("isend");
				JSONArray list = dataJsonObject.getJSONArray("list");
				if (list.length() == 0) {

					return false;
				} else {
					for (int i = 0; i < list.length(); i++) {
						// Items are read in array order and appended after any rows already in the
						// list.
						JSONObject object = (JSONObject) list.opt(i);
						NewsModel newsModel = new NewsModel();
						String newsIdString = object.getString("news_id");
						String newsTitleString = object.getString("title");
						newsModel.setNewsId(newsIdString);
						newsModel.setTitle(newsTitleString);
						newsModel.setDigest(object.getString("digest"));
						newsModel.setDate(object.getString("date"));
						newsModel.setLink(object.getString("link"));
						// showlink is optional and becomes "" when absent; a missing required
						// field throws, leaving the items added so far in place, setting
						// mErrorCode to -1 and not advancing mPageNum.
						newsModel.setShowlink(object.optString("showlink"));
						String imageString = object.getString("imgurl");
						if (!imageString.equals("")) {
							newsModel.setImgurl(imageString);
						} else {
							newsModel.setImgurl("");
						}
						// Each item opens the database once to look up its read flag.
						newsModel.setReaded(isReaded(newsIdString, this));
						String type = object.getString("type");
						// An empty type leaves the NewsModel's default type unchanged.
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
					// Advanced once per non-empty page.
					mPageNum++;
				}
			}

		} catch (JSONException e) {
			mErrorCode = -1;
			e.printStackTrace();
		}

		return true;
	}

	/** 将一条资讯信息插入本地数据库 */
	public static void insertNewsTitle(String responseString,
			String channelIdString, int sortNum, Context context) {
		// Appends the raw response JSON as one row with special=0 and offline=0; sortNum is
		// written into the SQL as a number.
		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		SQLiteDatabase sql = databaseHelper.getWritableDatabase();
		sql.execSQL("INSERT INTO news_title_sztv(channel_id,news_title,sort,special,offline) VALUES(?,?,"
				+ sortNum + ",0,0)",
				new Object[] { channelIdString, responseString });
		if (sql.isOpen()) {
			sql.close();
		}
	}

	/** 判断资讯是否被读取 */
	public static boolean isReaded(String newsIdString, Context context) {
		// True when IS_READED_NEWS has at least one row for the id.
		boolean isReaded = false;
		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		SQLiteDatabase sql = databaseHelper.getReadableDatabase();
		Cursor cursor = sql
				.rawQuery("SELECT * FROM IS_READED_NEWS WHERE newsID = ?",
						new String[] { String.valueOf(newsIdString) });
		if (cursor.getCount() > 0)
			isReaded = true;
		if (!cursor.isClosed())
			cursor.close();
		if (sql.isOpen())
			sql.close();
		return isReaded;
	}

	/**
	 * 获取频道数据
	 */
	private List<ChannelImpl> getChannelList() {

		// Returns an empty list unless ChannelCache reports isCache() == 1.
		ChannelCache cache = new ChannelCache(NewNewsListAcitvity.this);
		List<ChannelImpl> list = new ArrayList<ChannelImpl>();
		if (cache.isCache() == 1) {
			list = cache.queryAll();
		}

		return list;
	}

	private void loadData(String channelIdString) {
		// The task reads mChannelIdString and mPageNum only when it runs, and it writes into the
		// shared list. A running fetch is cancelled before switching channels. A cancelled task
		// skips its onPostExecute work.
		if (AsyncTaskUtil.isAsyncTaskRunning(mGetNewsListTask)) {
			mGetNewsListTask.cancel(true);
			mGetNewsListTask = null;
		}
		if (HttpConnUtil.checkNetworkConnectionState(this)) {
		}
		// The channel and page are set before getNewsList, which uses them both for the cache
		// query and for any fetch it starts.
		mChannelIdString = channelIdString;
		mPageNum = 1;
		mNewsPullToRefreshListView.setVisibility(View.VISIBLE);
		// Ends any pull-to-refresh still showing on the newly bound list.
		mNewsPullToRefreshListView.onRefreshComplete();
		// Empties the shared list at once so rows from the previous channel do not appear under
		// the new page's adapter.
		mNewsModelArrayList.clear();
		mNewsAdapter.notifyDataSetChanged();
		getNewsList();
	}

	/**
	 * Builds the pages and tabs, binds the first page and loads the first channel; chanleList must
	 * already be set.
	 */
	private void init() {
		mNewsModelArrayList = new ArrayList<NewsModel>();
		mDatabaseHelper = new DatabaseHelper(this);
		mInflater = LayoutInflater.from(this);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Each tab and the cursor are a quarter of the screen wide, so four tabs fill the width; a
		// 1080 px screen gives 270 px.
		cursorWidth = dm.widthPixels / 4;// 定义游标的长度
		// 初始化控件实例
		mhsv = (SyncHorizontalScrollView) findViewById(R.id.mhsv);
		rl_scroll = (RelativeLayout) findViewById(R.id.rl_scroll);
		tab_content = (RadioGroup) findViewById(R.id.tab_content);
		cursorImage = (ImageView) findViewById(R.id.cursor);
		main_iv_left = (ImageView) findViewById(R.id.main_iv_left);
		main_iv_right = (ImageView) findViewById(R.id.main_iv_right);

		vPager = (ViewPager) findViewById(R.id.vPager);
		mChannelLayout = (RelativeLayout) findViewById(R.id.news_list_channel);
		ViewGroup.LayoutParams cursor_Params = cursorImage.getLayoutParams();
		cursor_Params.width = cursorWidth;
		cursorImage.setLayoutParams(cursor_Params);
		rb_pages = new ArrayList<RadioButton>();

		mhsv.setSomeParam(rl_scroll, main_iv_left, main_iv_right, this);

		// One page view per channel, so page index, channel index and tab id all match.
		for (int i = 0; i < chanleList.size(); i++) {
			View view = mInflater.inflate(R.layout.rl_scroll, null);
			listViews.add(view);
		}
		mainAdapter = new MainAdapter(listViews);
		vPager.setAdapter(mainAdapter);
		vPager.setCurrentItem(0);
		// With no channels it returns before any list, tab or scroll listener is set up.
		if (listViews.isEmpty()) {
			return;
		}
		mNewsPullToRefreshListView = (PullToRefreshListView) listViews.get(0)
				.findViewById(R.id.news_list_news_list);
		mListView = mNewsPullToRefreshListView.getRefreshableView();
		mListView.setDivider(this.getResources().getDrawable(R.drawable.line));
		mNewsAdapter = new NewsAdapter(this, mNewsModelArrayList);
		mListView.addFooterView(mFootView);
		mListView.setAdapter(mNewsAdapter);

		// The first channel is loaded here directly, because its tab click below happens before
		// the tab listener exists.
		loadData(chanleList.get(0).getChannelId());
		initView();

		initTabContent();
		initTabValue();
		rb_pages.get(0).performClick();
		// Same end-of-list paging rule as the listener the handler installs on later pages.
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				int lastItem = firstVisibleItem + visibleItemCount;
				if (lastItem == totalItemCount) {
					if (isend == 0 && mFootView != null
							&& mListView.getFooterViewsCount() != 0) {
						if (AsyncTaskUtil.isAsyncTaskFinished(mGetNewsListTask)) {
							mGetNewsListTask = new GetNewsListTask();
							mGetNewsListTask.execute();
							LogUtill.i("ListView onScroll init");
						}
					}
				}
			}
		});

	}

	/**
	 * Attached after init, so the initial tab click in init does not reach the tab listener.
	 */
	private void setListener() {
		tab_content.setOnCheckedChangeListener(tab_onCheckedChangeListener);
		vPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * Each button's id is its index, so the tab listener can use the checked id as both child
	 * index and page index.
	 */
	private void initTabContent() {
		for (int i = 0; i < chanleList.size(); i++) {
			RadioButton radioButton = (RadioButton) mInflater.inflate(
					R.layout.homepage_tabgroup_item, null);
			radioButton.setId(i);
			radioButton.setText(chanleList.get(i).getTitle());
			radioButton.setLayoutParams(new ViewGroup.LayoutParams(cursorWidth,
					ViewGroup.LayoutParams.MATCH_PARENT));
			rb_pages.add(radioButton);
		}
	}

	/**
	 * 初始化顶部的ChannelName
	 */
	private void initTabValue() {
		// Adds one button per page, in channel order, after clearing the group.
		tab_content.removeAllViews();
		for (int i = 0; i < listViews.size(); i++) {

			rb_pages.get(i).setText(chanleList.get(i).getTitle());
			tab_content.addView(rb_pages.get(i));

		}
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	/**
	 * 改变频道，重新加载数据 */
	@Override
	protected void onResume() {
		// When channels exist it removes and re-adds the last tab, then re-checks the current tab;
		// with nothing checked the id is -1, getChildAt returns null and the check is skipped.
		MobclickAgent.onResume(NewNewsListAcitvity.this);
		super.onResume();
		if(chanleList.size()>0){
			int checkId = tab_content.getCheckedRadioButtonId();
			
			  tab_content.removeView(rb_pages.get(chanleList.size()-1));
			  tab_content.addView(rb_pages.get(chanleList.size()-1)); 
			  if(tab_content!=null && tab_content.getChildAt(checkId)!= null){
				  ((RadioButton)tab_content.getChildAt(checkId)).setChecked(true); 
				  
			  }
		}
	
	}

	   @Override    
		protected void onPause() 
		{           
		   // Pairs with MobclickAgent.onResume in onResume.
		   super.onPause();        
			MobclickAgent.onPause(NewNewsListAcitvity.this);    
			}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Refreshes the read flags of type-1 items whatever the request or result code, so items
		// read on the detail screen redraw as read.
		for (int i = 0; i < mNewsModelArrayList.size(); i++) {
			NewsModel newsModel = mNewsModelArrayList.get(i);
			if (newsModel.getType() == 1) {
				mNewsModelArrayList.get(i).setReaded(
						isReaded(newsModel.getNewsId(), this));
			}
		}
		mNewsAdapter.notifyDataSetChanged();
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Its Integer[] parameter goes unused; the request depends only on the channel and page
	 * fields.
	 */
	class GetNewsListTask extends AsyncTask<Integer[], Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Integer[]... params) {
			String responseString = "";
			// Requests the news page, then the channel's banner list, both on the background
			// thread.
			String urlStr = mGetNewsListUrlString + mChannelIdString + "&page="
					+ mPageNum;
			LogUtill.i("GetNewsListTask urlStr:" + urlStr);
			responseString = HttpConnUtil.getHttpContent(urlStr);
			LogUtill.i("GetNewsListTask responseString:" + responseString);
			String adUrl = Constant.NEWIP
					+ "news/main/newsBannerList?channelId=" + mChannelIdString;
			LogUtill.i("GetNewsListTask adUrl:" + adUrl);
			String adString = HttpConnUtil.getHttpContent(adUrl);
			LogUtill.i("GetNewsListTask adString:" + adString);
			// A banner response shaped like a JSON object is saved for the channel. Any other
			// response blanks the news result, which onPostExecute reports as NETWORK_FAILED.
			if (adString.startsWith("{") && adString.endsWith("}")) {
				if (!TextUtils.isEmpty(adString)) {
					SharedprefUtil.save(NewNewsListAcitvity.this,
							mChannelIdString, adString);
				}
			} else {
				responseString = "";
			}

			return responseString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A cancelled task changes nothing, so a fetch for a previous channel never writes
			// into the list.
			if (!isCancelled()) {
				mNewsPullToRefreshListView.onRefreshComplete();
				Constant.NetworkFeedback backCode = Constant.NetworkFeedback.SUCCESS;
				if ("".equals(result)) {
					backCode = Constant.NetworkFeedback.NETWORK_FAILED;
				} else {
					// Checked in order: a nonzero errorCode, then a list still empty after
					// parsing, then a page with no new items.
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
				switch (backCode) {
				// Only a successful page is cached, appended as a row that getNewsList later
				// replays.
				case SUCCESS:
					insertNewsTitle(result, mChannelIdString,
							Constant.NEWS_LIST_SORT_ORDER,
							NewNewsListAcitvity.this);
					break;

				default:
					// Every other outcome shows its feedback text as a short toast and is not
					// cached.
					StaticMethod.showToastShort(NewNewsListAcitvity.this,
							backCode.getValue());
					break;
				}
				if (isend == 1)
					mListView.removeFooterView(mFootView);
				mNewsAdapter.notifyDataSetChanged();
				// mPageNum 2 means page 1 was just parsed, so the list jumps back to the top.
				if (mPageNum == 2 && mNewsModelArrayList.size() > 0) {
					mListView.setSelection(0);
				}
			}
		}
	}

	/**
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Swiping clicks the matching tab, which moves the cursor and schedules the reload through
		 * the tab listener; the size check guards against more pages than tabs.
		 */
		@Override
		public void onPageSelected(int position) {
			if (rb_pages != null && rb_pages.size() > position)

				rb_pages.get(position).performClick();
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}

}
