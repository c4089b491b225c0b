/*
 * Tests the jobs the app runs at start: the process start reading stored settings and the city,
 * the splash screen fetching and showing its data, the home page's feed blocks and the screens its
 * entries open, and the back key. Most tests reach the home page through StartApp.launch and the
 * test backend. They then check SharedPreferences, Constant fields and the intents Robolectric
 * records. Two tests change the backend's seed feed or its first handler and put it back in
 * finally, so later tests meet the backend unchanged.
 */
package com.dortazo.wxdl.mainPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.baidu.location.LocationClient;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.NewWebComActivity;
import com.dortazo.wxdl.down.DownRestService;
import com.dortazo.wxdl.live.LiveDetailActivityT;
import com.dortazo.wxdl.mainPage.iconsetting.MainNewsModel;
import com.dortazo.wxdl.news.ChannelCache;
import com.dortazo.wxdl.news.NewsImageNewsDetailActivity;
import com.dortazo.wxdl.news.NewsSubjectDetailActivity;
import com.dortazo.wxdl.news.NewsTabActivity;
import com.dortazo.wxdl.news.WebNewsContentActivity;
import com.dortazo.wxdl.news.model.ChannelImpl;
import com.dortazo.wxdl.news.video.VideoNewsDetailsActivity;
import com.dortazo.wxdl.setting.SettingHelpActivity;
import com.dortazo.wxdl.subway.vote.ToupiaoActivity;
import com.dortazo.wxdl.testutil.Backend;
import com.dortazo.wxdl.ticket.ActivityBusFragmentManage;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.HttpConnUtil;
import com.dortazo.wxdl.util.MD5HashUtil;
import com.dortazo.wxdl.util.PreferenceUtil;
import com.dortazo.wxdl.util.SharedprefUtil;
import com.dortazo.wxdl.util.StaticMethod;
import com.dortazo.wxdl.util.widget.DragableViewGroup;
import com.dortazo.wxdl.util.widget.MyApplication;
import com.dortazo.wxdl.weather.database.CityData;
import com.dortazo.wxdl.weather.model.InitCityModel;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import stub.server.CoreHandler;
import stub.server.Handler;
import stub.server.Response;

