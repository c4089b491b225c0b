/*
 * Loads one movie-ticket order by order number and line type, and shows its cinema, film, seat and
 * pickup-code details. onCreate reads both Intent extras, sets the layout, binds the views, then
 * starts OrderTask. The task's getData stores the query result in movieBaseListModel, which is the
 * state shared between the task and the screen. The success callback fills the views through
 * initDateForCompants only when cinema and ticket info are present. If the order status is "0",
 * that method shows a closing alert instead. Otherwise it formats the seats through dealSeats and
 * dealSeatOne, loads the barcode image, and wires the save button to store a screenshot.
 */
package com.dortazo.wxdl.movieticket.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.MovieBaseActivity;
import com.dortazo.wxdl.disclosure.http.BaseTask;
import com.dortazo.wxdl.movieticket.http.MovieRestService;
import com.dortazo.wxdl.movieticket.model.MovieQueryOrderDetailModel;
import com.dortazo.wxdl.movieticket.util.ImagerManagerUtils;
import com.dortazo.wxdl.util.DialogHelper;
import com.dortazo.wxdl.util.StaticMethod;

import net.tsz.afinal.FinalBitmap;

public class TicketOrderActivity extends MovieBaseActivity
{
	/**
	 * UI部分
	 * */
	private TextView cinameNameOne; // 影院名称1
	private TextView codeChange;
	private TextView lastDateTime; // 放映的日期时间
	private TextView movieName; // 影片名称
	private TextView cinemaNameTwo; // 影院名称2
	private TextView winchTime; // 放映时间
	private TextView seatInfo; // 座位
	private TextView seatInfo2; // 座位
	private TextView seatInfo3; // 座位
	private RelativeLayout movie_seat3_layout;
	private TextView cinemaNameThree; // 影院名称3
	private TextView cinameAddress; // 影院地址
	private TextView cinamePhone; // 影院电话
	private ImageView movie_code_image;

	private ImageView movie_save_pic_imageview;// 保存相片

	/**
	 * 变量部分
	 * 
	 */
	private MovieQueryOrderDetailModel movieBaseListModel = null;
	// 订单编号
	public static final String ORDERNUM = "ORDERNUM";
	/**
	 * Order number from the ORDERNUM extra, passed to queryOrderDetail.
	 */
	private String orderNum;
	// 线上线下
	public static final String LINETYPE = "LINETYPE";
	/**
	 * Line type from the LINETYPE extra, passed to queryOrderDetail together with orderNum.
	 */
	private String lineType;

	private Context mContext;

	private void initDateFromActivity()
	{
		// getStringExtra gives null when the extra is missing; the task checks this with
		// TextUtils.isEmpty.
		orderNum = getIntent().getStringExtra(ORDERNUM);
		lineType = getIntent().getStringExtra(LINETYPE);
		Log.e("TicketOrderActivity", "" + orderNum);
		Log.e("TicketOrderActivity", "" + lineType);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContext = this;
		initDateFromActivity();
		// The layout must be set before initComponts, because findViewById looks up views in it.
		setInitSecondLayout(R.layout.movie_order_info);
		setTitle("订单详情");
		initComponts();
		// Runs after the views are bound, because the success callback writes into them.
		getOrderDetailsInfo();
	}

	/**
	 * 初始化部分控件
	 */
	private void initComponts()
	{

		cinameNameOne = (TextView) findViewById(R.id.order_cinema_name_one);
		// 取票编号
		codeChange = (TextView) findViewById(R.id.order_number);
		// 放映日期
		lastDateTime = (TextView) findViewById(R.id.order_last_time);
		// 影片名称
		movieName = (TextView) findViewById(R.id.order_movie_name);
		// 影院名称2
		cinemaNameTwo = (TextView) findViewById(R.id.order_cinema_name_two);
		// 放映时间
		winchTime = (TextView) findViewById(R.id.order_which_time);
		// 座位第一个
		seatInfo = (TextView) findViewById(R.id.order_seat);
		seatInfo2 = (TextView) findViewById(R.id.order_seat2);
		seatInfo3 = (TextView) findViewById(R.id.order_seat3);
		movie_seat3_layout = (RelativeLayout) findViewById(R.id.movie_seat3_layout);
		// 影院名称3
		cinemaNameThree = (TextView) findViewById(R.id.order_cinema_name_three);
		// 影院地址
		cinameAddress = (TextView) findViewById(R.id.order_cineam_address);
		// 影院电话号码
		cinamePhone = (TextView) findViewById(R.id.order_ciname_phone);

		movie_save_pic_imageview = (ImageView) findViewById(R.id.movie_save_pic_imageview);

		movie_code_image = (ImageView) findViewById(R.id.movie_code_image);

	}

