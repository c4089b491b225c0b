// Stand-in for afinal's FinalHttp (HTTP client): posts the form through the real okhttp3 and
// answers the AjaxCallBack on the main thread, as afinal does.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FinalHttp {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void post(String url, AjaxParams params, final AjaxCallBack callBack) {
        // onStart runs here on the calling thread before post returns, whereas afinal delivers it
        // from its background task on the main thread.
        callBack.onStart();
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entries()) {
                form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        Request request;
        try {
            request = new Request.Builder().url(url).post(form.build()).build();
        } catch (final RuntimeException e) {
            fail(callBack, e, 0, e.getMessage());
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            public void onFailure(Call call, IOException e) {
                fail(callBack, e, 0, e.getMessage());
            }

            public void onResponse(Call call, Response response) {
                try {
                    final String body = response.body().string();
                    final int code = response.code();
                    if (code >= 300) {
                        fail(callBack, new IOException(response.message()), code, body);
                        return;
                    }
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            callBack.onSuccess(body);
                        }
                    });
                } catch (IOException e) {
                    fail(callBack, e, 0, e.getMessage());
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void fail(final AjaxCallBack<?> callBack, final Throwable t, final int errorNo, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callBack.onFailure(t, errorNo, msg);
            }
        });
    }
}
