/*
 * Runs seat purchase for one showtime. loadSeats fetches the seats and sizes the grid, taps toggle
 * seats into chosen (at most MAX_SEATS), and submit calls lockSeats, which creates an order on the
 * server and opens TicketPayBankChooseActivity. The order field links the lock step to
 * onActivityResult and is kept across recreation through the saved state. A payment result of 521
 * opens TicketOrderActivity and passes 521 back to the caller; 520 reloads the seats, which also
 * clears the selection.
 */
package com.dortazo.wxdl.movieticket.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.MovieBaseActivity;
import com.dortazo.wxdl.movieticket.http.MovieRestService;
import com.dortazo.wxdl.movieticket.model.ActionDetail;
import com.dortazo.wxdl.movieticket.model.MovieBaseListModel;
import com.dortazo.wxdl.movieticket.model.MovieOrderModel;
import com.dortazo.wxdl.movieticket.model.MovieSeatModel;
import com.dortazo.wxdl.util.DialogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 选座购票：显示一个场次的座位（最多选 4 个），锁座生成订单后去支付。支付成功（521）打开订单详情；
 * 支付放弃或超时（520）后重新载入座位。
 */
public class TicketBuyActivity extends MovieBaseActivity {

	public static final String MOVIESHOWTIMESMODEL = "TicketBuyActivity.MOVIESHOWTIMESMODEL";
	public static final String MOVIENAME = "TicketBuyActivity.MOVIENAME";
	public static final String CINEMANAME = "TicketBuyActivity.CiNEMANAME";
	/** 锁座后留给支付的秒数。 */
	private static final int LOCK_SECONDS = 15 * 60;
	private static final int MAX_SEATS = 4;
	/**
	 * Request code for the payment screen; onActivityResult ignores every other code.
	 */
	private static final int PAY_REQUEST = 1;
	private static final String ORDER_STATE = "TicketBuyActivity.ORDER_STATE";

