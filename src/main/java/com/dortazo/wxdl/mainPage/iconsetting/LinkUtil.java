/*
 * Routes taps on home-page items to the screens of the app. linkClick reads a MainNewsModel.Data's
 * module and action strings, and iconClick reads an IconModel's open type and link keyword. Each
 * picks one Activity, fills its Intent extras and starts it, most after logging a MobileAppTracker
 * event. The "jiaofei" icon opens a grid dialog instead of a screen. Its item taps go through
 * isLogin, which reads the static Constant.userId, and then open a payment web page built from
 * Constant.IP and Constant.userPhoneNum. No state is kept here between calls; everything shared
 * lives in Constant and the databases touched by clearCache.
 */
package com.dortazo.wxdl.mainPage.iconsetting;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.gridsum.mobiledissector.MobileAppTracker;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.NewWebComActivity;
import com.dortazo.wxdl.common.WebviewActivity;
import com.dortazo.wxdl.dianyinmov.dywebactivity;
import com.dortazo.wxdl.disclosure.activity.DisclosureMainActivity;
import com.dortazo.wxdl.disclosure.http.RestService;
import com.dortazo.wxdl.electricity.ElecNewMainActivity;
import com.dortazo.wxdl.electricity.ElectricityTabActivity;
import com.dortazo.wxdl.gamecenter.activity.GameCenterWeb;
import com.dortazo.wxdl.util.LogUtill;
import com.dortazo.wxdl.gamecenter.utils.StatisticsUtils;
import com.dortazo.wxdl.live.LiveDetailActivityT;
import com.dortazo.wxdl.live.LivesActivity;
import com.dortazo.wxdl.mainPage.AppRecWebActivity;
import com.dortazo.wxdl.movieticket.activity.TicketActivityActivity;
import com.dortazo.wxdl.news.ActiveNewsListAcitvity;
import com.dortazo.wxdl.news.ChannelCache;
import com.dortazo.wxdl.news.NewsImageNewsDetailActivity;
import com.dortazo.wxdl.news.NewsSubjectActivity;
import com.dortazo.wxdl.news.NewsSubjectDetailActivity;
import com.dortazo.wxdl.news.NewsTabActivity;
import com.dortazo.wxdl.news.WebNewsContentActivity;
import com.dortazo.wxdl.news.model.ImageNewsListItemModel;
import com.dortazo.wxdl.news.model.SubjectModel;
import com.dortazo.wxdl.news.video.VideoNewsActivity;
import com.dortazo.wxdl.news.video.VideoNewsDetailsActivity;
import com.dortazo.wxdl.news.video.VideoNewsModel;
import com.dortazo.wxdl.number.NumberMainActivity;
import com.dortazo.wxdl.personal.activity.LoginActivity;
import com.dortazo.wxdl.subway.vote.ToupiaoActivity;
import com.dortazo.wxdl.ticket.ActivityBusFragmentManage;
import com.dortazo.wxdl.ticket.ActivityIllegallQuery;
import com.dortazo.wxdl.ticket.ActivityMetro;
import com.dortazo.wxdl.ticket.ActivityPublicAffair;
import com.dortazo.wxdl.ticket.ActivityTicket;
import com.dortazo.wxdl.ticket.BusinessActivity;
import com.dortazo.wxdl.ticket.video.ActivityMovieOnDemand;
import com.dortazo.wxdl.ticket.video.FramgnetManagenLive;
import com.dortazo.wxdl.traffic.activity.TrafficTabActivity;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.DatabaseHelper;
import com.dortazo.wxdl.util.DialogHelper;
import com.dortazo.wxdl.util.widget.MyGridView;
import com.dortazo.wxdl.weather.WeatherActivity;
import com.dortazo.wxdl.weibo.WeiboQuanActivity;
import com.dortazo.wxdl.zxing.CaptureActivity;

/**
 * Holds only static helpers and constants, so it is never instantiated. The CONTENT_TYPE_ values
 * are sent as the "contentType" extra; only CONTENT_TYPE_NEWS is used below.
 */
public class LinkUtil {
	
