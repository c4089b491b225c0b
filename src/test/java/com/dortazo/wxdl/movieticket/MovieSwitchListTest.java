/*
 * Robolectric test of the hot-film switch list, which gets its films as a serialized list extra
 * and, when a row is tapped, opens that film's detail screen and closes itself. The detail screen
 * then fetches the film from the stub backend using the film id it was given.
 */
package com.dortazo.wxdl.movieticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.movieticket.activity.TicketMovieDetailActivity;
import com.dortazo.wxdl.movieticket.activity.TicketMovieSwitchListActivity;
import com.dortazo.wxdl.movieticket.model.MovieHotFilms;
import com.dortazo.wxdl.testutil.Backend;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MovieSwitchListTest {

    @Test
    public void pickingAHotFilmOpensItsDetailFromTheServer() {
        Backend.start();
        // The list is built in reverse order, so position 1 holds film f1.
        ArrayList<MovieHotFilms> hot = new Gson().fromJson(
                "[{filmId:'f2',filmName:'海港往事'},{filmId:'f1',filmName:'星际归途'}]",
                new TypeToken<ArrayList<MovieHotFilms>>() {}.getType());
        Intent start = new Intent().putExtra(TicketMovieSwitchListActivity.BUNDLE_HOTMOVIEPICS_URLS, hot);
        TicketMovieSwitchListActivity list = Robolectric.buildActivity(TicketMovieSwitchListActivity.class, start).setup().get();
        ListView view = (ListView) list.findViewById(R.id.movie_movie_switchlist);
        // The adapter shows the extra's films without asking the server.
        assertEquals(2, view.getAdapter().getCount());

        shadowOf(view).performItemClick(1);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(TicketMovieDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("f1", next.getStringExtra(TicketMovieDetailActivity.BUNDLE_FILMNO));
        // The switch list finishes itself once it starts the detail screen.
        assertTrue(list.isFinishing());

        TicketMovieDetailActivity detail = Robolectric.buildActivity(TicketMovieDetailActivity.class, next).setup().get();
        TextView type = (TextView) detail.findViewById(R.id.movie_detail_type);
        // The type label stays empty until the server's film detail arrives.
        Backend.waitFor(() -> type.getText().length() > 0);
        assertEquals("类型: 科幻/冒险", type.getText().toString());
        // The title bar shows the name from the server's answer.
        assertEquals("星际归途", ((TextView) detail.findViewById(R.id.base_title_text)).getText().toString());
    }
}
