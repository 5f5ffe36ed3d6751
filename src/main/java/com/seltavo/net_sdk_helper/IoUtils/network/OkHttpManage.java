package com.seltavo.net_sdk_helper.IoUtils.network;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Keeps the one OkHttpClient of the SDKs and the context of the latest caller, on which
 * BaseOkHttpClient shows its loading dialog.
 */
public class OkHttpManage {

    static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    static Context context;

    public static void setContext(Context context) {
        OkHttpManage.context = context;
    }
}
