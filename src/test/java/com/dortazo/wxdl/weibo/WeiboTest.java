/*
 * Drives the Weibo screens against the test backend, whose LiveHandler keeps the comments and
 * repost counts the tests check. link() reads a screen's page HTML and picks a link by page name.
 * tap() hands that link to the screen's WebViewClient and returns the Intent it started, and that
 * Intent builds the next screen. post() runs this walk from the circle to the first post's detail
 * screen, which the tests expect to be post 9001. @Before resets the static login and Sina fields,
 * so each test sets only the state it needs.
 */
package com.dortazo.wxdl.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.testutil.Backend;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.HttpConnUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.server.LiveHandler;

@RunWith(RobolectricTestRunner.class)
public class WeiboTest {
    /**
     * Server-side record of comments per post id and repost counts per post id, read after a
     * screen has sent its request.
     */
    private LiveHandler server;

    @Before
    public void start() {
        server = Backend.start().handler(LiveHandler.class);
        // Constant's fields are static, so each test starts with user id 0 and no Sina token or
        // user; the tests that need a login or a token set them after this.
        Constant.userId = 0;
        Constant.sinaToken = null;
        Constant.sinaUserId = null;
    }

    /** The first link of the page a screen's WebView shows, whose path starts with the given page name. */
    private static String link(Activity activity, String page) {
        // Robolectric's WebView shadow records the loaded URL but runs no page, so the HTML is
        // fetched again here and searched as text.
        String url = shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl();
        Matcher m = Pattern.compile("href=\"([^\"]*/weibo/" + page + "[^\"]*)\"").matcher(HttpConnUtil.getHttpContent(url));
        assertTrue(m.find());
        // HTML escapes & in attributes, so "weiboid=9001&amp;content=" becomes
        // "weiboid=9001&content=", the form the host-list test checks.
        return m.group(1).replace("&amp;", "&");
    }

    /** Follows a link as the user's tap in the WebView would; answers the screen it opened. */
    private static Intent tap(Activity activity, String url) {
        WebView web = activity.findViewById(R.id.web_view);
        // The boolean result is ignored; the test reads only the activity the screen started while
        // handling the link.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static DetailActivity post() {
        WeiboQuanActivity circle = Robolectric.buildActivity(WeiboQuanActivity.class).setup().get();
        Intent detail = tap(circle, link(circle, "pageWeiboDetail"));
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        return Robolectric.buildActivity(DetailActivity.class, detail).setup().get();
    }

    @Test
    public void theCircleOpensAHostsListAndAPost() {
        WeiboQuanActivity circle = Robolectric.buildActivity(WeiboQuanActivity.class).setup().get();
        Intent emcee = tap(circle, link(circle, "pageEmcee"));
        assertEquals(EmceeListActivity.class.getName(), emcee.getComponent().getClassName());

        EmceeListActivity host = Robolectric.buildActivity(EmceeListActivity.class, emcee).setup().get();
        // The title is the host name followed by 的微博; the next test shows the name comes from the
        // emceename parameter of the list's url.
        assertEquals("李华的微博", host.getmTitle().getText().toString());
        Intent detail = tap(host, link(host, "pageWeiboDetail"));
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getStringExtra("url").contains("weiboid=9001&content="));
    }

    /** A host link reaching the open hosts list retitles it with the new host's name. */
    @Test
    public void anotherHostsLinkRetitlesTheOpenList() throws Exception {
        WeiboQuanActivity circle = Robolectric.buildActivity(WeiboQuanActivity.class).setup().get();
        Intent emcee = tap(circle, link(circle, "pageEmcee"));
        ActivityController<EmceeListActivity> host = Robolectric.buildActivity(EmceeListActivity.class, emcee).setup();
        // Replaces everything from emceename= to the end, so this assumes emceename is the last
        // parameter; any later parameter is dropped.
        String other = emcee.getStringExtra("url").replaceAll("emceename=.*", "emceename=" + URLEncoder.encode("王芳", "UTF-8"));
        // Delivers the changed Intent to the already running list, as a second host link would,
        // instead of building a new screen.
        host.newIntent(new Intent(emcee).putExtra("url", other));
        assertEquals("王芳的微博", host.get().getmTitle().getText().toString());
    }

    @Test
    public void aCommentIsPostedAndThePostReloads() {
        // A non-zero user id lets the comment button open the writing screen directly; with the
        // @Before value 0 it asks to log in first, as the login test shows.
        Constant.userId = 1001;
        DetailActivity detail = post();
        detail.findViewById(R.id.btn_comment).performClick();
        Intent write = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(WeiboRepostAcivity.class.getName(), write.getComponent().getClassName());
        // In these tests type 0 marks a comment and type 1 a repost; -1 as default makes a missing
        // extra fail the check.
        assertEquals(0, write.getIntExtra("type", -1));
        assertEquals("9001", write.getStringExtra("weiboId"));

        WeiboRepostAcivity repost = Robolectric.buildActivity(WeiboRepostAcivity.class, write).setup().get();
        ((EditText) repost.findViewById(R.id.weibo_repost_edit)).setText("支持");
        repost.findViewById(R.id.right_btn).performClick();
        // Posting waits for the backend, and the screen finishes only after it has answered, so
        // the test polls instead of asserting at once.
        Backend.waitFor(repost::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(repost).getResultCode());
        assertTrue(server.weiboComments.get("9001").contains("支持"));

        WebView web = detail.findViewById(R.id.web_view);
        // Blanking the WebView first means the checks below can pass only if the result makes the
        // post load again.
        web.loadUrl("about:blank");
        // Stands in for the writing screen returning RESULT_OK to the detail screen that started
        // it for a result.
        shadowOf(detail).receiveResult(write, Activity.RESULT_OK, null);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("pageWeiboDetail?weiboid=9001"));
        assertTrue(HttpConnUtil.getHttpContent(shadowOf(web).getLastLoadedUrl()).contains("支持"));
    }

    @Test
    public void loggedOutCommentAndRepostWithoutSinaAskFirst() {
        DetailActivity detail = post();
        detail.findViewById(R.id.btn_comment).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog button's click is handled through a message on the main looper, so the looper
        // is run before the started activity is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("com.dortazo.wxdl.personal.activity.LoginActivity",
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        detail.findViewById(R.id.btn_share).performClick();
        // Without a Sina token the repost button shows a second dialog instead of opening the
        // writing screen.
        assertTrue(ShadowDialog.getLatestDialog() != ask && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aRepostGoesToSinaWithTheUsersToken() {
        Constant.sinaToken = "token-58812";
        Constant.sinaUserId = "58812";
        // Comparing with the count before the repost keeps the check independent of the server's
        // starting value.
        int before = server.reposts.getOrDefault("9001", 0);
        DetailActivity detail = post();
        detail.findViewById(R.id.btn_share).performClick();
        Intent write = shadowOf(detail).getNextStartedActivity();
        assertEquals(1, write.getIntExtra("type", -1));
        WeiboRepostAcivity repost = Robolectric.buildActivity(WeiboRepostAcivity.class, write).setup().get();
        // No text is entered, so the repost goes out with an empty comment.
        repost.findViewById(R.id.right_btn).performClick();
        Backend.waitFor(repost::isFinishing);
        assertEquals(before + 1, (int) server.reposts.get("9001"));
    }
}
