/*
 * Writes debug log lines through android.util.Log, under the tag payment_sdk_helper unless the
 * caller gives one.
 */
package com.seltavo.payment_sdk_helper.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "payment_sdk_helper";

    public static void D(String msg) {
        Log.d(TAG, msg);
    }

    public static void D(String tag, String msg) {
        Log.d(tag, msg);
    }
}
