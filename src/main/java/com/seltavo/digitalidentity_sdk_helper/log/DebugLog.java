/*
 * Gates debug output behind a static switch that starts off; once enable() is called, both log
 * overloads write to the Android debug log for the rest of the process, and nothing here turns it
 * off again.
 */
package com.seltavo.digitalidentity_sdk_helper.log;

import android.util.Log;

public final class DebugLog {
    private static boolean enabled = false;

    public DebugLog() {

    }

    public static void enable() {
        enabled = true;
    }

    public static void log(String msg) {
        if (enabled) {
            Log.d("cocos2dx-seltavo-sdk:", msg);
        }

    }

    public static void log(String TAG, String msg) {
        if (enabled) {
            Log.d(TAG, msg);
        }

    }
}
