/*
 * Sends HTTP requests to three kinds of backend and turns their JSON replies into model objects.
 * The backends are the app's own server under Constant.IP, a transit web service, and a map
 * content service. Each static method builds a parameter map or a query string, makes one call
 * through a helper (HttpClientPost, HttpClientUtil, HttpConnUtil, MapBarHttpClientPost or
 * HttpClientContext), and then parses the reply with JSONUtils and a Gson TypeToken. Nothing is
 * shared between calls except the constant URLs and timeouts. Exceptions are caught inside each
 * method, so a failed request or parse reaches the caller as null, never as a thrown exception,
 * and every result must be null-checked.
 */
package com.dortazo.wxdl.subway.util;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.dortazo.wxdl.bus.model.BusRouteDetailModel;
import com.dortazo.wxdl.bus.model.BusRouteDetailModels;
import com.dortazo.wxdl.bus.model.BusRouteStationModel;
import com.dortazo.wxdl.bus.model.BusRouteStationModels;
import com.dortazo.wxdl.common.model.BaseDataModel;
import com.dortazo.wxdl.mainPage.SkinListImpl;
import com.dortazo.wxdl.mainPage.SkinProgramListImpl;
import com.dortazo.wxdl.subway.entity.BusStopMessageImp;
import com.dortazo.wxdl.subway.entity.ExitMessageImp;
import com.dortazo.wxdl.subway.entity.ListVoteidImp;
import com.dortazo.wxdl.subway.entity.LogImage;
import com.dortazo.wxdl.subway.entity.MobileVoteImp;
import com.dortazo.wxdl.subway.entity.NewMetroLineImpl;
import com.dortazo.wxdl.subway.entity.ShopMessageImp;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.HttpClientPost;
import com.dortazo.wxdl.util.HttpClientUtil;
import com.dortazo.wxdl.util.HttpConnUtil;
import com.dortazo.wxdl.util.JSONUtils;
import com.dortazo.wxdl.util.LogUtill;
import com.dortazo.wxdl.util.MapBarHttpClientPost;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * 请求
 *
 */
public class RestService {
    /**
     * Success logs use this tag, but the catch blocks log under the literal string "TAG", so
     * filtering on "RestService" does not show failures.
     */
    private static final String TAG = "RestService";
    /**
     * Endpoint names such as getExits are appended directly to this base, so the trailing slash
     * must stay.
     */
    private static final String url = "http://webservice.transit.example:80/service/gettraininfo.asmx/";
    /**
     * Built once from Constant.IP when the class loads.
     */
    private static final String BicycleUrl = Constant.IP + "api/bike/bike/";//公共自行车获取连接
    /**
     * The vote methods append the path and a hand-built query string to this base.
     */
    private static final String voitedUrl = Constant.IP + "news/main/";//投票操作连接
    /**
     * getPoiNameByKeyword and getBusBigCity are appended to this base and posted through
     * MapBarHttpClientPost.
     */
    private static final String MAPBARURL = "http://content.citymap.example/api/map/map/";
    /**
     * getLoadingImage declares a local variable with the same name, so inside that method logimage
     * means the parsed model, not this URL.
     */
    private static final String logimage = "http://webservice.transit.example/service/GetLoadingImg.asmx/";
    private static final String BicycleAppName = "android";//公共自行车APPname
    private static final String BicycleAppVersion = "1.0";
    /**
     * Both timeouts are passed to the HttpClientPost, MapBarHttpClientPost and HttpClientContext
     * calls; the HttpClientUtil and HttpConnUtil calls take no timeout, so those helpers' own
     * limits apply.
     */
    private static final int connectTimeout = 20000;//连接超时时间
    private static final int readTimeout = 20000;//响应获取超时时间
    /**
     * Used as the base by getSkinList, checkSkinStatus and getSkinProgram.
     */
    private static final String changeImagUrl = Constant.IP + "api/bike/skin/";//换肤连接

    /**
     * 地图测试使用接口
     */
    public static void mapBarGetPoiByKeyword(String lat, String lng) {

        // Every request value is hard-coded, including keyword, city, POI type, image size and
        // paging; the reply is thrown away and any exception is dropped without logging, so the
        // caller gets no result.
        try {

            HashMap<String, String> PostData = new HashMap<String, String>();
            String keywords = "东吴塔";
            String city = "苏州";
            PostData.put("keyword", keywords);
            PostData.put("city", city);
            PostData.put("type", "公交车站");
            PostData.put("width", "600");
            PostData.put("height", "400");
            PostData.put("nlimit", "10");
            PostData.put("pn", "2");
            PostData.put("cn", "1");
            PostData.put("customer", "2");
            PostData.put("encode", "UTF-8");
            MapBarHttpClientPost.executePost(MAPBARURL + "getPoiNameByKeyword", PostData, connectTimeout, readTimeout);
        } catch (Exception e) {
        }
    }


