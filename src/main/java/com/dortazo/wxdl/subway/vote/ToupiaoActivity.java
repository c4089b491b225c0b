/*
 * Shows polls in one ListView whose adapter holds only strings, so votes and items are kept
 * alongside it to map a tapped row back to a poll or option. onCreate loads either all polls or
 * the poll named by the "voteid" extra in a background task. Tapping a poll reopens this activity
 * with that poll's voteid. Tapping an option posts the vote and redraws the options from the
 * counts in the reply.
 */
package com.dortazo.wxdl.subway.vote;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.subway.entity.ListVoteidImp;
import com.dortazo.wxdl.subway.entity.MobileVoteImp;
import com.dortazo.wxdl.subway.entity.voteitemImp;
import com.dortazo.wxdl.subway.util.RestService;
import com.dortazo.wxdl.util.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * Polls. Without the extra "voteid" it lists the open polls; with it, it shows that poll's options
 * with their counts, and tapping an option casts this device's vote.
 */
public class ToupiaoActivity extends Activity implements AdapterView.OnItemClickListener {
	private String voteid;
	private TextView titleView;
	private ArrayAdapter<String> adapter;
	/**
	 * Index-aligned with the adapter rows only in list mode; replaced when the poll list arrives.
	 */
	private List<ListVoteidImp.Vote> votes = new ArrayList<ListVoteidImp.Vote>();
	/**
	 * Index-aligned with the adapter rows in poll mode; replaced by showItems whenever counts
	 * arrive.
	 */
	private List<voteitemImp> items = new ArrayList<voteitemImp>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.toupiao_activity);
		voteid = getIntent().getStringExtra("voteid");
		titleView = (TextView) findViewById(R.id.toupiao_title);
		findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView list = (ListView) findViewById(R.id.toupiao_list);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		new AsyncTask<Void, Void, ListVoteidImp>() {
			@Override
			protected ListVoteidImp doInBackground(Void... params) {
				// The screen density is sent along with the device id on either request.
				String density = String.valueOf(getResources().getDisplayMetrics().densityDpi);
				return TextUtils.isEmpty(voteid) ? RestService.getListVoteid(Constant.deviceId, density)
						: RestService.getVoteid(Constant.deviceId, density, voteid);
			}

			@Override
			protected void onPostExecute(ListVoteidImp result) {
				// No reply, a non-zero errorCode or missing data each show a toast and leave the
				// list empty; when a reply exists, its errorMsg is what is shown.
				if (result == null || result.getErrorCode() != 0 || result.getData() == null) {
					toast(result == null ? "网络不给力" : result.getErrorMsg());
				} else if (TextUtils.isEmpty(voteid)) {
					votes = result.getData();
					for (ListVoteidImp.Vote vote : votes) {
						adapter.add(vote.getTitle());
					}
				} else if (!result.getData().isEmpty()) {
					titleView.setText(result.getData().get(0).getTitle());
					showItems(result.getData().get(0).getItems());
				}
			}
		}.execute();
	}

	private void showItems(List<voteitemImp> list) {
		items = list;
		// Clearing first keeps vote results from duplicating rows; an option "A" with 3 votes
		// shows as "A  3票".
		adapter.clear();
		for (voteitemImp item : items) {
			adapter.add(item.getTitle() + "  " + item.getCount() + "票");
		}
	}

	private void toast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// In list mode a tap opens a new instance for the chosen poll instead of voting.
		if (TextUtils.isEmpty(voteid)) {
			startActivity(new Intent(this, ToupiaoActivity.class).putExtra("voteid", votes.get(position).getVoteid()));
			return;
		}
		// The option id is read here on the UI thread, before the task starts.
		final String itemId = items.get(position).getVoteitemid();
		new AsyncTask<Void, Void, MobileVoteImp>() {
			@Override
			protected MobileVoteImp doInBackground(Void... params) {
				return RestService.getmobileVote(voteid, itemId, Constant.deviceId);
			}

			@Override
			protected void onPostExecute(MobileVoteImp result) {
				if (result == null) {
					toast("网络不给力");
				} else if (result.getErrorCode() != 0) {
					toast(result.getErrorMsg());
				} else {
					toast("投票成功");
					// On success the reply's options replace the current ones, so the shown counts
					// include this vote.
					showItems(result.getData());
				}
			}
		}.execute();
	}
}
