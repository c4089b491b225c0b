/*
 * Tests the native article layout of NewNewsContentActivity. open starts the screen the way a
 * banner does, with a detail link, contentType 0 and the news id. One test checks the body built
 * inside the scroll view; the other checks that an id the stub server lacks leaves the scroll view
 * empty and shows a toast.
 */
package com.dortazo.wxdl.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.testutil.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewNewsContentActivityTest {

    static NewNewsContentActivity open(String newsId) {
        Backend.start();
        // contentType 0 with a detail link matches the extras that ActiveNewsListTest's banner
        // passes.
        Intent intent = new Intent().putExtra("linkUrl", "http://newip.example/news/main/detail?newsid=" + newsId)
                .putExtra("contentType", 0).putExtra("newsId", newsId);
        return Robolectric.buildActivity(NewNewsContentActivity.class, intent).setup().get();
    }

    @Test
    public void putsEachPictureWhereItsMarkerStandsWithItsCaption() {
        NewNewsContentActivity a = open("101");
        ScrollView page = (ScrollView) a.findViewById(R.id.news_content_scrollview);
        // The scroll view gets its single LinearLayout child only once the article is built, so a
        // child count of 1 means loading has finished.
        Backend.waitFor(() -> page.getChildCount() == 1);
        LinearLayout body = (LinearLayout) page.getChildAt(0);
        // title, date, source, the text before the marker, the picture, its caption, the text after it
        assertEquals(7, body.getChildCount());
        assertEquals("新港区码头二期工程开工", ((TextView) body.getChildAt(0)).getText().toString());
        assertEquals("日期：2026-12-17", ((TextView) body.getChildAt(1)).getText().toString());
        assertEquals("来源：本报", ((TextView) body.getChildAt(2)).getText().toString());
        // The text before the marker keeps its ideographic-space indents and its line break, which
        // shows the paragraph is split exactly at the marker.
        assertEquals("\u3000\u3000新港区码头二期工程今日正式开工建设。\n\u3000\u3000", ((TextView) body.getChildAt(3)).getText().toString());
        assertTrue(body.getChildAt(4) instanceof FrameLayout);
        // The play icon stays GONE for a still picture.
        assertEquals(View.GONE, body.getChildAt(4).findViewById(R.id.new_news_content_imageview_play).getVisibility());
        assertEquals("开工现场", ((TextView) body.getChildAt(5)).getText().toString());
        assertEquals("工程预计两年内完工。", ((TextView) body.getChildAt(6)).getText().toString());
    }

    @Test
    public void anArticleTheServerLacksSaysTheLoadFailed() {
        NewNewsContentActivity a = open("999");
        // Any toast ends the wait; what matters is that no body view was added.
        Backend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(0, ((ScrollView) a.findViewById(R.id.news_content_scrollview)).getChildCount());
    }
}
