// Replacement of the maker's HTTP library request: a form POST through OkHttp, answered on the main looper.
package com.appbox.retrofithttp.request;

import android.os.Handler;
import android.os.Looper;

import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PostRequest {

    /** System property whose scheme, host and port replace those of every URL. */
    public static final String BASE_PROPERTY = "retrofithttp.base";

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String url;
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public PostRequest(String url) {
        this.url = url;
    }

    public PostRequest params(String key, String value) {
        params.put(key, value);
        return this;
    }

    public void execute(final SimpleCallBack<String> callBack) {
        HttpUrl httpUrl = resolve(url);
        if (httpUrl == null) {
            deliverError(callBack, new ApiException(-1, "unusable url: " + url, null));
            return;
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        Request request = new Request.Builder().url(httpUrl).post(form.build()).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(callBack, new ApiException(-1, e.getMessage(), e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    final String body = response.body().string();
                    if (!response.isSuccessful()) {
                        deliverError(callBack, new ApiException(response.code(), "HTTP " + response.code(), null));
                        return;
                    }
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(body);
                        }
                    });
                } catch (IOException e) {
                    deliverError(callBack, new ApiException(-1, e.getMessage(), e));
                } finally {
                    response.close();
                }
            }
        });
    }

    private static HttpUrl resolve(String url) {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        String base = System.getProperty(BASE_PROPERTY);
        if (parsed == null || base == null || base.isEmpty()) {
            return parsed;
        }
        HttpUrl baseUrl = HttpUrl.parse(base);
        if (baseUrl == null) {
            return null;
        }
        return parsed.newBuilder().scheme(baseUrl.scheme()).host(baseUrl.host()).port(baseUrl.port()).build();
    }

    private static void deliverError(final SimpleCallBack<?> callBack, final ApiException e) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onError(e);
            }
        });
    }
}