    /**
     * 获取开屏图片
     */
    public static BaseDataModel<LogImage> getLoadingImage() {
        // The map is posted with no entries.
        HashMap<String, String> PostData = new HashMap<String, String>();
        BaseDataModel<LogImage> logimage = null;
        try {
            String LogImage = HttpClientUtil.executePost(Constant.IP + "main/startupImage/getimage", PostData);
            // The anonymous TypeToken subclass keeps the full generic type, so Gson builds
            // BaseDataModel<LogImage> and not an untyped map.
            logimage = JSONUtils.fromJson(LogImage, new TypeToken<BaseDataModel<LogImage>>() {
            });
            Log.e("pic==>>", "LogImage:" + LogImage);
        } catch (Exception e) {
        }
        // Stays null if the post or the parse threw.
        return logimage;
    }

    /**
     * 获取皮肤列表接口
     */
    public static SkinListImpl getSkinList(String hvga) {
        HashMap<String, String> PostData = new HashMap<String, String>();
        // checkSkinStatus and getSkinProgram send the same hvga and version pair, with the version
        // read from Constant.appVersion.
        PostData.put("hvga", hvga);
        PostData.put("version", Constant.appVersion);
        SkinListImpl skinListImpl = null;
        try {
            // The variable name is reused from the splash-image code; here it holds the skin list
            // reply.
            String LogImage = HttpClientPost.executePost(changeImagUrl + "getSkinList", PostData, connectTimeout, readTimeout);
            skinListImpl = JSONUtils.fromJson(LogImage,
                    new TypeToken<SkinListImpl>() {
                    });
        } catch (Exception e) {
            Log.v("TAG", "" + e.getMessage());
        }
        return skinListImpl;
    }

    /**
     * 检查皮肤状态接口
     */
    public static String checkSkinStatus(String hvga) {
        HashMap<String, String> PostData = new HashMap<String, String>();
        PostData.put("hvga", hvga);
        PostData.put("version", Constant.appVersion);
        String status = null;
        try {
            // The reply is returned as the raw string with no parsing, so the caller must
            // interpret it.
            status = HttpClientPost.executePost(changeImagUrl + "checkSkinStatus", PostData, connectTimeout, readTimeout);
        } catch (Exception e) {
            Log.v("TAG", "" + e.getMessage());
        }
        return status;
    }

    /**
     * 获取广告列表接口
     */
    public static SkinProgramListImpl getSkinProgram(String pid, String hvga) {
        HashMap<String, String> PostData = new HashMap<String, String>();
        // pid is added on top of the hvga and version pair used by the other skin calls.
        PostData.put("pid", pid);
        PostData.put("hvga", hvga);
        PostData.put("version", Constant.appVersion);
        SkinProgramListImpl skinprogramListImpl = null;
        try {
            String LogImage = HttpClientPost.executePost(changeImagUrl + "getSkinProgram", PostData, connectTimeout, readTimeout);
            skinprogramListImpl = JSONUtils.fromJson(LogImage,
                    new TypeToken<SkinProgramListImpl>() {
                    });
        } catch (Exception e) {
            Log.v("TAG", "" + e.getMessage());
        }
        return skinprogramListImpl;
    }

    /**
     * 新地铁线路图
     */
    public static NewMetroLineImpl getNewMetroLine() {
        NewMetroLineImpl metroLineImpl = null;
        try {
            // Passes null in place of a parameter map; this endpoint takes no arguments.
            String LogImage = HttpClientPost.executePost(Constant.IP + "main/banner/subway", null, connectTimeout, readTimeout);
            metroLineImpl = JSONUtils.fromJson(LogImage,
                    new TypeToken<NewMetroLineImpl>() {
                    });
        } catch (Exception e) {
            Log.v("TAG", "" + e.getMessage());
        }
        return metroLineImpl;
    }

