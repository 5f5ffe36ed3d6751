package com.seltavo.face_sdk_helper.common;

public interface face_app_callback {
    /**
     * @param code "0000" 成功，其他为失败码
     * @param data 成功时为人脸照片（base64 JPEG），失败时为提示信息
     */
    void notifyApp(String code, String data);
}
