/*
 * Runs card photo recognition through one shared instance. The app sets the root URL, signing
 * parameters, both photo URIs and a callback, then calls showOcr to open OcrActivity. OcrActivity
 * reads the URIs back from here when it runs, so they must be set first. It reports its outcome
 * through notifyApp, which forwards it to the callback.
 */
package com.seltavo.ocr_sdk_helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.seltavo.ocr_sdk_helper.IoUtils.network.OcrNetClient;
import com.seltavo.ocr_sdk_helper.IoUtils.network.OcrUrlConfig;
import com.seltavo.ocr_sdk_helper.common.ocr_sdk_callback;
import com.seltavo.ocr_sdk_helper.view.OcrActivity;

/**
 * OCR SDK核心（单例）：拍摄身份证照片并识别，结果通过 ocr_sdk_callback 回调给 APP。
 */
public class ocr_sdk_helper {

    private static ocr_sdk_helper instance;

    private ocr_sdk_callback m_ocr_sdk_callback;
    private Uri cameraUri;
    private Uri photoUri;

    public static ocr_sdk_helper getInstance() {
        // Created lazily on first use; later calls return the same object, so settings persist
        // between recognitions.
        if (instance == null) {
            instance = new ocr_sdk_helper();
        }
        return instance;
    }

    private ocr_sdk_helper() {
    }

    public static void setRootURL(String rootURL) {
        OcrUrlConfig.setRootUrl(rootURL);
    }

    /**
     * @param cameraUri 相机保存照片的位置
     * @param photoUri  识别所用照片的保存位置
     */
    public void setImgUrl(Uri cameraUri, Uri photoUri) {
        this.cameraUri = cameraUri;
        this.photoUri = photoUri;
    }

    public Uri getCameraUri() {
        return cameraUri;
    }

    public Uri getPhotoUri() {
        return photoUri;
    }

    public void setVerifyParam(String appId, String nonceStr, String txId, String txTime, String reserved, String sign) {
        OcrNetClient.setAuthParams(appId, nonceStr, txId, txTime, reserved, sign);
    }

    public void setSDKCallback(ocr_sdk_callback callback) {
        this.m_ocr_sdk_callback = callback;
    }

    public void showOcr(Context context) {
        Intent intent = new Intent(context, OcrActivity.class);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** 识别界面通过该接口把结果通知到app */
    public void notifyApp(String code, String msg) {
        // With no callback set, the result is dropped.
        if (m_ocr_sdk_callback != null) {
            m_ocr_sdk_callback.notifyApp(code, msg);
        }
    }
}
