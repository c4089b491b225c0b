/*
 * Drives the payment screen shown after a movie order is placed. It loads the order's promotions
 * and the user's account balance, works out what is still owed, lets the user pick one payment
 * channel, and counts down the time left on the seat lock. onCreate reads the order from the
 * Intent, starts GetActivityListTask and starts the one-second countdown; onResume reloads the
 * balance through GetUCenterdePositTask. The order button runs ConfirmDepositTask, after a
 * password popup when the balance is used, and then launches the channel held in chooseItem.
 * Results return through onActivityResult, the status check in onResume, or the MoneyPay
 * overrides, and they end in confirmOrder or in a dialog that releases the seats through
 * handleRealseOrder.
 */
package com.dortazo.wxdl.movieticket.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.MovieBaseActivity;
import com.dortazo.wxdl.common.model.BaseDataModel;
import com.dortazo.wxdl.disclosure.http.BaseTask;
import com.dortazo.wxdl.movieticket.adapter.TicketActivityListAdapter;
import com.dortazo.wxdl.movieticket.alipay.Result;
import com.dortazo.wxdl.movieticket.http.MovieRestService;
import com.dortazo.wxdl.movieticket.model.ConfirmDepositModel;
import com.dortazo.wxdl.movieticket.model.MovieBaseListModel;
import com.dortazo.wxdl.movieticket.model.MovieOrderModel;
import com.dortazo.wxdl.movieticket.model.MoviePayOrderByActionModel;
import com.dortazo.wxdl.movieticket.model.MovieQueryOrderDetailModel;
import com.dortazo.wxdl.movieticket.model.UnLockSeatModel;
import com.dortazo.wxdl.movieticket.util.UpompPrase;
import com.dortazo.wxdl.movieticket.util.UpompResult;
import com.dortazo.wxdl.personal.activity.PersonalPasswordPay;
import com.dortazo.wxdl.personal.http.RestService;
import com.dortazo.wxdl.personal.model.UserMoneyModel;
import com.dortazo.wxdl.util.AsyncTaskUtil;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.DialogHelper;
import com.dortazo.wxdl.util.HttpClientUtil;
import com.dortazo.wxdl.util.MoneyPay;
import com.dortazo.wxdl.util.wxpay.WxPayUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：订单成功后的支付界面
 */