	/** 大图推荐 */
	public static final int CONTENT_TYPE_IMAGE = 3;
	/** 专栏文章列表 */
	public static final int CONTENT_TYPE_SUBJECT = 1;
	/** 新闻 */
	public static final int CONTENT_TYPE_NEWS = 0;
	/** 视频 */
	public static final int CONTENT_TYPE_VIDEO = 4;
	
	/** 政务 */
	public static final int CONTENT_TYPE_ZHENGWU = 2;
	
	/**
	 * Tests the branches top to bottom and only the first match runs, so an unknown module/action
	 * pair starts nothing. getModule() must not be null, because every test calls equals on it.
	 * Thanks to &&, getAction() is only called once the module has matched. For example, a
	 * "disclose" item reaches its branch without its action ever being read.
	 */
	public static void linkClick(Activity act, MainNewsModel.Data model)
	{
		Intent intent = new Intent();
		// The "select" extra picks the starting tab of NewsTabActivity: 0 for news here, 2 for
		// imgnews and 3 for topic further down.
		if(model.getModule().equals("news")&&model.getAction().equals("index")){
			intent.setClass(act, NewsTabActivity.class);
			intent.putExtra("select", 0);
			intent.putExtra("newsid", model.getId());
			act.startActivity(intent);
		}else if(model.getModule().equals("news")&&model.getAction().equals("detail")){
			// Each tracker call passes an event label, an empty or second label, the page name
			// "首页", the value 100 and the activity as context.
			MobileAppTracker.trackEvent("新闻详情", "", "首页", 100,  act);  //测量工具
			intent = new Intent(act,WebNewsContentActivity.class);
			intent.putExtra("linkUrl", model.getLink());
			intent.putExtra("contentType", CONTENT_TYPE_NEWS);
			intent.putExtra("newsId", model.getId());
			intent.putExtra("newsTitle", model.getTitle());
			act.startActivity(intent);
		}else if(model.getModule().equals("video")&&model.getAction().equals("index")){
			MobileAppTracker.trackEvent("视频", "", "首页", 100,  act);  //测量工具
			intent.setClass(act, VideoNewsActivity.class);
			act.startActivity(intent);
		}else if(model.getModule().equals("video")&&model.getAction().equals("detail")){
			MobileAppTracker.trackEvent("视频详情", "", "首页", 100,  act);  //测量工具
			intent.setClass(act, VideoNewsDetailsActivity.class);
			// The detail screen gets a model holding only id, title and link from the item. The
			// other text fields are set to "" so that it receives empty strings rather than unset
			// ones.
			VideoNewsModel videoModel = new VideoNewsModel();
			videoModel.setId(model.getId());
			videoModel.setTitle(model.getTitle());
			videoModel.setContent("");
			videoModel.setImgSrc("");
			videoModel.setDuration("");
			videoModel.setDate("");
			videoModel.setRecImgSrc("");
			videoModel.setLink(model.getLink());
			intent.putExtra("model", videoModel);
			act.startActivity(intent);
		}else if(model.getModule().equals("imgnews")&&model.getAction().equals("index")){
			MobileAppTracker.trackEvent("大图推荐", "", "首页", 100,  act);  //测量工具
			intent.setClass(act, NewsTabActivity.class);
			intent.putExtra("select", 2);
			act.startActivity(intent);
		}else if(model.getModule().equals("imgnews")&&model.getAction().equals("detail")){
			MobileAppTracker.trackEvent(model.getTitle(), "大图推荐", "首页", 100,  act);  //测量工具
			intent = new Intent(act, NewsImageNewsDetailActivity.class);
			ImageNewsListItemModel itemModel = new ImageNewsListItemModel();
			itemModel.setNewsIdString(model.getId());
			itemModel.setNewsTitleString(model.getTitle());
			itemModel.setImageSrcString("");
			// Type 0 and an empty image source are passed, since the home item carries no image
			// data for this model.
			itemModel.setType(0);
			itemModel.setLink(model.getLink());
			intent.putExtra("ImageNewsListItemModel",itemModel);
			act.startActivity(intent);
		}else if(model.getModule().equals("live")&&model.getAction().equals("index")){
			intent.setClass(act, LivesActivity.class);
			act.startActivity(intent);
		}
		else if(model.getModule().equals("live")&&model.getAction().equals("detail")){
			intent.setClass(act, LiveDetailActivityT.class);
			// Live detail reads its arguments from a Bundle: the schedule id from the item and a
			// fixed program type of 0.
			Bundle bundle = new Bundle();
			bundle.putString("programScheduleId", model.getProgramScheduleId());
			bundle.putInt("programType", 0);
			intent.putExtras(bundle);
			act.startActivity(intent);
		} 
		else if(model.getModule().equals("disclose")){
			//手机爆料
			RestService.statisticsBtn(1);
			// "disclose" is matched on the module alone, so any action opens the disclosure screen
			// with the item id. RestService.statisticsBtn(1) is called first.
			intent.setClass(act, DisclosureMainActivity.class);
			intent.putExtra("id",model.getId());
			act.startActivity(intent);
		}else if(model.getModule().equals("traffic")){
			intent.setClass(act,ActivityBusFragmentManage.class);
			act.startActivity(intent);
		}else if(model.getModule().equals("travel")){
			// travel, airTicket and jingdian ignore the item's own link and pass a fixed address
			// in the "weblink" extra to NewWebComActivity.
			intent.putExtra("weblink", "http://gny.ly.com/#refid=100668783");
			intent.setClass(act,NewWebComActivity.class);
			act.startActivity(intent);
		}else if(model.getModule().equals("airTicket")){
			intent.putExtra("weblink", "http://m.ly.com/flightnew/?refid=100668783");
			intent.setClass(act,NewWebComActivity.class);
			act.startActivity(intent);
		}else if(model.getModule().equals("jingdian")){
			intent.putExtra("weblink", "http://m.ly.com/scenery/scenerylist_%E8%B4%B5%E5%B7%9E.html?RefID=100668783");
			intent.setClass(act,NewWebComActivity.class);
			act.startActivity(intent);
		}else if(model.getModule().equals("weather")){
			intent.setClass(act, WeatherActivity.class);
			act.startActivity(intent);
		} else if(model.getModule().equals("violate")){
			MobileAppTracker.trackEvent("违章查询", "", "首页", 100,  act);  //测量工具
			// "violate" is matched on the module alone, whatever the action.
			intent.setClass(act, ActivityIllegallQuery.class);
			act.startActivity(intent);
		}else if(model.getModule().equals("topic")&&model.getAction().equals("index")){
			intent.setClass(act, NewsTabActivity.class);
			intent.putExtra("select", 3);
			act.startActivity(intent);
		}else if(model.getModule().equals("topic")&&model.getAction().equals("detail")){
			// Builds the subject model from link and title only, sent under the key
			// "SubjectModel".
			Intent in = new Intent(act,NewsSubjectDetailActivity.class);
			SubjectModel subModel = new SubjectModel();
			subModel.setLink(model.getLink());
			subModel.setTitleString(model.getTitle());
			in.putExtra("SubjectModel", subModel);
			act.startActivity(in);
		}else if(model.getModule().equals("vote")&&model.getAction().equals("detail")){
			// Only the detail action is handled for votes. The item id goes out as "voteid".
			intent = new Intent(act,ToupiaoActivity.class);
			intent.putExtra("voteid", model.getId());
			act.startActivity(intent);
		}else if(model.getModule().equals("violate")&&model.getAction().equals("index")){
			MobileAppTracker.trackEvent("违章查询", "", "首页", 100,  act);  //测量工具
			intent.setClass(act, ActivityIllegallQuery.class);
			act.startActivity(intent);
		}else if(model.getModule().equals("webview")){
			// Opens the item's weburl with sharing turned on. Appending "" makes img and content
			// Strings, so a null value arrives as the text "null".
			intent.setClass(act, NewWebComActivity.class);
			intent.putExtra("weblink", model.getWeburl());
			intent.putExtra("sharetitle", model.getShare_title());
			intent.putExtra("title", model.getTitle());
			intent.putExtra("needShare", true);
			intent.putExtra("img", model.getImg()+"");
			intent.putExtra("content", model.getContent()+"");
			act.startActivity(intent);
		}
	}
	
