/*
 * Robolectric tests of the topic screens against the stub backend: the topic list, a tap on a list
 * row, and a topic's detail page. The list tests find the list inside the pull-to-refresh widget
 * and wait for two data rows before tapping. The detail test builds a SubjectModel by hand and
 * passes it under the SubjectModel extra, the same key the list puts on the intent it starts.
 */
package com.dortazo.wxdl.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.news.model.NewsModel;
import com.dortazo.wxdl.news.model.SubjectModel;
import com.dortazo.wxdl.testutil.Backend;
import com.dortazo.wxdl.util.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import stub.server.NewsHandler;

@RunWith(RobolectricTestRunner.class)
public class SubjectTest {

    @Test
    public void listsTheTopicsAndATapOpensOneAndCountsTheClick() {
        NewsHandler server = Backend.start().handler(NewsHandler.class);
        // the home page's "huodong" icon opens the topics with no extras
        NewsSubjectActivity a = Robolectric.buildActivity(NewsSubjectActivity.class, new Intent()).setup().get();
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.news_more_list)).getRefreshableView();
        // Footer rows are subtracted so the count covers topics alone. waitFor polls because the
        // list fills asynchronously.
        Backend.waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 2);
        assertEquals("城市交通专题", ((SubjectModel) list.getAdapter().getItem(1)).getTitleString());

        // Position 0 is the first topic. Its link ends in id=401, and the tap must also show up in
        // the stub's click record under key 4/401.
        list.performItemClick(null, 0, 0);
        Intent open = shadowOf(a).getNextStartedActivity();
        SubjectModel topic = (SubjectModel) open.getSerializableExtra("SubjectModel");
        assertEquals(NewsSubjectDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("http://newip.example/news/main/subject?id=401", topic.getLink());
        Backend.waitFor(() -> server.clicks.containsKey("4/401"));
    }

    @Test
    public void aTapOnTheLoadingRowBelowTheTopicsOpensNothing() {
        Backend.start();
        NewsSubjectActivity a = Robolectric.buildActivity(NewsSubjectActivity.class, new Intent()).setup().get();
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.news_more_list)).getRefreshableView();
        Backend.waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 2);
        // Position 2 lies past the two topics, on the loading footer row, so no activity may
        // start.
        list.performItemClick(null, 2, 2);
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void showsATopicsGroupsAndOpensAnArticleWithTheTopicsArticlesToSwipe() {
        Backend.start();
        SubjectModel topic = new SubjectModel();
        topic.setLink("http://newip.example/news/main/subject?id=401");
        topic.setTitleString("冬季供暖专题");
        NewsSubjectDetailActivity a = Robolectric.buildActivity(NewsSubjectDetailActivity.class,
                new Intent().putExtra("SubjectModel", topic)).setup().get();
        ListView list = (ListView) a.findViewById(R.id.news_subject_detail_list);
        // a header row per group, then its news
        Backend.waitFor(() -> list.getAdapter().getCount() == 5);
        String[] rows = {"最新动态", "冬季供暖全面启动", "老旧小区改造进展", "服务指南", "图书馆新馆开放预约"};
        // Rows 0 and 3 are group headers, each followed by its news: two articles in the first
        // group and one in the second.
        for (int i = 0; i < rows.length; i++) assertEquals(rows[i], ((NewsModel) list.getAdapter().getItem(i)).getTitle());
        assertEquals("冬季供暖专题", ((TextView) a.findViewById(R.id.news_subject_detail_title_layout_text)).getText().toString());

        // Row 4 is the only article of the second group. The intent still carries 3 articles to
        // swipe, which means every article of the topic across both groups, not just that group.
        list.performItemClick(list.getAdapter().getView(4, null, list), 4, 4);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(WebNewsContentActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("contentType", -1));
        assertEquals("http://newip.example/news/main/show?newsid=104", open.getStringExtra("linkUrl"));
        assertEquals(3, ((ArrayList<?>) open.getSerializableExtra("NewsModelArrayList")).size());
    }
}
