/*
 * Renders the current user's own disclosures, one DisclosureModel per row. Each row shows the
 * content, the creation time, a status icon and label picked from the status code, an optional
 * "more" footer and a strip of images. getView reuses inflated rows through ViewHolder tags. It
 * then calls buildImageLayout, which clears the strip and rebuilds it for the bound model. Every
 * image loads through one FinalBitmap that shows the same default drawable while loading and on
 * failure. The caller uses setIsNeedMore to turn the footer off once no further page exists.
 */
package com.dortazo.wxdl.disclosure.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.disclosure.model.DisclosureModel;
import com.dortazo.wxdl.util.DensityUtil;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

import org.feezu.liuli.timeselector.Utils.TextUtil;

/**
 * 
 * @ClassName: DiscloseMydiscloseAdapter
 * @Description: 我的曝料
 *
 */
public class DiscloseMydiscloseAdapter extends BaseAdapter {

	private LayoutInflater inflater;// 得到一个LayoutInfalter对象用来导入布局
	private ArrayList<DisclosureModel> mListData;
	/**
	 * Starts true, so the footer can show until the caller reports there is nothing more to load.
	 */
	private boolean isNeedMore = true;
	/**
	 * Holds whichever item was bound last; every getView call overwrites it before use.
	 */
	private DisclosureModel model;
	private Context mContext;
	private FinalBitmap mFinalBitmap;

	public DiscloseMydiscloseAdapter(Context context,ArrayList<DisclosureModel> listData) {
		this.inflater = LayoutInflater.from(context);
		mContext = context;
		this.mListData = listData;
		mFinalBitmap = FinalBitmap.create(context);
		// The loading and the failure placeholders are the same drawable, so a broken URL looks
		// like an image that has not loaded yet.
		mFinalBitmap.configLoadingImage(R.drawable.news_image_news_list_item_default_pic);
		mFinalBitmap.configLoadfailImage(R.drawable.news_image_news_list_item_default_pic);
	}
	
	public void setIsNeedMore(boolean isNeedMore){
		this.isNeedMore = isNeedMore;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, and getItem then returns null instead of indexing.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			/**
			 * 得到各个控件的对象
			 */
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.disclose_mydisclose_list_item, null);
			holder.contentTextView = (TextView) convertView.findViewById(R.id.myclose_content);
			holder.timeTextView = (TextView) convertView.findViewById(R.id.myclose_time);
			holder.statusButton = (ImageView) convertView.findViewById(R.id.myclose_status);
			holder.statusText = (TextView) convertView.findViewById(R.id.myclose_status_text);
			holder.mMoreLayout = (LinearLayout) convertView.findViewById(R.id.detail_morelayout);
			holder.mImageLayout= (LinearLayout) convertView.findViewById(R.id.disclosure_mainlist_iamgelayout);
			convertView.setTag(holder);// 绑定ViewHolder对象
		} else {
			holder = (ViewHolder) convertView.getTag();// 取出ViewHolder对象
		}

		/**
		 * 设置TextView显示的内容，即我们存放在动态数组中的数据
		 */
		model = mListData.get(position);
		// Status codes "0" to "4" each set an icon and a label, and "1" and "4" share the
		// disclosure_taken icon. Any other code leaves a recycled row showing the previous item's
		// icon and label. A null status throws NullPointerException here.
		if (model.getStatus().equals("0")){
			holder.statusButton.setBackgroundResource(R.drawable.disclosure_change);
			holder.statusText.setText("未处理");
		}else if(model.getStatus().equals("1")){
			holder.statusButton.setBackgroundResource(R.drawable.disclosure_taken);
			holder.statusText.setText("已处理");
		}else if(model.getStatus().equals("2")){
			holder.statusButton.setBackgroundResource(R.drawable.disclosure_care);
			holder.statusText.setText("已关注");
		}else if(model.getStatus().equals("3")){
			holder.statusButton.setBackgroundResource(R.drawable.disclosure_share);
			holder.statusText.setText("已转载");
		}else if(model.getStatus().equals("4")){
			holder.statusButton.setBackgroundResource(R.drawable.disclosure_taken);
			holder.statusText.setText("已采纳");
		}
		holder.contentTextView.setText(model.getContent());
		holder.timeTextView.setText(model.getCreate_time());
		
		// The footer shows only on the last row, and only when the count is a whole multiple of 15
		// and isNeedMore is true. Example: with 30 items, position 29 shows it; with 31 items, no
		// row does.
		if(position == getCount()-1 && getCount()%15 == 0 && isNeedMore){
			holder.mMoreLayout.setVisibility(View.VISIBLE);
		}else{
			holder.mMoreLayout.setVisibility(View.GONE);
		}

		// The strip is rebuilt on every bind because a recycled row still holds the previous
		// item's image views.
		buildImageLayout(holder.mImageLayout, model);
		return convertView;
	}
	
	private void buildImageLayout(LinearLayout v,DisclosureModel model){
		// Clearing first keeps images from earlier bindings from piling up in a reused row.
		v.removeAllViews();
		
		// A single params object serves every child: full width, 100dp height converted to pixels
		// by DensityUtil.dip2px, and weight 1.
		LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(mContext, 100), 1);
		// These margins are raw pixels and are not converted from dp.
		imageLayoutParams.setMargins(5, 0, 5, 0);
		
		ArrayList<String> urls=new ArrayList<String>();
		// Integer.parseInt throws NumberFormatException for a null or non-numeric imgnum. A count
		// of zero or below adds no images. Above 4, each extra index adds the empty string, so
		// imgnum 5 gives img1 to img4 plus "".
		int imgnum=Integer.parseInt(model.getImgnum());
		for(int i=0;i<imgnum;i++){
			String url="";
			switch (i) {
			case 0:
				url=model.getImg1();
				break;
			case 1:
				url=model.getImg2();
				break;
			case 2:
				url=model.getImg3();
				break;
			case 3:
				url=model.getImg4();
				break;
			default:
				break;
			}
			// One entry is added per index whatever the getter returns, so the image count always
			// equals imgnum.
			urls.add(url);
		}
		for(String url:urls){
			ImageView imageView=new ImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			mFinalBitmap.display(imageView, url);
			imageView.setLayoutParams(imageLayoutParams);
			v.addView(imageView, imageLayoutParams);
		}
		
		// When the video field is non-empty, one inflated item_dis_img view is appended after the
		// images with the same params. A null or empty video adds nothing.
		String video = model.getVideo();// 视频拼在图片的后面
		if(!TextUtil.isEmpty(video)){
			View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_dis_img, null);
			inflate.setLayoutParams(imageLayoutParams);
			v.addView(inflate, imageLayoutParams);
		}
	}

	/**
	 * 
	 * @ClassName: ViewHolder
	 * @Description: 封装各个控件
	 *
	 */
	class ViewHolder {
		LinearLayout mMoreLayout;
		TextView contentTextView, timeTextView;
		ImageView statusButton;
		TextView statusText;
		public LinearLayout mImageLayout;
	}
}
