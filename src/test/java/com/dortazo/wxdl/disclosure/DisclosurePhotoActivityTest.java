/*
 * Opens DisclosurePhotoActivity with a URL list and a start index passed under its extra keys. It
 * checks the selected gallery item, the counter title and the cache file, then saves twice to get
 * the saved and already-exists toasts. Cached and saved files are named by the URL's hashCode plus
 * ".png". A second test shows that an out-of-range index closes the screen.
 */
package com.dortazo.wxdl.disclosure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.disclosure.activity.DisclosurePhotoActivity;
import com.dortazo.wxdl.testutil.Backend;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.FileUtil;
import com.dortazo.wxdl.util.widget.MatrixGallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DisclosurePhotoActivityTest {

    /**
     * The extra keys are literal strings that must match what the activity reads.
     */
    private static DisclosurePhotoActivity open(ArrayList<String> urls, int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DisclosurePhotoActivity.class);
        intent.putExtra("DisclosurePhotoActivity.bundle_picture_key", urls);
        intent.putExtra("DisclosurePhotoActivity.bundle_index_key", index);
        return Robolectric.buildActivity(DisclosurePhotoActivity.class, intent).setup().get();
    }

    @Test
    public void showsThePhotosFromTheTappedOneOnAndSavesOne() {
        Backend.start();
        // Storage is marked mounted and the cache set up before the screen opens, since the image
        // is written under those directories.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FileUtil.initImageCache(RuntimeEnvironment.getApplication());
        ArrayList<String> urls = new ArrayList<String>(Arrays.asList(
                "http://newip.example/disclosure/upload/a.jpg", "http://newip.example/disclosure/upload/b.jpg",
                "http://newip.example/disclosure/upload/c.jpg"));
        // Index 1 opens the second of the three URLs.
        DisclosurePhotoActivity screen = open(urls, 1);
        MatrixGallery gallery = (MatrixGallery) screen.findViewById(R.id.disclosure_gallery);
        TextView title = (TextView) screen.findViewById(R.id.disclosure_picture_detail_top_title);
        assertEquals(3, gallery.getAdapter().getCount());
        assertEquals(1, gallery.getSelectedItemPosition());
        // The title shows the position one-based over the total: index 1 of 3 reads "2/3".
        Backend.waitFor(() -> "2/3".equals(title.getText().toString()));
        // The shown image is written to the cache dir under the URL's hashCode plus ".png".
        Backend.waitFor(() -> new File(Constant.IMAGE_CACHE_DIR, urls.get(1).hashCode() + ".png").exists());

        screen.findViewById(R.id.disclosure_picture_detail_top_all_image).performClick();
        Backend.waitFor(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
        // A save writes a file with the same name into DOWNLOAD_DIR.
        assertTrue(new File(Constant.DOWNLOAD_DIR, urls.get(1).hashCode() + ".png").exists());
        // A second save finds that file and shows the already-exists toast instead.
        screen.findViewById(R.id.disclosure_picture_detail_top_all_image).performClick();
        Backend.waitFor(() -> "文件已存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aWrongIndexClosesTheScreen() {
        // With one URL the only valid index is 0, so index 1 finishes the screen during setup and
        // shows the error toast.
        DisclosurePhotoActivity screen = open(new ArrayList<String>(Arrays.asList("http://newip.example/disclosure/upload/a.jpg")), 1);
        assertTrue(screen.isFinishing());
        assertEquals("图片地址解析错误，请退出后重试", ShadowToast.getTextOfLatestToast());
    }
}
