/*
 * Tests the photo-set screens. NewsImageNewsListActivity lists sets and starts
 * NewsImageNewsDetailActivity with a serialized ImageNewsListItemModel. The detail screen shows an
 * index/total counter as its title and a caption per picture. A thumbnail grid hands back a chosen
 * index, and buttons save the shown picture and favourite the set. Setup starts the stub backend,
 * logs the user out, marks external storage mounted and prepares the image cache, because the save
 * test reads and writes files under Constant's directories.
 */
package com.dortazo.wxdl.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.news.model.ImageNewsListItemModel;
import com.dortazo.wxdl.testutil.Backend;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.FileUtil;
import com.dortazo.wxdl.util.widget.MatrixGallery;
import com.dortazo.wxdl.util.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stub.server.NewsHandler;

@RunWith(RobolectricTestRunner.class)
public class ImageNewsTest {

    @Before
    public void started() {
        Backend.start();
        // userId 0 is the logged-out state; the favourite test sets its own id after this runs.
        Constant.userId = 0;
        // Storage is marked mounted before initImageCache, whose cache directory the save test
        // later polls.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FileUtil.initImageCache(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds a model as the list passes it, with a link that carries the id. The tests expect set
     * 301 to have three pictures, 302 two, and 303 none.
     */
    static ImageNewsListItemModel set(String id, String title) {
        ImageNewsListItemModel m = new ImageNewsListItemModel();
        m.setNewsIdString(id);
        m.setNewsTitleString(title);
        m.setLink("http://newip.example/news/main/imagenews?id=" + id);
        return m;
    }

    /**
     * Returns the controller rather than the activity, so a caller that only needs the screen
     * started can drop it.
     */
    static ActivityController<NewsImageNewsDetailActivity> openSet(ImageNewsListItemModel model) {
        return Robolectric.buildActivity(NewsImageNewsDetailActivity.class,
                new Intent().putExtra("ImageNewsListItemModel", model)).setup();
    }

    static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.news_image_news_detail_top_title)).getText().toString();
    }

    @Test
    public void listsThePhotoSetsAndATapOpensOne() {
        // the image tab of NewsTabActivity starts the list with no extras
        NewsImageNewsListActivity a = Robolectric.buildActivity(NewsImageNewsListActivity.class, new Intent()).setup().get();
        // The pull-to-refresh wrapper holds the inner ListView that carries the adapter.
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.news_image_news_list_view)).getRefreshableView();
        Backend.waitFor(() -> list.getAdapter().getCount() == 3);
        // With all three sets loaded the test expects no footer, meaning there is no further page
        // to fetch.
        assertEquals(0, list.getFooterViewsCount());

        // The tap goes to a freshly built row view instead of going through performItemClick, so
        // it exercises the click handler set on the row itself.
        list.getAdapter().getView(1, null, list).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(NewsImageNewsDetailActivity.class.getName(), open.getComponent().getClassName());
        ImageNewsListItemModel model = (ImageNewsListItemModel) open.getSerializableExtra("ImageNewsListItemModel");
        assertEquals("港口日落", model.getNewsTitleString());
        assertEquals("http://newip.example/news/main/imagenews?id=302", model.getLink());
    }

    @Test
    public void showsThePicturesWithCaptionsAndJumpsFromTheThumbnailGrid() {
        NewsImageNewsDetailActivity a = openSet(set("301", "初雪图集")).get();
        // The title reads index/total, so 1/3 means the first of set 301's three pictures is
        // shown.
        Backend.waitFor(() -> "1/3".equals(title(a)));
        assertEquals("清晨的初雪",
                ((TextView) a.findViewById(R.id.news_image_news_detail_introduce_content)).getText().toString());

        a.findViewById(R.id.news_image_news_detail_top_all_image).performClick();
        Intent all = shadowOf(a).getNextStartedActivity();
        // The grid screen is built from the intent that the thumbnail button started.
        NewsImageNewsDetailAllImageActivity grid = Robolectric.buildActivity(NewsImageNewsDetailAllImageActivity.class, all).setup().get();
        GridView thumbs = (GridView) grid.findViewById(R.id.news_image_news_detail_all_image_grid_view);
        assertEquals(3, thumbs.getAdapter().getCount());
        thumbs.performItemClick(null, 2, 2);
        // Robolectric does not pass results between activities by itself, so the grid's result
        // code and intent are handed to the detail screen as onActivityResult would receive them.
        shadowOf(a).receiveResult(all, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());

        // Gallery positions are zero-based: position 2 is the third picture, which the title shows
        // as 3/3.
        assertEquals(2, ((MatrixGallery) a.findViewById(R.id.news_image_news_detail_image_gallery)).getSelectedItemPosition());
        Backend.waitFor(() -> "3/3".equals(title(a)));
        assertEquals("孩子们堆雪人",
                ((TextView) a.findViewById(R.id.news_image_news_detail_introduce_content)).getText().toString());
    }

    @Test
    public void savesTheShownPictureAndFavouritesTheSetUnderItsTitle() {
        // A logged-in user id, which becomes the 1001 prefix of the server's favourite key.
        Constant.userId = 1001;
        NewsImageNewsDetailActivity a = openSet(set("302", "港口日落")).get();
        Backend.waitFor(() -> "1/2".equals(title(a)));
        String url = "http://img.example/set/302-1.png";
        MatrixGallery gallery = (MatrixGallery) a.findViewById(R.id.news_image_news_detail_image_gallery);
        // Building the first gallery item's view starts its image load; the next line waits for
        // the file named by the URL's hashCode plus ".png" in the cache directory.
        gallery.getAdapter().getView(0, null, gallery);
        Backend.waitFor(() -> new File(Constant.IMAGE_CACHE_DIR, url.hashCode() + ".png").length() > 0);

        a.findViewById(R.id.news_image_news_detail_buttom_download).performClick();
        // The saved copy uses the same hashCode name in the download directory, and the success
        // toast ends with its full path.
        File saved = new File(Constant.DOWNLOAD_DIR, url.hashCode() + ".png");
        Backend.waitFor(() -> ("下载成功，图片保存至：" + saved.getPath()).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(saved.length() > 0);

        a.findViewById(R.id.news_image_news_detail_buttom_favourite).performClick();
        // Backend.start() is called again to reach the NewsHandler, whose favourites map is keyed
        // userId/newsId.
        NewsHandler server = Backend.start().handler(NewsHandler.class);
        Backend.waitFor(() -> server.favourites.containsKey("1001/302"));
        assertEquals("港口日落", server.favourites.get("1001/302").get("title"));
        // A favourited photo set is sent with newstype "2".
        assertEquals("2", server.favourites.get("1001/302").get("newstype"));
    }

    @Test
    public void anEmptySetSaysThereIsNothingToShow() {
        // Set 303 has no pictures, so the only result to wait for is the NO_DATA toast.
        openSet(set("303", "空图集"));
        Backend.waitFor(() -> Constant.NetworkFeedback.NO_DATA.getValue().equals(ShadowToast.getTextOfLatestToast()));
    }
}
