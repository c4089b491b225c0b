// Stand-in for zhy okhttputils' RequestCall: runs the request on okhttp3's dispatcher and
// delivers the outcome to the callback on the main thread. A non-2xx answer is an error.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final OkHttpRequestBuilder builder;

    public RequestCall(OkHttpRequestBuilder builder) {
        this.builder = builder;
    }

    public void execute(final StringCallback callback) {
        final Request request;
        try {
            request = builder.toRequest();
        } catch (RuntimeException e) {
            final Exception error = e;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    callback.onError(null, error);
                }
            });
            return;
        }
        OkHttpUtils.getOkHttpClient().newCall(request).enqueue(new Callback() {
            public void onFailure(final Call call, final IOException e) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        callback.onError(call, e);
                    }
                });
            }

            public void onResponse(final Call call, Response response) {
                final String body;
                final int code = response.code();
                try {
                    body = response.body().string();
                } catch (final IOException e) {
                    onFailure(call, e);
                    return;
                } finally {
                    response.close();
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        if (code >= 200 && code < 300) {
                            callback.onResponse(body);
                        } else {
                            callback.onError(call, new IOException("request failed, response's code is : " + code));
                        }
                    }
                });
            }
        });
    }
}
