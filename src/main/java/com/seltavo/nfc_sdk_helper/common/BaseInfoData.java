package com.seltavo.nfc_sdk_helper.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * 读取到的证件信息，req 为读卡得到的 reqId
 */
public class BaseInfoData {

    protected String req;

    public void setReq(String req) {
        this.req = req;
    }

    /** The photo of a base64 image string, or null when there is none. */
    public static Bitmap toBitmap(String base64) {
        if (base64 == null || base64.isEmpty()) {
            return null;
        }
        try {
            byte[] b = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(b, 0, b.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
