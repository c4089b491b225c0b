/*
 * Shows the signed-in user's movie account as five tabs over one list view. showTab leaves edit
 * mode, highlights the tab, clears the list and fetches that tab's data with an AsyncTask;
 * onPostExecute picks the adapter from the result's type. The right-hand button toggles edit mode
 * on the collection and push adapters only, and a tap opens an order only on the order tab.
 */
package com.dortazo.wxdl.movieticket.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.MovieBaseActivity;
import com.dortazo.wxdl.movieticket.adapter.TicketAccountCollectionAdapter;
import com.dortazo.wxdl.movieticket.adapter.TicketAccountIntegralActivityAdapter;
import com.dortazo.wxdl.movieticket.adapter.TicketAccountOrderManagementAdapter;
import com.dortazo.wxdl.movieticket.adapter.TicketAccountPushmessageAdapter;
import com.dortazo.wxdl.movieticket.http.MovieRestService;
import com.dortazo.wxdl.movieticket.model.MovieBaseListModel;
import com.dortazo.wxdl.movieticket.model.MovieQueryCinemaCollectionBaseModel;
import com.dortazo.wxdl.movieticket.model.MovieQueryFilmCollectionBaseModel;
import com.dortazo.wxdl.movieticket.model.MovieQueryOrderListModel;
import com.dortazo.wxdl.util.DialogHelper;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 我的电影账户：订单、收藏的影片和影院（可编辑删除）、积分活动、推送消息（可编辑删除）。
 * 额外参数 TAB 选择打开时的页（TAB_ORDER..TAB_PUSH）。
 */
public class TicketAccountActivity extends MovieBaseActivity {

	public static final String TAB = "TicketAccountActivity.TAB";
	/**
	 * These values double as indexes into TAB_IDS, so both must keep the same order.
	 */
	public static final int TAB_ORDER = 0, TAB_FILM = 1, TAB_CINEMA = 2, TAB_INTEGRAL = 3, TAB_PUSH = 4;
	private static final int[] TAB_IDS = { R.id.movie_account_tab_order, R.id.movie_account_tab_film,
			R.id.movie_account_tab_cinema, R.id.movie_account_tab_integral, R.id.movie_account_tab_push };

