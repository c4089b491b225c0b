/*
 * Tests the home page icons and the entry points reached from them. Covered are module icons,
 * rearranging icons in ChannelActivity, and saving the order per device or per user. Also covered
 * are an icon refresh, the bill payment dialog, the avatar button and the update dialog. Saved
 * orders live in CoreHandler.homeIcons, keyed "device:<id>" or "uid:<id>". Tests remove or put
 * entries there before launching, and some restore them in finally blocks. The icon list in
 * MainNewsListAcitvity.mIconModels is static and shared with ChannelActivity, so a drag there is
 * checked directly in that list.
 */
package com.dortazo.wxdl.mainPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.NewWebComActivity;
import com.dortazo.wxdl.common.WebviewActivity;
import com.dortazo.wxdl.down.UpdateTipsDialog;
import com.dortazo.wxdl.mainPage.iconsetting.ChannelActivity;
import com.dortazo.wxdl.mainPage.iconsetting.DragGrid;
import com.dortazo.wxdl.number.NumberMainActivity;
import com.dortazo.wxdl.personal.activity.LoginActivity;
import com.dortazo.wxdl.personal.activity.PersonalMainActivity;
import com.dortazo.wxdl.testutil.Backend;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.weather.WeatherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import com.google.gson.JsonObject;

import stub.server.CoreHandler;

@RunWith(RobolectricTestRunner.class)
public class HomeIconsTest {

