/*
 * Lists cinema activities fetched in one background request for the range "0" to "20". The results
 * are appended to the actions list that the adapter wraps, and the list view is then refreshed.
 * Tapping a row opens TicketAnnouncementActivity with that activity's id and type. The right title
 * button opens the user's ticket account.
 */
package com.dortazo.wxdl.movieticket.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.MovieBaseActivity;
import com.dortazo.wxdl.movieticket.adapter.TicketActivityAdapter;
import com.dortazo.wxdl.movieticket.http.MovieRestService;
import com.dortazo.wxdl.movieticket.model.ActionModel;
import com.dortazo.wxdl.movieticket.model.MovieBaseListModel;
import com.dortazo.wxdl.util.DialogHelper;

import java.util.ArrayList;

/**
 * 影院活动列表；点一项打开活动详情，右上角进入我的电影账户。
 */
public class TicketActivityActivity extends MovieBaseActivity {

	/**
	 * Shared by the adapter and the click listener, so a row position is an index into this list.
	 * It only grows, and it is filled once in onPostExecute.
	 */
	private final ArrayList<ActionModel> actions = new ArrayList<ActionModel>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitSecondLayout(R.layout.movie_activity_list);
		setTitle("影院活动");
		setRightBtn("我的");
		setRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(TicketActivityActivity.this, TicketAccountActivity.class));
			}
		});
		ListView list = (ListView) findViewById(R.id.movie_activity_listview);
		final TicketActivityAdapter adapter = new TicketActivityAdapter(this, actions);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(TicketActivityActivity.this, TicketAnnouncementActivity.class);
				intent.putExtra(TicketAnnouncementActivity.TicketAnnouncementAID, actions.get(position).getAId());
				intent.putExtra(TicketAnnouncementActivity.TicketAnnouncementTYPE, actions.get(position).getType());
				startActivity(intent);
			}
		});
		// The request runs off the main thread. onPostExecute runs on the main thread, which is
		// where the list behind the adapter is changed.
		new AsyncTask<Void, Void, MovieBaseListModel<ActionModel>>() {
			@Override
			protected MovieBaseListModel<ActionModel> doInBackground(Void... params) {
				return MovieRestService.getActionList("0", "20");
			}

			@Override
			protected void onPostExecute(MovieBaseListModel<ActionModel> result) {
				// A null reply and a reply without a list both count as failure: the list stays
				// empty and only a toast is shown.
				if (result == null || result.getList() == null) {
					DialogHelper.showToast(TicketActivityActivity.this, "获取活动失败，请稍后重试.");
					return;
				}
				// The adapter holds this same list object, so appending and then notifying is
				// enough; no new adapter is created.
				actions.addAll(result.getList());
				adapter.notifyDataSetChanged();
			}
		}.execute();
	}
}