	/**
	 * Records the tap first, then either opens the icon's link as a web page or picks a native
	 * screen by keyword. Both paths read the link from getOpenlink().
	 */
	public static void iconClick(Activity act, IconModel obj)
	{
		// The id must be a decimal integer string, or parseInt throws before any screen opens.
		// Parsing and re-joining normalises it; for example, "007" is reported as "7".
		StatisticsUtils.getInstance().mainPageStatis(Integer.parseInt(obj.getId())+"");
		// Only the exact open type "1" means "open as web page". Since the literal is the
		// receiver, a null open type falls to the keyword branch.
		if("1".equals(obj.getOpentype())){
			Intent intent = new Intent();
			intent.setClass(act, NewWebComActivity.class);
			intent.putExtra("weblink", obj.getOpenlink());
			act.startActivity(intent);
		}else{
			
			Intent intent = new Intent();
			// In this branch the open link is a keyword, not an address. A null or unrecognised
			// keyword matches no equals test and the tap does nothing.
			String name = obj.getOpenlink();
			if("news".equals(name)){
				ChannelCache channelCache = new ChannelCache(act);
				// The news screen opens only when isCache() returns a positive count; otherwise
				// the tap is silently ignored. The cached tables are cleared before the screen
				// starts, so it loads fresh lists.
				if(channelCache.isCache()>0){	
					clearCache(act);
					MobileAppTracker.trackEvent("新闻资讯", "", "首页", 100,  act);  //测量工具
					intent.setClass(act, NewsTabActivity.class);
					act.startActivity(intent);
				}				
			}else if("live".equals(name)){
				MobileAppTracker.trackEvent("直播", "", "首页", 100,  act);  //测量工具
				intent.setClass(act, FramgnetManagenLive.class);
				act.startActivity(intent);
			} else if("video".equals(name)){
				intent.setClass(act, VideoNewsActivity.class);
				act.startActivity(intent);
			}else if("traffic".equals(name)){
				MobileAppTracker.trackEvent("公交", "", "首页", 100,  act);  //测量工具
				intent.setClass(act, ActivityBusFragmentManage.class);
				act.startActivity(intent);
			}else if("violate".equals(name)){
				MobileAppTracker.trackEvent("违章查询", "", "首页", 100,  act);  //测量工具
				intent.setClass(act, ActivityIllegallQuery.class);
				act.startActivity(intent);
			}else if("coach".equals(name)){
				MobileAppTracker.trackEvent("票务购票", "", "首页", 100,  act);  //测量工具
				intent.setClass(act, ActivityTicket.class);
				act.startActivity(intent);
			}else if("jiaofei".equals(name)){
				// Bill payment shows the choice dialog rather than starting an Activity. "jiaofei"
				// is the key the dialog's adapter receives.
				showCustomMessageOK(act, "生活缴费","jiaofei") ;
			}else if("weather".equals(name)){
				MobileAppTracker.trackEvent("天气查询", "", "首页", 100,  act);  //测量工具
				intent.setClass(act, WeatherActivity.class);
				act.startActivity(intent);
			}else if("disclose".equals(name)){
				MobileAppTracker.trackEvent("手机爆料", "", "首页", 100,  act);  //测量工具
				RestService.statisticsBtn(1);
				intent.setClass(act, DisclosureMainActivity.class);
				act.startActivity(intent);
			}else if("numbers".equals(name)){
				intent.setClass(act, NumberMainActivity.class);
				act.startActivity(intent);
			}else if("huodong".equals(name)){
				MobileAppTracker.trackEvent("活动专题", "", "首页", 100,  act);  //测量工具
				intent.setClass(act, NewsSubjectActivity.class);
				act.startActivity(intent);
			}else if("health".equals(name)){
				intent.setClass(act, ActiveNewsListAcitvity.class);
				act.startActivity(intent);
			}else if("movie".equals(name)){
				intent.setClass(act, dywebactivity.class);
				act.startActivity(intent);
			}else if("game".equals(name)){
				intent.setClass(act, GameCenterWeb.class);
				act.startActivity(intent);
			}else if("qrcode".equals(name)){
				intent.setClass(act, CaptureActivity.class);
				act.startActivity(intent);
			}
			else if("weiboquan".equals(name)){
				MobileAppTracker.trackEvent("微博圈", "", "首页", 100,  act);  //测量工具

				intent.setClass(act, WeiboQuanActivity.class);
				act.startActivity(intent);
			}else if("plus".equals(name)){
				MobileAppTracker.trackEvent("公共事业", "", "首页", 100,  act);  //测量工具

				intent.setClass(act, ActivityPublicAffair.class);
				act.startActivity(intent);
			}else if("ditie".equals(name)){
				MobileAppTracker.trackEvent("地铁", "", "首页", 100,  act);  //测量工具

				intent.setClass(act, ActivityMetro.class);
				act.startActivity(intent);
			}else if("zhjt".equals(name)){
				MobileAppTracker.trackEvent("路况", "", "首页", 100,  act);  //测量工具
				intent.setClass(act, TrafficTabActivity.class);
				act.startActivity(intent);
			}else if("shop".equals(name)){
				MobileAppTracker.trackEvent("来此购", "", "首页", 100,  act);  //测量工具

				intent.setClass(act, BusinessActivity.class);
				// The shop screen gets its start page through the "newsUrl" extra.
				intent.putExtra("newsUrl", "https://shop.example/mobile/index.php");
				act.startActivity(intent);
			}else if("vote".equals(name)){
				MobileAppTracker.trackEvent("投票", "", "首页", 100,  act);  //测量工具
				intent.setClass(act, ToupiaoActivity.class);
				act.startActivity(intent);
			}
			else if("dianbo".equals(name)){
				MobileAppTracker.trackEvent("点播", "", "首页", 100,  act);  //测量工具
				intent.setClass(act, ActivityMovieOnDemand.class);
				act.startActivity(intent);
			}
			else if("yingyong".equals(name)){
				MobileAppTracker.trackEvent("应用市场", "", "首页", 100,  act);  //测量工具
				intent.setClass(act, AppRecWebActivity.class);
				act.startActivity(intent);
			}
			else if("dianli".equals(name)){
				MobileAppTracker.trackEvent("电力", "", "首页", 100,  act);  //测量工具
				intent.setClass(act, ElecNewMainActivity.class);
				act.startActivity(intent);
			}
			else if("yongdian".equals(name)){
				MobileAppTracker.trackEvent("用电查询", "", "首页", 100,  act);  //测量工具
				intent.setClass(act, ElectricityTabActivity.class);
				act.startActivity(intent);
			}
			else if("yyhd".equals(name)){
				MobileAppTracker.trackEvent("影院活动", "", "首页", 100,  act);  //测量工具
				intent.setClass(act, TicketActivityActivity.class);
				act.startActivity(intent);
			}
		}
	}
	
