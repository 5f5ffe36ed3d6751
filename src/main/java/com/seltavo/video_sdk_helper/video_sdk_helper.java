/*
 * Connects the host app and a playback screen through one shared helper instance. init stores the
 * context and two callbacks. startVideo hands the file path to VideoActivity through a static
 * field and launches it. synVideo forwards a JSON string outward, preferring the network delegate
 * and falling back to the app callback; if neither is set, the data is dropped.
 */
package com.seltavo.video_sdk_helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.seltavo.video_sdk_helper.common.video_app_callback;
import com.seltavo.video_sdk_helper.common.video_sdk_callback;
import com.seltavo.video_sdk_helper.common.video_sdk_net_delegate;
import com.seltavo.video_sdk_helper.utils.LogUtil;
import com.seltavo.video_sdk_helper.view.VideoActivity;

public class video_sdk_helper {

    private static final String TAG = video_sdk_helper.class.getSimpleName();

    //定义成员变量*************************************************
    public video_sdk_callback m_video_sdk_callback = null;

    private video_sdk_net_delegate m_video_sdk_net_delegate = null;
    public video_app_callback m_video_app_callback = null;

    private Context context = null;
    private static video_sdk_helper instance = null;


    // 防止初始化
    private video_sdk_helper() {
    }

    /**
     * After this, the next getInstance builds a new helper whose callbacks and context are all
     * null, and until then sendDateToServer only logs.
     */
    public static void destroy() {

        instance = null;
    }

    //得到实例
    public static video_sdk_helper getInstance() {
        if (instance == null) {
            instance = new video_sdk_helper();
        }

        return instance;
    }

    //核心函数*****************************************************
    private static void sendDateToServer(String tag, String str) {
        if (instance == null) {
            LogUtil.D(TAG, "sendDateToServer" + "->" + "instance==null");
            return;
        }

        if (instance.m_video_sdk_net_delegate != null) {

            instance.m_video_sdk_net_delegate.sendDateToServerByApp(tag, str);
        } else if (instance.m_video_app_callback != null) {
            // The fallback passes the fixed code 0000 and ignores tag.
            instance.m_video_app_callback.notifyApp("0000", str);
        }
    }


    //功能性函数************************************************************


    public void init(Context context, video_sdk_callback sdkCallback, video_sdk_net_delegate netDelegate) {

        this.context = context;
        m_video_sdk_callback = sdkCallback;
        m_video_sdk_net_delegate = netDelegate;
    }


    public void startVideo(Context mContext, String strVideoPath, video_app_callback appCallback) {

        context = mContext;
        m_video_app_callback = appCallback;
        VideoActivity.videoPath = strVideoPath;
        Intent intent = new Intent(context, VideoActivity.class);
        // Android requires a new-task flag when an activity is started from a context that is not
        // an activity, such as the application.
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * Depends on a context stored by init or by the other overload, and reuses any app callback
     * set earlier; without a stored context, context.startActivity throws a NullPointerException.
     */
    public void startVideo(String strVideoPath) {

        LogUtil.D(TAG, "startVideo");
        VideoActivity.videoPath = strVideoPath;
        Intent intent = new Intent(context, VideoActivity.class);
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void synVideo(String res_json) {
        sendDateToServer("URL_TAG_SYN_VIDEO", res_json);
    }
}
