/*
 * Opens the disclosure home logged out with id "3", waits for the stub's list, switches column,
 * opens a report and checks the new-report and right buttons. The column radio group decides which
 * category's reports fill the list. The handler is kept to read the view clicks the screen
 * reports.
 */
package com.dortazo.wxdl.disclosure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.disclosure.activity.DisclosureDetailActivity;
import com.dortazo.wxdl.disclosure.activity.DisclosureMainActivity;
import com.dortazo.wxdl.disclosure.activity.UploadDisclosureActivity;
import com.dortazo.wxdl.disclosure.model.DisclosureModel;
import com.dortazo.wxdl.personal.activity.LoginActivity;
import com.dortazo.wxdl.testutil.Backend;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.DisclosureHandler;

@RunWith(RobolectricTestRunner.class)
public class DisclosureMainActivityTest {

    /**
     * i counts data rows and is offset past the list's header views.
     */
    private static DisclosureModel item(ListView list, int i) {
        return (DisclosureModel) list.getItemAtPosition(list.getHeaderViewsCount() + i);
    }

    @Test
    public void browsesReportsByColumnAndOpensOne() {
        DisclosureHandler server = Backend.start().handler(DisclosureHandler.class);
        // Logged out, so the right button must start LoginActivity.
        Constant.userId = 0;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DisclosureMainActivity.class).putExtra("id", "3");
        DisclosureMainActivity screen = Robolectric.buildActivity(DisclosureMainActivity.class, intent).setup().get();
        RadioGroup columns = (RadioGroup) screen.findViewById(R.id.disclosure_main_columns);
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.disclosure_main_list)).getRefreshableView();

        // Two reports load for the column picked by the id extra; the load is asynchronous.
        Backend.waitFor(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
        assertEquals(4, columns.getChildCount());
        // The column checked at start follows the id extra.
        assertEquals("民生求助", ((RadioButton) columns.findViewById(columns.getCheckedRadioButtonId())).getText().toString());
        assertEquals("东区停水两天了", item(list, 0).getTitle());

        // check(0) picks the button whose view id is 0, and the list reloads to 15 reports for
        // that column.
        columns.check(0);
        Backend.waitFor(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 15);
        assertEquals("人行道被车辆占满", item(list, 0).getTitle());
        assertEquals("3", item(list, 0).getCommentnum());

        // Header count plus one is the second data row, the report with id 99.
        int position = list.getHeaderViewsCount() + 1;
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(DisclosureDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The model reaches the detail screen as a serializable extra.
        DisclosureModel opened = (DisclosureModel) detail.getSerializableExtra(DisclosureDetailActivity.BUNDLE_DISCLOSURE_MODEL);
        assertEquals("99", opened.getDisclose_id());
        // Opening a report tells the server asynchronously; getOrDefault reads 0 until the click
        // arrives, and it must arrive exactly once.
        Backend.waitFor(() -> server.listClicks.getOrDefault("99", 0) == 1);

        // New-report opens the upload screen even while logged out.
        screen.findViewById(R.id.disclosure_main_new).performClick();
        assertEquals(UploadDisclosureActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.right_btn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
