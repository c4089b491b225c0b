/*
 * Shows a grid of the image-news items passed in the launching intent under the passed news title,
 * and hands the tapped item's position back to the screen that started it. onCreate must read both
 * extras before findView, because findView builds the adapter from the list field; initView then
 * sets the title and attaches the click listener and the adapter. Tapping a cell stores its
 * position under "Index" in a result intent, sets RESULT_OK and closes this screen.
 */
package com.dortazo.wxdl.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.baidu.mobstat.StatService;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;
import com.dortazo.wxdl.news.adapter.ImageNewsDetailAllAdapter;
import com.dortazo.wxdl.news.model.ImageNewsDetailModel;

import java.util.ArrayList;
import java.util.List;

public class NewsImageNewsDetailAllImageActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private final String TAG = "NewsImageNewsDetailAllImageActivity";
	
	private List<ImageNewsDetailModel> mImageNewsDetailModelList;
	private String mNewsTitleString;
	
	private GridView mGridView;
	private ImageNewsDetailAllAdapter mImageNewsDetailAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitSecondLayout(R.layout.news_image_news_detail_all_image_activity);
		
		Intent intent = getIntent();
		// The extra must have been stored as an ArrayList of ImageNewsDetailModel; if it is absent
		// the field is null and that null is handed to the adapter unchanged.
		mImageNewsDetailModelList = (ArrayList<ImageNewsDetailModel>)intent.getSerializableExtra("ImageNewsDetailModelList");
		mNewsTitleString = intent.getStringExtra("NewsTitle");
		
		findView();
		initView();
		setIsNeedNotNetPic(true);
	}

	@Override
	protected void onResume() {
		// Baidu StatService calls are paired across onResume and onPause so the time spent on this
		// page is recorded.
		StatService.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	private void findView() {
		mGridView = (GridView)findViewById(R.id.news_image_news_detail_all_image_grid_view);
		mImageNewsDetailAdapter = new ImageNewsDetailAllAdapter(this,mImageNewsDetailModelList);
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		setTitle(mNewsTitleString);
		mGridView.setOnItemClickListener(this);
		mGridView.setAdapter(mImageNewsDetailAdapter);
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

	/**
	 * 处理列表点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Only clicks from this layout's grid produce a result; any other source falls through and
		// leaves the screen open.
		switch(parent.getId()){
		case R.id.news_image_news_detail_all_image_grid_view:
			Intent intent = new Intent();			
			// position is the cell's index in the grid, which the caller can match against the
			// list it passed in.
			intent.putExtra("Index", position);
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}	
}
