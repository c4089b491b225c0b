// Stand-in for zhy okhttputils' request builders (GetBuilder, PostFormBuilder): a GET puts the
// params in the query string; a POST sends them as a form, or as multipart when a file is added.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class OkHttpRequestBuilder {
    private final boolean post;
    private String url;
    private final Map<String, String> params = new LinkedHashMap<String, String>();
    private final List<Object[]> files = new ArrayList<Object[]>();

    public OkHttpRequestBuilder(boolean post) {
        this.post = post;
    }

    public OkHttpRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public OkHttpRequestBuilder addParams(String key, String val) {
        params.put(key, val);
        return this;
    }

    public OkHttpRequestBuilder addFile(String name, String filename, File file) {
        files.add(new Object[] {name, filename, file});
        return this;
    }

    public RequestCall build() {
        return new RequestCall(this);
    }

    /** Throws IllegalArgumentException for a malformed url; RequestCall reports it as an error. */
    public Request toRequest() {
        if (!post) {
            HttpUrl.Builder b = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                b.addQueryParameter(e.getKey(), e.getValue());
            }
            return new Request.Builder().url(b.build()).get().build();
        }
        RequestBody body;
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
            body = form.build();
        } else {
            MultipartBody.Builder multi = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : params.entrySet()) {
                multi.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
            for (Object[] f : files) {
                // Every file part is sent as application/octet-stream, whereas okhttputils guesses
                // each part's type from the file name.
                multi.addFormDataPart((String) f[0], (String) f[1],
                        RequestBody.create(MediaType.parse("application/octet-stream"), (File) f[2]));
            }
            body = multi.build();
        }
        return new Request.Builder().url(url).post(body).build();
    }
}
