/*
 * Tests the app market web screen. Its start address is built from the static Constant.userId,
 * Constant.lat and Constant.lng, which each test sets before building the activity. Its
 * WebViewClient loads a tapped link in place, and the same link a second time finishes the screen.
 */
package com.dortazo.wxdl.mainPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.util.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppRecWebActivityTest {

    /** J10: the app market opens for this user and place; a link loads in place, the same link again closes it. */
    @Test
    public void marketPageLoadsLinksInPlaceAndTheRepeatedLinkCloses() {
        // Constant fields are static and outlive a single test, so the values read here are set
        // first.
        Constant.userId = 12;
        Constant.lat = 31.3;
        Constant.lng = 120.6;
        AppRecWebActivity activity = Robolectric.buildActivity(AppRecWebActivity.class).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.ui_app_web_view);
        String url = shadowOf(web).getLastLoadedUrl();
        // Only the start and end of the address are checked; the parameters between them are not.
        assertTrue(url, url.startsWith("http://appmarket.example/appmarket/main/index?uid=12&"));
        assertTrue(url, url.endsWith("&lat=31.3&lng=120.6"));

        String app = "http://appmarket.example/appmarket/main/app?id=3";
        // Calls the client as the WebView would for a tapped link.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, app);
        assertEquals(app, shadowOf(web).getLastLoadedUrl());
        assertFalse(activity.isFinishing());

        // The same link again must close the screen instead of loading it.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, app);
        assertTrue(activity.isFinishing());
    }

    /** Before the first location fix the page still opens (no place in the address). */
    @Test
    public void opensWithoutALocation() {
        Constant.lat = null;
        Constant.lng = null;
        AppRecWebActivity activity = Robolectric.buildActivity(AppRecWebActivity.class).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.ui_app_web_view);
        // Null coordinates are concatenated as the text null.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("&lat=null&lng=null"));
    }
}
