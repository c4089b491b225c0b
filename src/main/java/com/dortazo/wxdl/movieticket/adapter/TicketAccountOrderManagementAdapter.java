/*
 * Binds a linked list of order entries to rows showing a thumbnail, film name, show date and time,
 * cinema name and an order-status label. getView reuses inflated rows through a ViewHolder kept in
 * the view tag. It looks the thumbnail up in a URL-keyed map of soft references before asking the
 * on-disk ImageThreadLoader, and falls back to a default drawable. Late loads reach the row
 * through ImageLoadStartListener, which also fills that shared map. The thumbnail view's tag holds
 * the URL the row currently wants, which is how a callback tells whether its row has since been
 * recycled for another order.
 */
package com.dortazo.wxdl.movieticket.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.movieticket.model.MovieQueryOrderListModel;
import com.dortazo.wxdl.util.ImageThreadLoader;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Objects;

public class TicketAccountOrderManagementAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private HashMap<String, SoftReference<Drawable>> mImageViewReference;
	/**
	 * The caller's list is held as passed, not copied, so the owner's changes appear after
	 * notifyDataSetChanged; indexing a LinkedList by position walks its nodes.
	 */
	private LinkedList<MovieQueryOrderListModel.OrderListItem> mListData;

	public TicketAccountOrderManagementAdapter(Context context,LinkedList<MovieQueryOrderListModel.OrderListItem> mData) {

		mContext = context;
		mInflater = LayoutInflater.from(context);
		mListData = mData;
		mImageViewReference = new HashMap<String, SoftReference<Drawable>>();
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
			convertView = mInflater.inflate(R.layout.movie_account_orderlist_item, null);
			holder.mOrderPic =(ImageView)convertView.findViewById(R.id.movie_account_orderlist_item_pic);
			holder.mOrderName = (TextView)convertView.findViewById(R.id.movie_account_orderlist_item_ordername);
			holder.mOrderTime = (TextView)convertView.findViewById(R.id.movie_account_orderlist_item_ordertime);
			holder.mOrderCinema = (TextView)convertView.findViewById(R.id.movie_account_orderlist_item_orderciname);
			holder.mOrderPaystaus = (TextView)convertView.findViewById(R.id.movie_account_orderlist_item_orderpaystaus);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String PageUrl = mListData.get(position).getThumbImg();
		// This must be set before loading so the listener can compare its URL with the one the row
		// wants now.
		holder.mOrderPic.setTag(PageUrl);
		Drawable image = null;
		ImageThreadLoader iamgeLoader = ImageThreadLoader.getOnDiskInstance(mContext);
		if (mImageViewReference.containsKey(PageUrl)) {
			image = mImageViewReference.get(PageUrl).get();
			holder.mOrderPic.setImageDrawable(image);
		}
		if (image == null) {
			image = iamgeLoader.loadImage(PageUrl, new ImageLoadStartListener(PageUrl,holder.mOrderPic));
		}
		if (image != null) {
			holder.mOrderPic.setImageDrawable(image);
			mImageViewReference.put(PageUrl, new SoftReference<Drawable>(image));
		} else {
			holder.mOrderPic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.video_news_details_img_bg));
		}
		holder.mOrderPic.setScaleType(ImageView.ScaleType.FIT_XY);
		// The empty-string concatenation turns the name into a String, so a null name shows as
		// "null".
		holder.mOrderName.setText(""+mListData.get(position).getFilmName());
		holder.mOrderTime.setText(mListData.get(position).getShowDate() + " "+ mListData.get(position).getShowTime());
		holder.mOrderCinema.setText(mListData.get(position).getCinemaName());

		String status ="订单状态:";
		// Codes 1, 2 and 3 append pending-payment, paid and ticket-issued text; any other code
		// leaves only the "订单状态:" prefix.
		switch (mListData.get(position).getOrderStatus()) {
		case 1:
			status = status+"待支付";
			break;
		case 2:
			status = status+"已支付";
			break;
		case 3:
			status = status+"已出票";
			break;
		default:
			break;
		}
		holder.mOrderPaystaus.setText(status);

		return convertView;
	}

	public static class ViewHolder {

		private ImageView mOrderPic;

		private TextView mOrderName;

		private TextView mOrderTime;

		private TextView mOrderCinema;

		private TextView mOrderPaystaus;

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

			// A recycled row may now be tagged with another URL; only a matching tag gets the
			// drawable, so an old load cannot overwrite a newer order's thumbnail, and
			// Objects.equals also copes with a null URL.
			if (Objects.equals(url, imageView.getTag())) {
				imageView.setImageDrawable(imageBitmap);
			}
			// The drawable is cached whether or not it was shown, so any later row with this URL
			// hits the map.
			mImageViewReference.put(url, new SoftReference<Drawable>(imageBitmap));

		}
	}
}
