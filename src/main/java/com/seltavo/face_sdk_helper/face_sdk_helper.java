/*
 * Singleton entry point for face capture. startLiveCheck stores the app's callback and opens
 * LiveCheckActivity, whose result comes back through notifyApp to that stored callback at most
 * once.
 */
package com.seltavo.face_sdk_helper;

import android.content.Context;
import android.content.Intent;

import com.seltavo.face_sdk_helper.common.face_app_callback;
import com.seltavo.face_sdk_helper.view.LiveCheckActivity;

public class face_sdk_helper {

    private static face_sdk_helper mInstance;
    private face_app_callback m_face_app_callback;

    private face_sdk_helper() {
    }

    // 人脸采集只经相机应用，不访问服务端
    public static void setRootURL(String url) {
    }

    public static synchronized face_sdk_helper getInstance() {
        if (mInstance == null) {
            mInstance = new face_sdk_helper();
        }
        return mInstance;
    }

    /** 打开人脸采集界面，结果经 callback 返回 */
    public void startLiveCheck(Context context, face_app_callback callback) {
        m_face_app_callback = callback;
        Intent intent = new Intent(context, LiveCheckActivity.class);
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void notifyApp(String code, String data) {
        // The callback is cleared before the call, so a repeated notifyApp, or one with no capture
        // started, is dropped.
        face_app_callback callback = m_face_app_callback;
        m_face_app_callback = null;
        if (callback != null) {
            callback.notifyApp(code, data);
        }
    }
}
