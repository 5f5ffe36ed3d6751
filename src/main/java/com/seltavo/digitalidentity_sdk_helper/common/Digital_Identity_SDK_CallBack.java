/*
 * Callback that hands an operation's result code and JSON text back.
 */
package com.seltavo.digitalidentity_sdk_helper.common;

public interface Digital_Identity_SDK_CallBack {
    // 操作结果回调
    public void notifyApp(String code, String json);
}
