/*
 * Shows a paged list of on-demand video items loaded from the URL in the launching intent, plus a
 * bottom bar for writing comments and sharing. The title bar's right button shows the comment
 * count and opens the comment screen. The host activity creates one fragment, which reads the
 * intent extras, wraps its item adapter in a CommonEndlessAdapter and loads the first page through
 * getData. When the endless adapter asks for more, endlessLoadNextPage builds a page-numbered URL
 * and appends that page's results. After each parsed response, and on resume, the comment count is
 * fetched on a worker thread and passed to a Handler that updates the right button; comments are
 * posted by an AsyncTask.
 */
package com.dortazo.wxdl.ticket.video;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.news.NewsCommentActivity;
import com.dortazo.wxdl.personal.activity.LoginActivity;
import com.dortazo.wxdl.ticket.base.SingleFragmentActivity;
import com.dortazo.wxdl.ticket.base.paging.CommonEndlessAdapter;
import com.dortazo.wxdl.ticket.util.CheckUtil;
import com.dortazo.wxdl.ticket.video.adapter.MovieOnDemandDetailAdapter;
import com.dortazo.wxdl.ticket.video.bean.MovieONDemandItemBean;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.HttpClientUtil;
import com.dortazo.wxdl.util.HttpConnUtil;
import com.dortazo.wxdl.util.MD5HashUtil;
import com.dortazo.wxdl.util.StaticMethod;
import com.dortazo.wxdl.util.share.um.UMShareUtil;
import com.dortazo.wxdl.util.widget.pulltorefresh.PullToRefreshBaseView;
import com.dortazo.wxdl.util.widget.pulltorefresh.PullToRefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.core.AsyncTask;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Host screen: takes its title from the "title" extra and hides the base class's loading view
 * before handing over the fragment.
 */
public class ActivityMovieOnDemandDetail extends SingleFragmentActivity {

	@Override
	protected Fragment createFragment() {
		setTitle(getIntent().getStringExtra("title"));
		hideLoading();
		return FragmentMovieOnDemandDetail.newInstance();
	}

