// Stand-in for iFlytek MSC's SpeechRecognizer (a microphone plus iFlytek's recognition service).
// Neither is rebuilt: what the user "says" is the setting "iflytek.speech" (system property). When
// listening stops, that text comes back as the service's JSON result and the recording (silence
// as long as the listening lasted, 16 kHz 16-bit PCM) is written to "asr_audio_path"; with no
// setting, listening ends with an error, as when nothing was said.
package com.iflytek.cloud.speech;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    public static final String SETTING = "iflytek.speech";
    private final Map<String, String> params = new HashMap<String, String>();
    private RecognizerListener listener;
    private long started;

    public static SpeechRecognizer createRecognizer(Context context) {
        return new SpeechRecognizer();
    }

    public boolean setParameter(String key, String value) {
        params.put(key, value);
        return true;
    }

    public void startListening(final RecognizerListener listener) {
        this.listener = listener;
        started = System.currentTimeMillis();
        SpeechError.post(new Runnable() {
            public void run() {
                listener.onBeginOfSpeech();
            }
        });
    }

    public boolean isListening() {
        return listener != null;
    }

    public void stopListening() {
        final RecognizerListener l = listener;
        if (l == null) {
            return;
        }
        listener = null;
        final String said = System.getProperty(SETTING);
        if (said == null) {
            SpeechError.post(new Runnable() {
                public void run() {
                    l.onError(SpeechError.unavailable());
                }
            });
            return;
        }
        String path = params.get("asr_audio_path");
        if (path != null) {
            try {
                FileOutputStream out = new FileOutputStream(path);
                out.write(new byte[(int) Math.max(0, System.currentTimeMillis() - started) * 32]);
                out.close();
            } catch (java.io.IOException e) {
                // no recording kept, as when the path can't be written
            }
        }
        final String json;
        try {
            JSONObject word = new JSONObject().put("w", said);
            json = new JSONObject().put("ws", new JSONArray().put(new JSONObject().put("cw", new JSONArray().put(word))))
                    .toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        SpeechError.post(new Runnable() {
            public void run() {
                l.onEndOfSpeech();
                l.onResult(new RecognizerResult(json), true);
            }
        });
    }

    public void cancel() {
        listener = null;
    }

    public void destroy() {
        listener = null;
    }
}