	private ActionDetail.Showtime showtime;
	private String movieName;
	private String cinemaName;
	/**
	 * Backing list of the grid's ArrayAdapter. It is refilled in place so the adapter keeps seeing
	 * the same object.
	 */
	private final List<MovieSeatModel> seats = new ArrayList<MovieSeatModel>();
	/**
	 * Seat ids picked by the user, in tap order. Both the cell colors and the summary text are
	 * derived from this list.
	 */
	private final List<String> chosen = new ArrayList<String>();
	private ArrayAdapter<MovieSeatModel> adapter;
	private GridView seatGrid;
	private TextView chosenText;
	/**
	 * Set by lockSeats and saved in onSaveInstanceState, so onActivityResult can still read the
	 * order number after the activity is recreated.
	 */
	private MovieOrderModel order;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restored first, so a payment result that arrives after recreation finds the order.
		if (savedInstanceState != null) {
			order = (MovieOrderModel) savedInstanceState.getSerializable(ORDER_STATE);
		}
		setInitSecondLayout(R.layout.movie_buy);
		showtime = (ActionDetail.Showtime) getIntent().getSerializableExtra(MOVIESHOWTIMESMODEL);
		movieName = getIntent().getStringExtra(MOVIENAME);
		cinemaName = getIntent().getStringExtra(CINEMANAME);
		setTitle(movieName);
		((TextView) findViewById(R.id.movie_buy_info)).setText(cinemaName + "\n" + showtime.getShowDate() + " "
				+ showtime.getShowTime() + "  " + showtime.getShowType() + " | " + showtime.getHallName() + "\n"
				+ showtime.getSalePrice() + "元/张");
		chosenText = (TextView) findViewById(R.id.movie_buy_chosen);
		seatGrid = (GridView) findViewById(R.id.movie_buy_seats);
		// Each cell shows the seat name and a color. Being chosen takes priority; after that,
		// status "0" is free and any other status is sold.
		adapter = new ArrayAdapter<MovieSeatModel>(this, R.layout.movie_buy_seat_item, R.id.movie_buy_seat, seats) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = (TextView) super.getView(position, convertView, parent);
				MovieSeatModel seat = seats.get(position);
				view.setText(seatName(seat.getSeatId()));
				view.setBackgroundResource(chosen.contains(seat.getSeatId()) ? R.color.movie_seat_chosen
						: "0".equals(seat.getStatus()) ? R.color.movie_seat_free : R.color.movie_seat_sold);
				return view;
			}
		};
		seatGrid.setAdapter(adapter);
		seatGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MovieSeatModel seat = seats.get(position);
				// Only status "0" can be selected. A second tap on a chosen seat deselects it, and
				// a new seat is refused once four are chosen.
				if (!"0".equals(seat.getStatus())) {
					DialogHelper.showToast(TicketBuyActivity.this, "该座位已售出.");
				} else if (chosen.contains(seat.getSeatId())) {
					chosen.remove(seat.getSeatId());
				} else if (chosen.size() >= MAX_SEATS) {
					DialogHelper.showToast(TicketBuyActivity.this, "每次最多选" + MAX_SEATS + "个座位.");
				} else {
					chosen.add(seat.getSeatId());
				}
				// Runs after every tap, including refused ones, so the summary and colors always
				// match chosen.
				showChosen();
			}
		});
		findViewById(R.id.movie_buy_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (chosen.isEmpty()) {
					DialogHelper.showToast(TicketBuyActivity.this, "请选择座位.");
				} else if (isLogin()) {
					lockSeats();
				}
			}
		});
		loadSeats();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Before any lock, order is null and is stored as null.
		outState.putSerializable(ORDER_STATE, order);
	}

	/** "a_5_7" → "5排7座"。 */
	private static String seatName(String seatId) {
		// Expects at least three '_'-separated parts. The first part is ignored, the second is the
		// row and the third is the seat number.
		String[] parts = seatId.split("_");
		return parts[1] + "排" + parts[2] + "座";
	}

	private void showChosen() {
		StringBuilder text = new StringBuilder();
		for (String seatId : chosen) {
			text.append(seatName(seatId)).append(' ');
		}
		// Example: chosen ["a_5_7", "a_5_8"] gives "已选: 5排7座 5排8座  共2张"; an empty list gives the
		// prompt instead.
		chosenText.setText(chosen.isEmpty() ? "请选择座位" : "已选: " + text + " 共" + chosen.size() + "张");
		adapter.notifyDataSetChanged();
	}

	private void loadSeats() {
		new AsyncTask<Void, Void, MovieBaseListModel<MovieSeatModel>>() {
			@Override
			protected MovieBaseListModel<MovieSeatModel> doInBackground(Void... params) {
				return MovieRestService.getSeats(showtime.getShowtimeId());
			}

			@Override
			protected void onPostExecute(MovieBaseListModel<MovieSeatModel> result) {
				if (result == null || result.getList() == null) {
					DialogHelper.showToast(TicketBuyActivity.this, "获取座位失败，请稍后重试.");
					return;
				}
				seats.clear();
				seats.addAll(result.getList());
				// The column count is the largest seat number. For example, ids a_1_3 and a_2_12
				// give 12 columns; an empty list leaves the count at 1.
				int columns = 1;
				for (MovieSeatModel seat : seats) {
					columns = Math.max(columns, Integer.parseInt(seat.getSeatId().split("_")[2]));
				}
				seatGrid.setNumColumns(columns);
				// Every reload, including one after a failed lock or an abandoned payment, starts
				// with no seats selected.
				chosen.clear();
				showChosen();
			}
		}.execute();
	}

	private void lockSeats() {
		// Joined as lockSeat expects, for example "a_5_7|a_5_8". The count is taken now because
		// chosen may change before the task finishes.
		final String seatIds = TextUtils.join("|", chosen);
		final int count = chosen.size();
		new AsyncTask<Void, Void, MovieOrderModel>() {
			@Override
			protected MovieOrderModel doInBackground(Void... params) {
				// The activity id is read from the launching intent's "AID" extra, which
				// getStringExtra returns as null when it was not set.
				return MovieRestService.lockSeat(showtime.getShowtimeId(), seatIds, getIntent().getStringExtra("AID"));
			}

			@Override
			protected void onPostExecute(MovieOrderModel result) {
				order = result;
				// Success needs a non-null reply, errorCode "0" and an order body. On any failure,
				// the server message (or a network message when the reply is null) is shown and
				// the seats are reloaded.
				if (order == null || !"0".equals(order.getErrorCode()) || order.getList() == null) {
					DialogHelper.showToast(TicketBuyActivity.this, order == null ? "网络异常，请稍后重试." : order.getErrorMsg());
					loadSeats();
					return;
				}
				Intent intent = new Intent(TicketBuyActivity.this, TicketPayBankChooseActivity.class);
				intent.putExtra(TicketPayBankChooseActivity.ORDERINFO, order);
				intent.putExtra(TicketPayBankChooseActivity.LineType, order.getList().getLineType());
				intent.putExtra(TicketPayBankChooseActivity.CINEMANAME, cinemaName);
				intent.putExtra(TicketPayBankChooseActivity.MOVIENAME, movieName);
				// The ticket count is sent as a string.
				intent.putExtra(TicketPayBankChooseActivity.NUMMOVIE, "" + count);
				intent.putExtra(TicketPayBankChooseActivity.TIMECOUNT, LOCK_SECONDS);
				startActivityForResult(intent, PAY_REQUEST);
			}
		}.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != PAY_REQUEST) {
			return;
		}
		// 521 means paid: the order screen opens with the number and line type from the stored
		// order, and 521 is passed up to this activity's own caller.
		if (resultCode == 521) {
			Intent intent = new Intent(this, TicketOrderActivity.class);
			intent.putExtra(TicketOrderActivity.ORDERNUM, order.getList().getOrderNum());
			intent.putExtra(TicketOrderActivity.LINETYPE, order.getList().getLineType());
			startActivity(intent);
			setResult(521);
			finish();
		} else if (resultCode == 520) {
			loadSeats();
		}
	}
}
