package com.seltavo.nfc_sdk_helper.common;

/**
 * 读卡结果回调给 APP：code 为 "0000" 时 msg 为结果，否则为错误信息
 */
public interface nfc_app_callback {
    void notifyApp(String code, String msg);
}
