/*
 * Checks that LinkUtil routes home-page feed entries and a home icon to the live TV list, a
 * programme's detail screen and the weibo circle, reading each started intent from the host
 * activity's shadow.
 */
package com.dortazo.wxdl.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.mainPage.iconsetting.IconModel;
import com.dortazo.wxdl.mainPage.iconsetting.LinkUtil;
import com.dortazo.wxdl.mainPage.iconsetting.MainNewsModel;
import com.dortazo.wxdl.testutil.Backend;
import com.dortazo.wxdl.weibo.WeiboQuanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home page's ways into live TV and the weibo circle (feed entries and the icon). */
@RunWith(RobolectricTestRunner.class)
public class HomeEntriesTest {

    private static MainNewsModel.Data entry(String action, String programScheduleId) {
        // Data is an inner class, so each entry needs a MainNewsModel instance to belong to; every
        // entry built here is in the live module.
        MainNewsModel.Data data = new MainNewsModel().new Data();
        data.setModule("live");
        data.setAction(action);
        data.setProgramScheduleId(programScheduleId);
        return data;
    }

    @Test
    public void feedEntriesOpenLiveTvAndAProgrammeAndTheIconOpensTheWeiboCircle() {
        Backend.start();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // The index action opens the live list and needs no schedule id.
        LinkUtil.linkClick(home, entry("index", null));
        assertEquals(LivesActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        LinkUtil.linkClick(home, entry("detail", LiveTestData.schedule("101")));
        Intent detail = shadowOf(home).getNextStartedActivity();
        // The detail screen is built from the intent LinkUtil started, and it loads the programme
        // name in the background.
        LiveDetailActivityT screen = Robolectric.buildActivity(LiveDetailActivityT.class, detail).setup().get();
        TextView name = screen.findViewById(R.id.live_detail_name);
        Backend.waitFor(() -> "早间新闻".equals(name.getText().toString()));

        IconModel icon = new IconModel();
        icon.setId("9");
        // Open type 0 with the link weiboquan opens the weibo circle screen.
        icon.setOpentype("0");
        icon.setOpenlink("weiboquan");
        LinkUtil.iconClick(home, icon);
        assertEquals(WeiboQuanActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