public class TicketPayBankChooseActivity extends MovieBaseActivity implements
						View.OnClickListener {
	/**
	 * Channel codes 0 to 4 are also indices into mPayListImageView. findView adds the icons in
	 * this same order, so reordering one without the other makes setShowHideChoose highlight the
	 * wrong icon.
	 */
	private static final int SDPAY = 0;
	private static final int WEBVIEWPAY = 1;
	private static final int PAYFAL = 2;
	private static final int CCBPAY = 3;
	private static final int WXPAY = 4;
	/**
	 * Marks that the balance covers the whole amount. It is past the end of the icon list, so no
	 * icon matches it in setShowHideChoose.
	 */
	private static final int LASTPAY = 5;

	/**
	 * Intent extra keys read in initDate and getConfirmDepositend. The caller that starts this
	 * activity must put its values under these same strings.
	 */
	public static final String LineType = "LineType";

	public static final String ORDERINFO = "ORDERINFO";
	
	public static final String TIMECOUNT = "TIMECOUNT";

	public static final String ActionStatus = "ActionStatus";

	public static final String CINEMANAME = "CINEMANAME";

	public static final String MOVIENAME = "MOVIENAME";

	public static final String NUMMOVIE = "NUMMOVIE";

	public static final String TAG = "zhifubao";
	// 各个支付的item
	private RelativeLayout payfalLayout;
	private RelativeLayout payfalbankLayout;
	private RelativeLayout payfalccbLayout;
	private RelativeLayout payfalWebviewLayout;
	private RelativeLayout payfalwxLayout;
	private String mLineType = "";
	private String cinemaName = "";
	private String movieName = "";
	// 显示时间的控件
	public static int TotalTimeCount = 0;
	private TextView showTimeTextView;
	// 显示支付的总额，优惠，需要支付的金额
	private TextView totalMoney, feeMoney, needMoney;

	/**
	 * Order passed in under ORDERINFO. Nearly every request here uses getList().getOrderNum(), and
	 * initDate dereferences it without a null check, so the caller must supply this extra.
	 */
	private MovieOrderModel backMovieOrderModel;
	private ListView activityListView;

	private TicketActivityListAdapter mTicketActivityListAdapter = null;
	/**
	 * Promotions for this order, filled by GetActivityListTask. It stays null if that request
	 * fails, which is why handleNeedMoney and isPullList check it before use.
	 */
	private MovieBaseListModel<MoviePayOrderByActionModel> movieBaseListModel = null;
	/**
	 * Channel check icons. A list index equals the matching channel code, from SDPAY to WXPAY.
	 */
	private List<ImageView> mPayListImageView;
	private ImageView mChooseIcon = null;
	private ImageView mChooseOk = null;
	private TextView mActivityName = null;
	// ,剩余金额
	private TextView movie_pay_leftmoney;
	private ImageView movie_pay_leftmoney_iocn;

	private ImageView movie_pay_yinlianpay;
	private ImageView movie_pay_webviewpay;
	private ImageView movie_pay_quickpay;
	private ImageView movie_pay_ccbpay;
	private ImageView movie_pay_wxpay;
	private Button movie_pay_moviegetorder;
	private TextView movie_pay_need;

	// 活动界面
	private LinearLayout movie_activity_itemone;
	private ImageView movie_pull_button;

	private ConfirmOrder mConfirmOrder;

	/**
	 * Order detail fetched by ConfirmOrder. confirmOrder shows the result dialog only once its
	 * list is non-null.
	 */
	private MovieQueryOrderDetailModel mMovieBaseListModel;
	/**
	 * Chosen promotion as a string index into movieBaseListModel. "-1" means none is chosen, and
	 * ConfirmDepositTask then sends AID "0".
	 */
	private String AIdStr = "-1";
	/**
	 * Set once the balance deduction succeeds. After that the balance box can't be unticked, and
	 * the order button skips the password and goes straight to the channel.
	 */
	private boolean CUTLASTBILLSUCCESS = false;
	/**
	 * Reply from UnLockSeatTask. handleRealseOrder treats an error code of 0 as a successful
	 * release.
	 */
	private UnLockSeatModel releseBackDate;
	private MoneyPay mMoneyPay = null;
	/**
	 * Whether the account balance is applied. getUCenterdePositTask clears it when the balance is
	 * zero or unavailable, and getConfirmDepositend clears it after a successful deduction.
	 */
	private boolean checkEd = true;
	/**
	 * Channel that getConfirmDepositend launches. setUseLeftmoneyCheck switches it to LASTPAY when
	 * the balance covers the amount and back to CCBPAY when it no longer does.
	 */
	private int chooseItem = CCBPAY;
	
	private Context mContext;
	/**
	 * State for isPullList: true while the full promotion list is open.
	 */
	private boolean isClick = false;
	private boolean successFul = false;
	/**
	 * Status string returned by checkOrderPaystatus. checkStautsCode reads it with
	 * Integer.parseInt, so a non-numeric reply throws there.
	 */
	private String CHECKCODE = "";
	private String backMessage = "";
	/**
	 * Set by the status mapping in checkStautsCode. Only code 3 makes it true, and then
	 * confirmOrder runs instead of the failure dialog.
	 */
	private boolean alipayBack = false;
	/**
	 * Created lazily in initTimeCount and shared by every countdown tick.
	 */
	private Handler mHandler = null;
	/**
	 * Countdown tick. It shows the remaining seconds, reposts itself one second later and then
	 * decrements, and when the count reaches 0 it shows the timeout dialog. Example:
	 * TotalTimeCount 3 shows "0 : 03", "0 : 02" and "0 : 01", and the fourth tick finds 0 and
	 * times out.
	 */
	private Runnable mRunnable = new Runnable() {
		public void run() {
			if (0 == TotalTimeCount) {
				new Handler().removeCallbacks(mRunnable);
				timeOutFunction();
			} else {
				showTimeTextView.setText(exchangeInt2Time(TotalTimeCount));
				mHandler.postDelayed(mRunnable, 1000);
				TotalTimeCount--;
			}
		}
	};

	/**
	 * True when the balance record's getIsopen() is not 1. The order button then opens
	 * PersonalPasswordPay instead of paying with the balance.
	 */
	private boolean isOpenLaseBill = false;

	/**
	 * Reply from ConfirmDepositTask. getConfirmDepositend checks its error code for 0 before
	 * launching a channel.
	 */
	private ConfirmDepositModel mConfirmDeposit = null;

	/**
	 * findView must run before initDate and initTimeCount, because both write to views it looks
	 * up; initTimeCount posts the first tick only when showTimeTextView is set.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Clears the flag that onResume uses to decide whether to poll the payment status. Without
		// this, a value left from an earlier screen would trigger a status check on the first
		// resume.
		Constant.isStartWxPay = false;
		mContext = this;

		// These MoneyPay overrides route back into this screen. A confirmed web payment goes to
		// confirmOrder with WEBVIEWPAY and success true, and a release request goes to
		// handleRealseOrder.
		mMoneyPay = new MoneyPay() {
			@Override
			public void confirmAlipayOrder() {
				confirmOrder(WEBVIEWPAY, "支付成功", true);
			}
			public void movieHandleRealseOrder() {
				handleRealseOrder();
			}
		};

		// WeChat API handle that WxPayUtil.gotoWx uses when the WXPAY branch receives a prepay id.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		setTitle("支付订单");
		setInitSecondLayout(R.layout.movie_pay_paylast);
		findView();
		initDate();
		initListen();
		initTimeCount();
	}

	/**
	 * Looks up every view and wires the buttons. The five pay icons are added as yinlian, webview,
	 * quick, ccb, wx, matching codes 0 to 4.
	 */
	private void findView() {
		payfalLayout = (RelativeLayout) findViewById(R.id.movie_payby_payfal);
		payfalWebviewLayout = (RelativeLayout) findViewById(R.id.movie_payby_webview);
		payfalbankLayout = (RelativeLayout) findViewById(R.id.movie_payby_bank);
		payfalccbLayout = (RelativeLayout) findViewById(R.id.movie_payby_ccb);
		payfalwxLayout = (RelativeLayout) findViewById(R.id.movie_payby_wx);

		totalMoney = (TextView) findViewById(R.id.movie_pay_totolmoney);
		feeMoney = (TextView) findViewById(R.id.movie_pay_declaremoney);
		needMoney = (TextView) findViewById(R.id.movie_pay_needpaylast);
		showTimeTextView = (TextView) findViewById(R.id.movie_paychooseway_time);
		activityListView = (ListView) findViewById(R.id.movie_pay_activitylists);
		mPayListImageView = new LinkedList<ImageView>();
		// 各个支付方式选择
		movie_pay_yinlianpay = (ImageView) findViewById(R.id.movie_pay_yinlianpay);
		mPayListImageView.add(movie_pay_yinlianpay);
		movie_pay_webviewpay = (ImageView) findViewById(R.id.movie_pay_webviewpay);
		mPayListImageView.add(movie_pay_webviewpay);
		movie_pay_quickpay = (ImageView) findViewById(R.id.movie_pay_quickpay);
		mPayListImageView.add(movie_pay_quickpay);
		movie_pay_ccbpay = (ImageView) findViewById(R.id.movie_pay_ccbpay);
		mPayListImageView.add(movie_pay_ccbpay);
		movie_pay_wxpay = (ImageView) findViewById(R.id.movie_pay_wxpay);
		mPayListImageView.add(movie_pay_wxpay);
		// 确定订单
		movie_pay_moviegetorder = (Button) findViewById(R.id.movie_pay_moviegetorder);
		movie_pay_moviegetorder.setOnClickListener(this);
		// 活动
		movie_pull_button = (ImageView) findViewById(R.id.movie_pull_button);
		movie_pull_button.setOnClickListener(this);

		movie_pay_need = (TextView) findViewById(R.id.movie_pay_need);

		movie_activity_itemone = (LinearLayout) findViewById(R.id.movie_activity_itemone);
		movie_activity_itemone.setOnClickListener(this);
		mChooseIcon = (ImageView) findViewById(R.id.movie_activity_chooseactivityicon);
		mChooseOk = (ImageView) findViewById(R.id.movie_activity_choose);
		mActivityName = (TextView) findViewById(R.id.movie_activity_name);

		// 添加余额相关
		movie_pay_leftmoney = (TextView) findViewById(R.id.movie_pay_leftmoney);
		movie_pay_leftmoney_iocn = (ImageView) findViewById(R.id.movie_pay_leftmoney_iocn);
		movie_pay_leftmoney_iocn.setOnClickListener(this);

	}

	/**
	 * Reports the cancelled order to the server on a background thread. It does so only when the
	 * order and its number are present, and the reply is ignored.
	 */
	private void countCancleMoney() {
		if (null != backMovieOrderModel) {
			if (null != backMovieOrderModel.getList()) {
				if (!TextUtils.isEmpty(backMovieOrderModel.getList()
						.getOrderNum())) {
					new Thread() {
						public void run() {
							MovieRestService.updateOrder("1",
									backMovieOrderModel.getList().getOrderNum(),
									"2", "0");
						};
					}.start();
				}
			}

		}

	}

	/**
	 * Starts the seat-unlock request, then at once sets result 520 and finishes without waiting
	 * for it. The callback later shows a toast and calls countCancleMoney only when the reply's
	 * error code is 0.
	 */
	private void handleRealseOrder() {
		UnLockSeatTask mUnLockSeatTask = new UnLockSeatTask(this);
		mUnLockSeatTask.execute(new Runnable() {
			@Override
			public void run() {
				if (null != releseBackDate) {
					if ("0".equals("" + releseBackDate.getErrorCode())) {
						countCancleMoney();
						// 做运算跟新统计
						DialogHelper.showToast(TicketPayBankChooseActivity.this,
								"座位释放成功.");
					}
				}

			}
		}, new Runnable() {
			@Override
			public void run() {

			}
		});
		Intent intent = new Intent();
		setResult(520, intent);
		finish();
	}

	/**
	 * Pay rows share this activity's onClick. The title bar's back button goes to
	 * handleRealseOrder, so leaving that way also releases the seats.
	 */
	private void initListen() {
		payfalLayout.setOnClickListener(this);
		payfalWebviewLayout.setOnClickListener(this);
		payfalbankLayout.setOnClickListener(this);
		payfalccbLayout.setOnClickListener(this);
		payfalwxLayout.setOnClickListener(this);

		getBackBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handleRealseOrder();
			}
		});

	}

	/**
	 * TIMECOUNT falls back to the current static TotalTimeCount, so a missing extra keeps whatever
	 * count was left before.
	 */
	private void initDate() {
		backMovieOrderModel = (MovieOrderModel) getIntent().getSerializableExtra(ORDERINFO);
		TotalTimeCount = getIntent().getIntExtra(TIMECOUNT, TotalTimeCount);
		totalMoney.setText(backMovieOrderModel.getList().getOrderPrice());
		mLineType = getIntent().getStringExtra(LineType);
		cinemaName = getIntent().getStringExtra(CINEMANAME);
		movieName = getIntent().getStringExtra(MOVIENAME);
		GetActivityListTask getActivityList = new GetActivityListTask(this,
				backMovieOrderModel.getList().getOrderNum().toString());
		// Both callbacks run handleNeedMoney(0), so the amount fields are filled even when no
		// promotions load. Only the first one also builds the list adapter.
		getActivityList.execute(new Runnable() {
			@Override
			public void run() {
				// 会判断是否还有活动，如果没有则跳过活动
				handleNeedMoney(0);
				// 加载所有的活动
				setActivityAdapter();
			}
		}, new Runnable() {
			@Override
			public void run() {
				handleNeedMoney(0);
			}
		});

	}

	/**
	 * Marks only the promotion at flag as checked and clears the rest. A flag outside the list,
	 * such as -1, clears every item.
	 */
	private void changeListAcitity(int flag) {

		for (int i = 0; i < movieBaseListModel.getList().size(); i++) {
			if (i == flag) {
				movieBaseListModel.getList().get(i).setCheck(true);
			} else {
				movieBaseListModel.getList().get(i).setCheck(false);
			}
		}
	}

	/*****************************************************************
	 * 功能介绍：计算需要支付的金额
	 * 
	 * @param position
	 *            参数介绍：
	 * 
	 * @return 返回类型：void
	 ******************************************************************/
	private void handleNeedMoney(int position) {
		// With promotions, the one at position sets the discount. An empty promotion means none;
		// otherwise need = price minus promotion in BigDecimal, e.g. 30.00 - 5 gives 25.0. With no
		// promotions the full price is owed and the selection marks are hidden.
		if (null != movieBaseListModel && null != movieBaseListModel.getList()
				&& movieBaseListModel.getList().size() > 0) {
			if (TextUtils.isEmpty(movieBaseListModel.getList()
					.get(position).getPromotion())) {
				feeMoney.setText("0.0");
				needMoney.setText(backMovieOrderModel.getList()
						.getOrderPrice());
			} else {
				feeMoney.setText(""
						+ movieBaseListModel.getList().get(position)
								.getPromotion());
				BigDecimal orderPrice = new BigDecimal(String
						.valueOf("" + backMovieOrderModel.getList()
								.getOrderPrice()));
				BigDecimal promotion = new BigDecimal(String
						.valueOf(movieBaseListModel.getList()
								.get(position).getPromotion()));
				needMoney
						.setText(""
								+ orderPrice.subtract(promotion)
										.doubleValue());
			}

			// Rerun because needMoney just changed, and both the owed amount and the chosen
			// channel depend on it.
			setUseLeftmoneyCheck();

			// Only an open promotion (status "1") turns the marks on. A closed one leaves the
			// icons as they were.
			if ("1".equals(movieBaseListModel.getList().get(position)
					.getPromotionStatus())) {
				mChooseIcon.setVisibility(View.VISIBLE);
				mChooseOk.setImageResource(R.drawable.movie_choose);
			}

			mActivityName.setText(movieBaseListModel.getList()
					.get(position).getName());
		} else {
			feeMoney.setText("0.0");
			needMoney.setText(backMovieOrderModel.getList()
					.getOrderPrice());
			mChooseIcon.setVisibility(View.GONE);
			mChooseOk.setImageResource(R.drawable.movie_unchoose);
			mActivityName.setText("暂无活动");
			// 设置余额的勾
			setUseLeftmoneyCheck();
			mChooseIcon.setVisibility(View.GONE);
		}

	}

	/*****************************************************************
	 * 功能介绍：余额勾选情况设置
	 * 
	 * 参数介绍：
	 * 
	 * @return 返回类型：void
	 ******************************************************************/
	private void setUseLeftmoneyCheck() {
		// Works out what is left after the balance. When checkEd, it is need minus balance with
		// any 元 suffix stripped, e.g. 25.0 - 10.00 gives 15.0. A result of 0 or less, e.g. 25.0 -
		// 30.00, shows 0, selects LASTPAY and clears every channel icon.
		String needpaymoney = "";
		if (checkEd) {
			movie_pay_leftmoney_iocn.setImageResource(R.drawable.movie_choose);

			if (TextUtils.isEmpty(movie_pay_leftmoney.getText().toString())
					|| TextUtils.isEmpty(needMoney.getText().toString())) {
				// Returns before parsing while either amount is still empty, e.g. before the
				// balance request finishes. The icon is ticked but movie_pay_need is left
				// unchanged.
				return;
			}
			// 余额大于需要支付的金额
			BigDecimal b1 = new BigDecimal(needMoney.getText().toString()
					.replaceAll("元", ""));
			BigDecimal b2 = new BigDecimal(movie_pay_leftmoney.getText()
					.toString().replaceAll("元", ""));

			needpaymoney = String.valueOf(b1.subtract(b2).doubleValue());
		} else {
			movie_pay_leftmoney_iocn
					.setImageResource(R.drawable.movie_unchoose);
			needpaymoney = needMoney.getText().toString().replaceAll("元", "");
		}

		if (!TextUtils.isEmpty(needpaymoney)
				&& Double.parseDouble(needpaymoney) <= 0) {
			movie_pay_need.setText("0");
			chooseItem = LASTPAY;
			for (int i = 0; i < mPayListImageView.size(); i++) {
				mPayListImageView.get(i).setImageResource(R.drawable.movie_unchoose);
			}
		} else {
			movie_pay_need.setText(needpaymoney);
			// Leaving the covered-by-balance state puts the channel back on CCBPAY, so a channel
			// is always selected before paying.
			if (chooseItem == LASTPAY) {
				setShowHideChoose(CCBPAY);
			}
		}

	}

	/**
	 * The list starts one 50dp row tall, and isPullList later grows it to fit every row. If the
	 * first promotion is open it is preselected and AIdStr becomes "0".
	 */
	private void setActivityAdapter() {

		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, dip(50) * 1);
		activityListView.setLayoutParams(p);

		if (null != movieBaseListModel) {
			if (null != movieBaseListModel.getList()) {
				if (movieBaseListModel.getList().size() > 0) {
					if ("1".equals(movieBaseListModel.getList().get(0)
							.getPromotionStatus())) {
						changeListAcitity(0);
						AIdStr = "0";
					}
				}

			}
		}

		mTicketActivityListAdapter = new TicketActivityListAdapter(this,
				movieBaseListModel.getList());
		activityListView.setAdapter(mTicketActivityListAdapter);
		activityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int row, long id) {
				// Finds the clicked item's index in movieBaseListModel with indexOf, because that
				// index is what AIdStr and changeListAcitity use.
				final int position = movieBaseListModel.getList().indexOf(adapter.getItemAtPosition(row));
				// A closed promotion (status "0") only shows a toast and changes nothing.
				if ("0".equals(movieBaseListModel.getList().get(position)
						.getPromotionStatus())) {
					DialogHelper.showToast(mContext, "此活动已经关闭.");
				} else {
					// AIdStr changes on the row tap itself. The checked state, the amounts and the
					// list collapse apply only when the row's choose icon is tapped afterwards.
					AIdStr = String.valueOf(position);
					ImageView mIV = (ImageView) view
							.findViewById(R.id.movie_activity_choose);
					mIV.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							changeListAcitity(position);
							handleNeedMoney(position);
							movie_activity_itemone.setVisibility(View.VISIBLE);
							activityListView.setVisibility(View.GONE);
							mTicketActivityListAdapter.notifyDataSetChanged();
						}
					});
				}

			}

		});

	}

	/**
	 * Converts a dip value to pixels using the screen density. At density 2.0, dip(50) returns
	 * 100.
	 */
	public int dip(int pxValue) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pxValue, getResources().getDisplayMetrics());
	}

	/**
	 * Highlights the icon at flag and stores flag in chooseItem. A flag with no icon, such as
	 * LASTPAY, clears every icon and leaves chooseItem unchanged.
	 */
	private void setShowHideChoose(int flag) {
		for (int i = 0; i < mPayListImageView.size(); i++) {
			if (i == flag) {
				mPayListImageView.get(i).setImageResource(R.drawable.movie_choose);
				chooseItem = flag;
			} else {
				mPayListImageView.get(i).setImageResource(R.drawable.movie_unchoose);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.movie_activity_itemone:
		case R.id.movie_pull_button:
			isPullList();
			break;
		// 是否使用余额
		case R.id.movie_pay_leftmoney_iocn:
			// A zero balance forces checkEd off and keeps the box unticked.
			if (null != mUCenterdePositModel) {
				if (Float.parseFloat(mUCenterdePositModel.getData()
						.getUser_money()) == 0) {
					movie_pay_leftmoney_iocn
							.setImageResource(R.drawable.movie_unchoose);
					checkEd = false;
					DialogHelper.showToast(mContext, "你当前余额为0.00元哦.");
					break;
				}
			}

			// Once the balance has been deducted, the box stays ticked.
			if (CUTLASTBILLSUCCESS) {
				DialogHelper.showToast(mContext, "你当前余额支付成功,不可以取消哦.");
				break;
			}

			checkEd = !checkEd;
			setUseLeftmoneyCheck();

		case R.id.movie_cancle_input_pwd:
			if (null != mPopupWindow && mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
			break;
		// 按住哪个就显示哪个,如果余额大于需要支付的金额,则无需选择
		// 银联
		case R.id.movie_payby_bank:
			// While the balance covers the whole amount (need shown as 0), tapping a channel keeps
			// LASTPAY and only shows a toast. The same rule applies to each channel case below.
			if (Float.parseFloat(movie_pay_need.getText().toString()) <= 0) {
				DialogHelper.showToast(mContext, "您的余额可以完全支付。");
				chooseItem = LASTPAY;
				break;
			}

			setShowHideChoose(SDPAY);
			break;
		// 支付宝, 网页
		case R.id.movie_payby_webview:
			if (Float.parseFloat(movie_pay_need.getText().toString()) <= 0) {
				DialogHelper.showToast(mContext, "您的余额可以完全支付。");
				chooseItem = LASTPAY;
				break;
			}

			setShowHideChoose(WEBVIEWPAY);
			break;

		// 支付宝快捷支付
		case R.id.movie_payby_payfal:
			if (Float.parseFloat(movie_pay_need.getText().toString()) <= 0) {
				DialogHelper.showToast(mContext, "您的余额可以完全支付。");
				chooseItem = LASTPAY;
				break;
			}
			setShowHideChoose(PAYFAL);

			break;
		// 建行
		case R.id.movie_payby_ccb:
			if (Float.parseFloat(movie_pay_need.getText().toString()) <= 0) {
				DialogHelper.showToast(mContext, "您的余额可以完全支付。");
				chooseItem = LASTPAY;
				break;
			}

			setShowHideChoose(CCBPAY);

			break;
		// 微信支付
		case R.id.movie_payby_wx:
			if (Float.parseFloat(movie_pay_need.getText().toString()) <= 0) {
				DialogHelper.showToast(mContext, "您的余额可以完全支付。");
				chooseItem = LASTPAY;
				break;
			}

			setShowHideChoose(WXPAY);

			break;

		case R.id.movie_pay_moviegetorder:
			// With the balance applied there are three cases. If the pay password isn't open yet,
			// go to PersonalPasswordPay. If the balance is already deducted, skip the password and
			// pay the channel. Otherwise open the password popup, whose OK icon leads to
			// getConfirmDepositend.
			if (checkEd) {
				if (isOpenLaseBill) {
					DialogHelper.showToast(mContext, "设置余额支付密码.");
					Intent mIntent = new Intent(this, PersonalPasswordPay.class);
					startActivity(mIntent);
				} else {
					if (CUTLASTBILLSUCCESS) {
						checkEd = false;
						getConfirmDepositend();
					} else {
						initPopwindow(v);
					}
				}
			} else {
				// Without the balance, no password is needed, and the deposit step runs directly.
				getConfirmDepositend();
			}

			break;
		case R.id.movie_ok_input_pwd:
			// An empty or all-space password is rejected before any request is sent.
			if (TextUtils.isEmpty(movie_pwd_input_secret.getText().toString()
					.trim())) {
				DialogHelper.showToast(mContext, "密码不能为空.");
			} else {
				getConfirmDepositend();
			}

			break;

		}
	}

	/**
	 * Switches between the single summary row and the full list. The full list is 50dp per
	 * promotion, or zero height if none loaded.
	 */
	private void isPullList() {
		if (isClick) {
			movie_activity_itemone.setVisibility(View.VISIBLE);
			activityListView.setVisibility(View.GONE);
		} else {
			movie_activity_itemone.setVisibility(View.GONE);
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, dip(50)
							* (null != movieBaseListModel && null != movieBaseListModel.getList()
									? movieBaseListModel.getList().size() : 0));
			activityListView.setLayoutParams(p);
			activityListView.setVisibility(View.VISIBLE);
		}
		isClick = isClick ? false : true;// 取反
	}

	/*********************************************************************************************************************************************/
	/**
	 * 功能介绍：处理所有的支付回调
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 *            参数介绍：
	 * 
	 * @return 返回类型：void
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Closes the password popup first. Request codes 0 and 1 also ask the server for the order
		// status, separately from the pay_result handling below.
		super.onActivityResult(requestCode, resultCode, data);
		if (null != mPopupWindow) {
			if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
		}
		if (requestCode == 0 || requestCode == 1) {
			checkStautsCode();
		}

		if (data == null) {
			return;
		}
		// Only "success" leads to confirmOrder. "fail" and "cancel" show a dialog whose button
		// releases the seats. Any other value keeps the previous successFul and an empty message.
		String payResult = data.getExtras().getString("pay_result");
		if ("".equals(payResult)) {
			return;
		}
		String messageStr = "";
		if (payResult.equalsIgnoreCase("success")) {
			// 支付成功
			successFul = true;
			messageStr = "支付成功";
		} else if (payResult.equalsIgnoreCase("fail")) {
			// 支付失败或取消
			successFul = false;
			messageStr = "对不起，你的支付出错了，请稍后再试。";
		} else if (payResult.equalsIgnoreCase("cancel")) {
			// 支付失败或取消
			successFul = false;
			messageStr = "你已取消了本次订单的支付!";
		}

		if (successFul) {
			// Passes 1, which is WEBVIEWPAY, so popWindowsWhichType shows its web payment dialog.
			confirmOrder(1, messageStr, successFul);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("支付结果通知");
			builder.setMessage(messageStr);
			builder.setInverseBackgroundForced(false);
			builder.setCancelable(false);
			builder.setNegativeButton(successFul ? "结束" : "确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							handleRealseOrder();
							dialog.dismiss();
						}
					});
			builder.create().show();
		}
	}

	/**
	 * Parses an XML string with UpompPrase.getTaxiStatus. Any exception is printed, and null is
	 * returned.
	 */
	private UpompResult paraseXmlAndGetRequestCode(String xmlStr) {
		UpompResult mUpompResult = null;
		try {
			mUpompResult = UpompPrase.getTaxiStatus(new ByteArrayInputStream(
					xmlStr.getBytes()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mUpompResult;
	}

	/**
	 * Asks the server for the order's pay status, then maps the code to a message. Only code 3
	 * counts as paid and goes to confirmOrder. Every other listed code shows a dialog whose button
	 * releases the seats.
	 */
	private void checkStautsCode() {
		CheckStautsTask mCheckStautsTask = new CheckStautsTask("正在检查支付状态...",
				this);
		mCheckStautsTask.execute(new Runnable() {
			@Override
			public void run() {

				switch (Integer.parseInt(CHECKCODE)) {
				case 0:
					backMessage = "支付失败,由于您锁定的座位被抢购了哦.";
					alipayBack = false;
					break;
				case 1:
					backMessage = "支付失败,由于您支付未完成哦.";
					alipayBack = false;
					break;
				case 2:
					backMessage = "支付失败.";
					alipayBack = false;
					break;
				case 3:
					backMessage = "支付成功,查看订单情况吧.";
					alipayBack = true;
					break;
				case 4:
					backMessage = "支付失败,部分退款.";
					alipayBack = false;
					break;
				case 5:
					backMessage = "支付失败,内部部分退款.";
					alipayBack = false;
					break;
				case 6:
					backMessage = "支付失败,内部全额退款.";
					alipayBack = false;
					break;
				case 7:
					backMessage = "无需支付.";
					alipayBack = false;
					break;
				case 8:
					backMessage = "支付失败.";
					alipayBack = false;
					break;
				case 9:
					backMessage = "支付失败,订单编号错误";
					alipayBack = false;
					break;
				}

				if (alipayBack) {
					confirmOrder(1, backMessage, alipayBack);
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							TicketPayBankChooseActivity.this);
					builder.setTitle("支付结果通知");
					builder.setMessage(backMessage);
					builder.setInverseBackgroundForced(false);
					builder.setCancelable(false);
					builder.setNegativeButton(alipayBack ? "结束" : "确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									handleRealseOrder();
									dialog.dismiss();
								}
							});
					builder.create().show();

				}

			}
		}, new Runnable() {
			// This callback only records code 8 and the failure text. It shows nothing.
			@Override
			public void run() {
				CHECKCODE = "8";
				backMessage = "支付失败.";
				alipayBack = false;
			}
		});

	}

	/*********************************************************************************************************************************************/
	@Override
	protected void onResume() {
		// Every resume reloads the balance and restarts the countdown. initTimeCount removes any
		// pending tick first, so the resume right after onCreate doesn't make the clock run twice
		// as fast.
		super.onResume();
		getUCenterdePositTask();
		initTimeCount();
		// When the flag is set on return, the order status is polled once and the flag is cleared.
		if (Constant.isStartWxPay) {
			checkStautsCode();
		}
		Constant.isStartWxPay = false;
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops ticking while the screen is hidden. TotalTimeCount keeps its value and the count
		// resumes from there, so time spent away is not subtracted.
		stopTimeCount();

	}

	/*****************************************************************
	 * 功能介绍：把秒数转换为 分 : 秒
	 * 
	 * @param count
	 * @return 参数介绍：
	 * 
	 * @return 返回类型：String
	 ******************************************************************/
	private String exchangeInt2Time(int count) {
		// Whole minutes, then seconds padded to two digits. 125 gives "2 : 05", and 600 gives "10
		// : 00".
		String stringSecond = "";
		if ((count % 60) < 10) {
			stringSecond = "0" + (count % 60);
		} else {
			stringSecond = "" + (count % 60);
		}
		return (count / 60) + " : " + stringSecond;
	}

	private void initTimeCount() {
		if (null == mHandler) {
			mHandler = new Handler();
		}
		if (null != showTimeTextView) {
			// Clears any pending tick before posting, so only one tick chain ever runs.
			mHandler.removeCallbacks(mRunnable);
			mHandler.post(mRunnable);
		}
	}

	private void stopTimeCount() {
		if (mHandler != null) {
			mHandler.removeCallbacks(mRunnable);
		}

	}

	/*****************************************************************
	 * 功能介绍：订单超时回调
	 * 
	 * @return 返回类型：void
	 ******************************************************************/
	private void timeOutFunction() {
		// The dialog can't be cancelled. Its button releases the seats and finishes with result
		// 520.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("订单超时");
		builder.setMessage("由于您的订单超时，请重新选座位进行购买。");
		builder.setInverseBackgroundForced(false);
		builder.setCancelable(false);
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				handleRealseOrder();
				Intent intent = new Intent();
				setResult(520, intent);
				finish();
			}
		});
		builder.create().show();

	}

	/*********************************************************************************************************************************************/

	/**
	 * 功能介绍：订单确认
	 * 
	 * @param messageStr
	 *            参数介绍：
	 * 
	 * @return 返回类型：void
	 */
	private void confirmOrder(final int flag, final String messageStr,
			final boolean success) {
		// Does nothing while a previous ConfirmOrder is still running. When the detail list
		// arrives, it shows the result dialog and reports the payment with countPayMoney. If the
		// list is null or the request fails, it calls itself again, so it keeps querying until a
		// detail arrives.
		if (AsyncTaskUtil.isAsyncTaskFinished(mConfirmOrder)) {
			mConfirmOrder = new ConfirmOrder(this, "确认订单中...");
			mConfirmOrder.execute(new Runnable() {
				@Override
				public void run() {
					if (null != mMovieBaseListModel
							&& null != mMovieBaseListModel.getList()) {
						popWindowsWhichType(flag, messageStr, success);
						countPayMoney();
					} else {
						confirmOrder(flag, messageStr, success);
					}

				}
			}, new Runnable() {

				@Override
				public void run() {
					confirmOrder(flag, messageStr, success);
				}
			});
		}
	}

	/**
	 * Sends the order number to updateOrder on a background thread after a confirmed payment. The
	 * reply is ignored.
	 */
	private void countPayMoney() {
		new Thread() {
			public void run() {
				MovieRestService.updateOrder("1", backMovieOrderModel.getList()
						.getOrderNum(), "1", "0");
			};

		}.start();

	}

	/**
	 * Sends the shown needMoney text and the order number to makeCurrency on a background thread.
	 * The reply is ignored.
	 */
	private void countMoney() {
		new Thread() {
			public void run() {
				MovieRestService.makeCurrency("" + needMoney.getText().toString(), "1",
						backMovieOrderModel.getList().getOrderNum()
								.toString());
			};
		}.start();
	}

	/**
	 * Balance record filled by GetUCenterdePositTask and read both here and in onClick.
	 */
	private BaseDataModel<UserMoneyModel> mUCenterdePositModel;

	/**
	 * A positive balance is shown as returned. A zero, empty or missing balance shows 0.00元 and
	 * turns checkEd off. The owed amount is then recomputed with setUseLeftmoneyCheck.
	 */
	private void getUCenterdePositTask() {
		GetUCenterdePositTask mGetUCenterdePositTask = new GetUCenterdePositTask(
				mContext);
		mGetUCenterdePositTask.execute(new Runnable() {

			@Override
			public void run() {
				if (null != mUCenterdePositModel) {

					if (null != mUCenterdePositModel.getData()) {
						if (!TextUtils.isEmpty(mUCenterdePositModel.getData()
								.getUser_money())) {
							if (Float.parseFloat(mUCenterdePositModel.getData()
									.getUser_money()) > 0) {
								movie_pay_leftmoney.setText(mUCenterdePositModel.getData()
												.getUser_money());
							} else {
								movie_pay_leftmoney_iocn
										.setImageResource(R.drawable.movie_unchoose);
								checkEd = false;
								movie_pay_leftmoney.setText("0.00元");
							}

							// The isopen value is read only when the balance string is non-empty.
							// Otherwise isOpenLaseBill keeps its previous value.
							if (mUCenterdePositModel.getData().getIsopen() != 1) {
								isOpenLaseBill = true;
							} else {
								isOpenLaseBill = false;
							}
						} else {
							movie_pay_leftmoney_iocn
									.setImageResource(R.drawable.movie_unchoose);
							checkEd = false;
							movie_pay_leftmoney.setText("0.00元");
						}

					} else {
						movie_pay_leftmoney_iocn
								.setImageResource(R.drawable.movie_unchoose);
						checkEd = false;
						movie_pay_leftmoney.setText("0.00元");
					}
				} else {
					movie_pay_leftmoney_iocn
							.setImageResource(R.drawable.movie_unchoose);
					checkEd = false;
					movie_pay_leftmoney.setText("0.00元");
				}

				// 设置勾选及支付金额情况
				setUseLeftmoneyCheck();
			}
		}, new Runnable() {
			@Override
			public void run() {
				movie_pay_leftmoney.setText("0.00元");
			}
		});
	}

	/**
	 * 功能介绍：向服务器请求银联交易号，然后启动支付
	 */
	private void shanDePay(final String orderNum) {
		// Gets a UnionPay transaction number in the background with an HTTP GET carrying OrderNum.
		// An empty or null reply, including one caused by an IOException, shows a toast; otherwise
		// the number goes to pay.
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPostExecute(String tn) {
				if (TextUtils.isEmpty(tn)) {
					DialogHelper.showToast(mContext, "启动失败，请稍后重试");
					return;
				}
				pay(tn);
			}

			@Override
			protected String doInBackground(Void... params) {
				Log.d("tickets", "还没有生成交易号，请求示例平台，要求一个银联的交易号");
				String response = null;
				try {
					Map<String, String> params1 = new HashMap<String, String>();
					params1.put("OrderNum", orderNum);
					response = HttpClientUtil
							.executeGet(
									"http://content.city.example:8001/api/sanpay/purchase",
									params1);

				} catch (IOException e) {
					e.printStackTrace();
				}
				return response;
			}
		};
		task.execute();
	}

	// 启动杉德支付控件
	private void pay(String tn) {
		// A -1 return from startPay leads to installUPPayPlugin instead of a payment.
		if (UPPayAssistEx.startPay(this, null, null, tn, "00") == -1) {
			UPPayAssistEx.installUPPayPlugin(this);
		}
	}

	/**
	 * The deposit request always runs first, even without the balance. With the balance, its reply
	 * needs error code 0; then the popup closes, the deduction is recorded and checkEd is cleared
	 * before the chosen channel starts. A non-zero code is shown as a wrong password.
	 */
	private void getConfirmDepositend() {
		ConfirmDepositTask mConfirmDepositTask = new ConfirmDepositTask(
				"正在进行支付处理...", mContext);
		mConfirmDepositTask.execute(new Runnable() {
			@Override
			public void run() {
				if (checkEd) { // 如果使用余额
					if (null != mConfirmDeposit
							&& "0".equals(""
									+ mConfirmDeposit.getErrorCode())) {
						if (null != mPopupWindow) {
							if (mPopupWindow.isShowing()) {
								mPopupWindow.dismiss();
							}
						}
						// Clearing checkEd here means a later tap of the order button sends a
						// deposit request without the password.
						CUTLASTBILLSUCCESS = true;
						checkEd = false;
						// 支付
						switch (chooseItem) {
						case SDPAY:
							// 支付崧德
							shanDePay("" + backMovieOrderModel.getList().getOrderNum());
							break;
						case WEBVIEWPAY:
							// 支付宝网页
							mMoneyPay
									.payByAlipayWebView(mContext, ""
											+ backMovieOrderModel
													.getList()
													.getOrderNum());
							break;
						case PAYFAL:
							// 支付宝快捷
							mMoneyPay
									.payByAlipayQuick(
											mContext,
											"" + backMovieOrderModel
													.getList()
													.getOrderNum(),
											"<<" + movieName + ">>  "
													+ getIntent()
															.getStringExtra(
																	NUMMOVIE)
													+ "张",
											cinemaName,
											movie_pay_need.getText()
													.toString(), false);

							break;
						case CCBPAY:
							// 建设银行
							mMoneyPay
									.payByCCBWebView(mContext, ""
											+ backMovieOrderModel
													.getList()
													.getOrderNum());
							break;
						case WXPAY:
							// 支持微信

							BaseTask task = new BaseTask(
									"微信支付启动中...", mContext) {
								@Override
								public void onStateError(
										String resString) {
								}

								@Override
								public String getData()
										throws Exception {
									Map<String, String> params = new HashMap<String, String>();
									params.put(
											"OrderNum",
											""
													+ backMovieOrderModel
															.getList()
															.getOrderNum());
									mWXResponse = HttpClientUtil
											.executeGet(
													"http://content.city.example:8001/api/wxpay/getpreid",
													params);
									return null;
								}
							};
							task.execute(new Runnable() {

								@Override
								public void run() {
									if (!TextUtils
											.isEmpty(mWXResponse)) {
										try {
											JSONObject jsonObject = new JSONObject(
													mWXResponse);
											int status = jsonObject
													.getInt("status");
											if (status == 1) {
												JSONObject obj = jsonObject
														.getJSONObject("data");
												String prepayid = obj
														.getString("prepayid");
												WxPayUtil
														.gotoWx(
																api,
																prepayid);
											} else {
												String msg = jsonObject
														.getString("msg");
												DialogHelper
														.showToast(
																mContext,
																msg);
											}

										} catch (JSONException e) {
											e.printStackTrace();
											DialogHelper.showToast(mContext,
													"启动失败，请稍后重试");
										}
									} else {
										DialogHelper
												.showToast(mContext,
														"启动失败，请稍后重试");
									}
								}
							}, new Runnable() {
								@Override
								public void run() {
								}
							});
							break;
						case LASTPAY:
							// 余额支付
							confirmOrder(LASTPAY, "", true);
							break;

						}

					} else {
						DialogHelper.showToast(mContext, "您输入的密码错误。");
					}
				} else {
					// 支付
					switch (chooseItem) {
					case SDPAY:
						// 支付崧德
						shanDePay("" + backMovieOrderModel.getList().getOrderNum());
						break;
					case WEBVIEWPAY:
						// 支付宝网页
						mMoneyPay.payByAlipayWebView(mContext, ""
								+ backMovieOrderModel.getList().getOrderNum());
						break;
					case PAYFAL:
						// 支付宝快捷
						mMoneyPay.payByAlipayQuick(
								mContext,
								""
										+ backMovieOrderModel.getList()
												.getOrderNum(), movieName + " "
										+ getIntent().getStringExtra(NUMMOVIE)
										+ "张", cinemaName, movie_pay_need
										.getText().toString(), false);

						break;
					case CCBPAY:
						// 建设银行
						mMoneyPay.payByCCBWebView(mContext, ""
								+ backMovieOrderModel.getList().getOrderNum());
						break;

					case WXPAY:
						// 支持微信
						BaseTask task = new BaseTask("微信支付启动中...", mContext) {
							@Override
							public void onStateError(String resString) {
							}

							@Override
							public String getData() throws Exception {
								Map<String, String> params = new HashMap<String, String>();
								params.put("OrderNum", ""
										+ backMovieOrderModel.getList()
												.getOrderNum());
								mWXResponse = HttpClientUtil
										.executeGet(
												"http://content.city.example:8001/api/wxpay/getpreid",
												params);
								return null;
							}
						};
						task.execute(new Runnable() {
							@Override
							public void run() {
								if (!TextUtils.isEmpty(mWXResponse)) {
									try {
										JSONObject jsonObject = new JSONObject(
												mWXResponse);
										int status = jsonObject
												.getInt("status");
										if (status == 1) {
											JSONObject obj = jsonObject
													.getJSONObject("data");
											String prepayid = obj
													.getString("prepayid");
											WxPayUtil.gotoWx(api, prepayid);
										} else {
											String msg = jsonObject
													.getString("msg");
											DialogHelper.showToast(mContext,
													msg);
										}

									} catch (JSONException e) {
										e.printStackTrace();
										DialogHelper.showToast(mContext,
												"启动失败，请稍后重试");
									}
								} else {
									DialogHelper.showToast(mContext,
											"启动失败，请稍后重试");
								}
							}
						}, new Runnable() {
							@Override
							public void run() {

							}
						});
						break;

					case LASTPAY:
						// 余额支付
						confirmOrder(LASTPAY, "", true);
						break;
					}

				}

			}
		}, new Runnable() {
			@Override
			public void run() {
			}
		});

	}

	/*****************************************************************
	 * 功能介绍：popWindown收集密码
	 * 
	 * @param view
	 *            参数介绍：
	 * 
	 * @return 返回类型：void
	 ******************************************************************/
	private PopupWindow mPopupWindow;
	/**
	 * WeChat API created in onCreate.
	 */
	private IWXAPI api;

	private ImageView movie_ok_input_pwd;
	private ImageView movie_cancle_input_pwd;
	private EditText movie_pwd_input_secret;
	/**
	 * Raw prepay reply. It is written in BaseTask.getData and parsed in the callback that follows.
	 */
	private String mWXResponse;

	/**
	 * Inflates a new popup on each call. Its OK and cancel icons share this activity's onClick.
	 * The focusable popup fills the screen and resizes for the keyboard, the soft keyboard is
	 * toggled, and focus is put on the password field.
	 */
	private void initPopwindow(View view) {
		View popupView = getLayoutInflater().inflate(
				R.layout.movie_secret_pwd_input, null);
		movie_cancle_input_pwd = (ImageView) popupView
				.findViewById(R.id.movie_cancle_input_pwd);
		movie_ok_input_pwd = (ImageView) popupView
				.findViewById(R.id.movie_ok_input_pwd);
		movie_pwd_input_secret = (EditText) popupView
				.findViewById(R.id.movie_pwd_input_secret);
		movie_cancle_input_pwd.setOnClickListener(this);
		movie_ok_input_pwd.setOnClickListener(this);
		mPopupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		movie_pwd_input_secret.setFocusable(true);
		movie_pwd_input_secret.setFocusableInTouchMode(true);
		movie_pwd_input_secret.requestFocus();
	}

	/*****************************************************************
	 * 功能介绍：不同的支付结果
	 * 
	 * 参数介绍：
	 * 
	 * @param messageStr
	 *            void
	 ******************************************************************/
	private void popWindowsWhichType(final int flag, final String messageStr,
			final boolean success) {

		// No dialog here can be cancelled. SDPAY and WEBVIEWPAY finish with 521 only when success
		// is true; otherwise they just close. PAYFAL finishes only when Result.getResult() equals
		// "9000". CCBPAY, WXPAY and LASTPAY finish with 521 unconditionally.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (flag) {

		// 杉德
		case SDPAY:
			builder.setTitle("杉德支付结果通知");
			builder.setMessage(messageStr);
			builder.setInverseBackgroundForced(false);
			builder.setCancelable(false);
			builder.setNegativeButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (success) {
								Intent intent = new Intent();
								setResult(521, intent);
								finish();
							} else {
								dialog.dismiss();
							}
						}
					});
			builder.create().show();
			break;

		// 网页支付
		case WEBVIEWPAY:
			builder.setTitle("支付结果通知");
			builder.setMessage(messageStr);
			builder.setInverseBackgroundForced(false);
			builder.setCancelable(false);
			builder.setNegativeButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (success) {
								Intent intent = new Intent();
								setResult(521, intent);
								finish();
							} else {
								dialog.dismiss();
							}
						}
					});
			builder.create().show();
			break;

		// 支付宝快捷支付
		case PAYFAL:
			builder.setTitle("支付宝快捷支付结果通知");
			// The message comes from Result.sError, keyed by the stored result code.
			builder.setMessage(Result.sError.get(Result.getResult()));
			builder.setInverseBackgroundForced(false);
			builder.setCancelable(false);
			builder.setNegativeButton("9000".equals(Result.getResult()) ? "确定" : "重新操作",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if ("9000".equals(Result.getResult())) {
								Intent intent = new Intent();
								((Activity) mContext).setResult(521, intent);
								((Activity) mContext).finish();
							} else {
								dialog.dismiss();
							}

						}
					});
			builder.create().show();
			break;

		// 建设银行
		case CCBPAY:
			builder.setTitle("建行支付结果通知");
			builder.setMessage("建行支付成功.");
			builder.setInverseBackgroundForced(false);
			builder.setCancelable(false);
			builder.setNegativeButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent();
							setResult(521, intent);
							finish();
						}
					});
			builder.create().show();
			break;

		case WXPAY:
			builder.setTitle("微信支付结果通知");
			builder.setMessage("微信支付成功.");
			builder.setInverseBackgroundForced(false);
			builder.setCancelable(false);
			builder.setNegativeButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent();
							setResult(521, intent);
							finish();
						}
					});
			builder.create().show();
			break;

		case LASTPAY:
			builder.setTitle("余额支付结果通知");
			builder.setMessage("余额支付成功.");
			builder.setInverseBackgroundForced(false);
			builder.setCancelable(false);
			builder.setNegativeButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent();
							setResult(521, intent);
							finish();
						}
					});
			builder.create().show();
			break;
		}
	}

	/*********************************************************************************************************************************************/

	/*
	 * =====================AsyncTask=====================
	 */

	/*****************************************************************
	 * 功能介绍：获取余额
	 * 
	 * 参数介绍：
	 * 
	 * @return 返回类型：
	 ******************************************************************/

	class GetUCenterdePositTask extends BaseTask {

		public GetUCenterdePositTask(Context context) {
			super(context);
		}

		@Override
		public String getData() throws Exception {
			// Stores the balance record in the shared field, and the callback in
			// getUCenterdePositTask reads it.
			mUCenterdePositModel = RestService.getUCenterdePosit();
			return null;
		}

		@Override
		public void onStateError(String resString) {
			// On error, shows a zero balance so setUseLeftmoneyCheck has a value to parse.
			movie_pay_leftmoney.setText("0.00元");
		}

	}

	/*****************************************************************
	 * 功能介绍：获取订单数据
	 * 
	 * 参数介绍：
	 * 
	 * @return 返回类型：
	 ******************************************************************/
	class ConfirmOrder extends BaseTask {

		public ConfirmOrder(Context context) {
			super(context);
		}

		public ConfirmOrder(Context context, String preDialogMessage) {
			super(preDialogMessage, context);
		}

		@Override
		public String getData() throws Exception {
			// Queries the detail by order number and line type. confirmOrder's callback checks the
			// result.
			mMovieBaseListModel = MovieRestService.queryOrderDetail(""
					+ backMovieOrderModel.getList().getOrderNum(), mLineType);
			return null;
		}

		@Override
		public void onStateError(String resString) {
		}

	}

	/*****************************************************************
	 * 功能介绍：余额支付扣除
	 * 
	 * 参数介绍：
	 * 
	 * @return 返回类型：
	 ******************************************************************/
	class ConfirmDepositTask extends BaseTask {

		public ConfirmDepositTask(String preDialogMessage, Context context) {
			super(preDialogMessage, context);
		}

		@Override
		public String getData() throws Exception {
			// ID comes from AIdStr. With -1 or no promotions AID stays "0"; otherwise it is the
			// AId of the chosen promotion.
			String orderNum = backMovieOrderModel.getList().getOrderNum();
			int ID = Integer.parseInt(AIdStr);
			String AID = "0";
			if (null != movieBaseListModel) {
				if (null != movieBaseListModel.getList()) {
					if (movieBaseListModel.getList().size() > 0) {
						if (ID >= 0) {
							AID = ""
									+ movieBaseListModel.getList().get(ID)
											.getAId().toString();
						}
					}

				}
			}

			// The typed password is sent only when the balance is used. Otherwise an empty string
			// is sent.
			if (checkEd) {
				mConfirmDeposit = null;
				mConfirmDeposit = MovieRestService
						.getConfirmDeposit(
								mContext,
								orderNum,
								AID,
								checkEd,
								"" + movie_pwd_input_secret.getText().toString()
										.trim());

			} else {
				mConfirmDeposit = null;
				mConfirmDeposit = MovieRestService
						.getConfirmDeposit(mContext, orderNum, AID, checkEd,
								"");
			}

			return null;
		}

		@Override
		public void onStateError(String resString) {
			// Appends the task's error text to the toast.
			DialogHelper.showToast(mContext, "支付出现问题,请稍后重试." + resString);
		}

	}

	class GetActivityListTask extends BaseTask {
		private String orderNum;

		public GetActivityListTask(Context mContext, String orderNum) {
			super("正在加载数据中...", mContext);
			this.orderNum = orderNum;
		}

		@Override
		public String getData() throws Exception {
			// Stores the promotions in the shared field that handleNeedMoney and
			// setActivityAdapter read.
			movieBaseListModel = MovieRestService.payOrderByAction(orderNum);
			return null;
		}

		@Override
		public void onStateError(String resString) {
			// Fills the amounts from the full price when the promotions can't be loaded.
			handleNeedMoney(0);
		}

	}

	class UnLockSeatTask extends BaseTask {

		public UnLockSeatTask(Context context) {
			super(context);
		}

		@Override
		public String getData() throws Exception {
			// orderNum, strCode
			releseBackDate = MovieRestService.unLockSeat(backMovieOrderModel
					.getList().getOrderNum(), mLineType);
			return null;
		}

		@Override
		public void onStateError(String resString) {
		}
	}

	class CheckStautsTask extends BaseTask {

		public CheckStautsTask(String preDialogMessage, Context context) {
			super(preDialogMessage, context);
		}

		@Override
		public String getData() throws Exception {
			// Stores the status string that checkStautsCode parses in its callback.
			CHECKCODE = MovieRestService.checkOrderPaystatus(backMovieOrderModel
					.getList().getOrderNum());
			return null;
		}

		@Override
		public void onStateError(String resString) {
		}
	}
}