    /**
     * Takes and removes the next started intent; the test fails with an exception if nothing was
     * started.
     */
    private static String started(android.app.Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** Drops the icon dragged from position from onto position to, as a finger would. */
    private static void drag(DragGrid grid, int from, int to) {
        // Positions are adapter positions and getChildAt takes child indexes, so the first visible
        // position is subtracted. Both icons must be on screen.
        int first = grid.getFirstVisiblePosition();
        // The long press starts the drag on the icon at from.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(from - first), from, from);
        View target = grid.getChildAt(to - first);
        // Releasing at the centre of the target child drops the icon there.
        grid.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, target.getLeft() + target.getWidth() / 2,
                target.getTop() + target.getHeight() / 2, 0));
    }

    /** J4: a home icon opens its module. */
    @Test
    public void homeIconsOpenTheirModules() {
        MainNewsListAcitvity home = StartApp.launch();
        // Both the icon image and the icon title are clickable.
        home.findViewById(R.id.icon_img5).performClick();
        assertEquals(WeatherActivity.class.getName(), started(home));
        home.findViewById(R.id.icon_title7).performClick();
        assertEquals(NumberMainActivity.class.getName(), started(home));
    }

    /**
     * J5: moving an icon into the home seven saves the new order for this device; the next start
     * shows it, a logged-in user keeps his own order, and spacers stay where they are.
     */
    @Test
    public void arrangedIconsAreSavedPerUserAndShownOnTheNextStart() {
        CoreHandler core = Backend.start().handler(CoreHandler.class);
        // Removing this device's saved order makes the home page start with the default icons.
        core.homeIcons.remove("device:860000000000001");
        MainNewsListAcitvity home = StartApp.launch();
        home.findViewById(R.id.icon_title8).performClick();
        Intent more = shadowOf(home).getNextStartedActivity();
        assertEquals(ChannelActivity.class.getName(), more.getComponent().getClassName());
        // ChannelActivity is built from the intent the home page started.
        ChannelActivity arrange = Robolectric.buildActivity(ChannelActivity.class, more).setup().get();
        // Runs work posted to the main looper so the grid is laid out before dragging.
        shadowOf(Looper.getMainLooper()).idle();
        DragGrid grid = (DragGrid) arrange.findViewById(R.id.userGridView);

        // Dropping on position 9 leaves isChange false, while dropping on 12 sets it and puts the
        // video icon first.
        drag(grid, 0, 9);
        assertFalse(grid.isChange);
        drag(grid, 0, 12);
        assertTrue(grid.isChange);
        assertEquals("视频", MainNewsListAcitvity.mIconModels.get(0).getName());
        // A drag among the first icons swaps their order in the shared list.
        drag(grid, 1, 3);
        assertEquals("公交", MainNewsListAcitvity.mIconModels.get(1).getName());
        assertEquals("直播", MainNewsListAcitvity.mIconModels.get(3).getName());

        // The last grid item opens a web page at the address given in the weblink extra.
        grid.performItemClick(grid.getChildAt(grid.getCount() - 1), grid.getCount() - 1, 0);
        Intent web = shadowOf(arrange).getNextStartedActivity();
        assertEquals(NewWebComActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://travel.example/index.html", web.getStringExtra("weblink"));

        // Back returns result code 1 and sends the order to the backend, saved under this device's
        // key as a list of icon ids.
        arrange.onBackPressed();
        assertEquals(1, shadowOf(arrange).getResultCode());
        Backend.waitFor(() -> core.homeIcons.containsKey("device:860000000000001"));
        assertEquals(Arrays.asList("8", "3", "4", "2", "5", "6", "7"), core.homeIcons.get("device:860000000000001"));

        // A new home page with no user shows the saved device order, so the video icon comes
        // first.
        final MainNewsListAcitvity restarted = Robolectric.buildActivity(MainNewsListAcitvity.class).setup().get();
        Backend.waitFor(() -> "视频".equals(StartApp.text(restarted, R.id.icon_title1)));

        // Logged in as 1001, the device order is not used and the news icon stays first.
        Constant.userId = 1001;
        final MainNewsListAcitvity user = Robolectric.buildActivity(MainNewsListAcitvity.class).setup().get();
        Backend.waitFor(() -> "新闻".equals(StartApp.text(user, R.id.icon_title1)));
    }

    /** After logging in, the home page shows the icons saved for this user. */
    @Test
    public void loggingInShowsTheUsersOwnIcons() {
        CoreHandler core = Backend.start().handler(CoreHandler.class);
        core.homeIcons.remove("device:860000000000001");
        // User 1001's saved order starts with id 9.
        core.homeIcons.put("uid:1001", Arrays.asList("9", "1", "2", "3", "4", "5", "6"));
        ActivityController<MainNewsListAcitvity> home = StartApp.launchHome();
        assertEquals("新闻", StartApp.text(home.get(), R.id.icon_title1));
        // Pausing and then resuming the home page around the login makes it reload the icons for
        // the user who is now logged in.
        home.pause();
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_account)).setText("13800000001");
        ((EditText) login.findViewById(R.id.login_password)).setText("abc12345");
        login.findViewById(R.id.login_button).performClick();
        // The login screen finishes once the login succeeds.
        Backend.waitFor(login::isFinishing);
        home.resume();
        Backend.waitFor(() -> "违章查询".equals(StartApp.text(home.get(), R.id.icon_title1)));
    }

    /** A refresh answered with no com_app replaces the icons on the home page and in 全部分类, adding no duplicates. */
    @Test
    public void aRefreshWithoutHomeIconsReplacesTheIcons() {
        CoreHandler core = Backend.start().handler(CoreHandler.class);
        ActivityController<MainNewsListAcitvity> home = StartApp.launchHome();
        // The expected list size is the seed's module count plus 5.
        int spacersAndAll = 5 + core.seed.getAsJsonArray("modules").size();
        // An empty saved list makes the refresh answer without home icons.
        core.homeIcons.put("device:860000000000001", new ArrayList<String>());
        try {
            // The flag asks for a refresh and is cleared when the refresh ends, which is what
            // waitFor polls for.
            ChannelActivity.iconRefresh = true;
            home.pause().resume();
            Backend.waitFor(() -> !ChannelActivity.iconRefresh);
            assertEquals(spacersAndAll, MainNewsListAcitvity.mIconModels.size());
            ChannelActivity.iconRefresh = true;
            Robolectric.buildActivity(ChannelActivity.class).setup();
            Backend.waitFor(() -> !ChannelActivity.iconRefresh);
            // A second refresh, this time from ChannelActivity, must leave the size unchanged, so
            // no icons are added twice.
            assertEquals(spacersAndAll, MainNewsListAcitvity.mIconModels.size());
        } finally {
            // Removes the empty entry so it does not stay in the handler's map.
            core.homeIcons.remove("device:860000000000001");
        }
    }

    /**
     * Opens the bill dialog from icon 4 and checks its title and first entry before returning the
     * grid.
     */
    private static GridView billDialog(MainNewsListAcitvity home) {
        home.findViewById(R.id.icon_img4).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("生活缴费", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        GridView grid = (GridView) dialog.findViewById(R.id.gridview);
        assertEquals("电费", grid.getItemAtPosition(0));
        return grid;
    }

    /** J6: logged out, paying a bill asks to log in first; logged in, it opens the order page. */
    @Test
    public void billPaymentAsksToLogInThenOpensTheOrder() {
        MainNewsListAcitvity home = StartApp.launch();
        // Discards any activity started during launch, so the null check below refers only to the
        // bill click.
        shadowOf(home).getNextStartedActivity();
        // Logged out, the first bill type only raises the login prompt and starts nothing.
        billDialog(home).performItemClick(null, 0, 0);
        AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您还没有登录，请登录后继续", shadowOf(login).getMessage().toString());
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click is handled on the main looper, which must run before the started login screen
        // can be read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), started(home));

        Constant.userId = 1001;
        Constant.userPhoneNum = "13800000001";
        // Logged in with a phone number, position 2 opens the order page with its type and the
        // phone number in the address.
        billDialog(home).performItemClick(null, 2, 2);
        Intent order = shadowOf(home).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("燃气", order.getStringExtra("title"));
        assertEquals(Constant.IP + "pay/umspay/order?type=gas&mobile=13800000001", order.getStringExtra("url"));
    }

    /** J7: the avatar opens the login screen when logged out, else the personal centre with the user's data. */
    @Test
    public void avatarOpensLoginOrThePersonalCentre() {
        MainNewsListAcitvity home = StartApp.launch();
        home.findViewById(R.id.main_personal_btn).performClick();
        assertEquals(LoginActivity.class.getName(), started(home));

        Constant.userId = 1001;
        // A new home page for user 1001 loads the user's info, and waitFor polls until it arrives.
        final MainNewsListAcitvity user = Robolectric.buildActivity(MainNewsListAcitvity.class).setup().get();
        Backend.waitFor(() -> Constant.userInfo != null);
        assertEquals("http://img.dl.example/ucenter/avatar/1001.jpg", Constant.userInfo.getAvatar());
        user.findViewById(R.id.main_personal_btn).performClick();
        assertEquals(PersonalMainActivity.class.getName(), started(user));
    }

    /**
     * Scans every shown dialog and returns the last UpdateTipsDialog, or null if none was shown.
     */
    private static UpdateTipsDialog updateTips() {
        UpdateTipsDialog tips = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof UpdateTipsDialog) tips = (UpdateTipsDialog) d;
        }
        return tips;
    }

    /** J8: an older version is offered the update; "update" downloads the package and opens it to install. */
    @Test
    public void updateDownloadsTheNewPackage() throws Exception {
        MainNewsListAcitvity home = StartApp.launch();
        UpdateTipsDialog tips = updateTips();
        assertEquals("1. 首页图标可拖动排序\n2. 修复已知问题",
                ((TextView) tips.findViewById(R.id.umeng_update_content)).getText().toString());
        // A normal update can be skipped, so the ignore button is visible.
        assertEquals(View.VISIBLE, tips.findViewById(R.id.umeng_update_id_ignore).getVisibility());

        tips.findViewById(R.id.umeng_update_id_ok).performClick();
        // Peeking leaves the intent in place, so the download can be awaited before the install
        // intent is read.
        Backend.waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && Intent.ACTION_VIEW.equals(next.getAction());
        });
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The install intent carries the package MIME type, and the file is read from the app's
        // files directory.
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = home.getFileStreamPath("sztv.apk");
        assertEquals("PK\003\004stand-in package of version 1.1\n", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
    }

    /** A forced update cannot be put off: no "later" button, and back does not close it. */
    @Test
    public void forcedUpdateCannotBePutOff() {
        JsonObject config = Backend.start().handler(CoreHandler.class).seed.getAsJsonObject("config");
        // The seed config is changed before launch and reset in finally, even if launch throws;
        // the dialog is already shown by then and is checked afterwards.
        config.addProperty("forced_update", "1");
        try {
            StartApp.launch();
        } finally {
            config.addProperty("forced_update", "0");
        }
        UpdateTipsDialog tips = updateTips();
        // A forced update hides the ignore button.
        assertEquals(View.GONE, tips.findViewById(R.id.umeng_update_id_ignore).getVisibility());
        // Back must leave the dialog showing.
        tips.onBackPressed();
        assertTrue(tips.isShowing());
    }
}
