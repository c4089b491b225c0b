/*
 * Shows the news of one subject passed in as a SubjectModel: its link is fetched once and the JSON
 * groups are flattened into one list, with each group's header row (type 0) followed by its news
 * rows (type 1). The subject image comes from the response, or from the model when the fetch
 * fails. Tapping a news row marks it read and opens WebNewsContentActivity with all news rows. On
 * return the adapter is refreshed so the read state shows.
 */
package com.dortazo.wxdl.news;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;
import com.dortazo.wxdl.news.adapter.SubjectNewsAdapter;
import com.dortazo.wxdl.news.model.NewsModel;
import com.dortazo.wxdl.news.model.SubjectModel;
import com.dortazo.wxdl.news.service.NewsRestService;
import com.dortazo.wxdl.ticket.util.DialogLoading;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.HttpConnUtil;
import com.dortazo.wxdl.util.ImageLoader;
import com.dortazo.wxdl.util.LogUtill;
import com.dortazo.wxdl.util.StaticMethod;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsSubjectDetailActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private TextView mSbujectName;
	private ImageView mSubjectImageView;
	private ListView mSubjectListView;
	private GetNewsListTask mGetNewsListTask;
	private ArrayList<NewsModel> mNewsModelArrayList;
	private SubjectNewsAdapter mNewsAdapter;
	/**
	 * Taken from the subject's link and used as the full request URL, with nothing appended.
	 */
	private String mGetNewsListUrlString = null;
	/**
	 * Image URL from the response, displayed only when the fetch succeeds.
	 */
	private String mUrlString = "";
	private String intro = "";
	private ImageLoader mImageLoader;
	private SubjectModel subjectModel = null;
	/**
	 * The subject's own image from the list screen, shown when the fetch fails.
	 */
	private String mImage;
	/**
	 * Request code for WebNewsContentActivity; onActivityResult refreshes the list for any result.
	 */
	private final int START_NEWSCONTENT = 0;
	private int mErrorCode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitSecondLayout(R.layout.news_subject_detail);
		findView();
		initView();
		setIsNeedNotNetPic(true);
	}

	@Override
	protected void onResume() {

		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
	}

	private void findView() {
		mSbujectName = (TextView) findViewById(R.id.news_subject_detail_title_layout_text);
		mSubjectImageView = (ImageView) findViewById(R.id.news_subject_detail_title_layout_image);
		mSubjectListView = (ListView) findViewById(R.id.news_subject_detail_list);

		mNewsModelArrayList = new ArrayList<NewsModel>();
		mNewsAdapter = new SubjectNewsAdapter(this, mNewsModelArrayList);
		mImageLoader = new ImageLoader(this);
		mSubjectListView.setAdapter(mNewsAdapter);

	}

	private void initView() {
		// Needs the "SubjectModel" extra that NewsSubjectActivity puts in the Intent.
		subjectModel = (SubjectModel) getIntent().getSerializableExtra(
				"SubjectModel");
		mGetNewsListUrlString = subjectModel.getLink();
		mImage = subjectModel.getImgSrcString();
		String sbuejectTitleString = subjectModel.getTitleString();
		mSbujectName.setText(sbuejectTitleString);
		mSubjectListView.setOnItemClickListener(this);
		mGetNewsListTask = new GetNewsListTask();
		mGetNewsListTask.execute();

	}

	/**
	 * Appends to mNewsModelArrayList without clearing it, which holds because it runs once per
	 * activity. Two groups with 3 and 1 news give 6 rows: header, 3 news, header, 1 news.
	 */
	private boolean parseNewsData(String response) {

		try {
			JSONObject jsonObject = new JSONObject(response);
			mErrorCode = jsonObject.getInt("errorCode");
			if (mErrorCode == 0) {
				JSONObject dataObject = jsonObject.getJSONObject("data");
				// imgurl and intro are read before the list check, so they are set even when the
				// list is empty.
				mUrlString = dataObject.getString("imgurl");
				intro = dataObject.getString("intro");
				JSONArray modellist = dataObject.getJSONArray("list");
				if (modellist.length() == 0) {
					return false;
				}
				int len = modellist.length();
				for (int i = 0; i < len; i++) {
					JSONObject typeobject = (JSONObject) modellist.opt(i);
					NewsModel typenewsModel = new NewsModel();
					typenewsModel.setTitle(typeobject.getString("name"));
					// 0: group header row
					typenewsModel.setType(0);
					mNewsModelArrayList.add(typenewsModel);
					JSONArray list = typeobject.getJSONArray("list");
					int n = list.length();
					for (int j = 0; j < n; j++) {
						JSONObject newsobject = (JSONObject) list.opt(j);
						NewsModel newsModel = new NewsModel();
						// 1: news item row
						newsModel.setType(1);
						newsModel.setNewsId(newsobject.getString("news_id"));
						newsModel.setTitle(newsobject.getString("title"));
						newsModel.setDigest(newsobject.getString("digest"));
						newsModel.setLink(newsobject.getString("link"));
						newsModel.setShowlink(newsobject.getString("showlink"));
						String imageString = newsobject.getString("imgurl");
						if (!imageString.equals("")) {
							newsModel.setImgurl(imageString);
						} else {
							newsModel.setImgurl("");
						}

						mNewsModelArrayList.add(newsModel);

					}
				}
				return true;

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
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
			// position indexes the flattened list directly, so header rows reach here and fall to
			// the default case.
			NewsModel newsModel = mNewsModelArrayList.get(position);
			switch (newsModel.getType()) {
			case 1:
				newsModel.setReaded(true);
				// Only news rows are passed on, without the group headers.
				ArrayList<NewsModel> newsModelArrayList = new ArrayList<NewsModel>();
				for (NewsModel model : mNewsModelArrayList) {
					if (model.getType() == 1) {
						newsModelArrayList.add(model);
					}
				}
				NewsRestService.clickStat("1", newsModel.getNewsId());
				Intent intent = new Intent(this,
						WebNewsContentActivity.class);
				intent.putExtra("linkUrl", newsModel.getShowlink());
				intent.putExtra("imageSrc", newsModel.getImgurl());
				intent.putExtra("contentType", 1);
				intent.putExtra("NewsModelArrayList", newsModelArrayList);
				startActivityForResult(intent, START_NEWSCONTENT);
				break;
			default:
				break;
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Redraws rows so the read flag set before starting the content activity becomes visible.
		mNewsAdapter.notifyDataSetChanged();
		super.onActivityResult(requestCode, resultCode, data);
	}

	class GetNewsListTask extends AsyncTask<Integer[], Integer, String> {
		private Dialog dialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			dialog = DialogLoading.showLoading(NewsSubjectDetailActivity.this, "正在加载，请稍候...");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(Integer[]... arg0) {
			String urlStr = mGetNewsListUrlString;
			String response = HttpConnUtil.getHttpContent(urlStr);
			LogUtill.i("GetNewsListTask urlStr:" + urlStr);
			LogUtill.i("GetNewsListTask response:" + response);
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog is always shown in onPreExecute, so it is always dismissed here.
			dialog.dismiss();
			Constant.NetworkFeedback backCode = Constant.NetworkFeedback.SUCCESS;
			if ("".equals(result)) {// 没连接上服务器
				backCode = Constant.NetworkFeedback.NETWORK_FAILED;
			} else {
				boolean hasData = parseNewsData(result);
				if (mErrorCode != 0) {// 数据错误
					backCode = Constant.NetworkFeedback.DATA_ERROR;
				} else if (mNewsModelArrayList.size() == 0) {// 没有数据
					backCode = Constant.NetworkFeedback.NO_DATA;
				} else if (hasData == false) {
					backCode = Constant.NetworkFeedback.NO_MORE_DATA;
				}
			}

			// On success the response image is shown and its URL kept as the view's tag; any other
			// outcome falls back to the subject's own image.
			switch (backCode) {
			case SUCCESS:
				mSubjectImageView.setTag(mUrlString);
				mImageLoader.displayImage(mUrlString, mSubjectImageView);
				break;
			default:
				mImageLoader.displayImage(mImage, mSubjectImageView);
				StaticMethod.showToastShort(
						NewsSubjectDetailActivity.this,
						backCode.getValue());
				break;
			}

			mNewsAdapter.notifyDataSetChanged();
		}
	}

}
