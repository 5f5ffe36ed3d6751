/*
 * Sends an identity-card OCR request to the server as JSON and hands the raw response to a
 * caller's callback. Callers first store the shared auth values with setAuthParams and get the
 * singleton through getInstance, which also passes the Context to OkHttpManage. getCardInfo2 then
 * copies those static values into the request and posts it to OcrUrlConfig.ocrApiUrl.
 */
package com.seltavo.ocr_sdk_helper.IoUtils.network;

import android.content.Context;

import com.seltavo.net_sdk_helper.IoUtils.network.BaseCallBack;
import com.seltavo.net_sdk_helper.IoUtils.network.BaseOkHttpClient;
import com.seltavo.net_sdk_helper.IoUtils.network.OkHttpManage;
import com.seltavo.ocr_sdk_helper.IoUtils.network.mode.OCR_Req_Resp;
import com.seltavo.ocr_sdk_helper.utils.LogUtil;
import com.google.gson.Gson;

public class OcrNetClient {
    /**
     * Lazily created singleton with no locking, so getInstance is meant for a single thread such
     * as the UI thread.
     */
    private static OcrNetClient instance=null;

    /**
     * These auth values are static, so every request uses whatever the last setAuthParams call
     * stored; they stay null until it is called.
     */
    private static String  appId;
    private static String  noncestr;
    private static String  txId;
    private static String  txTime;
    private static String  reserved;
    private static String  sign;


    private OcrNetClient(){
    }

    public static OcrNetClient getInstance(Context context) {
        if (instance == null) {
            instance = new OcrNetClient();
        }
        // Runs on every call, not just the first, so the most recent caller's Context is the one
        // OkHttpManage holds.
        OkHttpManage.setContext(context);
        return instance;
    }


    public static void setAuthParams(
            String  appId,
            String  noncestr,
            String  txId,
            String  txTime,
            String  reserved,
            String  sign
    ){
        OcrNetClient.appId    = appId   ;
        OcrNetClient.noncestr = noncestr;
        OcrNetClient.txId     = txId    ;
        OcrNetClient.txTime   = txTime  ;
        OcrNetClient.reserved = reserved;
        OcrNetClient.sign     = sign    ;
    }


    public void getCardInfo2(OCR_Req_Resp.Get_CardInfo_Req getcardinfo, BaseCallBack<String> callback) {
        // Auth values are copied into the request at send time, so a later setAuthParams call
        // affects only later requests.
        getcardinfo.setParam(appId,noncestr,txId, txTime,reserved,sign);
        LogUtil.D("getCardInfo()->url->" + OcrUrlConfig.ocrApiUrl);
        LogUtil.D("getCardInfo()->req->" + getcardinfo.toString());
        String jsonStr=new Gson().toJson(getcardinfo);
        // The URL is read when the request is built, so setRootUrl must run before this point to
        // target the right host.
        BaseOkHttpClient.newBuilder()

                .addParam(jsonStr)
                .postJson_Value()
                .url(OcrUrlConfig.ocrApiUrl)
                .build()
                .enqueue(callback, false, false);
    }
}
