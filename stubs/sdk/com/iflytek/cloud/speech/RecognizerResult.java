// Stand-in for iFlytek MSC's RecognizerResult (never produced: the recognizer hears nothing).
package com.iflytek.cloud.speech;

public class RecognizerResult {
    private final String result;

    public RecognizerResult(String result) {
        this.result = result;
    }

    public String getResultString() {
        return result;
    }
}
