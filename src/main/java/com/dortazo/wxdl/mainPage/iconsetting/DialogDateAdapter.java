/*
 * Grid adapter that, only when built with info "jiaofei", shows three fixed payment entries
 * (electricity, water, gas), each with its icon. With any other info string it reports zero items.
 */
package com.dortazo.wxdl.mainPage.iconsetting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortazo.wxdl.R;

public class DialogDateAdapter extends BaseAdapter {

	private int size;

	/**
	 * imteImage and itemName are parallel arrays: index i pairs an icon with its label.
	 */
	int[] imteImage = new int[] { R.drawable.main_page_ele,
			R.drawable.main_page_water, R.drawable.main_page_gas };
	String[] itemName = new String[] { "电费", "水务", "燃气" };
	private TextView txtAge;
	private ImageView imageView;
	private LinearLayout mLayout;
	private String info;
	private Context context;

	public DialogDateAdapter(Context mcontext, String mInfo) {
		context = mcontext;
		info = mInfo;
	}

	@Override
	public int getCount() {
		// size stays 0 unless info is "jiaofei"; a null info throws here.
		if (info.equals("jiaofei")) {
			size = itemName.length;
		}
		return size;
	}

	private Object mobject;

	@Override
	public Object getItem(int position) {

		if (info.equals("jiaofei")) {

			// For other info values this returns whatever mobject last held, which is null at
			// first.
			mobject = itemName[position];
		}
		return mobject;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// convertView is not reused; a new cell is inflated on every call.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.ui_main_page_grid_item, null);
		txtAge = (TextView) convertView.findViewById(R.id.txt_userAge);
		imageView = (ImageView) convertView
				.findViewById(R.id.imageView_ItemImage);
		mLayout = (LinearLayout) convertView.findViewById(R.id.g_one);
		if (info.equals("jiaofei")) {
			txtAge.setText(itemName[position]);
			imageView.setImageResource(imteImage[position]);
		}

		return convertView;
	}

}
