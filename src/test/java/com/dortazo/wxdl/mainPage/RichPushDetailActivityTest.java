/*
 * Checks that the rich-push detail screen, opened with a news id and a title as extras, shows that
 * title and points its WebView at the article's client page.
 */
package com.dortazo.wxdl.mainPage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.util.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RichPushDetailActivityTest {

    /** J13: a rich-push article opens with its title and the article's page. */
    @Test
    public void showsThePushedArticle() {
        // The static version is set first because it is part of the page address the test expects.
        Constant.appVersion = "1.0";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RichPushDetailActivity.class)
                .putExtra("newsId", "5001").putExtra("newsTitle", "城市地铁新线今日开通");
        // setup() takes the screen through create, start and resume, so its views are filled
        // before they are read.
        RichPushDetailActivity activity = Robolectric.buildActivity(RichPushDetailActivity.class, intent).setup().get();
        assertEquals("城市地铁新线今日开通",
                ((TextView) activity.findViewById(R.id.news_rich_push_detail_top_title)).getText().toString());
        WebView web = (WebView) activity.findViewById(R.id.news_rich_push_detail_webview);
        // The expected address is Constant.IP, then the id, then the version: id 5001 and version
        // 1.0 give news/Clientview/5001.html?appVersion=1.0&type=RichMedia after Constant.IP.
        assertEquals(Constant.IP + "news/Clientview/5001.html?appVersion=1.0&type=RichMedia",
                shadowOf(web).getLastLoadedUrl());
    }
}
