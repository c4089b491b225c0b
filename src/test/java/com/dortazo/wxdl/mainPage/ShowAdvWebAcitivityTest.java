/*
 * Tests the screen that loads the page in its URL extra under the title in its NAME extra. The
 * page loads and a missing name falls back to a default title. Links handed to the page's
 * WebViewClient either start the video player or download a picture once into the download folder.
 */
package com.dortazo.wxdl.mainPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.testutil.Backend;
import com.dortazo.wxdl.util.Constant;
import com.telvaria.PlayVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShowAdvWebAcitivityTest {

    /**
     * Both tests open the same tips page, and only the title extra differs; a null name stands for
     * a start without a title.
     */
    private ShowAdvWebAcitivity open(String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowAdvWebAcitivity.class)
                .putExtra("URL", "http://guide.example/tips.html").putExtra("NAME", name);
        return Robolectric.buildActivity(ShowAdvWebAcitivity.class, intent).setup().get();
    }

    /** J14: the tips page opens under its title; a video link plays, an article picture is saved once. */
    @Test
    public void showsThePageAndHandsOnItsLinks() {
        // The picture download needs the test backend to answer, so the backend is started before
        // the screen opens.
        Backend.start();
        ShowAdvWebAcitivity activity = open("出行贴士");
        assertEquals("出行贴士", activity.getmTitle().getText().toString());
        WebView web = (WebView) activity.findViewById(R.id.show_adc_webview);
        assertEquals("http://guide.example/tips.html", shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();

        // Calling the client directly acts as a tap on a link in the page; the video link starts
        // PlayVideoActivity with the link as VIDEO_URL.
        client.shouldOverrideUrlLoading(web, "http://video.example/7001.mp4");
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("http://video.example/7001.mp4", play.getStringExtra("VIDEO_URL"));

        String picture = "http://img.example/NewsContentImage/park.jpg";
        client.shouldOverrideUrlLoading(web, picture);
        // The download does not finish within the call, so the test waits for the toast instead of
        // checking right away.
        Backend.waitFor(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
        // The expected file name is the URL's String.hashCode plus .jpg. The same URL therefore
        // maps to the same file, which the second tap then finds.
        assertTrue(new File(Constant.DOWNLOAD_DIR, picture.hashCode() + ".jpg").length() > 0);
        client.shouldOverrideUrlLoading(web, picture);
        // Tapping the same picture again ends with the other toast, which reports the file that is
        // already there.
        Backend.waitFor(() -> "文件已存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void untitledPageIsATip() {
        // With no NAME extra the title falls back to 贴士.
        assertEquals("贴士", open(null).getmTitle().getText().toString());
    }
}
