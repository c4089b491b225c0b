package com.dortazo.wxdl.news;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.news.model.ChannelImpl;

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
        for (int i = 0; i < idTitle.length; i += 2) {
            ChannelImpl c = new ChannelImpl();
            c.setChannelId(idTitle[i]);
            c.setTitle(idTitle[i + 1]);
            list.add(c);
        }
        new ChannelCache(RuntimeEnvironment.getApplication()).insterSkin(list);
    }

    @Test
    public void aTappedChannelMovesToTheFrontAndStaysThere() {
        cacheChannels("1", "要闻", "2", "本地", "3", "体育");
        ChangeChannelActivity activity = Robolectric.buildActivity(ChangeChannelActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.news_change_channel_list);
        assertEquals("体育", list.getAdapter().getItem(2));

        list.performItemClick(null, 2, 2);

        assertEquals("体育", list.getAdapter().getItem(0));
        List<ChannelImpl> cached = new ChannelCache(activity).queryAll();
        assertEquals(3, cached.size());
        assertEquals("3", cached.get(0).getChannelId());
        assertEquals("1", cached.get(1).getChannelId());
        assertEquals("2", cached.get(2).getChannelId());
    }
}
