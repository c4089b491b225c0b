// Stand-in for iFlytek MSC's SpeechRecognizer (a microphone plus iFlytek's recognition service).
// Neither is rebuilt: listening ends at once with an error, so callers' error paths run.
package com.iflytek.cloud.speech;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    private final Map<String, String> params = new HashMap<String, String>();

    public static SpeechRecognizer createRecognizer(Context context) {
        return new SpeechRecognizer();
    }

    public boolean setParameter(String key, String value) {
        params.put(key, value);
        return true;
    }

    public void startListening(final RecognizerListener listener) {
        SpeechError.post(new Runnable() {
            public void run() {
                listener.onError(SpeechError.unavailable());
            }
        });
    }

    public boolean isListening() {
        return false;
    }

    public void stopListening() {
    }

    public void cancel() {
    }
}
