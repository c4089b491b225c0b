/*
 * Renders the main disclosure feed. Rows are reused through ViewHolder tags. Each row shows title,
 * content, creation time, comment count and author name, plus a strip of images. getView binds the
 * text fields and calls buildImageLayout, which clears and rebuilds the strip for the bound model.
 * Images load through one FinalBitmap that shows main_default5 while loading and on failure.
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

public class DisclosureMainAdapter extends BaseAdapter {

	/**
	 * Non-static, so each holder keeps a reference to this adapter. One is made per inflated row
	 * and stored as that row's tag.
	 */
	class ViewHolder {
		public TextView mtitle, mcontent, musernam, mTime, mtotalnum;
		
		public LinearLayout mImageLayout;
	}

	private LayoutInflater mInflater;
	/**
	 * Held by reference; getCount and getView see later changes to the caller's list.
	 */
	private ArrayList<DisclosureModel> mListData;
	private Context mContext;

	private FinalBitmap mFinalBitmap;

	public DisclosureMainAdapter(Context context, ArrayList<DisclosureModel> listData) {
		super();
		this.mContext = context;
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mListData = listData;
		
		// A single loader per adapter instance serves every thumbnail across all rows.
		mFinalBitmap=FinalBitmap.create(context);
		mFinalBitmap.configLoadingImage(R.drawable.main_default5);
		mFinalBitmap.configLoadfailImage(R.drawable.main_default5);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.disclosure_mainlist_item,
					null);
			holder.mtitle = (TextView) convertView
					.findViewById(R.id.disclosure_list_title);
			holder.mImageLayout = (LinearLayout) convertView.findViewById(R.id.disclosure_mainlist_iamgelayout);
			holder.mcontent = (TextView) convertView
					.findViewById(R.id.disclosure_list_maintext);
			holder.mtotalnum = (TextView) convertView
					.findViewById(R.id.disclosure_pinglunnum);
			holder.musernam = (TextView) convertView
					.findViewById(R.id.disclosure_username);
			holder.mTime = (TextView) convertView
					.findViewById(R.id.disclosure_time);

			convertView.setTag(holder);// 绑定ViewHolder对象

		} else {
			holder = (ViewHolder) convertView.getTag();// 取出ViewHolder对象
		}

		// Unlike getItem, this indexes the list directly, so it relies on getCount having reported
		// a non-null list.
		DisclosureModel model = mListData.get(position);
		holder.mtitle.setText(model.getTitle());
		holder.mcontent.setText(model.getContent());
		holder.mTime.setText(model.getCreate_time());
		holder.mtotalnum.setText(model.getCommentnum());//设置评论数
		holder.musernam.setText(model.getUname());//设置作者名
		
		// Rebuilt on every bind because a recycled row's strip still holds the previous item's
		// thumbnails.
		buildImageLayout(holder.mImageLayout, model);

		return convertView;
	}
	
	private void buildImageLayout(LinearLayout v,DisclosureModel model){
		// Clearing first keeps thumbnails from earlier bindings from building up in a reused row.
		v.removeAllViews();
		
		// Each thumbnail is a fixed 100dp-by-100dp square converted to pixels. The my-disclosures
		// adapter instead uses full width with weight. One params object is shared by every child.
		LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, 100), DensityUtil.dip2px(mContext, 100));
		// These margins are raw pixels, not dp.
		imageLayoutParams.setMargins(5, 0, 5, 0);
		
		ArrayList<String> urls=new ArrayList<String>();
		// A null or non-numeric imgnum makes parseInt throw NumberFormatException. A count of zero
		// or below adds no thumbnails. Above 4, extra indices add the empty string, so imgnum 6
		// yields img1 to img4 plus two "" entries.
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
			// One entry is added per index whatever the getter returns, so the strip always holds
			// exactly imgnum image views.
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
		// thumbnails in the same square size. A null or empty video adds nothing.
		String video = model.getVideo();// 视频拼在图片的后面
		if(!TextUtil.isEmpty(video)){
			View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_dis_img, null);
			inflate.setLayoutParams(imageLayoutParams);
			v.addView(inflate, imageLayoutParams);
		}
	}
}
