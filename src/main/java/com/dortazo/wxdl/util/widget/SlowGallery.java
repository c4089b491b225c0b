/*
 * A Gallery that listens to its own selection so that an optional title TextView and GroupLocation
 * indicator follow the current image, and that turns each fling into a single step left or right.
 * Callers pass ready-made ImageViews to setImages, which wraps them in ImageAdapter. The title
 * list and location can be set later, because onItemSelected checks each one for null.
 */
package com.dortazo.wxdl.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class SlowGallery extends Gallery implements AdapterView.OnItemSelectedListener {

	private TextView mTitleView;
	private ArrayList<String> mTitles;
	private GroupLocation mLocation;
	

	/**
	 * Every constructor registers the gallery as its own selection listener. Setting a different
	 * OnItemSelectedListener would replace it and stop the title and indicator updates.
	 */
	public SlowGallery(Context context) {
		super(context);
		setOnItemSelectedListener(this);
	}

	public SlowGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemSelectedListener(this);
	}

	public SlowGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnItemSelectedListener(this);
	}

	public void setImages(ArrayList<ImageView> imgs) {
		ImageAdapter imgAdapter = new ImageAdapter(imgs);
		setAdapter(imgAdapter);
	}

	public void setLocation(GroupLocation location) {
		this.mLocation = location;
	}

	public void setTitleView(TextView titleView) {
		this.mTitleView = titleView;
	}

	public void setTitleList(ArrayList<String> recTitleList) {
		this.mTitles = recTitleList;
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Titles are looked up by adapter position, so the list needs at least as many entries as
		// there are images. An empty or missing list skips the title update.
		if(mTitleView != null && mTitles != null && mTitles.size() != 0){
			mTitleView.setText(mTitles.get(position));
		}
		if(mLocation != null){
			mLocation.showIndex(position);
		}
	}
	
	/**
	 * Returns the caller's ImageView objects directly and ignores convertView, so each position
	 * always gets the same view instance. getItem and getItemId both just return the position.
	 */
	public class ImageAdapter extends BaseAdapter {

		private final ArrayList<ImageView> mImages;

		public ImageAdapter(ArrayList<ImageView> imgs) {
			mImages = imgs;
		}

		public int getCount() {
			return mImages.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView i = mImages.get(position);
			i.setScaleType(ImageView.ScaleType.FIT_XY);
			i.setLayoutParams(new Gallery.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			return i;
		}
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	// Move one item per fling instead of scrolling freely
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		int keyCode;
		// A finger moving right (e2 to the right of e1) maps to DPAD_LEFT, the previous item. For
		// example, down at x=300 and up at x=100 gives DPAD_RIGHT, the next item. Returning true
		// consumes the fling, so no free scroll follows.
		if (isScrollingLeft(e1, e2)) {
			keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
		} else {
			keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
		}
		onKeyDown(keyCode, null);
		return true;
	}

	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
		return e2.getX() > e1.getX();
	}
}