	private ListView listView;
	/**
	 * The tab last asked for; a fetch whose result arrives after another tab was chosen is
	 * dropped.
	 */
	private int tab;
	private boolean editing;
	/**
	 * Kept as one list object that is cleared and refilled on each order fetch, so a clicked
	 * position maps to the order row the adapter shows.
	 */
	private final LinkedList<MovieQueryOrderListModel.OrderListItem> orders = new LinkedList<MovieQueryOrderListModel.OrderListItem>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitSecondLayout(R.layout.movie_account);
		setTitle("我的电影");
		setRightBtn("编辑");
		setRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag flips even on tabs whose adapter has no edit mode; there only the
				// button label changes.
				editing = !editing;
				setRightBtn(editing ? "完成" : "编辑");
				Object adapter = listView.getAdapter();
				if (adapter instanceof TicketAccountCollectionAdapter) {
					((TicketAccountCollectionAdapter) adapter).setEdit(editing);
					((TicketAccountCollectionAdapter) adapter).notifyDataSetChanged();
				} else if (adapter instanceof TicketAccountPushmessageAdapter) {
					((TicketAccountPushmessageAdapter) adapter).setEdit(editing);
					((TicketAccountPushmessageAdapter) adapter).notifyDataSetChanged();
				}
			}
		});
		listView = (ListView) findViewById(R.id.movie_account_listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps on the other tabs do nothing.
				if (tab == TAB_ORDER) {
					Intent intent = new Intent(TicketAccountActivity.this, TicketOrderActivity.class);
					intent.putExtra(TicketOrderActivity.ORDERNUM, orders.get(position).getOrderNum());
					intent.putExtra(TicketOrderActivity.LINETYPE, orders.get(position).getLineType());
					startActivity(intent);
				}
			}
		});
		for (int i = 0; i < TAB_IDS.length; i++) {
			final int which = i;
			findViewById(TAB_IDS[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showTab(which);
				}
			});
		}
		// When isLogin returns false nothing is loaded here; the tab is then loaded only from
		// onActivityResult.
		if (isLogin()) {
			showTab(getIntent().getIntExtra(TAB, TAB_ORDER));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An OK result reloads the tab named in the starting intent, not the one last shown; any
		// other result closes the screen.
		if (resultCode == RESULT_OK) {
			showTab(getIntent().getIntExtra(TAB, TAB_ORDER));
		} else {
			finish();
		}
	}

	private void showTab(final int which) {
		tab = which;
		// Every tab change leaves edit mode and resets the button label to match.
		editing = false;
		setRightBtn("编辑");
		for (int i = 0; i < TAB_IDS.length; i++) {
			((TextView) findViewById(TAB_IDS[i])).setTextColor(getResources().getColor(
					i == which ? R.color.movie_accent : R.color.movie_text));
		}
		// Cleared first so that the previous tab's rows are not shown while the new data loads.
		listView.setAdapter(null);
		new AsyncTask<Void, Void, Object>() {
			@Override
			protected Object doInBackground(Void... params) {
				switch (which) {
				case TAB_ORDER:
					return MovieRestService.getOrderList();
				case TAB_FILM:
					return MovieRestService.MovieQueryFilmCollection();
				case TAB_CINEMA:
					return MovieRestService.MovieQueryCinemaCollection();
				default:
					// Integral and push share one request, told apart by the "integral" or "push"
					// argument.
					return MovieRestService.getAccountMessages(which == TAB_INTEGRAL ? "integral" : "push");
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				// Example: the user taps film, then cinema before film's answer comes; film's task
				// has which 1 but tab is now 2, so its result is ignored.
				if (tab != which) {
					return;
				}
				// A null result shows an error toast and leaves the list empty.
				if (result == null) {
					DialogHelper.showToast(TicketAccountActivity.this, "网络异常，请稍后重试.");
				} else if (result instanceof MovieQueryOrderListModel) {
					orders.clear();
					// A missing list gives an empty order adapter rather than an error.
					if (((MovieQueryOrderListModel) result).getList() != null) {
						orders.addAll(((MovieQueryOrderListModel) result).getList());
					}
					listView.setAdapter(new TicketAccountOrderManagementAdapter(TicketAccountActivity.this, orders));
				} else if (result instanceof MovieQueryFilmCollectionBaseModel) {
					MovieQueryFilmCollectionBaseModel.QueryFilmCollection list = ((MovieQueryFilmCollectionBaseModel) result).getList();
					// A missing collection wrapper passes null to the adapter.
					listView.setAdapter(new TicketAccountCollectionAdapter(TicketAccountActivity.this,
							list == null ? null : list.getCollection()));
				} else if (result instanceof MovieQueryCinemaCollectionBaseModel) {
					MovieQueryCinemaCollectionBaseModel.QueryCinemaCollection list = ((MovieQueryCinemaCollectionBaseModel) result).getList();
					listView.setAdapter(new TicketAccountCollectionAdapter(TicketAccountActivity.this,
							list == null ? null : list.getCollection()));
				} else {
					// The remaining case, integral or push, is read as a list of strings and
					// copied into a fresh ArrayList.
					ArrayList<String> items = new ArrayList<String>();
					if (((MovieBaseListModel<String>) result).getList() != null) {
						items.addAll(((MovieBaseListModel<String>) result).getList());
					}
					listView.setAdapter(which == TAB_INTEGRAL ? new TicketAccountIntegralActivityAdapter(TicketAccountActivity.this, items)
							: new TicketAccountPushmessageAdapter(TicketAccountActivity.this, items));
				}
			}
		}.execute();
	}
}
