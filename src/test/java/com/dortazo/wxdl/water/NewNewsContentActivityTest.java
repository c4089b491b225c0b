/*
 * Starts the test backend and opens the water article screen through Robolectric, passing the
 * link, content type 0 and news id 101 as Intent extras. It then checks that the first text view
 * of the page body holds the headline the backend serves.
 */
package com.dortazo.wxdl.water;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.testutil.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The water area's article screen shows the article the server sends for its link. */
@RunWith(RobolectricTestRunner.class)
public class NewNewsContentActivityTest {

    @Test
    public void showsTheArticleOfItsLink() {
        Backend.start();
        Intent intent = new Intent().putExtra("linkUrl", "http://newip.example/news/main/detail?newsid=101")
                .putExtra("contentType", 0).putExtra("newsId", "101");
        NewNewsContentActivity a = Robolectric.buildActivity(NewNewsContentActivity.class, intent).setup().get();
        ScrollView page = (ScrollView) a.findViewById(R.id.news_content_scrollview);
        // The article arrives after setup returns, so the test polls until the scroll view holds
        // its body layout; reading it at once would find no child.
        Backend.waitFor(() -> page.getChildCount() == 1);
        LinearLayout body = (LinearLayout) page.getChildAt(0);
        assertEquals("新港区码头二期工程开工", ((TextView) body.getChildAt(0)).getText().toString());
    }
}
