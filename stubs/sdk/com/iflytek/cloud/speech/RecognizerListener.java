// Stand-in for iFlytek MSC's RecognizerListener.
package com.iflytek.cloud.speech;

public interface RecognizerListener {
    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onResult(RecognizerResult result, boolean isLast);

    void onError(SpeechError error);

    void onVolumeChanged(int volume);

    void onEvent(int eventType, int arg1, int arg2, String msg);
}