    public static List<ExitMessageImp> getExitMessage(String stationId) {
        HashMap<String, String> PostData = new HashMap<String, String>();
        List<ExitMessageImp> im = null;
        // The transit service expects the station id under the key F_StationID; getBusStopMessage
        // and getShopMessage use the same key.
        PostData.put("F_StationID", stationId);

        try {
            // The reply is parsed as a JSON array into a List, so a reply that is a single object
            // makes fromJson throw and the method return null.
            String exitMessage = HttpClientContext.executePost(url + "getExits", PostData, connectTimeout, readTimeout);
            im = JSONUtils.fromJson(exitMessage,
                    new TypeToken<List<ExitMessageImp>>() {
                    });
            // The raw reply is logged only after parsing has succeeded.
            Log.v(TAG, "StationImp:" + exitMessage);
        } catch (Exception e) {
            Log.v("TAG", "" + e.getMessage());
        }
        return im;
    }

    public static String getArriveTime(String line_id, String station_id, String direct) {
        HashMap<String, String> PostData = new HashMap<String, String>();
        String aTime = null;
        PostData.put("line_id", line_id);
        PostData.put("station_id", station_id);
        PostData.put("direct", direct);
        try {
            // Returns the server's raw text, or null on failure; the two catch branches both just
            // print the stack trace.
            aTime = HttpClientUtil.executePost(Constant.IP + "subway/timecard/index", PostData);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return aTime;
    }

    public static String getTicketPrice(String start_id, String end_id) {
        HashMap<String, String> PostData = new HashMap<String, String>();
        String ticketPrice = null;
        PostData.put("start_id", start_id);
        PostData.put("end_id", end_id);
        try {
            // Like getArriveTime, this returns the unparsed reply for the two station ids, or null
            // if the post throws.
            ticketPrice = HttpClientUtil.executePost(Constant.IP + "subway/price/index", PostData);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ticketPrice;
    }

    /**
     * 公交车站
     * @param stationId
     */
    public static List<BusStopMessageImp> getBusStopMessage(String stationId) {
        HashMap<String, String> PostData = new HashMap<String, String>();
        List<BusStopMessageImp> im = null;
        PostData.put("F_StationID", stationId);
        try {
            // Same flow as getExitMessage, against the getBusStopMessage endpoint.
            String busMessage = HttpClientContext.executePost(url + "getBusStopMessage", PostData, connectTimeout, readTimeout);
            im = JSONUtils.fromJson(busMessage,
                    new TypeToken<List<BusStopMessageImp>>() {
                    });
            Log.v(TAG, "StationImp:" + busMessage);
        } catch (Exception e) {
            Log.v("TAG", "" + e.getMessage());
        }
        return im;
    }

    /**
     * 地铁商户
     * @param stationId
     */
    public static List<ShopMessageImp> getShopMessage(String stationId) {
        HashMap<String, String> PostData = new HashMap<String, String>();
        List<ShopMessageImp> im = null;
        PostData.put("F_StationID", stationId);
        try {
            // Same flow again, against the getShopMessage endpoint.
            String shopMessage = HttpClientContext.executePost(url + "getShopMessage", PostData, connectTimeout, readTimeout);
            im = JSONUtils.fromJson(shopMessage,
                    new TypeToken<List<ShopMessageImp>>() {
                    });
            Log.v(TAG, "StationImp:" + shopMessage);
        } catch (Exception e) {
            Log.v("TAG", "" + e.getMessage());
        }
        return im;
    }

    /**
     * 获取投票的消息列表get请求
     *
     * @param deviceid
     * @param density
     */

    public static ListVoteidImp getListVoteid(String deviceid, String density) {

        ListVoteidImp lv = null;
        // The values are joined into the URL exactly as passed.
        LogUtill.i("getListVoteid voitedUrl:" + voitedUrl + "PollNewsList?deviceid=" + deviceid + "&density=" + density);

        try {
            // This is a GET through HttpConnUtil, not a post.
            String busMessage = HttpConnUtil.getHttpContent(voitedUrl + "PollNewsList?deviceid=" + deviceid + "&density=" + density);
            LogUtill.i("getListVoteid response:" + busMessage);
            lv = JSONUtils.fromJson(busMessage,
                    new TypeToken<ListVoteidImp>() {
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lv;
    }

    /**
     * 获取投票具体页面超链接
     *
     * @param deviceid
     * @param density
     * @param voteid
     */

    public static synchronized ListVoteidImp getVoteid(String deviceid, String density, String voteid) {
        // This is the only synchronized method, so two getVoteid calls never overlap; it does not
        // block the other methods, which take no lock.
        ListVoteidImp listVoteidImp = null;
        try {
            LogUtill.i("getVoteid voitedUrl:" + voitedUrl + "PollNewsList?deviceid=" + deviceid + "&density=" + density + "&voteid=" + voteid);
            // Uses the same PollNewsList endpoint as getListVoteid, with voteid added to pick one
            // poll.
            String busMessage = HttpConnUtil.getHttpContent(voitedUrl + "PollNewsList?deviceid=" + deviceid + "&density=" + density + "&voteid=" + voteid);
            LogUtill.i("getVoteid response:" + busMessage);
            listVoteidImp = JSONUtils.fromJson(busMessage,
                    new TypeToken<ListVoteidImp>() {
                    });
        } catch (Exception e) {
            Log.v("TAG", "" + e.getMessage());
        }
        return listVoteidImp;
    }

    /**
     * 参与投票
     *
     * @param voteid
     * @param voteitemid
     * @param deviceid
     */
    public static MobileVoteImp getmobileVote(String voteid, String voteitemid, String deviceid) {
        MobileVoteImp vi = null;
        try {
            // For example, deviceid "d1", voteitemid "3" and voteid "7" produce voitedUrl +
            // "vote?deviceid=d1&voteitemid=3&voteid=7".
            String busMessage = HttpConnUtil.getHttpContent(voitedUrl + "vote?deviceid=" + deviceid + "&voteitemid=" + voteitemid + "&voteid=" + voteid);
            LogUtill.i("getmobileVote response:" + busMessage);
            vi = JSONUtils.fromJson(busMessage,
                    new TypeToken<MobileVoteImp>() {
                    });
        } catch (Exception e) {
            Log.v("TAG", "" + e.getMessage());
        }
        return vi;
    }

    /**
     * 从地图吧获取公交关键字查找站点
     *
     * @param keyword
     */
    public static List<BusRouteStationModel> getPoiNameByKeyword(String keyword) {
        HashMap<String, String> PostData = new HashMap<String, String>();
        String[] args = {"116.36854", "39.90584"};
        List<BusRouteStationModel> buslist = null;

        // The city is fixed, so the keyword search only covers that city.
        PostData.put("city", "大连市");
        PostData.put("keyword", keyword);
        PostData.put("customer", "2");
        PostData.put("encode", "UTF-8");
        try {

            // The reply is parsed into the BusRouteStationModels wrapper, and the method returns
            // only its result list.
            String busMessage = MapBarHttpClientPost.executePost(MAPBARURL + "getPoiNameByKeyword", PostData, connectTimeout, readTimeout);
            BusRouteStationModels busRouteStationModels;
            busRouteStationModels = JSONUtils.fromJson(busMessage,
                    new TypeToken<BusRouteStationModels>() {
                    });
            // Returns null in two cases: fromJson gives no wrapper, or the wrapper has no result.
            // An empty result list is still returned as an empty list.
            if (busRouteStationModels != null && busRouteStationModels.getResult() != null) {
                buslist = busRouteStationModels.getResult();
                Log.v(TAG, "StationImp:" + busMessage);
            }
        } catch (Exception e) {
            Log.v("TAG", "" + e.getMessage());
        }
        return buslist;
    }

    /**
     * 从地图吧获取公交关键字查找公交路线
     *
     * @param stationOrig
     * @param stationDest
     */
    public static List<BusRouteDetailModel> getBusBigCity(String stationOrig, String stationDest) {
        HashMap<String, String> PostData = new HashMap<String, String>();
        List<BusRouteDetailModel> buslistDetail = null;

        // Origin and destination are sent with the same fixed city, customer and encoding values
        // as getPoiNameByKeyword, plus all set to "1".
        PostData.put("city", "大连市");
        PostData.put("orig", stationOrig);
        PostData.put("dest", stationDest);
        PostData.put("all", "1");
        PostData.put("customer", "2");
        PostData.put("encode", "UTF-8");
        try {

            String busMessage = MapBarHttpClientPost.executePost(MAPBARURL + "getBusBigCity", PostData, connectTimeout, readTimeout);
            BusRouteDetailModels busRouteStationModels;
            busRouteStationModels = JSONUtils.fromJson(busMessage,
                    new TypeToken<BusRouteDetailModels>() {
                    });
            // Unwraps the result the same way as getPoiNameByKeyword, returning null when the
            // wrapper or its result is missing.
            if (busRouteStationModels != null && busRouteStationModels.getResult() != null) {
                buslistDetail = busRouteStationModels.getResult();
                Log.v(TAG, "StationImp:" + busMessage);
            }
        } catch (Exception e) {
            Log.v("TAG", "" + e.getMessage());
        }
        // Stays null if the post or parse threw, or if the wrapper check failed.
        return buslistDetail;
    }
}
