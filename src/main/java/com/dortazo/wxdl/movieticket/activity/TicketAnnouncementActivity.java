/*
 * Shows one promotion: reads its id and type string from the launching intent, loads the detail
 * once in onCreate, and then builds a list header whose layout depends on that type. Comments are
 * loaded ten at a time into a linked list that backs the list adapter. The two tasks write their
 * results into the fields mResultDetail and mActionComment, which the runnables handed to execute
 * and the header builders then read. A scroll listener pins a comment title bar above the list and
 * asks for the next page when the last row shows while the loading footer is still attached;
 * onResume reloads the first page.
 */
package com.dortazo.wxdl.movieticket.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.MovieBaseActivity;
import com.dortazo.wxdl.disclosure.http.BaseTask;
import com.dortazo.wxdl.movieticket.adapter.Annoucement3Adapter;
import com.dortazo.wxdl.movieticket.adapter.TicketAnnouncementAdapter;
import com.dortazo.wxdl.movieticket.http.MovieRestService;
import com.dortazo.wxdl.movieticket.model.ActionComment;
import com.dortazo.wxdl.movieticket.model.ActionDetail;
import com.dortazo.wxdl.util.AsyncTaskUtil;
import com.dortazo.wxdl.util.DialogHelper;
import com.dortazo.wxdl.util.ImageThreadLoader;

import java.util.LinkedList;

public class TicketAnnouncementActivity extends MovieBaseActivity {

	/**
	 * Intent extra keys: TYPE holds a type string ("1" to "5") that picks the header, and Aid
	 * holds the id sent to every service call and passed on to child screens.
	 */
	public static final String TicketAnnouncementTYPE = "TicketAnnouncementActivity.TYPE";
	public static final String TicketAnnouncementAID = "TicketAnnouncementActivity.Aid";
	
