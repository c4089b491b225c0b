/*
 * Loads the stored channels once into mChannels and shows their titles. Each tap moves the tapped
 * channel to the front, writes the whole list back through ChannelCache.insterSkin and redraws.
 * mChannels alone holds the order; the adapter only holds titles that showChannels copies from it.
 */
package com.dortazo.wxdl.news;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;
import com.dortazo.wxdl.news.model.ChannelImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Orders the news channels: a tapped channel moves to the front, and the order is kept in
 * ChannelCache, which the channel list reads when it opens.
 */
public class ChangeChannelActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private ChannelCache mCache;
	private List<ChannelImpl> mChannels;
	private ArrayAdapter<String> mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitSecondLayout(R.layout.news_change_channel);
		setTitle("频道排序");
		mCache = new ChannelCache(this);
		mChannels = mCache.queryAll();
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		ListView list = (ListView) findViewById(R.id.news_change_channel_list);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(this);
		showChannels();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Adapter rows follow mChannels order, so position indexes it directly. With [A, B, C], a
		// tap on C (position 2) gives [C, A, B]; a tap on the first row leaves the order
		// unchanged.
		mChannels.add(0, mChannels.remove(position));
		mCache.insterSkin(mChannels);
		showChannels();
	}

	private void showChannels() {
		mAdapter.clear();
		for (ChannelImpl channel : mChannels) {
			mAdapter.add(channel.getTitle());
		}
	}
}
