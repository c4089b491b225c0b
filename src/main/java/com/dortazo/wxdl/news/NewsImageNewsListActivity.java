/*
 * Shows a paged list of image news from the server, with pull-to-refresh to reload from page one
 * and loading of the next page when the user scrolls onto the footer row. Each load runs a
 * GetImageNewsListTask that fetches page mPageNum off the main thread; back on it,
 * parseImageNewsData fills the shared model list, advances mPageNum and updates isend and
 * errorCode. onPostExecute then turns the outcome into a feedback code, and any failure removes
 * the footer and shows a toast. Further scroll loads depend on the footer being attached, on isend
 * and on the tracked task having finished, and refreshListView resets all three.
 */
package com.dortazo.wxdl.news;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;
import com.dortazo.wxdl.mainPage.HttpRequest;
import com.dortazo.wxdl.news.adapter.ImageNewsAdapter;
import com.dortazo.wxdl.news.model.ImageNewsListItemModel;
import com.dortazo.wxdl.ticket.util.DialogLoading;
import com.dortazo.wxdl.util.AsyncTaskUtil;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.LogUtill;
import com.dortazo.wxdl.util.StaticMethod;
import com.dortazo.wxdl.util.widget.pulltorefresh.PullToRefreshBaseView;
import com.dortazo.wxdl.util.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsImageNewsListActivity extends BaseActivity{
	
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private View mFootView;
	
	private List<ImageNewsListItemModel> mImageNewsListItemModelList;
	private ImageNewsAdapter mImageNewsAdapter;
	private GetImageNewsListTask mImageNewsListTask;
	
	/**
	 * Next page to request; parseImageNewsData increments it after each parsed response.
	 */
	private int mPageNum = 1;
	/**
	 * True only until the first response arrives, so only the first load shows the blocking
	 * dialog.
	 */
	private boolean mNeedDialog = true;
	/**
	 * Left at its previous value when a response is not valid JSON, because the JSONException is
	 * thrown before it is assigned.
	 */
	private int errorCode;
	/**
	 * -1 before any response and after each refresh, which keeps scrolling from starting a load; 0
	 * allows scroll loads and 1 removes the footer.
	 */
	private int isend = -1; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setInitLayout(R.layout.news_image_news_list_activity);
		// Inflated once and kept, so the same view can be removed and re-added by refreshListView.
		mFootView = LayoutInflater.from(this).inflate(R.layout.news_comment_more_layout, null);
		findView();
		setIsNeedNotNetPic(true);
		refreshListView();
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
		setTitle("图片新闻");
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.news_image_news_list_view);
		mListView = mPullToRefreshListView.getRefreshableView();
		mListView.addFooterView(mFootView);
		mListView.setDivider(null);
		mImageNewsListItemModelList = new ArrayList<ImageNewsListItemModel>();
		mImageNewsAdapter = new ImageNewsAdapter(this,mImageNewsListItemModelList);
		mListView.setAdapter(mImageNewsAdapter);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				// Example: with firstVisibleItem 5, 6 visible rows and totalItemCount 11, lastItem
				// is 11, so the last row is on screen and a load may start.
				int lastItem = firstVisibleItem + visibleItemCount;
				// Loads the next page only at the bottom, while the server reports more pages,
				// while the footer is still attached, and once the tracked task is finished. Tasks
				// started by refreshListView are tracked as well.
				if (lastItem == totalItemCount&&isend==0&&mFootView!=null&&mListView.getFooterViewsCount()!=0&&AsyncTaskUtil.isAsyncTaskFinished(mImageNewsListTask)) {
					mImageNewsListTask = new GetImageNewsListTask();
					// The parameter array is empty; doInBackground reads mPageNum from the
					// activity instead.
					mImageNewsListTask.execute(new Integer[][]{});
				}
			}
		});
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
			public void onRefresh() {
				refreshListView();
			}
		});
	}
	
	private boolean parseImageNewsData(String responseString,int pageNum){
		boolean isNotHaveNextPage = false;
		// Clearing happens before parsing, so page 1 replaces the list rather than appending to
		// it.
		if(pageNum==1){
			mImageNewsListItemModelList.clear();
		}

		try {
			JSONObject jsonObject = new JSONObject(responseString);
			errorCode = jsonObject.getInt("errorCode");
			if(errorCode==0){
				JSONObject dataJsonObject = jsonObject.getJSONObject("data");
				isend = dataJsonObject.getInt("isend");
				JSONArray list = dataJsonObject.getJSONArray("list");
				if(list.length()==0){
					// Returns before the increment below, so an empty page leaves mPageNum
					// unchanged.
					return isNotHaveNextPage;
				}else{
					for (int i = 0; i < list.length(); i++) {
						JSONObject object = (JSONObject) list.opt(i);
						
						ImageNewsListItemModel imageNewsListItemModel = new ImageNewsListItemModel();
						imageNewsListItemModel.setNewsIdString(object.getString("imagenews_id"));
						imageNewsListItemModel.setNewsTitleString(object.getString("title"));
						imageNewsListItemModel.setLink(object.getString("link"));
						String imgString = object.getString("imgurl");
						if(!imgString.equals("")){
							imageNewsListItemModel.setImageSrcString(imgString);
						}else{
							imageNewsListItemModel.setImageSrcString("");
						}
						imageNewsListItemModel.setType(0);
						mImageNewsListItemModelList.add(imageNewsListItemModel);
					}
					if(isend==1){
						// Removing the footer on the last page also stops onScroll from starting
						// further loads.
						mListView.removeFooterView(mFootView);
					}
					mImageNewsAdapter.notifyDataSetChanged();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Also reached when errorCode is non-zero or a JSONException was caught, so in those cases
		// mPageNum still advances and true is returned.
		mPageNum++;
		isNotHaveNextPage = true;
		return isNotHaveNextPage;
	}

	/**
	 * 刷新列表,重新添加底部视图,重置mPageNum为1后重新加载
	 */
	private void refreshListView(){
		if(mListView.getFooterViewsCount()==0){
			mListView.addFooterView(mFootView);
		}
		isend = -1;
		mPageNum = 1;
		if(mImageNewsListTask!=null){
			// cancel(false) does not interrupt the running request, but a cancelled AsyncTask
			// skips onPostExecute, so the old response is never parsed into the list.
			mImageNewsListTask.cancel(false);
		}
		mImageNewsListTask = new GetImageNewsListTask();
		mImageNewsListTask.execute(new Integer[][]{});
	}
	
	class GetImageNewsListTask extends AsyncTask<Integer[], Integer, String> {
		Dialog dialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(mNeedDialog){
				dialog = DialogLoading.showLoading(NewsImageNewsListActivity.this, "正在加载，请稍候...");
				dialog.setCancelable(false);
				dialog.show();
			}
		}
		
		@Override
		protected String doInBackground(Integer[]... params) {
			// mPageNum is read at run time on the background thread; it changes only on the main
			// thread when a response is parsed.
			String responseString = HttpRequest.getInstance().getImageNewsList(mPageNum+"");
			LogUtill.i("GetImageNewsListTask"+" responseString:"+responseString);
			return responseString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(mNeedDialog){
				mNeedDialog = false;
				dialog.dismiss();
			}
			// Called after every response, whether the load came from a pull or from scrolling.
			mPullToRefreshListView.onRefreshComplete();	
			Constant.NetworkFeedback backCode = Constant.NetworkFeedback.SUCCESS;// 网络请求成功
			if ("".equals(result)) {
				backCode = Constant.NetworkFeedback.NETWORK_FAILED;
			} else {
				// Passing mPageNum lets the parser clear the list when this response is page 1.
				boolean isNotHaveNextPage = parseImageNewsData(result,mPageNum);
				// The checks run in order, so an error code wins over an empty list, and an empty
				// list wins over a missing next page.
				if (errorCode!=0) {
					backCode = Constant.NetworkFeedback.DATA_ERROR;
				}else if (mImageNewsListItemModelList.size() == 0) {
					backCode = Constant.NetworkFeedback.NO_DATA;
				} else if (!isNotHaveNextPage) {
					backCode = Constant.NetworkFeedback.NO_MORE_DATA;
				}
			}
			switch (backCode) {
			case SUCCESS:
				break;
			default:
				// Any non-success result detaches the footer, which blocks scroll loading until
				// refreshListView re-adds it.
				mListView.removeFooterView(mFootView);
				StaticMethod.showToastShort(NewsImageNewsListActivity.this,backCode.getValue());
				break;
			}
		}
	}
}
