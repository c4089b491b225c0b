// Stand-in for LandscapeVideoCapture's VideoCaptureActivity (camera video recording). The camera
// is a device: its "recording" is the video file named by the setting "videocapture.source" (a
// system property; unset, an empty recording), copied to the app's files under the requested name.
// The path comes back under the same extra, as the library does; a failed copy cancels.
package com.jmolsmobile.landscapevideocapture;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoCaptureActivity extends Activity {
    public static final String EXTRA_OUTPUT_FILENAME = "com.jmolsmobile.extraoutputfilename";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getIntent().getStringExtra(EXTRA_OUTPUT_FILENAME);
        File out = new File(getFilesDir(), name == null ? "capture.mp4" : name);
        String source = System.getProperty("videocapture.source");
        try {
            OutputStream os = new FileOutputStream(out);
            try {
                if (source != null) {
                    InputStream is = new FileInputStream(source);
                    try {
                        byte[] buf = new byte[8192];
                        for (int n; (n = is.read(buf)) > 0; ) {
                            os.write(buf, 0, n);
                        }
                    } finally {
                        is.close();
                    }
                }
            } finally {
                os.close();
            }
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_OUTPUT_FILENAME, out.getAbsolutePath()));
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
