/*
 * Tests channel ordering. Channels are cached in server order, then the sort button on
 * NewNewsListAcitvity starts ChangeChannelActivity. A tapped channel there must move to the front
 * both in the screen's list and in the cache. NewsListTest reuses cacheChannels to seed its
 * channel tabs.
 */
package com.dortazo.wxdl.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.widget.ListView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.news.model.ChannelImpl;
import com.dortazo.wxdl.testutil.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChangeChannelActivityTest {

    /** Caches channels the way the splash screen does (server order). */
    static void cacheChannels(String... idTitle) {
        List<ChannelImpl> list = new ArrayList<ChannelImpl>();
        // Arguments are read as id, title pairs, so ("1","A","2","B") makes two channels; an odd
        // count throws ArrayIndexOutOfBoundsException when reading the last title.
        for (int i = 0; i < idTitle.length; i += 2) {
            ChannelImpl c = new ChannelImpl();
            c.setChannelId(idTitle[i]);
            c.setTitle(idTitle[i + 1]);
            list.add(c);
        }
        // Storing through the application context lets the activities built later in the test read
        // the same channels, as the adapter check below confirms.
        new ChannelCache(RuntimeEnvironment.getApplication()).insterSkin(list);
    }

    @Test
    public void aTappedChannelMovesToTheFrontAndStaysThere() {
        Backend.start();
        cacheChannels("1", "要闻", "2", "本地", "3", "体育");
        // the channel list's sort button opens the screen
        NewNewsListAcitvity news = Robolectric.buildActivity(NewNewsListAcitvity.class, new Intent()).setup().get();
        news.findViewById(R.id.main_paixun_iv).performClick();
        Intent open = shadowOf(news).getNextStartedActivity();
        assertEquals(ChangeChannelActivity.class.getName(), open.getComponent().getClassName());
        // The screen is built from the intent captured from the sort tap, so it starts with
        // whatever extras NewNewsListAcitvity put in it.
        ChangeChannelActivity activity = Robolectric.buildActivity(ChangeChannelActivity.class, open).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.news_change_channel_list);
        assertEquals("体育", list.getAdapter().getItem(2));

        // Tapping the third channel should give the order 3, 1, 2: the tapped channel moves to the
        // front and the others keep their relative order.
        list.performItemClick(null, 2, 2);

        assertEquals("体育", list.getAdapter().getItem(0));
        // A fresh ChannelCache reads back what the screen stored, which shows the new order
        // outlives the activity's adapter.
        List<ChannelImpl> cached = new ChannelCache(activity).queryAll();
        assertEquals(3, cached.size());
        assertEquals("3", cached.get(0).getChannelId());
        assertEquals("1", cached.get(1).getChannelId());
        assertEquals("2", cached.get(2).getChannelId());
    }
}
