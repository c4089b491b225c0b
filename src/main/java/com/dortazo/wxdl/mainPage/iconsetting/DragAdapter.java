/*
 * Backs the draggable icon grid with a list of IconModel objects that it holds by reference, not
 * as a copy. exchange moves one item to a new index and cover swaps two items. Both record the
 * drop position so the next getView blanks that cell's text once. setRemove marks a cell whose
 * text stays blank until remove deletes it. getView also gives positions 7 to 11 a fixed spacer
 * and label layout, whatever item is stored there.
 */
package com.dortazo.wxdl.mainPage.iconsetting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortazo.wxdl.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class DragAdapter extends BaseAdapter {
	/** TAG */
	private final static String TAG = "DragAdapter";
	/** 是否显示底部的ITEM */
	private boolean isItemShow = false;
	private Context context;
	/** 控制的postion */
	private int holdPosition;
	/** 是否改变 */
	private boolean isChanged = false;
	/** 是否可见 */
	boolean isVisible = true;
	/** 可以拖动的列表（即用户选择的频道列表） */
	public List<IconModel> channelList;
	/** 要删除的position */
	public int remove_position = -1;
	private int itemHeight;
	private int moreHeight;
	private final Bitmap defaultBitmap;
	private FinalBitmap fb;

	class Holder {
		TextView item_text;
		ImageView img;
	}

	public DragAdapter(Context context, ArrayList<IconModel> mIconModels) {
		this.context = context;
		this.channelList = mIconModels;
		// moreHeight is the fixed row height given to positions 8 to 11.
		moreHeight = DataTools.dip2px(context, 32);
		itemHeight = DataTools.dip2px(context, 100);
		fb = FinalBitmap.create(context);
		defaultBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.main_default6);
	}

	@Override
	public int getCount() {
		return channelList == null ? 0 : channelList.size();
	}

	@Override
	public IconModel getItem(int position) {
		// Null when the list is absent or empty; otherwise an out-of-range position throws from
		// List.get.
		return channelList == null || channelList.size() == 0 ? null
				: channelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = new Holder();
		convertView = LayoutInflater.from(context).inflate(
				R.layout.ui_main_icon_item, null);
		holder.item_text = (TextView) convertView
				.findViewById(R.id.txt_userAge);
		holder.img = (ImageView) convertView
				.findViewById(R.id.imageView_ItemImage);
		// The icon is square with a side of one eighth of the screen width, e.g. 135px on a
		// 1080px-wide screen.
		holder.img.getLayoutParams().width = DataTools.getScreenWidth(context) / 8;
		holder.img.getLayoutParams().height = DataTools.getScreenWidth(context) / 8;
		IconModel channel = getItem(position);
		// Positions 8 to 11 become short text-only rows, 7 a blank spacer. All others show the
		// name and an icon loaded by FinalBitmap, with defaultBitmap passed for both placeholder
		// arguments.
		if (position == 8 || position == 9 || position == 10 || position == 11) {
			holder.img.setVisibility(View.GONE);
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, moreHeight));
		} else {
			if (position == 7) {
				holder.img.setVisibility(View.INVISIBLE);
				holder.item_text.setVisibility(View.INVISIBLE);
			} else {
				holder.item_text.setText(channel.getName());
				fb.display(holder.img, "" + channel.getAndor_ico(),
						defaultBitmap, defaultBitmap);
				holder.img.setVisibility(View.VISIBLE);
				holder.item_text.setVisibility(View.VISIBLE);
			}
		}

		if (isChanged && (position == holdPosition) && !isItemShow) {
			holder.item_text.setText("");
			holder.item_text.setSelected(true);
			holder.item_text.setEnabled(true);
			isChanged = false;
		}
		// While isVisible is false, the last item's text is blanked.
		if (!isVisible && position == channelList.size() - 1) {
			holder.item_text.setText("");
			holder.item_text.setSelected(true);
			holder.item_text.setEnabled(true);
		}
		if (remove_position == position) {
			holder.item_text.setText("");
		}
		return convertView;
	}

	/** 添加频道列表 */
	public void addItem(IconModel channel) {
		channelList.add(channel);
		notifyDataSetChanged();
	}

	/** 拖动变更频道排序 */
	public void exchange(int dragPostion, int dropPostion) {
		holdPosition = dropPostion;
		IconModel dragItem = getItem(dragPostion);
		Log.d(TAG, "startPostion=" + dragPostion + ";endPosition="
				+ dropPostion);
		// Moving forward inserts after the target and then removes the original, which has not
		// shifted: [A,B,C,D] with drag 1 and drop 3 becomes [A,B,C,D,B] and then [A,C,D,B]. Moving
		// backward inserts at the target, shifting the original one place right, hence
		// remove(dragPostion + 1): drag 3 to 1 gives [A,D,B,C].
		if (dragPostion < dropPostion) {
			channelList.add(dropPostion + 1, dragItem);
			channelList.remove(dragPostion);
		} else {
			channelList.add(dropPostion, dragItem);
			channelList.remove(dragPostion + 1);
		}
		isChanged = true;
		notifyDataSetChanged();
	}

	/** 拖动变更频道排序 */
	public void cover(int dragPostion, int dropPostion) {
		holdPosition = dropPostion;
		// Unlike exchange, this swaps the two items in place, so only those two positions change.
		Collections.swap(channelList, dragPostion, dropPostion);
		isChanged = true;
		notifyDataSetChanged();
	}

	/** 获取频道列表 */
	public List<IconModel> getChannnelLst() {
		return channelList;
	}

	public void setRemove(int position) {
		remove_position = position;
		notifyDataSetChanged();
	}

	/** 删除频道列表 */
	public void remove() {
		// Must follow setRemove with a valid index; with -1, List.remove throws.
		channelList.remove(remove_position);
		remove_position = -1;
		notifyDataSetChanged();
	}

	public void setListDate(List<IconModel> list) {
		// Only the reference is replaced; callers must call notifyDataSetChanged themselves.
		channelList = list;
	}

	public boolean isVisible() {
		return isVisible;
	}

	/** 设置频道列表是否可见 */
	public void setVisible(boolean visible) {
		isVisible = visible;
	}

	public void setShowDropItem(boolean show) {
		isItemShow = show;
	}
}
