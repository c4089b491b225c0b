// Stand-in for iFlytek MSC's SpeechUser (sign-in to the speech service). The service is not
// rebuilt: the login never succeeds and completes with an error.
package com.iflytek.cloud.speech;

import android.content.Context;

public class SpeechUser {
    private static final SpeechUser USER = new SpeechUser();

    public static SpeechUser getUser() {
        return USER;
    }

    public boolean login(Context context, String user, String password, String params, final SpeechListener listener) {
        if (listener != null) {
            SpeechError.post(new Runnable() {
                public void run() {
                    listener.onCompleted(SpeechError.unavailable());
                }
            });
        }
        return false;
    }
}
