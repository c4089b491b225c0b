/*
 * Checks Mp3EncodeThread, which reads iat.pcm from Constant.AUDIO_DIR, writes iat.mp3 beside it,
 * and reports its outcome to a Handler. encode runs the thread to completion, then drains the main
 * looper so handleMessage sets result before it is returned. The test first expects -1 with no
 * recording, then writes one second of tone and expects 0 and a file beginning with an MPEG frame
 * sync.
 */
package com.dortazo.wxdl.players;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dortazo.wxdl.util.Constant;
import com.prilerex.sztv.mp3encode.Mp3EncodeThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class Mp3EncodeThreadTest {
    /**
     * 99 stays if no message arrives, and 98 marks a message whose what is not 1, so neither case
     * can pass as a real code.
     */
    private int result = 99;

    /** Encodes the voice report's recording as the report screen does; answers the thread's result. */
    private int encode() throws Exception {
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                result = msg.what == 1 ? msg.arg1 : 98;
            }
        };
        Mp3EncodeThread thread = new Mp3EncodeThread(handler);
        thread.start();
        // The worker posts its message to the main looper, which delivers it only when idled on
        // the test thread, so join must come before idle.
        thread.join();
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    @Test
    public void aRecordingIsEncodedToMp3AndAMissingOneFails() throws Exception {
        File dir = Files.createTempDirectory("audio").toFile();
        Constant.AUDIO_DIR = dir.getPath();
        assertEquals(-1, encode());

        // one second of a 440 Hz tone: 16 kHz, 16-bit, mono, little endian
        try (DataOutputStream pcm = new DataOutputStream(new FileOutputStream(new File(dir, "iat.pcm")))) {
            for (int i = 0; i < 16000; i++) {
                // Sample i falls at i/16000 seconds; the amplitude 8000 is well inside the short
                // range of ±32767.
                short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 16000));
                // Low byte first makes each sample little endian, because
                // DataOutputStream.writeShort would write the high byte first.
                pcm.writeByte(s & 0xff);
                pcm.writeByte((s >> 8) & 0xff);
            }
        }
        assertEquals(0, encode());
        byte[] mp3 = Files.readAllBytes(new File(dir, "iat.mp3").toPath());
        assertTrue(mp3.length > 1000);
        // An MPEG audio frame starts with eleven set bits: a 0xFF byte, then the top three bits of
        // the next byte.
        assertEquals((byte) 0xFF, mp3[0]);
        assertEquals(0xE0, mp3[1] & 0xE0);
    }
}
