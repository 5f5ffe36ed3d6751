/*
 * Writes a debug log line through android.util.Log under the caller's tag.
 */
package com.seltavo.video_sdk_helper.utils;

import android.util.Log;

public class LogUtil {
    public static void D(String tag, String msg) {
        Log.d(tag, msg);
    }
}
