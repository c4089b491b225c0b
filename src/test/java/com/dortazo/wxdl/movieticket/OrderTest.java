/*
 * Robolectric tests of the order screen, which loads an order by its order number and fills in the
 * pickup number, film, cinema, time, seats and barcode. The screen's fields are read as text once
 * the pickup number label has content. The paid-order test also saves the screen as an image to
 * the gallery.
 */
package com.dortazo.wxdl.movieticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.movieticket.activity.TicketOrderActivity;
import com.dortazo.wxdl.testutil.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    static TicketOrderActivity open(String orderNum) {
        // Each call starts the backend itself because this class has no @Before.
        Backend.start();
        Intent start = new Intent().putExtra(TicketOrderActivity.ORDERNUM, orderNum).putExtra(TicketOrderActivity.LINETYPE, "1");
        return Robolectric.buildActivity(TicketOrderActivity.class, start).setup().get();
    }

    static String text(TicketOrderActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsAPaidOrderAndSavesTheScreenToTheGallery() {
        TicketOrderActivity a = open("M20261201001");
        // The labels are filled when the server answers; an empty pickup number means the order
        // has not loaded yet.
        Backend.waitFor(() -> text(a, R.id.order_number).length() > 0);
        assertEquals("83621947", text(a, R.id.order_number));
        assertEquals("星际归途", text(a, R.id.order_movie_name));
        assertEquals("滨海国际影城", text(a, R.id.order_cinema_name_one));
        assertEquals("2026-12-20 10:00 ", text(a, R.id.order_which_time));
        // Both seats appear in one label with spaces between them, and with only two seats the
        // third seat row is hidden.
        assertEquals("5排7座      5排8座", text(a, R.id.order_seat2));
        assertEquals(View.GONE, a.findViewById(R.id.movie_seat3_layout).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.movie_code_image).getVisibility());

        a.findViewById(R.id.movie_save_pic_imageview).performClick();
        assertEquals("保存相册成功!", ShadowToast.getTextOfLatestToast());
        // The image is named after the order number in DCIM/Camera, and its size must be above
        // zero.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/M20261201001.jpg").length() > 0);
        Intent scan = shadowOf(a).getBroadcastIntents().get(0);
        // After the file is written, a media scan broadcast is sent for it.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
    }

    @Test
    public void anUnpaidOrderHasNoPickupCodeNorBarcode() {
        TicketOrderActivity a = open("M20261203001");
        Backend.waitFor(() -> text(a, R.id.order_number).length() > 0);
        // An unpaid order shows a notice in place of the pickup number, and its barcode is hidden.
        assertEquals("由于您未支付无取票号.", text(a, R.id.order_number));
        assertEquals(View.GONE, a.findViewById(R.id.movie_code_image).getVisibility());
    }
}
