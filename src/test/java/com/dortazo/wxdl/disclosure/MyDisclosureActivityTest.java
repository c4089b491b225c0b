/*
 * Robolectric tests for the screen that lists the current user's own reports, and for the detail
 * screen reached from it. They run against a stub backend whose DisclosureHandler keeps the seeded
 * reports. Each test sets Constant.userId before building a screen; the first test checks that
 * every listed row carries that user's id. openMine builds the list, waits for its rows, clicks
 * the row with the wanted id and builds the detail screen from the intent that click started. The
 * edit test goes on from that detail into UploadDisclosureActivity and then reads the saved report
 * back out of server.reports.
 */
package com.dortazo.wxdl.disclosure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.disclosure.activity.DisclosureMydiscloseDetailActivity;
import com.dortazo.wxdl.disclosure.activity.MyDisclosureActivity;
import com.dortazo.wxdl.disclosure.activity.UploadDisclosureActivity;
import com.dortazo.wxdl.disclosure.model.DisclosureModel;
import com.dortazo.wxdl.testutil.Backend;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.widget.pulltorefresh.PullToRefreshListView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.DisclosureHandler;
import stub.server.Seed;

@RunWith(RobolectricTestRunner.class)
public class MyDisclosureActivityTest {
    private DisclosureHandler server;

    @Before
    public void start() {
        // The handler is kept so tests can read back what the screens sent to the backend.
        server = Backend.start().handler(DisclosureHandler.class);
    }

    /** My reports as my list shows them; the row of report id is tapped and its detail opened. */
    private static DisclosureMydiscloseDetailActivity openMine(String id) {
        // The list is loaded for Constant.userId, so callers set it before calling this helper.
        MyDisclosureActivity mine = Robolectric.buildActivity(MyDisclosureActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) mine.findViewById(R.id.mydisclose_list)).getRefreshableView();
        // Rows arrive asynchronously, and getCount includes header views, so this waits until at
        // least one row beyond the headers exists.
        Backend.waitFor(() -> list.getCount() > list.getHeaderViewsCount());
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            // Header and footer positions hold no DisclosureModel, so the instanceof check skips
            // them, null items included.
            if (item instanceof DisclosureModel && ((DisclosureModel) item).getDisclose_id().equals(id)) {
                // The clicked view is a row freshly built by the adapter, and the position doubles
                // as the row id.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                Intent detail = shadowOf(mine).getNextStartedActivity();
                return Robolectric.buildActivity(DisclosureMydiscloseDetailActivity.class, detail).setup().get();
            }
        }
        throw new AssertionError("report " + id + " not in my list");
    }

    @Test
    public void listsMyReportsWithTheirStatus() {
        Constant.userId = 1003;
        MyDisclosureActivity screen = Robolectric.buildActivity(MyDisclosureActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.mydisclose_list)).getRefreshableView();
        int h = list.getHeaderViewsCount();
        // Data rows are the total minus headers and footers: for example, 8 in total with one
        // header and one footer leaves the 6 expected for user 1003.
        Backend.waitFor(() -> list.getCount() - h - list.getFooterViewsCount() == 6);
        for (int i = 0; i < 6; i++) {
            assertEquals("1003", ((DisclosureModel) list.getItemAtPosition(h + i)).getUid());
        }
        assertEquals("小区门口垃圾成堆", ((DisclosureModel) list.getItemAtPosition(h)).getTitle());
        View first = list.getAdapter().getView(h, null, list);
        // Position h is the first data row, so this reads the status label the adapter renders for
        // it.
        assertEquals("已关注", ((TextView) first.findViewById(R.id.myclose_status_text)).getText().toString());
    }

    @Test
    public void editsAnUnprocessedReportInItsOwnColumn() {
        Constant.userId = 1001;
        DisclosureMydiscloseDetailActivity detail = openMine("57");
        TextView edit = (TextView) detail.findViewById(R.id.myclose_status_text);
        // For an unprocessed report the status field shows the edit label and acts as the edit
        // button.
        assertEquals("编 辑", edit.getText().toString());
        edit.performClick();
        Intent editor = shadowOf(detail).getNextStartedActivity();
        assertEquals(UploadDisclosureActivity.class.getName(), editor.getComponent().getClassName());

        UploadDisclosureActivity screen = Robolectric.buildActivity(UploadDisclosureActivity.class, editor).setup().get();
        RadioGroup tabs = (RadioGroup) screen.findViewById(R.id.uploaddisclosure_tab_upload);
        // The editor fills its column tabs from the backend, so all four must be in before the
        // checked one is read.
        Backend.waitFor(() -> tabs.getChildCount() == 4);
        assertEquals("民生求助", ((RadioButton) tabs.findViewById(tabs.getCheckedRadioButtonId())).getText().toString());
        EditText content = (EditText) screen.findViewById(R.id.uploaddisclosure_content);
        assertEquals("楼下酒吧深夜噪音扰民。", content.getText().toString());
        content.setText("楼下酒吧每晚噪音到凌晨两点");
        screen.findViewById(R.id.uploaddisclosure_right_btn).performClick();
        Backend.waitFor(screen::isFinishing);
        assertEquals("修改爆料成功", ShadowToast.getTextOfLatestToast());
        JsonObject report = Seed.find(server.reports, "disclose_id", "57");
        assertEquals("楼下酒吧每晚噪音到凌晨两点", report.get("content").getAsString());
        // No other tab was chosen in the editor, so the report keeps cateid 3 while only its
        // content changes.
        assertEquals("3", report.get("cateid").getAsString());
    }

    @Test
    public void aProcessedReportCannotBeEdited() {
        Constant.userId = 1001;
        DisclosureMydiscloseDetailActivity detail = openMine("59");
        TextView status = (TextView) detail.findViewById(R.id.myclose_status_text);
        assertEquals("已处理", status.getText().toString());
        status.performClick();
        // A processed report's status field starts nothing when tapped, and the image beside it is
        // visible.
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertTrue(detail.findViewById(R.id.myclose_status_iamge).getVisibility() == View.VISIBLE);
    }
}
