/*
 * One Robolectric test walks the utility notices screen. The notice list loads from the test
 * backend. Tapping a notice opens the provider screen with that notice's title, and its
 * pull-to-refresh list fills with providers. A separate payment entry starts a page whose url
 * extra points at a bundled asset. setUp starts the backend and clears the static user id before
 * each test.
 */
package com.dortazo.wxdl.ticket;

import static org.junit.Assert.assertEquals;
import static com.dortazo.wxdl.ticket.Screens.list;
import static com.dortazo.wxdl.ticket.Screens.row;
import static com.dortazo.wxdl.ticket.Screens.start;
import static com.dortazo.wxdl.ticket.Screens.text;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.testutil.Backend;
import com.dortazo.wxdl.util.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Utility notices, their providers and the payment pages. */
@RunWith(RobolectricTestRunner.class)
public class PublicAffairTest {

    @Before
    public void setUp() {
        Backend.start();
        Constant.userId = 0;
    }

    @Test
    public void noticesOpenTheirProvidersAndPaymentPages() {
        ActivityPublicAffair affair = Robolectric.buildActivity(ActivityPublicAffair.class).setup().get();
        ListView notices = affair.findViewById(R.id.list_tz);
        Backend.waitFor(() -> notices.getAdapter().getCount() == 3);
        // Row 1 of the three notices is the power notice, so the provider screen opened is titled
        // "电力".
        row(notices, 1).performClick();
        ActivityWater power = start(affair, ActivityWater.class);
        assertEquals("电力", power.getIntent().getStringExtra("title"));
        // Screens.list unwraps the PullToRefreshListView to reach the ListView holding the rows.
        ListView providers = list(power);
        Backend.waitFor(() -> providers.getAdapter().getCount() == 1);
        assertEquals("国网大连供电公司", text(row(providers, 0), R.id.tv_title));
        assertEquals("居民阶梯电价 0.50元/度起", text(row(providers, 0), R.id.tv_price));

        // The power entry on the notices screen starts a page screen whose url extra names a file
        // in the app's assets.
        affair.findViewById(R.id.rl_power).performClick();
        Intent page = shadowOf(affair).getNextStartedActivity();
        assertEquals("file:///android_asset/pay_style.htm", page.getStringExtra("url"));
    }

}
