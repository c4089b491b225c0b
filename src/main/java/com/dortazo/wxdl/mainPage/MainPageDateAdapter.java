/*
 * Fills a grid with one cell per entry of the static HttpAddress.itemName array, pairing each
 * label with the background drawable at the same index of HttpAddress.itemImage. Because the count
 * comes from itemName, itemImage must be at least as long.
 */
package com.dortazo.wxdl.mainPage;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.ticket.util.HttpAddress;

public class MainPageDateAdapter extends BaseAdapter {	
	private LinearLayout mLayout;
	private Context context;
	private TextView txtAge;
	private ImageView imageView;
	public MainPageDateAdapter(Context mContext) {
		context = mContext;
	}
	
	@Override
	public int getCount() {
		return HttpAddress.itemName.length;
	}

	@Override
	public Object getItem(int position) {
		return HttpAddress.itemName[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Each call inflates a new cell whether or not convertView is given, so the view fields
		// only hold the most recently built cell.
		View view = LayoutInflater.from(context).inflate(R.layout.ui_main_page_grid_item, null);
		txtAge = (TextView) view.findViewById(R.id.txt_userAge);
		mLayout = (LinearLayout) view.findViewById(R.id.g_one);
		
		txtAge.setText(HttpAddress.itemName[position]);
		txtAge.setTextColor(Color.BLACK);
		imageView = (ImageView) view.findViewById(R.id.imageView_ItemImage);
		imageView.setBackgroundResource(HttpAddress.itemImage[position]);

		return view;
	}
}
