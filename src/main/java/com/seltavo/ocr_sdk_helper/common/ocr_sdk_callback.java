package com.seltavo.ocr_sdk_helper.common;

/**
 * 识别结果回调给 APP：code 为 "0000" 时 msg 为识别结果的 JSON，否则为错误信息
 */
public interface ocr_sdk_callback {
    void notifyApp(String code, String msg);
}
