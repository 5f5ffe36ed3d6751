/*
 * App-side hook that sends tagged parameter data to the server.
 */
package com.seltavo.nfc_sdk_helper.common;

import android.content.Context;

/**
 * 网络请求由 APP 代为进行
 */
public interface nfc_sdk_net_delegate {
    void sendDateToServerByApp(Context context, String actionTag, String params);
}
