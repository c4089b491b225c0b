// Stand-in for zhy okhttputils' StringCallback (2.x form: onError(Call, Exception), onResponse(String)).
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {
    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(String response);
}