	/**
	 * Replaced in initDate by the intent extra, so it becomes null if the launcher did not supply
	 * one.
	 */
	private String AID = "";
	/**
	 * If the TYPE extra is missing this becomes null; every type check calls equals on a literal,
	 * so a null type matches no branch and no header is added.
	 */
	private String annoucmentType = "1";
	private LayoutInflater mInflater;
	/**
	 * Set together with commentSubmit in commonInitView and null until a header exists; whether it
	 * is null picks the branch that the comment-list success runnable takes.
	 */
	private TextView commentTextViewNum;
	private TextView commentSubmit;
	private Context mContext;
	private View headOne;
	private View headTwo;
	private View headThree;
	private View headFour;
	/**
	 * Container outside the list that holds commentView only while the list is scrolled past its
	 * first row.
	 */
	private LinearLayout mLinearLayout = null;
	/**
	 * Comment title bar that is never put in the list itself; the scroll listener moves it in and
	 * out of mLinearLayout.
	 */
	private View commentView;
	/**
	 * Loading footer; once it is removed the scroll listener stops asking for more pages, so
	 * removing it ends paging.
	 */
	private View mFootView;
	/**
	 * Shared with the adapter, so every change must be followed by notifyDataSetChanged on the UI
	 * thread.
	 */
	private LinkedList<ActionComment.Comment> comments;
	private TicketAnnouncementAdapter mTicketAnnouncementAdapter;
	private ListView mListView;
	/**
	 * Written in the detail task's getData and read by the header builders and the click handlers
	 * they install.
	 */
	private ActionDetail.ResultDetail mResultDetail;
	private ActionComment mActionComment;
	private MovieAnnouncementCommentListTask mtaskComment;
	/**
	 * Starts at -1 so that the first paging call, which increments, asks for page 0; a refresh
	 * sets it to 0 directly.
	 */
	private int pageNumber = -1;
	 MovieAnnouncementDetailTask mtaskDetail;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters: findView must run before initDate, which adds the footer and adapter to
		// mListView, and initDate must run before initListen, which uses commentView.
		super.onCreate(savedInstanceState);
		this.setInitSecondLayout(R.layout.movie_annoucement);
		mContext = this;
		mInflater = LayoutInflater.from(mContext);
		findView();
		initDate();
		initListen();
		getTicketAnnouncementDetail();
	}

	private void findView() {

		mListView = (ListView) findViewById(R.id.movie_annoucement_listview);
		mLinearLayout = (LinearLayout) findViewById(R.id.movie_stickitem);
	}

	private void initDate() {
		AID = getIntent().getStringExtra(TicketAnnouncementAID);
		annoucmentType = getIntent().getStringExtra(TicketAnnouncementTYPE);
		setTitle("活动介绍");
		commentView = LayoutInflater.from(this).inflate(
				R.layout.movie_annoucement_commenttitle, null);
		mFootView = LayoutInflater.from(this).inflate(
				R.layout.movie_bottom_loading, null);
		// The footer is added before setAdapter, which older ListView versions require.
		mListView.addFooterView(mFootView);
		comments = new LinkedList<ActionComment.Comment>();
		mTicketAnnouncementAdapter = new TicketAnnouncementAdapter(
				TicketAnnouncementActivity.this, comments);
		mListView.setAdapter(mTicketAnnouncementAdapter);
	}

	private void initListen() {

		((TextView) commentView.findViewById(R.id.movie_annoucement_title_webview_gocomment))
			.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(TicketAnnouncementActivity.this,TicketMovieAnnouncementCommentActivity.class);
					intent.putExtra("TicketMovieAnnouncementCommentActivity.AID", AID);
					startActivity(intent);
					
				}
			});
		
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Row 0 is the header once one is added, so the bar is pinned only after the
				// header has scrolled off. Clearing first on each call matters because adding a
				// view that already has a parent throws IllegalStateException.
				if (firstVisibleItem >= 1) {// 刷新到滑轮位置之上
					mLinearLayout.removeAllViews();
					mLinearLayout.addView(commentView);

				} else {// 刷新到滑轮位置
					mLinearLayout.removeAllViews();
				}

				// Example: first visible 5, 6 rows visible, 11 items in total gives lastItem 11 ==
				// total, so the bottom (the footer) is on screen.
				int lastItem = firstVisibleItem + visibleItemCount;

				// onScroll fires many times while the bottom shows; the running-task guard in
				// getTicketAnnouncementCommentList drops the repeats.
				if ((lastItem == totalItemCount) && (mFootView != null)
						&& (mListView.getFooterViewsCount() != 0)) {
					getTicketAnnouncementCommentList(false);
				}
			}
		});
	}

	private class MovieAnnouncementDetailTask extends BaseTask {
		public MovieAnnouncementDetailTask(Context context) {
			super(context);
		}

		public MovieAnnouncementDetailTask(Context context, String str) {
			super(str, context);
		}

		@Override
		public String getData() throws Exception {
			// getData returns null when the detail arrived and a message string when it did not.
			mResultDetail = MovieRestService.getActionDetail(AID).getList();
			String mstr = null;
			if (mResultDetail == null) {
				mstr = "请求服务器失败，请稍后重试";
			}
			return mstr;
		}

		@Override
		public void onStateError(String resString) {
			// The message returned by getData is ignored; a fixed toast is shown instead.
			DialogHelper.showToast(mContext, "获取服务器数据失败.");
		}
	}

	private void getTicketAnnouncementDetail() {
		// Both guards return silently: no network, or a detail task that is still running, means
		// nothing is requested.
		if (!isNetworkAvailable()) {
			return;
		}
		if (!AsyncTaskUtil.isAsyncTaskFinished(mtaskDetail)) {
			return;
		}
		mtaskDetail = new MovieAnnouncementDetailTask(this,
				"正在加载数据...");
		// Header choice by type: "5" builds header four, "3" and "4" share header three, "1"
		// builds header one and "2" header two; any other value adds no header.
		mtaskDetail.execute(new Runnable() {

			@Override
			public void run() {
				if("5".equals(annoucmentType)){
				initHeadFour();
				}
				if("3".equals(annoucmentType) || "4".equals(annoucmentType)){
					initHeadThree();
				}
				if("1".equals(annoucmentType)){
					initHeadOne();
				}
				if("2".equals(annoucmentType)){
					initHeadTwo();
				}
			}

		}, new Runnable() {

			@Override
			public void run() {

			}
		});
	}

	private class MovieAnnouncementCommentListTask extends BaseTask {
		/**
		 * True asks for a refresh from page 0 that replaces the list; false asks for the next
		 * page, which is appended.
		 */
		private boolean flag;

		public MovieAnnouncementCommentListTask(Context context) {
			super(context);
		}

		public MovieAnnouncementCommentListTask(Context context, boolean flag) {
			super(context);
			this.flag = flag;
		}

		@Override
		public String getData() throws Exception {
			String mstr = null;
			// The page number moves before the request is made, so it has already changed when the
			// request runs.
			if (flag) {
				pageNumber = 0;
			} else {
				pageNumber++;
			}

			// Page n asks for the range n*10 to (n+1)*10 as strings; e.g. page 2 sends "20" and
			// "30".
			mActionComment = MovieRestService.getActionComment(AID, pageNumber
					* 10 + "", ((pageNumber+1) * 10) + "");
			// A missing result removes the footer on the UI thread, which also shuts off further
			// scroll loads.
			if (mActionComment == null || mActionComment.getList() == null) {
				mstr = "请求服务器失败，请稍后重试";
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mListView.removeFooterView(mFootView);
					}
				});
			}
			return mstr;
		}

		@Override
		public void onStateError(String resString) {
			// A failed task also removes the footer, ending paging.
			mListView.removeFooterView(mFootView);
		}
	}

	private void getTicketAnnouncementCommentList(boolean flag) {
		if (!isNetworkAvailable()) {
			return;
		}
		if (!AsyncTaskUtil.isAsyncTaskFinished(mtaskComment)) {
			return;
		}
		// The flag given here is stored in the task and read both by its getData and by the
		// success runnable.
		mtaskComment = new MovieAnnouncementCommentListTask(this, flag);
		mtaskComment.execute(new Runnable() {

			@Override
			public void run() {
				((TextView) commentView.findViewById(R.id.movie_annoucement_title_webview_commentnum))
				.setText("当前用户评论："
						+ mActionComment.getList().getTotal() + "条");
				// Before any header exists only the pinned bar's count is shown; after
				// commonInitView has run, the header's own count view is updated as well.
				if (commentTextViewNum == null) {
					if (mActionComment != null
							&& mActionComment.getList().getComment() != null
							&& mActionComment.getList().getComment().size() > 0) {
						// A refresh clears the old items first so that reloading in onResume does
						// not duplicate them; a page load only appends.
						if (flag && comments != null && comments.size() > 0) {
							
							comments.clear();
						}
						

						comments.addAll(mActionComment.getList().getComment());
						mTicketAnnouncementAdapter.notifyDataSetChanged();

					} else {
						// An empty or missing page removes the footer, so the last page ends
						// further loads.
						mListView.removeFooterView(mFootView);
					}

				} else {
					if (mActionComment != null
							&& commentSubmit != null
							&& mActionComment.getList().getComment() != null
							&& mActionComment.getList().getComment().size() > 0) {
						commentTextViewNum.setText("当前用户评论："
								+ mActionComment.getList().getTotal() + "条");
						if (flag && comments != null && comments.size() > 0) {
							comments.clear();
						}

						comments.addAll(mActionComment.getList().getComment());
						mTicketAnnouncementAdapter.notifyDataSetChanged();

					} else {
						mListView.removeFooterView(mFootView);
					}

				}

			}

		}, new Runnable() {

			@Override
			public void run() {
				// The error path also removes the footer.
				mListView.removeFooterView(mFootView);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate as well, so this is where the first comment page is loaded at
		// startup; it also refreshes the list after returning from the comment screen. A footer
		// removed earlier is not re-added here.
		getTicketAnnouncementCommentList(true);
	}

	/**
	 * Type "1" header: name and content text plus the shared comment controls.
	 */
	private void initHeadOne() {

		headOne = LayoutInflater.from(TicketAnnouncementActivity.this).inflate(
				R.layout.movie_activity_one_head_layout, null);

		mListView.addHeaderView(headOne);
		if (mResultDetail != null) {
			((TextView) headOne.findViewById(R.id.movie_annoucement_title))
					.setText(mResultDetail.getName());
			((TextView) headOne.findViewById(R.id.movie_annoucement_info))
					.setText(mResultDetail.getContent());
		}
		commonInitView(headOne);

	}

	/**
	 * Type "2" header: loads the promotion link in a WebView and hides the loading view once the
	 * page has finished.
	 */
	private void initHeadTwo() {
		headTwo = LayoutInflater.from(TicketAnnouncementActivity.this).inflate(
				R.layout.movie_activity_two_head_layout, null);
		mListView.addHeaderView(headTwo);
		final View webview_loding = headTwo
				.findViewById(R.id.movie_webview_loading);
		commonInitView(headTwo);
		if (mResultDetail != null) {
			final WebView mWebView = (WebView) headTwo
					.findViewById(R.id.movie_annoucement_webview);

			// Concatenating "" turns a null link into the text "null" rather than passing null.
			mWebView.loadUrl(mResultDetail.getLink()+"");
			mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			mWebView.setWebViewClient(new WebViewClient() {

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					webview_loding.setVisibility(View.GONE);
					mWebView.setVisibility(View.VISIBLE);
				}
			});
		}

	}


	/**
	 * Types "3" and "4": an intro block (picture, content, time span) followed by one row per
	 * schema entry, each with a showtime grid under it that the row toggles open and closed.
	 */
	private void initHeadThree() {
		headThree = LayoutInflater.from(TicketAnnouncementActivity.this)
				.inflate(R.layout.movie_activity_three_head_layout, null);
		mListView.addHeaderView(headThree);
		commonInitView(headThree);
		// The top block opens the detail screen, passing the whole detail object under a
		// serializable extra.
		headThree.findViewById(R.id.movie_annoucement_introduce_toplayout)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								TicketActivityDetailActivity.class);
						Bundle mBundle = new Bundle();
						mBundle.putSerializable(
								"TicketActivityDetailActivity.OBJECT",
								mResultDetail);
						intent.putExtras(mBundle);
						mContext.startActivity(intent);
					}
				});
		View5Hoder view5Hoder = new View5Hoder();

		view5Hoder.introduceDetail = (TextView) headThree
				.findViewById(R.id.movie_annoucement_introduce_detailinfo);
		view5Hoder.introduceTime = (TextView) headThree
				.findViewById(R.id.movie_annoucement_introduce_time);
		view5Hoder.headImg = (ImageView) headThree
				.findViewById(R.id.movie_annoucement_introduce_pic);
		if (mResultDetail != null) {

			Drawable cachedImage = null;
			ImageThreadLoader iamgeLoader = ImageThreadLoader
					.getOnDiskInstance(mContext);

			view5Hoder.introduceDetail.setText(mResultDetail.getContent());

			view5Hoder.introduceTime.setText(mResultDetail.getStartTime()
					+ "--" + mResultDetail.getEndTime());
			
			
				// cachedImage is always null here, so loadImage is always called; its return value
				// is set at once, and the listener puts the drawable it receives into the same
				// view.
				if (cachedImage == null) {
					cachedImage = iamgeLoader.loadImage(
							mResultDetail.getImage(),
							new ImageLoadStartListener(mResultDetail
									.getImage(), view5Hoder.headImg));
				}
				view5Hoder.headImg.setImageDrawable(cachedImage);
			

		}

		LinearLayout linerLayout = (LinearLayout) headThree
				.findViewById(R.id.movie_annoucement_introduce_linerlayout);
		// One row per schema entry; each iteration adds the row and then its grid, so each grid
		// sits directly below its row.
		if (mResultDetail != null && mResultDetail.getSchema() != null) {
			for (int i = 0; i < mResultDetail.getSchema().size(); i++) {
				View mLayout = mInflater.inflate(
						R.layout.movie_annoucement_movieitem, null);

				Drawable cachedImage = null;
				ImageThreadLoader iamgeLoader = ImageThreadLoader
						.getOnDiskInstance(mContext);
				// Type "4" rows describe a film (the main-actor line is hidden), and type "3" rows
				// describe a cinema (the duration line is hidden). A type "4" entry with no film
				// keeps the bare inflated row.
				if ("4".equals(annoucmentType)) {
					if (mResultDetail.getSchema().get(i).getFilm() != null) {
						ImageView imageView = (ImageView) mLayout
								.findViewById(R.id.movie_annoucement_movieitem_pic);
						if (cachedImage == null) {
							cachedImage = iamgeLoader.loadImage(
									mResultDetail.getSchema().get(i).getFilm()
											.getThumbImg(),
									new ImageLoadStartListener(mResultDetail
											.getSchema().get(i).getFilm()
											.getThumbImg(), imageView));
						}
						imageView.setImageDrawable(cachedImage);

						((TextView) mLayout
								.findViewById(R.id.movie_annoucement_movieitem_moviename))
								.setText(""
										+ mResultDetail.getSchema().get(i)
												.getFilm().getFilmName());
						((TextView) mLayout
								.findViewById(R.id.movie_annoucement_movieitem_mainactor))
								.setVisibility(View.GONE);
						((TextView) mLayout
								.findViewById(R.id.movie_annoucement_movieitem_type))
								.setText("类型: "
										+ mResultDetail.getSchema().get(i)
												.getFilm().getFilmType());
						((TextView) mLayout
								.findViewById(R.id.movie_annoucement_movieitem_longtime))
								.setText("时长: "
										+ mResultDetail.getSchema().get(i)
												.getFilm().getDuration());
						((TextView) mLayout
								.findViewById(R.id.movie_annoucement_movieitem_degree))
								.setText(mResultDetail.getSchema().get(i)
										.getFilm().getAverageDegree());
						((TextView) mLayout
								.findViewById(R.id.movie_annoucement_movieitem_checkmovieitem))
								.setText("剩余"
										+ mResultDetail.getSchema().get(i)
												.getShowtime().size() + "场");
					}
				} else if ("3".equals(annoucmentType)) {

					ImageView imageView = (ImageView) mLayout
							.findViewById(R.id.movie_annoucement_movieitem_pic);
					if (cachedImage == null) {
						cachedImage = iamgeLoader
								.loadImage(
										mResultDetail.getSchema().get(i)
												.getCinema().getCinemaLogo(),
										new ImageLoadStartListener(mResultDetail
												.getSchema().get(i).getCinema()
												.getCinemaLogo(), imageView));
					}
					imageView.setImageDrawable(cachedImage);

					((TextView) mLayout
							.findViewById(R.id.movie_annoucement_movieitem_moviename))
							.setText(mResultDetail.getSchema().get(i)
											.getCinema().getCinemaName());
					((TextView) mLayout
							.findViewById(R.id.movie_annoucement_movieitem_mainactor))
							.setText("地址: "
									+ mResultDetail.getSchema().get(i)
											.getCinema().getAddress());
					((TextView) mLayout
							.findViewById(R.id.movie_annoucement_movieitem_type))
							.setText("电话: "
									+ mResultDetail.getSchema().get(i)
											.getCinema().getPhoneNo());
					((TextView) mLayout
							.findViewById(R.id.movie_annoucement_movieitem_longtime))
							.setVisibility(View.GONE);
					((TextView) mLayout
							.findViewById(R.id.movie_annoucement_movieitem_degree))
							.setText(mResultDetail.getSchema().get(i)
									.getCinema().getAverageDegree());
					((TextView) mLayout
							.findViewById(R.id.movie_annoucement_movieitem_checkmovieitem))
							.setText("剩余"
									+ mResultDetail.getSchema().get(i)
											.getShowtime().size() + "场");

				}
				// A separate grid is built for each row and starts hidden; the row's click handler
				// flips it between GONE and VISIBLE.
				final View gridview = mInflater.inflate(
						R.layout.movie_annoucement_subprime_gridview, null);
				mLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (gridview.isShown()) {
							gridview.setVisibility(View.GONE);
						} else {
							gridview.setVisibility(View.VISIBLE);
						}
					}
				});
				linerLayout.addView(mLayout);
				GridView gv_cc = (GridView) gridview
						.findViewById(R.id.movie_annoucement_subprime_gridviewname);
				gridview.setVisibility(View.GONE);
				// The adapter gets the whole detail and the entry index i, so the grid cells line
				// up with getSchema().get(i).getShowtime().
				Annoucement3Adapter mAdapter = new Annoucement3Adapter(
						TicketAnnouncementActivity.this, mResultDetail, i);
				gv_cc.setAdapter(mAdapter);
				// Final copy of the loop index so the item listener refers to its own entry.
				final int outPosition = i;
				gv_cc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					// The tapped cell index picks the showtime. For type "4" the film comes from
					// the row and the cinema from the top-level detail; for type "3" it is the
					// other way round.
					public void onItemClick(AdapterView<?> parent, View itemView,
							int position, long id) {
						Intent intent = new Intent(mContext,TicketBuyActivity.class);
						intent.putExtra("TicketBuyActivity.MOVIESHOWTIMESMODEL", mResultDetail
								.getSchema().get(outPosition).getShowtime()
								.get(position));
						if("5".equals(annoucmentType)){
							intent.putExtra("TicketBuyActivity.MOVIENAME", mResultDetail.getFilm().getFilmName()+"");
							intent.putExtra("TicketBuyActivity.CiNEMANAME", mResultDetail
									.getSchema().get(outPosition).getCinema().getCinemaName());
						}
						if("4".equals(annoucmentType)){
							intent.putExtra("TicketBuyActivity.MOVIENAME", mResultDetail
									.getSchema().get(outPosition).getFilm()
									.getFilmName()+"");
							intent.putExtra("TicketBuyActivity.CiNEMANAME", mResultDetail.getCinema().getCinemaName()+"");
						}
						if("3".equals(annoucmentType)){
							intent.putExtra("TicketBuyActivity.MOVIENAME", mResultDetail.getFilm().getFilmName()+"");
							intent.putExtra("TicketBuyActivity.CiNEMANAME", mResultDetail
									.getSchema().get(outPosition).getCinema().getCinemaName());
						}
						intent.putExtra("AID", AID);
						TicketAnnouncementActivity.this
								.startActivityForResult(intent, 520);
					}
				});
				// Row count rounds up: 7 showtimes gives 7/3 = 2 with a remainder, so 3 rows and a
				// height of dip(94)*3.
				int rowCount = 0;
				if (mResultDetail.getSchema().get(i).getShowtime().size() % 3 == 0) {
					rowCount = mResultDetail.getSchema().get(i).getShowtime()
							.size() / 3;
				} else {
					rowCount = mResultDetail.getSchema().get(i).getShowtime()
							.size() / 3 + 1;
				}
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, dip(94) * rowCount);
				// setMargins takes pixels, so the side margins are 20px rather than 20dp.
				p.setMargins(20, 0, 20, 0);
				linerLayout.addView(gridview, p);
			}

		}

	}

	
	/**
	 * Converts a dp value to pixels despite the parameter name; e.g. 94 at density 2.0 gives 188.
	 */
	public int dip(int pxValue) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				pxValue, getResources().getDisplayMetrics());
	}

	/**
	 * Points the shared commentTextViewNum and commentSubmit fields at this header's views; each
	 * header build overwrites them, and setting both here is what sends the comment success
	 * runnable into its second branch.
	 */
	private void commonInitView(View view) {
		commentTextViewNum = ((TextView) view
				.findViewById(R.id.movie_annoucement_title_webview_commentnum));

		commentSubmit = (TextView) view
				.findViewById(R.id.movie_annoucement_title_webview_gocomment);
		commentSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						TicketMovieAnnouncementCommentActivity.class);
				intent.putExtra(
						"TicketMovieAnnouncementCommentActivity.AID",
						AID);
				mContext.startActivity(intent);
			}
		});

	}


	private class ImageLoadStartListener implements
			ImageThreadLoader.ImageLoadedListener {
		private ImageView imageView;

		/**
		 * The url argument is not stored; only the target view is kept.
		 */
		ImageLoadStartListener(String url, ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		public void imageLoaded(Drawable imageBitmap) {
			imageView.setImageDrawable(imageBitmap);
		}
	}

	public static class View5Hoder {
		public ImageView headImg;
		public TextView introduceDetail;
		public TextView introduceTime;
	}

	/**
	 * Type "5" header: the intro block plus one cinema row per schema entry; tapping a row opens
	 * the type-5 screen with the whole detail, the row index and the id.
	 */
	private void initHeadFour() {
		headFour = LayoutInflater.from(TicketAnnouncementActivity.this)
				.inflate(R.layout.movie_activity_four_head_layout, null);
		mListView.addHeaderView(headFour);
		commonInitView(headFour);
		headFour.findViewById(R.id.movie_annoucement_introduce_toplayout)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								TicketActivityDetailActivity.class);
						Bundle mBundle = new Bundle();
						mBundle.putSerializable(
								"TicketActivityDetailActivity.OBJECT",
								mResultDetail);
						intent.putExtras(mBundle);
						mContext.startActivity(intent);
					}
				});
		View5Hoder view5Hoder = new View5Hoder();
		view5Hoder.introduceDetail = (TextView) headFour
				.findViewById(R.id.movie_annoucement_introduce_detailinfo);
		view5Hoder.introduceTime = (TextView) headFour
				.findViewById(R.id.movie_annoucement_introduce_time);
		view5Hoder.headImg = (ImageView) headFour
				.findViewById(R.id.movie_annoucement_introduce_pic);
		if (mResultDetail != null) {

			view5Hoder.introduceDetail.setText(mResultDetail.getContent());

			view5Hoder.introduceTime.setText(mResultDetail.getStartTime()
					+ "--" + mResultDetail.getEndTime());

			Drawable cachedImage = null;
			ImageThreadLoader iamgeLoader = ImageThreadLoader
					.getOnDiskInstance(mContext);
			
				if (cachedImage == null) {
					cachedImage = iamgeLoader.loadImage(
							mResultDetail.getImage(),
							new ImageLoadStartListener(mResultDetail
									.getImage(), view5Hoder.headImg));
				}
				view5Hoder.headImg.setImageDrawable(cachedImage);
		}
		LinearLayout linerLayout = (LinearLayout) headFour
				.findViewById(R.id.movie_annoucement_introduce_linerlayout);
		// Unlike header three, this loop also requires a non-empty schema, though an empty one
		// would add nothing either way.
		if (mResultDetail != null && mResultDetail.getSchema() != null
				&& mResultDetail.getSchema().size() > 0) {
			for (int i = 0; i < mResultDetail.getSchema().size(); i++) {
				View mLayout = mInflater.inflate(
						R.layout.movie_annoucement_cinemaitem, null);

				((TextView) mLayout
						.findViewById(R.id.movie_annoucement_cinemaitem_cinemaname))
						.setText("" + mResultDetail.getSchema().get(i).getCinema().getCinemaName());

				((TextView) mLayout
						.findViewById(R.id.movie_annoucement_cinemaitem_cinemaaddress))
						.setText("" + mResultDetail.getSchema().get(i).getCinema().getAddress());
				((TextView) mLayout
						.findViewById(R.id.movie_annoucement_cinemaitem_cinemaphone))
						.setText("" + mResultDetail.getSchema().get(i).getCinema().getPhoneNo());
				((TextView) mLayout
						.findViewById(R.id.movie_annoucement_cinemaitem_degree))
						.setText("" + mResultDetail.getSchema().get(i).getCinema().getAverageDegree());
				
				
				// Final copy of the index, sent as Activity5ActivityID so the next screen can find
				// this cinema in the detail.
				final int flag = i;
				
						ImageView imageView = (ImageView) mLayout
								.findViewById(R.id.movie_annoucement_cinemaitem_pic);
						Drawable cachedImage = null;
						ImageThreadLoader iamgeLoader = ImageThreadLoader
								.getOnDiskInstance(mContext);
						if (cachedImage == null) {
							// The logo comes from this row's cinema; the detail image url given to
							// the listener is dropped by its constructor.
							cachedImage = iamgeLoader.loadImage(
									""
											+ mResultDetail.getSchema().get(i)
													.getCinema().getCinemaLogo(),
									new ImageLoadStartListener("" + mResultDetail
											.getImage(), imageView));
						}
						imageView.setImageDrawable(cachedImage);

				mLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								TicketActivity5Activity.class);
						intent.putExtra("ResultDetail",
								mResultDetail);
						intent.putExtra("Activity5ActivityID", flag);
						intent.putExtra("AID", AID);
						mContext.startActivity(intent);
					}
				});
				linerLayout.addView(mLayout);
			}
		}

	}

}
