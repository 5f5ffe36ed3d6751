/*
 * Declares one method that takes a tag and a string.
 */
package com.seltavo.video_sdk_helper.common;

public interface video_sdk_net_delegate {
    // 由应用把数据发往服务器
    public void sendDateToServerByApp(String tag, String str);
}
