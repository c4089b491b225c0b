/*
 * Robolectric tests of the promotion detail screen, which builds a header from the promotion type
 * and lists its comments below with paging. Tests start the screen with a promotion id and type as
 * string extras, wait until the header has been added, then check the rows built in the header's
 * linear layout. From there they follow the clicks that lead to the per-cinema screen and the seat
 * purchase screen. The last test posts a comment on a second screen and checks that the detail
 * screen shows it first after it resumes.
 */
package com.dortazo.wxdl.movieticket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.movieticket.activity.TicketAnnouncementActivity;
import com.dortazo.wxdl.movieticket.activity.TicketActivity5Activity;
import com.dortazo.wxdl.movieticket.activity.TicketBuyActivity;
import com.dortazo.wxdl.movieticket.activity.TicketMovieAnnouncementCommentActivity;
import com.dortazo.wxdl.movieticket.model.ActionComment;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.movieticket.model.ActionDetail;
import com.dortazo.wxdl.testutil.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AnnouncementTest {

    @Before
    public void server() {
        Backend.start();
    }

    /**
     * Both extras are strings, even the type.
     */
    static TicketAnnouncementActivity open(String aid, String type) {
        Intent start = new Intent().putExtra(TicketAnnouncementActivity.TicketAnnouncementAID, aid)
                .putExtra(TicketAnnouncementActivity.TicketAnnouncementTYPE, type);
        return Robolectric.buildActivity(TicketAnnouncementActivity.class, start).setup().get();
    }

    static ListView list(TicketAnnouncementActivity a) {
        return (ListView) a.findViewById(R.id.movie_annoucement_listview);
    }

    /**
     * The adapter's count includes the header and the paging footer; for example 1 header + 10
     * comments + 1 footer gives 12, and this returns 10.
     */
    static int comments(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void filmPromotionShowsCinemasWithShowtimesAndPagesComments() {
        TicketAnnouncementActivity a = open("103", "3");
        ListView list = list(a);
        // More than two items means at least one comment has arrived besides the header and the
        // footer.
        Backend.waitFor(() -> list.getHeaderViewsCount() == 1 && list.getAdapter().getCount() > 2);
        LinearLayout rows = (LinearLayout) a.findViewById(R.id.movie_annoucement_introduce_linerlayout);
        // 影片 f1 在两家影院放映：每家一行加一个场次表
        assertEquals(4, rows.getChildCount());
        // Child 0 is the first cinema's row, and its count label reports the showtimes left there.
        assertEquals("滨海国际影城", ((TextView) rows.getChildAt(0).findViewById(R.id.movie_annoucement_movieitem_moviename)).getText().toString());
        assertEquals("剩余4场", ((TextView) rows.getChildAt(0).findViewById(R.id.movie_annoucement_movieitem_checkmovieitem)).getText().toString());
        TextView count = (TextView) a.findViewById(R.id.movie_annoucement_title_webview_commentnum);
        assertEquals("当前用户评论：23条", count.getText().toString());
        // The first page holds 10 of the 23 comments.
        assertEquals(10, comments(list));
        // Position 0 is the header, so position 1 is the first comment, and it is the 23rd one, so
        // the newest comes first.
        assertEquals("第23条评论：特效很震撼！", ((ActionComment.Comment)
                list.getAdapter().getItem(1)).getContent());

        // 滚到底部（页脚可见）时取下一页，直到没有更多评论、页脚移除
        for (int expected : new int[] {20, 23, 23}) {
            // Each pass calls the scroll listener as if the last three items were visible, which
            // puts the footer on screen and asks for the next page.
            int total = list.getAdapter().getCount();
            shadowOf(list).getOnScrollListener().onScroll(list, total - 3, 3, total);
            // The counts go 10 to 20, then 20 to 23, and the third scroll finds no more comments,
            // so the count stays at 23.
            Backend.waitFor(() -> comments(list) == expected);
        }
        // Once a request returns no further comments, the footer is removed.
        Backend.waitFor(() -> list.getFooterViewsCount() == 0);

        // Child 1 is the showtime grid under the first cinema, and its item 2 is the 16:10 show.
        GridView grid = (GridView) rows.getChildAt(1).findViewById(R.id.movie_annoucement_subprime_gridviewname);
        shadowOf(grid).performItemClick(2);
        // The purchase screen is started for a result, so it must be read with
        // getNextStartedActivityForResult rather than getNextStartedActivity.
        Intent buy = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(TicketBuyActivity.class.getName(), buy.getComponent().getClassName());
        ActionDetail.Showtime show = (ActionDetail.Showtime) buy.getSerializableExtra(TicketBuyActivity.MOVIESHOWTIMESMODEL);
        assertEquals("16:10", show.getShowTime());
        assertEquals("星际归途", buy.getStringExtra(TicketBuyActivity.MOVIENAME));
        assertEquals("滨海国际影城", buy.getStringExtra(TicketBuyActivity.CINEMANAME));
    }

    @Test
    public void headerFollowsThePromotionType() {
        // Type 1 puts the promotion's name in a plain title.
        TicketAnnouncementActivity one = open("101", "1");
        Backend.waitFor(() -> list(one).getHeaderViewsCount() == 1);
        assertEquals("会员日半价", ((TextView) one.findViewById(R.id.movie_annoucement_title)).getText().toString());

        TicketAnnouncementActivity two = open("102", "2");
        Backend.waitFor(() -> list(two).getHeaderViewsCount() == 1);
        WebView web = (WebView) two.findViewById(R.id.movie_annoucement_webview);
        // For type 2 the header is a WebView that loads the promotion's page address.
        assertEquals("http://www.movie.example/guide.html", shadowOf(web).getLastLoadedUrl());

        TicketAnnouncementActivity four = open("104", "4");
        Backend.waitFor(() -> list(four).getHeaderViewsCount() == 1);
        LinearLayout films = (LinearLayout) four.findViewById(R.id.movie_annoucement_introduce_linerlayout);
        // For type 4 the layout holds six rows, and row 2 names a film.
        assertEquals(6, films.getChildCount());
        assertEquals("海港往事", ((TextView) films.getChildAt(2).findViewById(R.id.movie_annoucement_movieitem_moviename)).getText().toString());

        TicketAnnouncementActivity five = open("105", "5");
        Backend.waitFor(() -> list(five).getHeaderViewsCount() == 1);
        LinearLayout cinemas = (LinearLayout) five.findViewById(R.id.movie_annoucement_introduce_linerlayout);
        // For type 5 each of the two rows is a cinema and can be clicked.
        assertEquals(2, cinemas.getChildCount());
        cinemas.getChildAt(1).performClick();
        Intent next = shadowOf(five).getNextStartedActivity();
        assertEquals(TicketActivity5Activity.class.getName(), next.getComponent().getClassName());
        // The Intent the cinema row started is replayed to build the per-cinema screen.
        TicketActivity5Activity cinema = Robolectric.buildActivity(TicketActivity5Activity.class, next).setup().get();
        GridView grid = (GridView) cinema.findViewById(R.id.movie_activity5_grid);
        assertEquals(1, grid.getAdapter().getCount());
        shadowOf(grid).performItemClick(0);
        Intent buy = shadowOf(cinema).getNextStartedActivityForResult().intent;
        assertEquals("熊猫大冒险", buy.getStringExtra(TicketBuyActivity.MOVIENAME));
        assertEquals("星光电影院", buy.getStringExtra(TicketBuyActivity.CINEMANAME));
        // The promotion id reaches the purchase screen under the literal "AID" key.
        assertEquals("105", buy.getStringExtra("AID"));
    }

    @Test
    public void aPromotionWhoseDetailHasNoScheduleShowsItsHeaderWithoutRows() {
        // Promotion 101 is opened as type 3; its detail has no schedule, so the header is shown
        // with an empty layout.
        TicketAnnouncementActivity three = open("101", "3");
        Backend.waitFor(() -> list(three).getHeaderViewsCount() == 1);
        assertEquals(0, ((LinearLayout) three.findViewById(R.id.movie_annoucement_introduce_linerlayout)).getChildCount());
    }

    @Test
    public void aCinemaOfAPromotionWithoutAFilmOpensSeatsUnderThePromotionName() {
        // The detail is built from JSON without any film, leaving only the promotion name and one
        // cinema with one showtime.
        ActionDetail.ResultDetail detail = new com.google.gson.Gson().fromJson("{name:'亲子专场',schema:[{cinema:{cinemaName:'星光电影院'},"
                + "showtime:[{showtimeId:'s10',showDate:'2026-12-20',showTime:'15:30'}]}]}", ActionDetail.ResultDetail.class);
        // The keys are written out literally, and index 0 picks the only entry in the schema.
        Intent start = new Intent().putExtra("ResultDetail", detail).putExtra("Activity5ActivityID", 0).putExtra("AID", "105");
        TicketActivity5Activity cinema = Robolectric.buildActivity(TicketActivity5Activity.class, start).setup().get();
        GridView grid = (GridView) cinema.findViewById(R.id.movie_activity5_grid);
        shadowOf(grid).performItemClick(0);
        Intent buy = shadowOf(cinema).getNextStartedActivityForResult().intent;
        // When there is no film name, the purchase screen gets the promotion's name as its movie
        // name.
        assertEquals("亲子专场", buy.getStringExtra(TicketBuyActivity.MOVIENAME));
    }

    @Test
    public void postedCommentShowsFirstOnReturn() {
        // The posted comment is expected to carry this user name.
        Constant.userId = 1002;
        Constant.userName = "星海";
        ActivityController<TicketAnnouncementActivity> page = Robolectric.buildActivity(TicketAnnouncementActivity.class,
                new Intent().putExtra(TicketAnnouncementActivity.TicketAnnouncementAID, "101")
                        .putExtra(TicketAnnouncementActivity.TicketAnnouncementTYPE, "1")).setup();
        ListView list = list(page.get());
        // Promotion 101 starts with one comment.
        Backend.waitFor(() -> comments(list) == 1);
        page.get().findViewById(R.id.movie_annoucement_title_webview_gocomment).performClick();
        Intent next = shadowOf(page.get()).getNextStartedActivity();
        TicketMovieAnnouncementCommentActivity post = Robolectric.buildActivity(TicketMovieAnnouncementCommentActivity.class, next).setup().get();
        ((EditText) post.findViewById(R.id.movie_comment_edit)).setText("周二见");
        post.findViewById(R.id.movie_comment_submit).performClick();
        // The comment screen finishes itself once the server accepts the post.
        Backend.waitFor(post::isFinishing);

        // Pausing and resuming the detail screen makes it reload its comments, and that is how the
        // new one appears.
        page.pause().resume();
        Backend.waitFor(() -> comments(list) == 2);
        // Position 1, the first place after the header, now holds the comment just posted.
        ActionComment.Comment first = (ActionComment.Comment) list.getAdapter().getItem(1);
        assertEquals("星海", first.getUserName());
        assertEquals("周二见", first.getContent());
    }
}
