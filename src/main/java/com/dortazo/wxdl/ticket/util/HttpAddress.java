/*
 * Collects the home-screen grid entries and the server addresses used by the transit, utility,
 * metro, ship-ticket and image-upload features. Each address is Constant.NEWIP followed by a fixed
 * path, joined when HttpAddress is initialized, so it holds the value NEWIP had at that moment.
 */
package com.dortazo.wxdl.ticket.util;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.util.Constant;

/**
 * itemImage and itemName are parallel arrays of eleven entries each; the icon at index i belongs
 * to the label at index i, so an entry added to one needs its partner at the same index in the
 * other.
 */
public class HttpAddress {

	/**首页按钮图标*/
	public static int[] itemImage = { R.drawable.ic_news,
			R.drawable.ic_video, R.drawable.ic_baoliao,
			R.drawable.ic_public, R.drawable.ic_tek, R.drawable.ic_weizhang,
			R.drawable.ic_bus, R.drawable.ic_ditie, R.drawable.ic_weather,
			R.drawable.ic_weibo, R.drawable.ic_lukuang
	};

	/**
	 * Labels are user-facing Chinese text in the icon order; for example, index 4 pairs ic_tek
	 * with the ticket-purchase entry.
	 */
	public static String[] itemName = { "新闻资讯", "直播点播",
			"手机爆料", "公共事业", "票务购买", "违章查询", "公交查询", "地铁",
			"天气", "微博圈", "路况"
	};

	//线路接口
	public static String BUSLINE = Constant.NEWIP + "/systemapi_v38/transit/line";
	//站点查询
	public static String BUSSITE = Constant.NEWIP + "/systemapi_v38/transit/site";
	//站名查询
	public static String SITENAME = Constant.NEWIP + "/systemapi_v38/transit/sitename";
	//用水查询
	public static String WATER = Constant.NEWIP + "/systemapi_v38/news/water";
	//用电查询
	public static String POWER = Constant.NEWIP + "/systemapi_v38/news/power";
	//用气查询
	public static String GAS = Constant.NEWIP + "/systemapi_v38/news/gas";
	//公告查询
	public static String NOTICE = Constant.NEWIP + "/systemapi_v38/news/notice";
	//地铁信息
	public static String METRO = Constant.NEWIP + "/systemapi_v38/metro/lists";
	//船班列表
	public static String SHIPSLIST = Constant.NEWIP + "/systemapi_v38/ship/shipsList";
	//船班详情
	public static String SHIPSDETAIL = Constant.NEWIP + "/systemapi_v38/ship/shipsDetail";
	//乘客列表
	public static String PASSENGERLIST = Constant.NEWIP + "/systemapi_v38/ship/passengerList";
	//船票列表
	public static String TICKETSLISTS = Constant.NEWIP + "/systemapi_v38/ship/ticketsLists";
	//乘客添加
	public static String PASSENGERADD = Constant.NEWIP + "/systemapi_v38/ship/passengerAdd";
	//船票添加
	public static String TICKETSADD = Constant.NEWIP + "/systemapi_v38/ship/ticketsAdd";
	//订单支付
	public static String ORDERPAY = Constant.NEWIP + "/systemapi_v38/ship/orderPay";
	//我的订单列表
	public static String ORDERMYLISTS = Constant.NEWIP + "/systemapi_v38/ship/orderMyLists";
	//客户发布订单
	public static String ORDERPOST = Constant.NEWIP + "/systemapi_v38/ship/orderPost";
	//取消订单
	public static String ORDERQUXIAO = Constant.NEWIP + "/systemapi_v38/ship/orderQuxiao";
	//图片上传
	public static String UPLOADIMAGE = Constant.NEWIP +"/disclosure/main/uploadimage";
}