	/**
	 * Implements ILoadNextListener so the CommonEndlessAdapter built in initView can call
	 * endlessLoadNextPage when the list needs another page.
	 */
	public static class FragmentMovieOnDemandDetail extends Fragment
			implements View.OnClickListener, CommonEndlessAdapter.ILoadNextListener {
		private static final String TAG = "FragmentMovieOnDemandDetail";
		/**
		 * Base list URL from the "url" extra; it serves as page one, and later pages are derived
		 * from it by replacing "list.shtml".
		 */
		private String url;
		private PullToRefreshListView pulllist;
		private MovieOnDemandDetailAdapter adapter;
		/**
		 * Backing list shared with the adapter; getData clears or appends to this same instance,
		 * so the adapter must be notified after every change.
		 */
		private ArrayList<MovieONDemandItemBean.ListBean> listAll = new ArrayList<>();

		private TextView empty;
		private CommonEndlessAdapter commonEndlessAdapter;
		private View pb_loading;

		/**
		 * Most recent parsed response; its list id and name drive the comment count, submission,
		 * sharing and the comment screen. It is null until a response parses, and every page
		 * response overwrites it.
		 */
		private MovieONDemandItemBean movieONDemandItemBean;
		private RelativeLayout mButtomLayout;
		private LinearLayout mButtomButtonLayout;
		private RelativeLayout mButtomSubmitLayout;
		private ImageView mCommentImageView;
		private ImageView mShareImageView;
		private EditText mEditText;
		private TextView mSubmitButton;

		/**
		 * Records whether controlEditText last showed the keyboard; each call flips it.
		 */
		private boolean isEditTextShow = false;

		public static FragmentMovieOnDemandDetail newInstance() {
			FragmentMovieOnDemandDetail fragmentMovieOnDemandDetail = new FragmentMovieOnDemandDetail();
			return fragmentMovieOnDemandDetail;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return inflater.inflate( R.layout.fragment_movieondemand_list, container, false );
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated( view, savedInstanceState );
			initView( view );
		}

		private void initView(View view) {
			// Read before any request is made, because getData and the retry listeners all use
			// this URL.
			url = getActivity().getIntent().getStringExtra( "url" );
			initViewTwo( view );
			if (getActivity() != null) {
				pulllist = (PullToRefreshListView) view.findViewById( R.id.pull_list );
				empty = (TextView) view.findViewById( android.R.id.empty );
				ListView refreshableView = pulllist.getRefreshableView();
				refreshableView.setEmptyView( empty );
				pb_loading = view.findViewById( R.id.pb_loading );
				// The "VDname" and "title" extras are handed to the adapter together with the
				// shared list.
				adapter = new MovieOnDemandDetailAdapter( listAll, getActivity(), getActivity().getIntent().getStringExtra( "VDname" ), getActivity().getIntent().getStringExtra( "title" ) );
				adapter.setChannelID( getActivity().getIntent().getStringExtra( "channelID" ) );
				commonEndlessAdapter = new CommonEndlessAdapter( getActivity(), adapter, FragmentMovieOnDemandDetail.this );
				String type = getActivity().getIntent().getStringExtra( "type" );
				// The adapter's type is set only when the extra is non-empty, leaving its own
				// default otherwise.
				if (!TextUtils.isEmpty( type )) {
					adapter.setType( getActivity().getIntent().getStringExtra( "type" ) );
				}
				refreshableView.setAdapter( commonEndlessAdapter );
				// Pull-to-refresh reloads page one as a replace, but when userId is 0 (the value
				// the comment button treats as logged out) it only ends the refresh animation.
				pulllist.setOnRefreshListener( new PullToRefreshBaseView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						if (Constant.userId == 0) {
							pulllist.onRefreshComplete();
						} else {
							getData( url, true );
						}
					}
				} );
				// Tapping the empty view retries the first page, showing the progress view while
				// it loads.
				empty.setOnClickListener( new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pb_loading.setVisibility( View.VISIBLE );
						getData( url, true );
					}
				} );
				pb_loading.setVisibility( View.VISIBLE );
				getData( url, true );
				// Set after the request starts; onError later replaces this text with the retry
				// message.
				empty.setText( "暂无数据" );
			}
		}

		private void initViewTwo(View view) {
			mButtomLayout = (RelativeLayout) view.findViewById(R.id.news_content_buttom);
			mButtomButtonLayout = (LinearLayout) view.findViewById(R.id.news_content_buttom_button_layout);
			mButtomSubmitLayout = (RelativeLayout) view.findViewById(R.id.news_content_buttom_submit_layout);
			mCommentImageView = (ImageView) view.findViewById(R.id.news_content_buttom_comment);
			mShareImageView = (ImageView) view.findViewById(R.id.news_content_buttom_share);
			mEditText = (EditText) view.findViewById(R.id.news_content_buttom_submit_layout_edittext);
			mSubmitButton = (TextView) view.findViewById(R.id.news_content_buttom_submit_layout_submit);
			// Switches the submit button between two background drawables depending on whether the
			// input holds any text.
			mEditText.addTextChangedListener( new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					if (null != mEditText && mEditText.getText().toString().length() > 0) {
						mSubmitButton.setBackgroundDrawable( getResources().getDrawable( R.drawable.news_content_buttom_submit_layout_submit_back_xml ) );
					} else {
						mSubmitButton.setBackgroundDrawable( getResources().getDrawable( R.drawable.news_content_buttom_submit_layout_submit_xml ) );
					}
				}
			} );

			mCommentImageView.setOnClickListener( this );
			mShareImageView.setOnClickListener( this );
			mSubmitButton.setOnClickListener( this );
			((ActivityMovieOnDemandDetail) getActivity()).setRightClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (movieONDemandItemBean != null) {
						Intent intent = new Intent();
						intent.setClass( getActivity(), NewsCommentActivity.class );
						intent.putExtra( "newsId", movieONDemandItemBean.getList_id() );
						intent.putExtra( "title", movieONDemandItemBean.getList_name() );
						intent.putExtra( "contentType", 1 );
						startActivityForResult( intent, 110 );
					}
				}
			} );
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				// Rejects whitespace-only text and requires a parsed response for the news id. The
				// input is then hidden and the button disabled, so it cannot be pressed again
				// while the task runs.
				case R.id.news_content_buttom_submit_layout_submit: {
					if (mEditText.getText().toString().trim().equals( "" )) {
						StaticMethod.showToast( getActivity(), "评论不能为空" );
						return;
					}
					if (movieONDemandItemBean == null) {
						return;
					}
					mButtomButtonLayout.setVisibility( View.VISIBLE );
					mButtomSubmitLayout.setVisibility( View.GONE );
					mEditText.setVisibility( View.GONE );
					mSubmitButton.setEnabled( false );
					new SubmitAsyncTask().execute();
				}
				break;
				// Logged-out users (userId 0) get a toast and the login screen; otherwise the
				// button row is swapped for the input row and the keyboard toggled.
				case R.id.news_content_buttom_comment:
					if (Constant.userId == 0) {
						StaticMethod.showToast( getActivity(), "登录后才可以发表评论" );
						startActivity( new Intent( getActivity(), LoginActivity.class ) );
						return;
					}
					mButtomButtonLayout.setVisibility( View.GONE );
					mButtomSubmitLayout.setVisibility( View.VISIBLE );
					mSubmitButton.setEnabled( true );
					mEditText.setVisibility( View.VISIBLE );
					controlEditText();
					break;
				case R.id.news_content_buttom_share:
					share();
					break;
			}
		}


		/**
		 * isre true replaces the list (first page or refresh); false appends a following page. The
		 * empty view is hidden while the request runs.
		 */
		private void getData(String url, final boolean isre) {
			empty.setVisibility( View.GONE );
			OkHttpUtils.get().url( url ).build().execute( new StringCallback() {

				@Override
				public void onError(Call call, Exception e) {
					pulllist.onRefreshComplete();
					pb_loading.setVisibility( View.GONE );
					empty.setVisibility( View.VISIBLE );
					empty.setText( "获取播放列表失败,点击重新加载" );
				}

				@Override
				public void onResponse(String response) {
					// Skips all UI work when the fragment is no longer attached to an activity.
					if (getActivity() != null) {
						movieONDemandItemBean = CheckUtil.strToBean( response, MovieONDemandItemBean.class );
						if (movieONDemandItemBean != null) {
							final List<MovieONDemandItemBean.ListBean> list = movieONDemandItemBean.getList();
							// An empty page returns early, which also skips the comment-count
							// fetch. On a refresh it clears the list and passes true to
							// appendDataEnd; on a next-page load it passes false.
							if (list.size() == 0) {
								if (isre) {
									listAll.clear();
									adapter.notifyDataSetChanged();
									commonEndlessAdapter.appendDataEnd( true );
									empty.setText( "暂无数据" );
									pb_loading.setVisibility( View.GONE );
									pulllist.onRefreshComplete();
									return;
								} else {
									commonEndlessAdapter.appendDataEnd( false );
									return;
								}
							}

							if (isre) {
								listAll.clear();
								listAll.addAll( list );
								// Re-attaches the endless adapter if the list view has lost it.
								if (((ListView) pulllist.getRefreshableView()).getAdapter() == null) {
									((ListView) pulllist.getRefreshableView()).setAdapter( commonEndlessAdapter );
								}
							} else {
								listAll.addAll( list );
								adapter.notifyDataSetChanged();
							}
							// Pages hold 10 items: exactly 10 passes true to appendDataEnd, any
							// other size passes false. For example, a page of 7 items passes
							// false.
							if (list.size() != 10) {
								commonEndlessAdapter.appendDataEnd( false );
							} else {
								commonEndlessAdapter.appendDataEnd( true );
							}
							Log.d( TAG, "endlessLoadNextPage: list.size-->" + list.size() );
							adapter.notifyDataSetChanged();
						} else {
							empty.setText( "暂无数据" );
						}
						// The comment count is requested only when a network connection is
						// reported; otherwise the whole bottom bar is hidden.
						if (HttpConnUtil.checkNetworkConnectionState( getActivity() ) == true) {
							getNewsCommentNum();
						} else {
							mButtomLayout.setVisibility(View.GONE);
						}
						adapter.setMovieONDemandItemBean( movieONDemandItemBean );
						adapter.notifyDataSetChanged();
						// Restores the default empty text so a previous failure message does not
						// remain.
						empty.setText( "暂无数据" );
						pulllist.onRefreshComplete();
						pb_loading.setVisibility( View.GONE );
						pulllist.onRefreshComplete();
					}
				}
			} );
		}

		private final int GET_NEWS_COMMENT = 1;
		/**
		 * The no-argument Handler binds to the looper of the thread that constructs the fragment,
		 * so messages posted from the count thread are handled there and can update views.
		 */
		private Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case GET_NEWS_COMMENT:
						// Expects JSON with errorCode "0" and the count in data.ct. Other codes
						// are ignored, and malformed JSON is only printed.
						if (msg.obj != null && !"".equals( msg.obj )) {
							try {
								JSONObject jsonObj = new JSONObject( msg.obj.toString() );
								if (jsonObj.getString( "errorCode" ).equals( "0" )) {
									String num = jsonObj.getJSONObject( "data" ).getString( "ct" );
									if (getActivity() != null) {
										if (num.equals( "0" )) {
											((ActivityMovieOnDemandDetail) getActivity()).setRightBtn( "评论(0)" );
										} else {
											((ActivityMovieOnDemandDetail) getActivity()).setRightBtn( "评论(" + num + ")" );
										}
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						break;
				}
			}
		};

		/**
		 * Runs the GET on a new thread and posts the raw body to mHandler. Any exception is
		 * printed and nothing is posted, so the button keeps its previous text.
		 */
		private void getNewsCommentNum() {
			if (movieONDemandItemBean != null) {
				new Thread() {
					public void run() {
						try {
							String urlString = Constant.NEWIP + "news/main/commentnum?newsid=" + movieONDemandItemBean.getList_id() + "&newstype=1";
							Log.d(TAG, "run: urlString ---> " + urlString);
							String mBackCommentNums = HttpClientUtil.executeGet( urlString, null );
							Message message = new Message();
							message.what = GET_NEWS_COMMENT;
							message.obj = mBackCommentNums;
							mHandler.sendMessage( message );
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.start();
			}
		}

		//页面返回的时候
		@Override
		public void onResume() {
			// Refreshes the count on every resume, for example when returning from the comment
			// screen.
			super.onResume();
			getNewsCommentNum();
		}

		/**
		 * Posts the typed comment. Its result is SUCCESS, NETWORK_FAILED or DATA_ERROR;
		 * errorMessage is filled only for DATA_ERROR.
		 */
		class SubmitAsyncTask extends AsyncTask<String, Integer, Constant.NetworkFeedback> {
			private static final String TAG = "LiveDetailFramgentManage";
			Dialog dialog;
			String errorMessage;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = ProgressDialog.show( getActivity(), "", "提交评论中，请稍候..." );
				// The dialog cannot be dismissed by the user; only onPostExecute closes it.
				dialog.setCancelable( false );
				dialog.show();
			}

			@Override
			protected Constant.NetworkFeedback doInBackground(String... params) {
				Constant.NetworkFeedback result = Constant.NetworkFeedback.SUCCESS;
				String content = URLEncoder.encode( mEditText.getText().toString() );
				// Comment text and nickname are URL-encoded. The request carries fid=0, the list
				// id, newstype=1 and the user id, signed by MD5HashUtil.sign over the user id as a
				// string.
				String urlString = Constant.NEWIP + "news/main/comment?fid=0&newsid=" + movieONDemandItemBean.getList_id() + "&newstype=1&uname=" + URLEncoder.encode(Constant.nickname) + "&message=" + content + "&uid=" + Constant.userId + "&sign=" + MD5HashUtil.sign(""+Constant.userId);
				Log.d(TAG, "doInBackground: urlString ---> " + urlString);
				String response = HttpConnUtil.getHttpContent( urlString );
				// An empty response counts as NETWORK_FAILED. A non-"0" errorCode gives DATA_ERROR
				// with the server's errorMsg, and any parse failure also becomes NETWORK_FAILED.
				if ("".equals( response )) {
					result = Constant.NetworkFeedback.NETWORK_FAILED;
				} else {
					try {
						JSONObject obj = new JSONObject( response );
						String errorCode = obj.getString( "errorCode" );
						if (!"0".equals( errorCode )) {
							errorMessage = obj.getString( "errorMsg" );
							result = Constant.NetworkFeedback.DATA_ERROR;
						}
					} catch (Exception e) {
						e.printStackTrace();
						result = Constant.NetworkFeedback.NETWORK_FAILED;
					}

				}
				return result;
			}

			@Override
			protected void onPostExecute(Constant.NetworkFeedback result) {
				super.onPostExecute( result );
				dialog.dismiss();
				// Clears the input and toggles the keyboard state whatever the outcome. Only
				// success refreshes the comment count.
				mEditText.setText( "" );
				controlEditText();
				if (result == Constant.NetworkFeedback.NETWORK_FAILED) {
					StaticMethod.showToastShort( getActivity(), result.getValue() );
				} else if (result == Constant.NetworkFeedback.DATA_ERROR) {
					StaticMethod.showToastShort( getActivity(), errorMessage );
				} else {
					getNewsCommentNum();
					StaticMethod.showToastShort( getActivity(), "评论发表成功!" );
				}
			}

		}

		/**
		 * Shows the keyboard if it was last hidden, or clears focus and hides it if it was last
		 * shown. The flag is kept in step with each call.
		 */
		private void controlEditText() {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService( Context.INPUT_METHOD_SERVICE );
			if (isEditTextShow) {
				mEditText.clearFocus();
				imm.hideSoftInputFromWindow( mEditText.getWindowToken(), 0 ); //隐藏键盘
				isEditTextShow = false;
			} else {
				mEditText.requestFocus();
				imm.showSoftInput( mEditText, 0 );
				isEditTextShow = true;
			}
		}

		private void share() {
			// Sharing needs a parsed response for the list name; the message embeds that name and
			// the download URL.
			if (movieONDemandItemBean == null) {
				return;
			}
			UMShareUtil
					.getInstance()
					.share( movieONDemandItemBean.getList_name(), getActivity(), Constant.DOWNLOAD_URL, "我正在使用无限大连APP看" + movieONDemandItemBean.getList_name() + "，你也快来下载试试吧 " + Constant.DOWNLOAD_URL );
		}


		@Override
		public void endlessLoadNextPage() {
			if (pulllist!=null) {
				ListView refreshableView = this.pulllist.getRefreshableView();
				// The page number comes from the list adapter's current count: count / 10 + 1 with
				// integer division. For example, 20 rows gives page 3 and 25 rows also gives page
				// 3.
				int pageNumber = refreshableView.getAdapter().getCount() / 10 + 1;
				Log.d( TAG, "endlessLoadNextPage: refreshableView.getAdapter().getCount()-->" + refreshableView.getAdapter().getCount() );
				Log.d( TAG, "endlessLoadNextPage: pageNumber-->" + pageNumber );
				// A count below 10 yields page 1, which the first load already covers, so no
				// request is made.
				if (pageNumber >= 2) {
					// Every "list.shtml" in the base URL becomes "list_N.shtml", e.g.
					// list_3.shtml. If the base URL lacks that text, the request goes to the
					// unchanged URL.
					String newUrl = url.replace( "list.shtml", "list_" + pageNumber + ".shtml" );
					Log.d( TAG, "endlessLoadNextPage: newUrl-->" + newUrl );
					getData( newUrl, false );
				}
			}
		}
	}
}
