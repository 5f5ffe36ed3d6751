/*
 * Single shared helper that hands identity requests to SDKRunActivity and relays results to one
 * registered callback. Requests write static fields on SDKRunActivity (type, app id, source data)
 * and then start it, so a second request overwrites the first one's fields. Results come back
 * through the notify methods, which build a JSON string and pass it with a code to the callback.
 * initKenerSDK must run first, or results are dropped because the callback is null.
 */
package com.seltavo.digitalidentity_sdk_helper;

import android.content.Context;
import android.content.Intent;

import com.seltavo.digitalidentity_sdk_helper.common.Digital_Identity_SDK_CallBack;
import com.seltavo.digitalidentity_sdk_helper.common.VerifyData;
import com.seltavo.digitalidentity_sdk_helper.log.DebugLog;
import com.seltavo.digitalidentity_sdk_helper.view.SDKRunActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class Digital_Identity_SDK_Helper {

    private static final String TAG = Digital_Identity_SDK_Helper.class.getSimpleName();

    private static Digital_Identity_SDK_Helper instance = null;

    public Context m_context = null;
    private Digital_Identity_SDK_CallBack m_callBack = null;
    private String appId;
    private String appName;

    private Digital_Identity_SDK_Helper() {
    }

    // 本 SDK 只与 eID 应用交互，不访问服务端
    public static void setRootURL(String url) {
    }

    /**
     * Created on the first call and reused afterwards, without locking.
     */
    public static Digital_Identity_SDK_Helper getInstance() {
        if (instance == null) {
            instance = new Digital_Identity_SDK_Helper();
        }
        return instance;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * Stores the context and callback used by later notifications; calling it again replaces both.
     */
    public void initKenerSDK(Context context, Digital_Identity_SDK_CallBack callBack) {
        m_context = context;
        m_callBack = callBack;
    }

    /**
     * 申请子证书：由 eID 应用签发
     */
    public void genCert(Context context, String serial, String sourceData, VerifyData verifyData) {
        DebugLog.log(TAG, "genCert " + serial);
        // Type 1 marks a certificate request for SDKRunActivity; signEidCode uses 2.
        SDKRunActivity.requestType = 1;
        SDKRunActivity.appId = appId;
        SDKRunActivity.appName = appName;
        SDKRunActivity.sourceData = sourceData;
        context.startActivity(new Intent(context, SDKRunActivity.class));
    }

    /**
     * 请 eID 应用对 sourceData 签名，结果经 notifyAppP7 返回
     */
    public void signEidCode(Context context, String sourceData) {
        // Type 2 marks a signing request; appName keeps whatever an earlier request left in
        // SDKRunActivity.
        SDKRunActivity.requestType = 2;
        SDKRunActivity.appId = appId;
        SDKRunActivity.sourceData = sourceData;
        context.startActivity(new Intent(context, SDKRunActivity.class));
    }

    public void deferApplyCredential(Context context, String sourceData, String appEIDcode, String id, String subCertLevel) {
        // Starts no activity and reports the four values to the callback at once under code
        // "0000".
        notifyAppJson("sourceData", sourceData, "appEIDcode", appEIDcode, "id", id, "subCertLevel", subCertLevel);
    }

    public void notifyAppP7(String p7, String appEIDcode, String sourceData) {
        notifyAppJson("p7", p7, "appEIDcode", appEIDcode, "sourceData", sourceData);
    }

    // "0000" 与由键值对组成的 JSON
    private void notifyAppJson(String... keyValues) {
        // Arguments alternate key then value, and an odd count throws
        // ArrayIndexOutOfBoundsException. For ("p7", "abc") the callback gets {"p7":"abc"}. With
        // org.json, a null value removes that key, so the key is left out.
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                json.put(keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent even if building failed, carrying whatever pairs were added before the error.
        notifyApp("0000", json.toString());
    }

    public void notifyAppFromeSDK(String code, String message) {
        // Passes the code and message through unchanged, unlike the JSON paths, which always use
        // "0000".
        notifyApp(code, message);
    }

    private void notifyApp(String code, String json) {
        DebugLog.log(TAG, "notifyApp " + code + " " + json);
        // Calls made before initKenerSDK are logged but not delivered.
        if (m_callBack != null) {
            m_callBack.notifyApp(code, json);
        }
    }
}
