package com.dortazo.wxdl.mainPage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.mainPage.iconsetting.ChannelActivity;
import com.dortazo.wxdl.mainPage.iconsetting.MainNewsModel;
import com.dortazo.wxdl.testutil.Backend;
import com.dortazo.wxdl.util.widget.DragableViewGroup;
import com.dortazo.wxdl.util.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * The start command (see README): `mvn -B -o test -Dtest=StartApp`. Under Robolectric as the host,
 * with the stand-in server as every server: Android has created MyApplication; this launches
 * SplashActivity as the launcher does, lets the splash run its time, opens the home page it goes
 * to, prints what the home page shows (also to target/start-home.txt) and saves a picture of it to
 * target/start-home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** Launches the splash and returns the home page it opens once its time is up. */
    public static MainNewsListAcitvity launch() {
        return launchHome().get();
    }

    /** As launch(), with the home page's controller (to pause and resume it). */
    public static ActivityController<MainNewsListAcitvity> launchHome() {
        Backend.start();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, SplashActivity.class);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        long end = System.currentTimeMillis() + 20000;
        Intent next;
        while ((next = shadowOf(splash).getNextStartedActivity()) == null) {
            if (System.currentTimeMillis() > end) throw new AssertionError("the splash did not go on");
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            sleep();
        }
        ActivityController<MainNewsListAcitvity> home = Robolectric.buildActivity(MainNewsListAcitvity.class, next).setup();
        Backend.waitFor(() -> listed(home.get()).getAdapter().getCount() > 2);
        return home;
    }

    /** From the home page, opens 更多 (全部分类), taps the icon of that name and starts the screen it asks for. */
    public static <T extends Activity> T openFromMore(String name, Class<T> type) {
        MainNewsListAcitvity home = launch();
        home.findViewById(R.id.icon_title8).performClick();
        ChannelActivity more = Robolectric.buildActivity(ChannelActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) more.findViewById(R.id.userGridView);
        for (int i = 0; i < grid.getCount(); i++) {
            if (name.equals(MainNewsListAcitvity.mIconModels.get(i).getName())) grid.performItemClick(null, i, i);
        }
        return opened(more, type);
    }

    /** The screen the given one started last, checked to be of that type and set up. */
    static <T extends Activity> T opened(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next == null ? null : next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    static ListView listed(MainNewsListAcitvity home) {
        return ((PullToRefreshListView) home.findViewById(R.id.news_list_news_list)).getRefreshableView();
    }

    static String text(Activity screen, int id) {
        View v = screen.findViewById(id);
        return v == null ? "" : ((TextView) v).getText().toString();
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void start() throws Exception {
        // Native graphics set up their JNI class references on first use: do that here, on the test's
        // thread, before the image loaders' threads decode pictures (else the JVM may abort).
        Bitmap warm = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        warm.copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        warm.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        android.graphics.BitmapFactory.decodeByteArray(bytes.toByteArray(), 0, bytes.size());
        MainNewsListAcitvity home = launch();
        StringBuilder out = new StringBuilder("\n=== Home page ===\n");
        out.append("Title: ").append(text(home, R.id.base_title_text)).append('\n');
        out.append("Icons:");
        int[] icons = {R.id.icon_title1, R.id.icon_title2, R.id.icon_title3, R.id.icon_title4, R.id.icon_title5,
                R.id.icon_title6, R.id.icon_title7};
        for (int id : icons) out.append("  ").append(text(home, id));
        out.append("  | ").append(text(home, R.id.icon_title8)).append('\n');
        DragableViewGroup carousel = (DragableViewGroup) home.findViewById(R.id.main_page_group);
        out.append("Carousel: ").append(carousel.getChildCount()).append(" pictures\n");
        out.append("Headline: ").append(text(home, R.id.papma_textview)).append('\n');
        out.append("Tiles: ").append(text(home, R.id.recommend_title1)).append(" | ")
                .append(text(home, R.id.recommend_title2)).append('\n');
        out.append("Banner: ").append(text(home, R.id.zt_title)).append('\n');
        out.append("Picture story: ").append(text(home, R.id.text_first)).append('\n');
        ListView list = listed(home);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof MainNewsModel) {
                MainNewsModel m = (MainNewsModel) item;
                out.append("News: ").append(m.getTitle()).append(" - ").append(m.getFtitle()).append('\n');
            }
        }
        out.append("Picture of the home page: target/start-home.png\n");
        System.out.println(out);
        java.nio.file.Files.write(java.nio.file.Paths.get("target/start-home.txt"), out.toString().getBytes("UTF-8"));
        View root = home.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream png = new FileOutputStream("target/start-home.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }
}
