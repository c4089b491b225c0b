/*
 * Fills news_picture_item rows from a SubjectModel list. Every row shows its title. Only
 * TYPE_SUBJECT rows show a picture, which is loaded through this adapter's own ImageLoader.
 */
package com.dortazo.wxdl.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.news.model.SubjectModel;
import com.dortazo.wxdl.util.ImageLoader;

import java.util.ArrayList;

/**
 * Topic rows (picture and title); a TYPE_MORE row shows its title alone.
 */
public class SubjectAdapter extends BaseAdapter {
	private final Context mContext;
	private final ArrayList<SubjectModel> mSubjects;
	private final ImageLoader mImageLoader;

	public SubjectAdapter(Context context, ArrayList<SubjectModel> subjects) {
		mContext = context;
		mSubjects = subjects;
		mImageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return mSubjects.size();
	}

	@Override
	public Object getItem(int position) {
		return mSubjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it is not tied to the topic itself.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused; the visibility and title are reset on every call, so no row
		// keeps the picture state of an earlier one.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.news_picture_item, parent, false);
		}
		SubjectModel subject = mSubjects.get(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.news_picture_item_image);
		// Any type other than TYPE_SUBJECT hides the image and loads nothing, which is how a
		// TYPE_MORE row ends up showing its title alone.
		boolean isSubject = subject.getType() == SubjectModel.TYPE_SUBJECT;
		image.setVisibility(isSubject ? View.VISIBLE : View.GONE);
		if (isSubject) {
			mImageLoader.displayImage(subject.getImgSrcString(), image);
		}
		((TextView) convertView.findViewById(R.id.news_picture_item_title)).setText(subject.getTitleString());
		return convertView;
	}
}
