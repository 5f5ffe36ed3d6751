/*
 * Sends debug messages to Android's Log, under a fixed default tag or a caller-given tag.
 */
package com.seltavo.electronicsignature.utils;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogUtil {

    private static final String TAG = "electronicsignature";

    public static void D(String msg) {
        Log.d(TAG, msg);
    }

    public static void D(String tag, String msg) {
        Log.d(tag, msg);
    }
}
