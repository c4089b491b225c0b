/*
 * Shows the news of one subject, identified by the "subjectId" intent extra, with the subject
 * image above the list. onCreate reads the extras and starts getNewsListTask, which fetches one
 * page for mSubjectIdString and mPageNum. parseNewsData appends NewsModel rows, records the
 * subject image URL, and adds a type-3 "more" row after a full page of 20. Tapping a news row
 * opens NewsContentActivity with every news row. Tapping "more" advances the page and fetches
 * again. On return, onActivityResult refreshes each row's read flag. The loading dialog appears
 * for every request, and the list is only ever appended to.
 */
package com.dortazo.wxdl.electricity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;
import com.dortazo.wxdl.electricity.adapter.NewsAdapter;
import com.dortazo.wxdl.electricity.model.NewsModel;
import com.dortazo.wxdl.news.NewsContentActivity;
import com.dortazo.wxdl.ticket.util.DialogLoading;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.HttpConnUtil;
import com.dortazo.wxdl.util.ImageLoader;
import com.dortazo.wxdl.util.StaticMethod;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubjectDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

	private final String TAG = "SubjectDetailActivity";
	

	/**
	 * Taken from the intent and inserted into every request URL.
	 */
	private String mSubjectIdString;
	
	private ImageView mSubjectImageView;
	private ImageLoader mImageLoader;
	private ArrayList<NewsModel> mNewsModelArrayList;
	/**
	 * Advanced by the "more" row click, not by parsing.
	 */
	private int mPageNum = 1;
	private final int mNumPerPage = 20;
	/**
	 * The subject id and page are appended at request time, e.g. subject "s1", page 2 gives
	 * "...&subjectId=s1&requiredPage=2".
	 */
	private final String mGetNewsListUrlString = Constant.ELECTRICITY_NEWS_URL
			+ "?method=GetNewsListBySubjectId&appVersion=" + Constant.appVersion
			+ "&numPerPage=" + mNumPerPage + "&subjectId=";
	private ListView mSubjectListView;
	private NewsAdapter mNewsAdapter;
	/**
	 * Subject image URL. It is empty until a non-empty page arrives and is overwritten by each
	 * such page.
	 */
	private String mUrlString = "";
	private int mErrorCode;
	/**
	 * Row types: 1 for news and 3 for the "more" placeholder. onItemClick and onActivityResult
	 * switch on them.
	 */
	private final int NEWS_TYPE_NEWS = 1;
	private final int NEWS_TYPE_MORE = 3;
	private final int START_NEWSCONTENT = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitLayout(R.layout.news_subject_detail);
		findView();
		initView();

		new getNewsListTask().execute();
	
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
		mSubjectImageView = (ImageView) findViewById(R.id.news_subject_detail_title_layout_image);
		mSubjectListView = (ListView) findViewById(R.id.news_subject_detail_list);
		mNewsModelArrayList = new ArrayList<NewsModel>();
		mImageLoader = new ImageLoader(this);
		mNewsAdapter = new NewsAdapter(this, mNewsModelArrayList);
		mSubjectListView.setAdapter(mNewsAdapter);
	}

	private void initView() {
		Intent intent = getIntent();
		mSubjectIdString = intent.getStringExtra("subjectId");
		String title = intent.getStringExtra("subjectTitle");
		setTitle(title);
		mSubjectListView.setOnItemClickListener(this);
		
	}


	class getNewsListTask extends AsyncTask<Integer[], Integer, String> {

		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = DialogLoading.showLoading(SubjectDetailActivity.this,
					"正在加载，请稍候...");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(Integer[]... params) {
			String urlStr = mGetNewsListUrlString + mSubjectIdString
					+ "&requiredPage=" + mPageNum;
			String httpContent = HttpConnUtil.getHttpContent(urlStr);
			Log.e(TAG, urlStr);
			Log.e(TAG, httpContent);
			return httpContent;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// onPreExecute always creates the dialog, so it is always dismissed here.
			dialog.dismiss();

			Constant.NetworkFeedback backCode = Constant.NetworkFeedback.SUCCESS;
			if ("".equals(result)) {
				backCode = Constant.NetworkFeedback.NETWORK_FAILED;
			} else {
				boolean havaData = parseNewsData(result);
				// Same precedence as the subject list: error code, then empty list, then no new
				// rows.
				if (mErrorCode != 0) {
					backCode = Constant.NetworkFeedback.DATA_ERROR;
				} else if (mNewsModelArrayList.size() == 0) {
					backCode = Constant.NetworkFeedback.NO_DATA;
				} else if (!havaData) {
					backCode = Constant.NetworkFeedback.NO_MORE_DATA;
				}
			}
			switch (backCode) {
			case SUCCESS:
				// The image is shown only on SUCCESS, so errors and NO_MORE_DATA leave whatever
				// image was displayed before.
				mSubjectImageView.setTag(mUrlString);
				mImageLoader.displayImage(mUrlString, mSubjectImageView);
				break;
			default:
				StaticMethod.showToastShort(SubjectDetailActivity.this,
						backCode.getValue());
				break;
			}
			mNewsAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * 解析新闻数据
	 * 
	 * @param allDataStr
	 *            json字符串数据
	 * @return 返回的列表为空时为false，否则为true
	 */
	private boolean parseNewsData(String allDataStr) {

		try {
			// Becomes false only when the server returns an empty list with errorCode 0.
			boolean result = true;
			JSONObject obj = new JSONObject(allDataStr);
			mErrorCode = obj.getInt("errorCode");
			if (mErrorCode == 0) {

				JSONArray array = obj.getJSONArray("list");
				if (array.length() == 0) {
					result = false;
				} else {
					// Read only when the list is non-empty, so an empty page keeps the previous
					// URL.
					mUrlString = obj.getString("subjectImage");

					for (int i = 0; i < array.length(); i++) {

						JSONObject o = (JSONObject) array.opt(i);
						NewsModel news = new NewsModel();
						
						String newsId = o.getString("newsId");
						String title = o.getString("title");
						news.setNewsIdString(newsId);
						news.setSnIdString(o.getString("snId"));
						news.setTitleString(title);
						news.setContentString(o.getString("content"));
						news.setTimeString(o.getString("date"));
						news.setVideoURLString(o.getString("videoAndriodURL"));
						String imageStr = o.getString("image");
						// The literal string "null" marks a missing image, and an empty src is
						// stored instead.
						if (!imageStr.equals("null")) {
							JSONObject object = new JSONObject(imageStr);

							news.setImgSrcString(object.getString("src"));
						} else {
							news.setImgSrcString("");
						}

						// Read state comes from NewsListActivity.isReaded by newsId, so rows
						// opened in earlier visits appear as read.
						news.setReaded(NewsListActivity.isReaded(newsId, this));
						news.setType(NEWS_TYPE_NEWS);
						mNewsModelArrayList.add(news);

					}
					// Exactly 20 items adds a "more" row. For example, 20 items on page 1 adds
					// one, while 5 items adds none.
					if (array.length() == mNumPerPage) {
						addMoreItem();
					}
				}

			}
			return result;
		} catch (JSONException e) {
			mErrorCode = -1;
			e.printStackTrace();
		}
		// A JSONException ends here with true, keeping the items parsed so far. mErrorCode is -1,
		// so the caller reports a data error.
		return true;
	}
	/**
	 * Placeholder row whose "更多" text sits in the content field. Its strings are empty, and its
	 * type 3 is what the click handler matches.
	 */
	private void addMoreItem() {
		NewsModel news = new NewsModel();
		news.setNewsIdString("");
		news.setTitleString("");
		news.setContentString("更多");
		news.setTimeString("");
		news.setVideoURLString("");
		news.setImgSrcString("");
		news.setReaded(false);
		news.setType(NEWS_TYPE_MORE);
		mNewsModelArrayList.add(news);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}

	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.news_subject_detail_list:
			// The position indexes the backing list directly, so list order and adapter order must
			// match.
			NewsModel news = mNewsModelArrayList.get(position);
			switch (news.getType()) {
			case NEWS_TYPE_NEWS:
				news.setReaded(true);
				// Only news rows are collected, keeping the "more" row out of what
				// NewsContentActivity receives, in their display order.
				ArrayList <NewsModel> arrayList = new ArrayList<NewsModel>();
				for (NewsModel newsModel : mNewsModelArrayList) {
					if (newsModel.getType() == NEWS_TYPE_NEWS) {
						arrayList.add(newsModel);
					}
				}
				Intent intent = new Intent(this, NewsContentActivity.class);
				intent.putExtra("newsId", news.getNewsIdString());
				intent.putExtra("newsTitle", news.getTitleString());
				intent.putExtra("channelName", "专题");
				intent.putExtra("NewsModelArrayList", arrayList);

				// onActivityResult ignores the request and result codes, so START_NEWSCONTENT only
				// tags the launch.
				startActivityForResult(intent, START_NEWSCONTENT);
				break;
			case NEWS_TYPE_MORE:

				// The page is advanced before the fetch so the task requests the next page. The
				// row is removed so new rows append after the last news row and a fresh "more" row
				// can end the list.
				mPageNum++;
				mNewsModelArrayList.remove(position);
				mNewsAdapter.notifyDataSetChanged();
				new getNewsListTask().execute();
				break;
			default:
				break;
			}
			break;


		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Every news row is re-checked, because the content screen can mark several items read,
		// not just the tapped one.
		int position = 0;
		for (; position < mNewsModelArrayList.size(); position++) {
			NewsModel news = mNewsModelArrayList.get(position);
			if (news.getType() == NEWS_TYPE_NEWS) {
				boolean readed = NewsListActivity.isReaded(news.getNewsIdString(),
						this);
				mNewsModelArrayList.get(position).setReaded(readed);
			}
		}
		
		mNewsAdapter.notifyDataSetChanged();
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
