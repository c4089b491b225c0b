/*
 * Stand-in for the native MP3 encoder (a JNI library around LAME that can't be had here): hands on
 * to jump3r, a Java port of LAME. Input is the recogniser's raw PCM: 16 kHz, 16-bit, mono, little
 * endian.
 */
package com.prilerex.sztv.mp3encode;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.sound.sampled.AudioFormat;

public class JNIMp3Encode {

    /** Encodes the PCM file into the MP3 file: 0 on success, -1 on failure. */
    public int encodebypath(String pcmPath, String mp3Path) {
        LameEncoder encoder = new LameEncoder(new AudioFormat(16000, 16, 1, true, false), 32,
                LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
        try (InputStream in = new FileInputStream(pcmPath); OutputStream out = new FileOutputStream(mp3Path)) {
            byte[] pcm = new byte[encoder.getPCMBufferSize()];
            byte[] mp3 = new byte[encoder.getMP3BufferSize()];
            int n;
            while ((n = in.read(pcm)) > 0) {
                out.write(mp3, 0, encoder.encodeBuffer(pcm, 0, n, mp3));
            }
            out.write(mp3, 0, encoder.encodeFinish(mp3));
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            encoder.close();
        }
    }
}
