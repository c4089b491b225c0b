// Stand-in for iFlytek MSC's SpeechSynthesizer (iFlytek's speech service and a speaker). Not
// rebuilt: nothing is heard; speaking completes at once.
package com.iflytek.cloud.speech;

import android.content.Context;

public class SpeechSynthesizer {
    public static SpeechSynthesizer createSynthesizer(Context context) {
        return new SpeechSynthesizer();
    }

    public void startSpeaking(String text, final SynthesizerListener listener) {
        SpeechError.post(new Runnable() {
            public void run() {
                listener.onCompleted(null);
            }
        });
    }

    public boolean isSpeaking() {
        return false;
    }

    public void stopSpeaking() {
    }

    public void destroy() {
    }
}
