/*
 * Declares one notifyApp callback that receives a code and a string.
 */
package com.seltavo.video_sdk_helper.common;

public interface video_app_callback {
    // 操作结果回调
    public void notifyApp(String code, String str);
}
