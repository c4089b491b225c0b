/*
 * Opens NewWebComActivity with link, title, share title, content and image extras, once with
 * needShare and once without. The share case clicks the right button and reads the send intent
 * wrapped in the chooser, and the other case checks that the button is gone.
 */
package com.dortazo.wxdl.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewWebComActivityTest {

    private NewWebComActivity open(boolean share) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewWebComActivity.class)
                .putExtra("weblink", "http://guide.example/index.html").putExtra("title", "市民服务指南")
                .putExtra("sharetitle", "市民服务指南").putExtra("content", "办事一本通").putExtra("img", "http://img.example/feed/103_0.jpg");
        // The flag is only put when share is true, so the other case runs with the extra absent
        // rather than false.
        if (share) intent.putExtra("needShare", true);
        return Robolectric.buildActivity(NewWebComActivity.class, intent).setup().get();
    }

    /** A feed page opened to share: the right button shares its title, text and link. */
    @Test
    public void sharedPageSharesItsTitleTextAndLink() {
        NewWebComActivity page = open(true);
        page.getmRightBtn().performClick();
        Intent chooser = shadowOf(page).getNextStartedActivity();
        // The started intent is a chooser; the send intent sits inside it under EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The text joins the share title, content, link and image with single spaces in that
        // order.
        assertEquals("市民服务指南 办事一本通 http://guide.example/index.html http://img.example/feed/103_0.jpg", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void otherPagesHaveNoShareButton() {
        assertEquals(View.GONE, open(false).getmRightBtn().getVisibility());
    }
}
