/*
 * Checks that the column introduction screen loads a web page whose address is built from
 * Constant.IP, the programId extra and Constant.appVersion, and that the backend serves that page
 * with the column's name in it.
 */
package com.dortazo.wxdl.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.testutil.Backend;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.HttpConnUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LiveIntroductionActivityTest {

    @Test
    public void showsTheColumnsPage() {
        // Only the backend's pages are needed here, so no handler is fetched.
        Backend.start();
        Intent it = new Intent(RuntimeEnvironment.getApplication(), LiveIntroductionActivity.class)
                .putExtra("programId", "11").putExtra("programName", "都市新闻");
        LiveIntroductionActivity activity = Robolectric.buildActivity(LiveIntroductionActivity.class, it).setup().get();
        // The shadow records the last URL passed to the WebView, so the check needs no page
        // rendering.
        String url = shadowOf((WebView) activity.findViewById(R.id.live_introd_webview)).getLastLoadedUrl();
        assertEquals(Constant.IP + "column/detail/11.html?appVersion=" + Constant.appVersion, url);
        // Fetches the same address over HTTP to confirm the page really names the column.
        assertTrue(HttpConnUtil.getHttpContent(url).contains("都市新闻"));
    }
}