@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * The Robolectric application, used in every test as the context for preferences, databases
     * and system services.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** J1: the process start reads the stored settings and keeps the located city as its weather id. */
    @Test
    public void processStartReadsSettingsAndLocatesTheCity() {
        // The settings are stored before onCreate runs, because the test checks that the process
        // start copies them into the static Constant fields.
        StaticMethod.getSharedPreferences(app).edit().putInt("userId", 1001).putString("phoneNum", "13800000001")
                .putInt("newsContentFontSize", 3).commit();
        // The city table holds this one city, and its id 101070201 is the one the start is
        // expected to keep as location_city.
        InitCityModel.City dalian = new InitCityModel.City();
        dalian.cityId = "101070201";
        dalian.cityName = "大连";
        new CityData(app).saveCitys(Arrays.asList(dalian));

        ((MyApplication) app).onCreate();
        // Work that onCreate posts to the main looper runs only when the looper idles, so the
        // checks come after this call.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1001, Constant.userId);
        assertEquals("13800000001", Constant.userPhoneNum);
        assertEquals(3, Constant.NEWS_CONTENT_FONT_SIZE);
        assertEquals("101070201", SharedprefUtil.get(app, "location_city", ""));
        // Only the presence of the latitude is checked, not its value.
        assertNotNull(Constant.lat);

        // a fix that names no city keeps the stored city id
        System.setProperty(LocationClient.SETTING, "38.921335,121.645011");
        try {
            ((MyApplication) app).onCreate();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            System.clearProperty(LocationClient.SETTING);
        }
        // With no city name in the new position, the id stored by the first run is still there.
        assertEquals("101070201", SharedprefUtil.get(app, "location_city", ""));
    }

    /**
     * J2: the first start stores the splash picture, channels, cities and app config from the
     * server; the next start shows the skip button after its jump time, and skipping opens the home
     * page before the show time is up.
     */
    @Test
    public void splashWarmsUpThenShowsItsTimesAndSkips() {
        // The first launch starts the fetches from the server, and the waits below poll until each
        // result is stored.
        StartApp.launch();
        SharedPreferences image = app.getSharedPreferences("loadimage", 0);
        // The splash data lands in the loadimage preferences: a skip time of 1, a show time of 3
        // and the picture address.
        Backend.waitFor(() -> image.getInt("skipTIME", 0) == 1);
        assertEquals("http://img.example/splash/11_480.jpg", image.getString("imageurl2", null));
        assertEquals(3, image.getInt("TIME", 0));
        // All four stores must be filled: cached channels, the weather city list with its leading
        // comma, the city table and an intro text that contains need_update.
        Backend.waitFor(() -> new ChannelCache(app).isCache() > 0
                && ",101070101,101010100".equals(SharedprefUtil.get(app, "weather_city", ""))
                && new CityData(app).hasCitys() && DownRestService.getIntroText(app).contains("need_update"));

        // The test reads intents from the application's queue until it is empty, so later reads
        // see only what the new splash starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        // This second start finds the stored picture and times.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Real time runs for 1.5 s and then the main looper is moved on by 1100 ms. That passes
        // the jump time stored as 1 but stays before the show time stored as 3, so the skip button
        // shows while nothing has been started.
        long until = System.currentTimeMillis() + 1500;
        Backend.waitFor(() -> System.currentTimeMillis() > until);
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.skip).getVisibility());
        assertNull(shadowOf(splash).peekNextStartedActivity());

        // A skip opens the home page at once and finishes the splash.
        splash.findViewById(R.id.skip).performClick();
        assertEquals(MainNewsListAcitvity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** Without a network the splash asks; "continue" goes on to the home page. */
    @Test
    public void splashWithoutNetworkAsksThenContinues() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the device counts as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The dialog can appear after setup returns, so the test waits for it.
        Backend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.sztv_no_network), shadowOf(ask).getMessage().toString());
        // The negative button is the one that goes on. The looper is idled so the click's
        // follow-up work runs before the check.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainNewsListAcitvity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    /** A tap on the splash picture opens its link over the home page. */
    @Test
    public void splashPictureOpensItsLinkOverTheHomePage() {
        // The first launch stores the splash picture and its link; the second splash below shows
        // them.
        StartApp.launch();
        Backend.waitFor(() -> app.getSharedPreferences("loadimage", 0).getInt("skipTIME", 0) == 1);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View picture = splash.findViewById(R.id.splash_linear);
        // A single down event at (10, 10) is enough to open the link.
        picture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Two intents are recorded in order: first the web page with the picture's link, then the
        // home page under it.
        Intent page = shadowOf(splash).getNextStartedActivity();
        assertEquals(NewWebComActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://guide.example/spring.html", page.getStringExtra("weblink"));
        assertEquals(MainNewsListAcitvity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** J3: the home page shows every block of the feed, and a tap opens the entry's screen. */
    @Test
    public void homeShowsTheFeedAndARowOpensItsArticle() {
        MainNewsListAcitvity home = StartApp.launch();
        // The feed's carousel holds three pictures.
        assertEquals(3, ((DragableViewGroup) home.findViewById(R.id.main_page_group)).getChildCount());
        assertEquals("新闻", StartApp.text(home, R.id.icon_title1));
        assertEquals("便民号码", StartApp.text(home, R.id.icon_title7));
        assertEquals("今日限行：尾号3和8", StartApp.text(home, R.id.papma_textview));
        assertEquals("图书馆新馆开放预约", StartApp.text(home, R.id.recommend_title2));
        assertEquals("专题：老街新貌", StartApp.text(home, R.id.zt_title));
        assertEquals("初雪图集", StartApp.text(home, R.id.text_first));
        ListView list = StartApp.listed(home);
        // List positions count header views, so the first feed row sits at index first and not at
        // 0.
        int first = list.getHeaderViewsCount();
        assertEquals("新港区码头二期工程开工", ((com.dortazo.wxdl.mainPage.iconsetting.MainNewsModel) list.getAdapter()
                .getItem(first)).getTitle());
        // Five feed rows lie between the headers and the footers; with one header and one footer
        // the adapter would count 7.
        assertEquals(first + 5 + list.getFooterViewsCount(), list.getAdapter().getCount());

        ((DragableViewGroup) home.findViewById(R.id.main_page_group)).getChildAt(2).performClick();
        // The third carousel picture opens a web page with sharing turned on.
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(NewWebComActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://guide.example/index.html", page.getStringExtra("weblink"));
        assertTrue(page.getBooleanExtra("needShare", false));
        // The headline line opens the bus screen rather than an article.
        home.findViewById(R.id.papma_textview).performClick();
        assertEquals(ActivityBusFragmentManage.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // performItemClick takes the position and then the id, and both are the row's list
        // position here.
        list.performItemClick(null, first, first);
        Intent article = shadowOf(home).getNextStartedActivity();
        assertEquals(WebNewsContentActivity.class.getName(), article.getComponent().getClassName());
        // The first row carries id 101, and its link is the news show address with that id.
        assertEquals("101", article.getStringExtra("newsId"));
        assertEquals("http://newip.example/news/main/show?newsid=101", article.getStringExtra("linkUrl"));
    }

    /** The page an article entry opens shows its article (Robolectric's WebView loads nothing: fetched here). */
    private static void showsArticle(MainNewsListAcitvity home, String title) {
        // Each call takes the next recorded intent, so calls must follow their clicks in the same
        // order. The page is fetched from linkUrl and must contain the title as its h1.
        String page = HttpConnUtil.getHttpContent(shadowOf(home).getNextStartedActivity().getStringExtra("linkUrl"));
        // The page itself is the failure message, so a miss shows what came back.
        assertTrue(page, page.contains("<h1>" + title + "</h1>"));
    }

    /** Each entry that names an item opens it with its content: articles, video, topic, photo set, programme, poll. */
    @Test
    public void eachEntryOpensItsItemWithItsContent() {
        // Entries are opened one after another from the same home page. Each opened screen is
        // checked before the next click, so the recorded intents stay in step.
        MainNewsListAcitvity home = StartApp.launch();
        DragableViewGroup carousel = (DragableViewGroup) home.findViewById(R.id.main_page_group);
        carousel.getChildAt(0).performClick();
        showsArticle(home, "地铁三号线北延段试运行");
        carousel.getChildAt(1).performClick();
        VideoNewsDetailsActivity video = StartApp.opened(home, VideoNewsDetailsActivity.class);
        // Opened screens load their item after setup, so each check waits for a field or count
        // that only the loaded item fills.
        Backend.waitFor(() -> "新闻中心".equals(StartApp.text(video, R.id.video_news_details_src)));

        home.findViewById(R.id.recommend_layout1).performClick();
        ListView topic = StartApp.opened(home, NewsSubjectDetailActivity.class).findViewById(R.id.news_subject_detail_list);
        // The topic lists five entries.
        Backend.waitFor(() -> topic.getAdapter().getCount() == 5);
        home.findViewById(R.id.recommend_layout2).performClick();
        showsArticle(home, "图书馆新馆开放预约");

        home.findViewById(R.id.layout_first).performClick();
        NewsImageNewsDetailActivity pictures = StartApp.opened(home, NewsImageNewsDetailActivity.class);
        // The picture set opens on the first of its three pictures, shown as 1/3.
        Backend.waitFor(() -> "1/3".equals(StartApp.text(pictures, R.id.news_image_news_detail_top_title)));

        ListView list = StartApp.listed(home);
        int first = list.getHeaderViewsCount();
        // Rows are counted from the first feed row: +1 is an article, +2 a programme and +4 a
        // poll, while +3 is not tapped.
        list.performItemClick(null, first + 1, first + 1);
        showsArticle(home, "社区食堂新增三处");
        list.performItemClick(null, first + 2, first + 2);
        LiveDetailActivityT live = StartApp.opened(home, LiveDetailActivityT.class);
        Backend.waitFor(() -> "晚间新闻".equals(StartApp.text(live, R.id.live_detail_name)));
        list.performItemClick(null, first + 4, first + 4);
        ListView poll = StartApp.opened(home, ToupiaoActivity.class).findViewById(R.id.toupiao_list);
        Backend.waitFor(() -> poll.getAdapter().getCount() == 2);
        // Poll options come back from the adapter as strings, and the first starts with 星海广场.
        assertTrue(((String) poll.getAdapter().getItem(0)).startsWith("星海广场"));
    }

    /** A block the feed does not have is hidden. */
    @Test
    public void blocksMissingFromTheFeedAreHidden() {
        // The feed is edited in place in the backend's seed before the launch, so the home page
        // gets it without the two blocks.
        JsonObject feed = Backend.start().handler(CoreHandler.class).seed.getAsJsonObject("feeds").getAsJsonObject("1");
        JsonElement banner = feed.remove("pos4");
        JsonElement headlines = feed.remove("pos2");
        // The finally block puts both blocks back, so later launches see the whole seed.
        try {
            MainNewsListAcitvity home = StartApp.launch();
            // With pos4 and pos2 gone, the banner and the headline layout are both hidden, while
            // the tiles stay shown.
            assertEquals(View.GONE, home.findViewById(R.id.zt_layout).getVisibility());
            assertEquals(View.GONE, home.findViewById(R.id.paoma_layout).getVisibility());
            assertEquals(View.VISIBLE, home.findViewById(R.id.recommend_layout).getVisibility());
        } finally {
            feed.add("pos2", headlines);
            feed.add("pos4", banner);
        }
    }

    /** A channel list answer without its channels keeps the channels an earlier start stored. */
    @Test
    public void aChannelAnswerWithoutChannelsKeepsTheStoredOnes() throws Exception {
        // One channel, 101, is put in the cache first, as if an earlier start had stored it.
        ChannelImpl stored = new ChannelImpl();
        stored.setChannelId("101");
        stored.setTitle("要闻");
        new ChannelCache(app).insterSkin(Arrays.asList(stored));
        // Handler 0 is wrapped rather than replaced, so every other request still gets the core
        // handler's answer.
        List<Handler> handlers = Backend.start().handlers;
        Handler core = handlers.get(0);
        AtomicBoolean answered = new AtomicBoolean();
        handlers.set(0, req -> {
            // Only the channel list with newstype 1 is caught; its answer has errorCode 0 but no
            // channels at all.
            if (!req.is("news/main/channellist") || !"1".equals(req.param("newstype", ""))) return core.handle(req);
            answered.set(true);
            return Response.json("{\"errorCode\":\"0\",\"errorMsg\":\"\"}");
        });
        try {
            // A new splash sends the channel request during setup.
            Robolectric.buildActivity(SplashActivity.class).setup();
            Backend.waitFor(answered::get);
            // After the answer arrives the test waits another 500 ms, so the app has handled it
            // before the checks run.
            long until = System.currentTimeMillis() + 500;
            Backend.waitFor(() -> System.currentTimeMillis() > until);
        } finally {
            // The core handler goes back in finally, even when a wait fails.
            handlers.set(0, core);
        }
        // The cache still holds the one stored channel, and CHANNEL_LIST was never written.
        assertEquals(1, new ChannelCache(app).queryAll().size());
        assertEquals("", StaticMethod.getSharedPreferences(app).getString("CHANNEL_LIST", ""));
    }

    /** A feed row without a picture shows none, also when it reuses a row that had one. */
    @Test
    public void aFeedRowWithoutAPictureShowsNoneWhenRecycled() {
        MainNewsModel pictured = new MainNewsModel();
        pictured.setTitle("有图");
        pictured.setImg("http://img.example/news/1.jpg");
        MainNewsModel plain = new MainNewsModel();
        plain.setTitle("无图");
        // The second entry has an empty image address, so its row should show no picture.
        plain.setImg("");
        MainNewsAdapter adapter = new MainNewsAdapter(app, new ArrayList<>(Arrays.asList(pictured, plain)));
        // The view built for row 0 is passed as convertView for row 1. Row 1 thus reuses a row
        // whose image was shown and must hide it.
        View row = adapter.getView(1, adapter.getView(0, null, null), null);
        assertEquals(View.GONE, row.findViewById(R.id.news_news_list_item_image).getVisibility());
    }

    /** J9 and J12: the news row opens the news tabs; the first start of a version opens the help once. */
    @Test
    public void newsRowOpensTheTabsAndTheHelpShowsOncePerVersion() {
        // a version from after 1.3 stored the password hashed already: it is not hashed again
        StaticMethod.getSharedPreferences(app).edit().putString("version_code", "1.10")
                .putString("password", MD5HashUtil.hashCode("abc12345")).commit();
        // The stored version 1.10 differs from the running 1.0, so this start counts as the first
        // of a version. It opens help, sets login_count to 1 and stores 1.0.
        MainNewsListAcitvity home = StartApp.launch();
        Intent help = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingHelpActivity.class.getName(), help.getComponent().getClassName());
        assertEquals(1, StaticMethod.getSharedPreferences(app).getInt("login_count", 0));
        assertEquals("1.0", StaticMethod.getSharedPreferences(app).getString("version_code", ""));
        // The stored hash is kept as it was and is not hashed a second time.
        assertEquals(MD5HashUtil.hashCode("abc12345"), StaticMethod.getSharedPreferences(app).getString("password", ""));

        home.findViewById(R.id.more_layout).performClick();
        assertEquals(NewsTabActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // A second home page under the same version starts nothing and leaves login_count at 1.
        MainNewsListAcitvity again = Robolectric.buildActivity(MainNewsListAcitvity.class).setup().get();
        assertNull(shadowOf(again).getNextStartedActivity());
        assertEquals(1, StaticMethod.getSharedPreferences(app).getInt("login_count", 0));
    }

    /** J11: back once asks again; back twice within 2 s leaves and resets the module switches. */
    @Test
    public void backTwiceLeaves() {
        MainNewsListAcitvity home = StartApp.launch();
        // The bus switch is turned on first, so the reset on leaving can be seen.
        PreferenceUtil.putBoolean(app, "sztv", "bus", true);
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // The two presses follow each other with no wait, well within the 2 s window.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
        // Leaving turns the bus switch off again.
        assertFalse(PreferenceUtil.getBoolean(app, "sztv", "bus"));
    }
}