	/**
	 * 给控件赋值
	 */
	private void initDateForCompants()
	{
		// Status "0" leaves every field unfilled and shows an alert whose confirm button closes
		// this screen.
		if (movieBaseListModel.getList().getStatus().equals("0"))
		{
			DialogHelper.showAlert(mContext, false, false, "提示", "订单加载中，请等待一分钟，在我的订单中查看，若订单失败，请联系客服退款，谢谢！",
					"确定", "", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							finish();
						}
					});
		}
		else
		{

			// 影院名称1，头部显示
			cinameNameOne.setText("" + movieBaseListModel.getList().getCinemaInfo().getCinemaName().toString());
			// 取票码
			if (!TextUtils.isEmpty(movieBaseListModel.getList().getVerifyCode()))
			{
				// A non-empty verify code is the ticket pickup code; when it is empty, an unpaid
				// notice is shown instead.
				codeChange.setText(String.valueOf(movieBaseListModel.getList().getVerifyCode().toString()));
			}
			else
			{
				codeChange.setText("由于您未支付无取票号.");
			}

			if (movieBaseListModel == null || movieBaseListModel.getList() == null)
			{

			}
			else
			{
				// 放映日期
				lastDateTime.setText("" + movieBaseListModel.getList().getTicketInfo().getShowDate().toString());
				// 影片名字
				movieName.setText("" + movieBaseListModel.getList().getTicketInfo().getFilmName().toString());
				// 影院名字2，当中显示
				cinemaNameTwo.setText("" + movieBaseListModel.getList().getCinemaInfo().getCinemaName().toString());
				// 放映时间
				winchTime.setText(movieBaseListModel.getList().getTicketInfo().getShowDate() + " "
						+ movieBaseListModel.getList().getTicketInfo().getShowTime() + " ");
				// 座位厅
				seatInfo.setText(String.valueOf(movieBaseListModel.getList().getTicketInfo().getHallName()));
				// 座位号
				dealSeats(movieBaseListModel.getList().getTicketInfo().getSeats());
				// 影院名字3，最底下显示
				cinemaNameThree.setText("" + movieBaseListModel.getList().getCinemaInfo().getCinemaName());
				// 影院地址
				cinameAddress.setText("" + movieBaseListModel.getList().getCinemaInfo().getAddress());
				// 影院电话
				cinamePhone.setText("" + movieBaseListModel.getList().getCinemaInfo().getPhoneNo());

				// 条形码处理逻辑
				if (TextUtils.isEmpty(movieBaseListModel.getList().getBarCodeImage()))
				{
					// With no barcode URL, the image view is removed from the layout rather than
					// left blank.
					movie_code_image.setVisibility(View.GONE);
				}
				else
				{
					movie_code_image.setVisibility(View.VISIBLE);
					FinalBitmap mFinalBitmap = FinalBitmap.create(mContext);
					// FinalBitmap loads the image from the barcode URL string into the view.
					mFinalBitmap.display(movie_code_image, "" + movieBaseListModel.getList().getBarCodeImage());
				}

				// The save button is wired only on this path, so it does nothing when the alert
				// path was taken.
				movie_save_pic_imageview.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						GetandSaveCurrentImage();
					}
				});
			}
		}

	}

	/**
	 * 处理获取的座位号的逻辑，座位之间以"|"分隔
	 */
	private void dealSeats(String string)
	{
		// The bar is escaped because split takes a regex. For "a_3_5|a_3_6|a_4_1", seatInfo2 gets
		// "3排5座      3排6座", seatInfo3 gets "4排1座", and the third line is shown. With more than
		// four parts, only the third goes on the third line.
		String[] mSectiomTempStr = string.split("\\|");
		if (mSectiomTempStr.length > 2)
		{
			// 第二排座位
			movie_seat3_layout.setVisibility(View.VISIBLE);
			seatInfo2.setText(dealSeatOne(mSectiomTempStr[0]) + "      " + dealSeatOne(mSectiomTempStr[1]));
			if (mSectiomTempStr.length == 4)
			{
				seatInfo3.setText(dealSeatOne(mSectiomTempStr[2]) + "      " + dealSeatOne(mSectiomTempStr[3]));
			}
			else
			{
				seatInfo3.setText(String.valueOf(dealSeatOne(mSectiomTempStr[2])));
			}
		}
		else
		{
			// 第二排座位
			movie_seat3_layout.setVisibility(View.GONE);
			// With one or two seats, everything fits on seatInfo2 and the third line stays hidden.
			if (mSectiomTempStr.length == 2)
			{
				seatInfo2.setText(dealSeatOne(mSectiomTempStr[0]) + "      " + dealSeatOne(mSectiomTempStr[1]));
			}
			else
			{
				seatInfo2.setText(String.valueOf(dealSeatOne(mSectiomTempStr[0])));
			}
		}

	}

	/**
	 * 具体处理一个座位：以"_"分隔，第二段为排，第三段为座
	 */
	private String dealSeatOne(String string)
	{
		// Splitting on "_" takes part 1 as the row and part 2 as the seat, so "x_7_12" becomes
		// "7排12座". The input needs at least three parts.
		String[] mSectiomTempStrMid = string.split("\\_");
		return mSectiomTempStrMid[1] + "排" + mSectiomTempStrMid[2] + "座";
	}

	// 获取数据
	private void getOrderDetailsInfo()
	{
		// The message is passed to BaseTask as this task's loading text.
		OrderTask mOrderTask = new OrderTask("正在加载订单数据...", this);
		// The first Runnable handles success and the second handles failure.
		mOrderTask.execute(new Runnable()
		{
			// 返回成功任务处理
			public void run()
			{
				// 给控件赋值
				if (movieBaseListModel != null && movieBaseListModel.getList() != null
						&& movieBaseListModel.getList().getCinemaInfo() != null
						&& movieBaseListModel.getList().getTicketInfo() != null)
				{
					initDateForCompants();
				}
			}
		}, new Runnable()
		{
			// 返回错误处理
			public void run()
			{
				// 网络异常
				DialogHelper.showToast(TicketOrderActivity.this, "亲，网络异常，请重新加载哦...");
			}
		});
	}

	class OrderTask extends BaseTask
	{
		public OrderTask(String preDialogMessage, Context context)
		{
			super(preDialogMessage, context);
		}

		@Override
		public String getData() throws Exception
		{
			// The model is cleared only when both values are empty. If just one is present, the
			// query still runs with the other one.
			if (TextUtils.isEmpty(orderNum) && TextUtils.isEmpty(lineType))
			{
				movieBaseListModel = null;
			}
			else
			{
				movieBaseListModel = MovieRestService.queryOrderDetail(orderNum, lineType);// 接口
			}
			// The result travels through movieBaseListModel, not through the return value.
			return null;
		}

		@Override
		public void onStateError(String resString)
		{
		}
	}

	/**
	 * 保存截图
	 */
	private void GetandSaveCurrentImage()
	{
		// 1.构建Bitmap
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int w = display.getWidth();
		int h = display.getHeight();

		// The bitmap is sized to the display width and height.
		Bitmap Bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

		// 2.获取屏幕
		View decorview = this.getWindow().getDecorView();
		// The drawing cache must be enabled so that getDrawingCache returns the rendered window.
		decorview.setDrawingCacheEnabled(true);
		Bmp = decorview.getDrawingCache();
		// The file goes to DCIM/Camera on external storage and is named after the order number.
		String filePath = ImagerManagerUtils.savePhotoToSDCard(Bmp, Environment.getExternalStorageDirectory() + "/DCIM/Camera",
				movieBaseListModel.getList().getOrderNum().toString());
		// An empty path counts as failure and is reported as a missing SD card.
		if (filePath.length() > 0)
		{
			// The saved path is handed to scanPhotos before the success toast is shown.
			ImagerManagerUtils.scanPhotos(filePath, this);
			StaticMethod.showToastShort(this, "保存相册成功!");
		}
		else
		{
			StaticMethod.showToastShort(this, "SD卡不存在!");
		}

	}
}
