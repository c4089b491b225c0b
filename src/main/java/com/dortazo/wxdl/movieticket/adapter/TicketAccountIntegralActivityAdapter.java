/*
 * Feeds a ListView with rows for a list of strings, but every row shows the same fixed picture and
 * texts whatever the entry at its position holds, so the list only decides how many rows there
 * are. getView reuses inflated rows through a ViewHolder kept in the view tag. It then looks for
 * the picture first in a URL-keyed map of soft references, then asks the on-disk
 * ImageThreadLoader, and otherwise falls back to a default drawable. ImageLoadStartListener puts
 * late-loaded drawables into that same map, so the map is state shared between getView and the
 * load callbacks. setIsNeedMore, together with the row count, decides whether the last row shows
 * its more-layout.
 */
package com.dortazo.wxdl.movieticket.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.util.ImageThreadLoader;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

public class TicketAccountIntegralActivityAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Drawables cached by image URL; soft references let the garbage collector reclaim them under
	 * memory pressure, so a present key can still yield null.
	 */
	private HashMap<String, SoftReference<Drawable>> mImageViewReference;
	private ArrayList<String> mListData;
	/**
	 * Starts true; when set false, the more-layout stays hidden on every row.
	 */
	private boolean isNeedMore;

	public TicketAccountIntegralActivityAdapter(Context context,ArrayList<String> mData) {

		mContext = context;
		mInflater = LayoutInflater.from(context);
		isNeedMore=true;
        mListData = mData;
		mImageViewReference = new HashMap<String, SoftReference<Drawable>>();
	}
	public void setIsNeedMore(boolean isneed)
	{
		isNeedMore =isneed;
	}

	@Override
	public int getCount() {
		return mListData == null ? 0 : mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mListData == null ? null : mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.movie_account_integralactivity_list_item, null);
			holder.mActivityPic =(ImageView)convertView.findViewById(R.id.movie_account_integralactivity_item_pic);
			holder.mActivityName = (TextView)convertView.findViewById(R.id.movie_account_integralactivity_item_activityname);
			holder.mActivityInfo = (TextView)convertView.findViewById(R.id.movie_account_integralactivity_item_info);
			holder.mMoreLayout = (LinearLayout)convertView.findViewById(R.id.movie_account_integralactivity_item_morelayout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String PageUrl ="http://img21.mtime.cn/t/2012/05/03/171637.10127283.jpg";
		Drawable image = null;
		ImageThreadLoader iamgeLoader = ImageThreadLoader.getOnDiskInstance(mContext);
		if (mImageViewReference.containsKey(PageUrl)) {
			image = mImageViewReference.get(PageUrl).get();
			holder.mActivityPic.setImageDrawable(image);
		}
		// Covers both a cache miss and a soft reference the collector has already cleared.
		if (image == null) {
			image = iamgeLoader.loadImage(PageUrl, new ImageLoadStartListener(PageUrl,holder.mActivityPic));
		}
		if (image != null) {
			holder.mActivityPic.setImageDrawable(image);
			mImageViewReference.put(PageUrl, new SoftReference<Drawable>(image));
		} else {
			holder.mActivityPic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.video_news_details_img_bg));
		}
		holder.mActivityPic.setScaleType(ImageView.ScaleType.FIT_XY);
		holder.mActivityName.setText("万达国际电影城单人观影票");
		holder.mActivityInfo.setText("6.26日20:30《小时代》导演郭敬明来大连万达举行明星见面会！会员30元、非会员35元！6.27日17:00《不二神探》主演文章、柳岩、刘诗诗亦亲临万达举行明星见面会！会员40元，非会员45元！想抢票的赶紧把！现场官网都可购票哦！");

		// Shown only on the last row when the count is a multiple of 15 and more is wanted: 30
		// rows put it on position 29, while 31 rows hide it everywhere.
		if (position==getCount()-1&&getCount()%15==0&&isNeedMore) {
			holder.mMoreLayout.setVisibility(View.VISIBLE);
		}
		else {
			holder.mMoreLayout.setVisibility(View.GONE);
		}

		return convertView;
	}

	public static class ViewHolder {

		private ImageView mActivityPic;

		private TextView mActivityName;

		private TextView mActivityInfo;

		private LinearLayout mMoreLayout;

	}

	/* 图片下载完成后负责加载的对象 */
	private class ImageLoadStartListener implements ImageThreadLoader.ImageLoadedListener {

		private String url;

		private ImageView imageView;

		public ImageLoadStartListener(String PageUrl, ImageView imagev) {

			url = PageUrl;
			imageView = imagev;
		}
		@Override
		public void imageLoaded(Drawable imageBitmap) {

			imageView.setImageDrawable(imageBitmap);
			// Storing the late result lets the next getView for this URL find it in the map
			// instead of loading it again.
			mImageViewReference.put(url, new SoftReference<Drawable>(imageBitmap));

		}
	}
}
