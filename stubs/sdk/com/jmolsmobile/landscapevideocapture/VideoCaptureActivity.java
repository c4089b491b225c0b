// Stand-in for LandscapeVideoCapture's VideoCaptureActivity (camera video recording). The camera
// is a device and is not rebuilt: the screen closes at once, cancelled, having recorded nothing.
package com.jmolsmobile.landscapevideocapture;

import android.app.Activity;
import android.os.Bundle;

public class VideoCaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
