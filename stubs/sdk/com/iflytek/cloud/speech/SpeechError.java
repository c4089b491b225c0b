// Stand-in for iFlytek MSC's SpeechError.
package com.iflytek.cloud.speech;

public class SpeechError extends Exception {
    /** No speech engine or service here (the stand-ins answer every request with this). */
    public static final int ERROR_ENGINE_NOT_AVAILABLE = 20001;

    public SpeechError(int code, String description) {
        super(description + " (" + code + ")");
    }

    static void post(Runnable r) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(r);
    }

    static SpeechError unavailable() {
        return new SpeechError(ERROR_ENGINE_NOT_AVAILABLE, "speech service not available");
    }
}
