// Stand-in for iFlytek MSC's RecognizerResult: the service's JSON answer.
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
