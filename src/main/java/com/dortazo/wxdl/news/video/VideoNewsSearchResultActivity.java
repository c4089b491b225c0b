/*
 * Shows the video news results for the search text passed in the "key" extra. onCreate builds the
 * list and adapter around a shared model list and starts GetSearchResultTask. After the background
 * fetch, parseResponse fills the per-channel counts and groups, and only then does addChannels
 * build the channel buttons, because each button label reads its count from those maps. Tapping a
 * channel button refills the shared list from that channel's group and refreshes the adapter.
 * mNumPerChannel and mModelByChannel are filled together and cleared together, so a channel that
 * has a count also has a group.
 */
package com.dortazo.wxdl.news.video;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.HttpConnUtil;
import com.dortazo.wxdl.util.StaticMethod;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoNewsSearchResultActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private static final String TAG = "VideoNewsSearchResultActivity";

	private ListView mList;
	private VideoNewsAdapter mAdapter;

	private ProgressDialog mProgress;
	private ArrayList<VideoNewsModel> mVideoNewsModelArrayList;

	/**
	 * 频道按钮列表
	 */
	private final ArrayList<Button> mChannelList = new ArrayList<Button>();

	private LinearLayout channelLayout;

	/**
	 * 每个频道新闻数的HashMap，Integer表示频道ID,0为全部频道
	 */
	private HashMap<Integer, Integer> mNumPerChannel;

	private String mErrorMessage;

	/**
	 * Key 0 holds every result. The other keys are the channelId values from the response, each
	 * with the results of that channel in response order.
	 */
	private HashMap<Integer, ArrayList<VideoNewsModel>> mModelByChannel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitSecondLayout(R.layout.video_news_search_result_activity);
		init();

	}

	@Override
	protected void onResume() {
		// onCreate runs before onResume, so mAdapter is always built by this point.
		mAdapter.notifyDataSetChanged();
		StatService.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * 初始化
	 */
	private void init() {
		findViews();
		initTopbar();
		initResult();
	}

	private void findViews() {
		channelLayout = (LinearLayout) findViewById(R.id.video_news_search_result_channel);
		// Each channel button has layout weight 1, so with a weight sum of 4 each button takes a
		// quarter of the row.
		channelLayout.setWeightSum(4.0f);
	}

	/**
	 * 设置标题
	 */
	private void initTopbar() {
		setTitle("搜索结果");
	}

	private void initResult() {
		mNumPerChannel = new HashMap<Integer, Integer>();
		mModelByChannel = new HashMap<Integer, ArrayList<VideoNewsModel>>();
		mVideoNewsModelArrayList = new ArrayList<VideoNewsModel>();
		mAdapter = new VideoNewsAdapter(this, mVideoNewsModelArrayList);
		
		mList = (ListView) findViewById(R.id.video_news_search_result_list);
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(this);

		// The search text arrives as the "key" extra and becomes the title parameter of the
		// request.
		String key = getIntent().getStringExtra("key");
		new GetSearchResultTask().execute(key);
	}

	/**
	 * 解析Json数据，更新频道的新闻数，更新列表
	 * 
	 * @param response
	 * @return
	 */
	public Constant.NetworkFeedback parseResponse(String response) {
		Constant.NetworkFeedback result = Constant.NetworkFeedback.SUCCESS;
		// The shared list is emptied first, so on any result other than success the adapter shows
		// no rows.
		mVideoNewsModelArrayList.clear();
		if(response.equals("")) {
			// 网络连接失败
			result = Constant.NetworkFeedback.NETWORK_FAILED;
		}
		else{
			JSONArray list = null;
			try {
				JSONObject data = new JSONObject(response);
				int errorCode = data.getInt("errorCode");
				mErrorMessage = data.getString("errorMessage");
				if(errorCode == 0) {
					list = data.getJSONArray("list");
				}
				// A non-zero errorCode gives DATA_ERROR, and the server's errorMessage becomes the
				// toast text. A missing errorCode, errorMessage or list throws and goes to the
				// catch block.
				if(errorCode != 0) {
					result = Constant.NetworkFeedback.DATA_ERROR;
					Log.w(TAG, mErrorMessage);	
				}
				else if (list.length() == 0) {
					// 没新闻，无结果
					result = Constant.NetworkFeedback.NO_DATA;
				}
				else {
					// Results with channelId 3, 3 and 5 give groups {0: [a, b, c], 3: [a, b], 5:
					// [c]} and counts {3: 2, 5: 1, 0: 3}. The same model objects are shared
					// between group 0 and their channel group.
					mModelByChannel.clear();
					ArrayList<VideoNewsModel> arrayListAll = new ArrayList<VideoNewsModel>();
					mModelByChannel.put(0, arrayListAll);
					int len = list.length();
					for (int i = 0; i < len; i++) {
						JSONObject object = (JSONObject) list.opt(i);
						VideoNewsModel newsModel = new VideoNewsModel();
						newsModel.setId(object.getString("newsId"));
						newsModel.setTitle(object.getString("title"));
						newsModel.setContent(object.getString("summary"));
						newsModel.setDuration(object.getString("modifiedDate"));
						String image = object.getString("src");
						newsModel.setImgSrc(image);
						newsModel.setImgurl_android(image);
						Integer channelId = object.getInt("channelId");
						if(mNumPerChannel.containsKey(channelId)){
							Integer num = mNumPerChannel.get(channelId)+1;
							mNumPerChannel.put(channelId, num);
						}
						else{
							mNumPerChannel.put(channelId, 1);
						}

						if(mModelByChannel.containsKey(channelId)) {
							ArrayList<VideoNewsModel> arrayList = mModelByChannel.get(channelId);
							arrayList.add(newsModel);
						}
						else {
							ArrayList<VideoNewsModel> arrayList = new ArrayList<VideoNewsModel>();
							arrayList.add(newsModel);
							mModelByChannel.put(channelId, arrayList);
						}
						arrayListAll.add(newsModel);
					}
					
					if(arrayListAll.size() == 0){
						result = Constant.NetworkFeedback.NO_DATA;
					}
					
					// The count for key 0 is the total number of results, so the "全部" button shows
					// the full count.
					mNumPerChannel.put(0, len);
					mVideoNewsModelArrayList.addAll(arrayListAll);
					mAdapter.notifyDataSetChanged();
				}

			} catch (JSONException e) {
				// On a JSON error the result is DATA_ERROR, the channel counts are dropped and the
				// list stays empty.
				Log.w(TAG, "parsing reponse to JSONObject error");
				e.printStackTrace();
				result = Constant.NetworkFeedback.DATA_ERROR;
				mErrorMessage = result.getValue();
				mNumPerChannel.clear();
				mModelByChannel.clear();
			}
		}
		return result;
	}

	/**
	 * 获取频道列表Json字符串，解析，添加到channel中
	 */
	public void addChannels() {
		// Reads the channel list stored in shared preferences under "video_channel_list". If that
		// entry is missing or is not valid JSON, only the "全部" button appears.
		String json = StaticMethod.getSharedPreferences(this).getString("video_channel_list", "");
		parseChannelList(json);
	}

	/**
	 * 解析json格式的频道列表数据，添加频道按钮，默认第一个“全部”频道
	 * 
	 * @param json
	 */
	private void parseChannelList(String json) {
		try {
			// The "全部" button is added before parsing, so it is still there when the stored JSON
			// fails to parse. A failure partway through the loop keeps the buttons added before
			// it.
			addChannelButton(0, "全部", true);
			JSONObject response = new JSONObject(json);
			// Expects an object whose "data" array holds entries with integer "channel_id" and
			// string "channel_name".
			JSONArray listArray = (JSONArray) response.get("data");
			int len = listArray.length();
			for (int i = 0; i < len; i++) {
				JSONObject channel = (JSONObject) listArray.getJSONObject(i);
				Integer channelId = channel.getInt("channel_id");
				String channelTitle;
				channelTitle = channel.getString("channel_name");
				addChannelButton(channelId, channelTitle, false);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加频道按钮
	 * 
	 * @param channelName
	 */
	private void addChannelButton(final Integer channelId, String channelName, boolean isFocused) {
		final Button channelButton = new Button(this);
		final int textColor = getResources().getColor(R.color.blue);
		channelButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		channelButton.setGravity(Gravity.CENTER);
		if (isFocused) {
			channelButton.setBackgroundResource(R.drawable.news_channel_on);
			channelButton.setTextColor(Color.WHITE);
		} else {
			channelButton.setBackgroundResource(R.drawable.news_channel_off);
			channelButton.setTextColor(textColor);
		}
		// The label is the name followed by the count in brackets, for example "全部(3)". A channel
		// with no results shows (0).
		Integer num = 0;
		if (mNumPerChannel.containsKey(channelId)) {
			num = mNumPerChannel.get(channelId);
		}
		channelButton.setText(new StringBuilder(channelName).append("(").append(num).append(")").toString());
		channelButton.setTextSize(16);
		channelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mVideoNewsModelArrayList.clear();// 删除列表里所有的新闻
				int len = mChannelList.size();
				for (int i = 0; i < len; i++) {
					mChannelList.get(i).setBackgroundResource(R.drawable.news_channel_off);
					mChannelList.get(i).setTextColor(textColor);
				}
				channelButton.setTextColor(Color.WHITE);
				channelButton.setBackgroundResource(R.drawable.news_channel_on);

				// The clicked channel's group is copied into the shared list only when it has
				// results. A channel with none, or any channel after a parse failure, leaves the
				// list empty.
				if (!mNumPerChannel.isEmpty()) {
					if (mNumPerChannel.containsKey(channelId)) {
						mVideoNewsModelArrayList.addAll(mModelByChannel.get(channelId));
					}
				}
				mAdapter.notifyDataSetChanged();
			}
		});
		channelLayout.addView(channelButton);
		mChannelList.add(channelButton);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The clicked position is used directly as an index into the shared list. The model at
		// that index goes to the details screen as a serializable "model" extra.
		VideoNewsModel model = mVideoNewsModelArrayList.get(arg2);
		Intent intent = new Intent(this, VideoNewsDetailsActivity.class);
		intent.putExtra("model", model);
		startActivity(intent);
	}

	class GetSearchResultTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
			// dismisses it.
			mProgress = new ProgressDialog(VideoNewsSearchResultActivity.this);
			mProgress.setMessage("正在搜索");
			mProgress.setCancelable(false);
			mProgress.show();
		}

		@Override
		protected String doInBackground(String... param) {
			// URLEncoder.encode already turns spaces in the search text into "+", so the replace
			// call only affects spaces coming from Constant.URL or Constant.appVersion.
			String url = (Constant.URL + "?method=GetVedionewsByTitle" + "&title=" + URLEncoder.encode(param[0]) + "&appVersion=" + Constant.appVersion).replace(" ", "%20");
			Log.i(TAG, "URL: " + url);
			String response = HttpConnUtil.getHttpContent(url);
			Log.i(TAG, "Response: " + response);
			return response;
		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			mProgress.dismiss();
			String toast;
			Constant.NetworkFeedback result = Constant.NetworkFeedback.SUCCESS;
			// Parsing must run before addChannels, because the button labels and click filters
			// read the maps that parseResponse fills.
			result = parseResponse(response);
			Integer num = 0;
			if (mNumPerChannel.containsKey(0)) {
				num = mNumPerChannel.get(0);
			}
			addChannels();
			
			// DATA_ERROR shows the server's message, or the result's own value after a JSON
			// failure. NO_DATA and NETWORK_FAILED show the result's value, and SUCCESS shows no
			// toast.
			switch (result) {
			case DATA_ERROR:
				toast = mErrorMessage;
				StaticMethod.showToast(VideoNewsSearchResultActivity.this, toast);
				break;
			case NO_DATA:
			case NETWORK_FAILED:
				toast = result.getValue();
				StaticMethod.showToast(VideoNewsSearchResultActivity.this, toast);
				break;
			default:
			}
		}
	}
}
