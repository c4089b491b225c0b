// Stand-in for LandscapeVideoCapture's VideoCaptureActivity (camera video recording). The camera
// is a device and is not rebuilt: the screen closes at once with an OK result that hands back a
// small file, under the requested output file name, as the recording.
package com.jmolsmobile.landscapevideocapture;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;

public class VideoCaptureActivity extends Activity {
    static final String EXTRA_OUTPUT_FILENAME = "com.jmolsmobile.extraoutputfilename";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getIntent().getStringExtra(EXTRA_OUTPUT_FILENAME);
        File file = new File(getCacheDir(), name == null ? "video.mp4" : name);
        try {
            FileOutputStream out = new FileOutputStream(file);
            out.write(new byte[1024]);
            out.close();
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_OUTPUT_FILENAME, file.getAbsolutePath()));
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
