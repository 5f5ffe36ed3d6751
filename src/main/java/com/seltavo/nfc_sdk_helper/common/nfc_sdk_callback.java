/*
 * Reports a read failure, or a success carrying code, message and photo bitmap.
 */
package com.seltavo.nfc_sdk_helper.common;

import android.graphics.Bitmap;

/**
 * 结果回调方式二
 */
public interface nfc_sdk_callback {
    void notifyAppFail(String code, String msg);

    void notifyAppSucess(String code, String msg, Bitmap bitmap);
}