	/**
	 * Opens a writable database through DatabaseHelper on the calling thread. It removes only rows
	 * with offline=0 from the news title table, which keeps the offline ones, and empties the
	 * electricity news list. The database is then closed.
	 */
	private static void clearCache(Activity act) {
		DatabaseHelper dbHelper = new DatabaseHelper(act);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL("DELETE FROM news_title_sztv WHERE offline=0");
		db.execSQL("DELETE FROM ECLECTRICITY_NEWS_LIST");
		if(db.isOpen()){
			db.close();
		}

	}
	
	private static final  String PackageName = "com.glavesoft.suzhou.main";
	private static final String ApkClassName = "com.glavesoft.suzhou.main.Start_Activity";
	/**
	 * Asks the PackageManager for another installed app's launch intent by package name and starts
	 * it in a new task. The apkClassName argument is not read.
	 */
	private static void openApk(Activity act,String packageName, String apkClassName) {
		Intent mainIntent = act.getPackageManager().getLaunchIntentForPackage(packageName);
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		act.startActivity(mainIntent);
	}
	
	/**
	 * 缴费
	 */
	private static void showCustomMessageOK(Activity act,String pTitle,String info) {
		// A final copy is kept so that the anonymous item listener can refer to the activity.
		final Activity activity = act;
		// Uses the app's Dialog style with no title bar. It can be closed by the back key or by
		// touching outside it.
		final Dialog lDialog = new Dialog(act, R.style.Dialog);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setCanceledOnTouchOutside(true);
		lDialog.setCancelable(true);
		lDialog.setContentView(R.layout.more_scan_dialog);
		
		// The adapter receives the "jiaofei" key. Its items are cast to String in the listener, so
		// it must return Strings.
		DialogDateAdapter gridAdapter = new DialogDateAdapter(act, info);

		TextView title = (TextView) lDialog.findViewById(R.id.title);
		title.setText(pTitle);

		((MyGridView) lDialog.findViewById(R.id.gridview)).setAdapter(gridAdapter);
		((MyGridView) lDialog.findViewById(R.id.gridview)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		        GridView gridView = (GridView) parent;
		        // The tapped item's label is compared with the three fixed bill names below.
		        String temp = (String) gridView.getItemAtPosition(position);
		        Intent intent = new Intent();
		        // Each label maps to a type parameter of power, gas or water. For gas, the address
		        // is Constant.IP followed by "pay/umspay/order?type=gas&mobile=" and the stored
		        // phone number.
		        if (temp.equals("电费")) {
		        	// When the user is not logged in, isLogin shows its prompt and returns false,
		        	// so no payment page opens on this tap.
		        	if(isLogin(activity)){
		        		intent.setClass(activity, WebviewActivity.class);
		    			LogUtill.i("Constant.userPhoneNum="+Constant.userPhoneNum);
		    			intent.putExtra("title", "电费");
		    			intent.putExtra("url", Constant.IP+"pay/umspay/order?type=power&mobile="+Constant.userPhoneNum);
		    			activity.startActivity(intent);
		        	}
		        } else if (temp.equals("燃气")) {
		        	if(isLogin(activity)){
		        		intent.setClass(activity, WebviewActivity.class);
		    			LogUtill.i("Constant.userPhoneNum="+Constant.userPhoneNum);
		    			intent.putExtra("title", "燃气");
		    			intent.putExtra("url", Constant.IP+"pay/umspay/order?type=gas&mobile="+Constant.userPhoneNum);
		    			activity.startActivity(intent);
		        	}
		        }else if(temp.equals("水务")){
		        	if(isLogin(activity)){
		        		intent.setClass(activity, WebviewActivity.class);
		    			LogUtill.i("Constant.userPhoneNum="+Constant.userPhoneNum);
		    			intent.putExtra("title", "水务");
		    			intent.putExtra("url", Constant.IP+"pay/umspay/order?type=water&mobile="+Constant.userPhoneNum);
		    			activity.startActivity(intent);
		        	}
		        }
		        // Dismissal runs after every tap, including unmatched labels and failed login
		        // checks, so the login prompt stays after the grid closes.
		        lDialog.dismiss();
		    }
		});

		// Shows the dialog only while the activity is alive and not finishing. Showing a window
		// for a finishing activity fails in Android, and this check avoids that.
		if (act != null && !act.isFinishing() && lDialog != null && !lDialog.isShowing()) {
			lDialog.show();
		}
	}
	
	/**
	 * 判断是否登录
	 */
	private static boolean isLogin(final Activity act){
		// Treats a Constant.userId of 0 as logged out. The alert does not block, so the method
		// returns false at once, and after logging in the user has to tap the bill item again.
		boolean loggedIn = false ;
		if(Constant.userId==0){
			// The alert gets two listeners: the first does nothing and the second starts
			// LoginActivity from the same activity.
			DialogHelper.showAlert(act, "您还没有登录，请登录后继续", new  DialogInterface.OnClickListener[]{new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			},new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(act, LoginActivity.class);
					act.startActivity(intent);
				}
			}});
		}else{
			// Any non-zero user id counts as logged in, with no further check of the session.
			loggedIn = true ;
		}
		return loggedIn ;
	}
}
