/*
 * Follows a photo from road 2's report list to the full-screen gallery. Clicking img1 in the first
 * row records a start of the photo activity whose extra carries the report's photo URLs. Building
 * that activity from the recorded intent then shows a gallery of one photo titled 1/1.
 */
package com.dortazo.wxdl.traffic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Gallery;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.disclosure.activity.DisclosurePhotoActivity;
import com.dortazo.wxdl.testutil.Backend;
import com.dortazo.wxdl.traffic.activity.StreetTrafficActivity;
import com.dortazo.wxdl.util.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrafficPhotoTest {

    /** A report's photo opens full screen among that report's photos. */
    @Test
    public void rowPhotoOpensTheGallery() {
        Backend.start();
        // The road screen loads by the roadId extra, and roadTitle is the name it shows.
        Intent road = new Intent(RuntimeEnvironment.getApplication(), StreetTrafficActivity.class)
                .putExtra("roadId", "2").putExtra("roadTitle", "人民路");
        StreetTrafficActivity screen = Robolectric.buildActivity(StreetTrafficActivity.class, road).setup().get();
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.traffic_street_traffic_list)).getRefreshableView();
        // Rows load asynchronously into an adapter wrapped by the pull-to-refresh header adapter,
        // so the test waits for the first row.
        Backend.waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0);
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // With a null convertView, getView inflates a fresh row whose photo click still starts the
        // gallery from this screen.
        rows.getView(0, null, list).findViewById(R.id.img1).performClick();

        Intent photos = shadowOf(screen).getNextStartedActivity();
        assertEquals(DisclosurePhotoActivity.class.getName(), photos.getComponent().getClassName());
        // The extra is the list of the first report's photo URLs, here the single photo from the
        // stub data.
        assertEquals(List.of("http://service.example/upload/seed1.jpg"),
                photos.getSerializableExtra(DisclosurePhotoActivity.Bundle_PICTURE_KEY));
        DisclosurePhotoActivity gallery = Robolectric.buildActivity(DisclosurePhotoActivity.class, photos).setup().get();
        // The title is filled in after the gallery loads, so the test waits for 1/1 rather than
        // reading it at once.
        Backend.waitFor(() -> "1/1".equals(((TextView) gallery.findViewById(R.id.disclosure_picture_detail_top_title)).getText().toString()));
        assertEquals(1, ((Gallery) gallery.findViewById(R.id.disclosure_gallery)).getAdapter().getCount());
    }
}
