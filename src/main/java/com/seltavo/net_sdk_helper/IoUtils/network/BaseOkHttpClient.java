/*
 * Builder gathers the URL, JSON text and POST flag into an OkHttp Request. enqueue sends it on
 * OkHttpManage's shared client and optionally shows the loading dialog. Each outcome is posted to
 * the main thread: network or body-read errors go to onFailure, 2xx codes with the body go to
 * onSuccess, and other codes go to onError.
 */
package com.seltavo.net_sdk_helper.IoUtils.network;

import android.os.Handler;
import android.os.Looper;

import com.seltavo.net_sdk_helper.utils.LoadingHelper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One JSON POST through OkHttp; its answer reaches the BaseCallBack on the main thread.
 */
public class BaseOkHttpClient {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Bound to the main looper so callbacks may touch views and the dialog.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Request request;

    private BaseOkHttpClient(Request request) {
        this.request = request;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * @param showLoading shows LoadingHelper's dialog on the context given to OkHttpManage until the answer
     * @param cancelable  whether that dialog may be cancelled by the user
     */
    @SuppressWarnings("unchecked")
    public void enqueue(final BaseCallBack callBack, boolean showLoading, boolean cancelable) {
        // Without a context in OkHttpManage the dialog is skipped, but the request still runs.
        if (showLoading && OkHttpManage.context != null) {
            LoadingHelper.getInstance().showLoadingDialog(OkHttpManage.context, "数据加载中...", cancelable);
        }
        OkHttpManage.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                mainHandler.post(() -> {
                    if (showLoading) LoadingHelper.getInstance().dismissLoadingDialog();
                    callBack.onFailure(call, e);
                });
            }

            @Override
            public void onResponse(final Call call, Response response) {
                final int code = response.code();
                final String body;
                try {
                    body = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    // A failed body read is reported like a network failure, on the same
                    // main-thread path.
                    onFailure(call, e);
                    return;
                } finally {
                    response.close();
                }
                mainHandler.post(() -> {
                    if (showLoading) LoadingHelper.getInstance().dismissLoadingDialog();
                    if (code >= 200 && code < 300) {
                        callBack.onSuccess(body);
                    } else {
                        // An empty error body falls back to the HTTP reason phrase; a 404 with no
                        // body and phrase "Not Found" gives onError(404, "Not Found").
                        callBack.onError(code, body.isEmpty() ? response.message() : body);
                    }
                });
            }
        });
    }

    public static class Builder {
        private String url;
        private String json = "";
        /**
         * Unless postJson_Value is called, build makes a GET and the JSON text is not sent.
         */
        private boolean post;

        public Builder addParam(String json) {
            this.json = json;
            return this;
        }

        public Builder postJson_Value() {
            this.post = true;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public BaseOkHttpClient build() {
            // url must be set first; OkHttp's Request.Builder rejects a null or malformed URL.
            Request.Builder b = new Request.Builder().url(url);
            if (post) {
                b.post(RequestBody.create(JSON, json));
            }
            return new BaseOkHttpClient(b.build());
        }
    }
}
