package com.seltavo.ocr_sdk_helper.IoUtils.network;

import android.content.Context;

import com.seltavo.net_sdk_helper.IoUtils.network.BaseCallBack;
import com.seltavo.net_sdk_helper.IoUtils.network.BaseOkHttpClient;
import com.seltavo.net_sdk_helper.IoUtils.network.OkHttpManage;
import com.seltavo.ocr_sdk_helper.IoUtils.network.mode.OCR_Req_Resp;
import com.seltavo.ocr_sdk_helper.utils.LogUtil;
import com.google.gson.Gson;

public class OcrNetClient {
    private static OcrNetClient instance=null;

    private static String  authAppId;
    private static String  authKey;
    private static String  authSecret;
    private static String  authCode;
    private static String  authSalt;
    private static String  authTicket;


    private OcrNetClient(){
    }

    /**
     * Rebinds OkHttpManage to the given context on every call, even when the singleton already
     * exists.
     */
    public static OcrNetClient getInstance(Context context) {
        if (instance == null) {
            instance = new OcrNetClient();
        }
        OkHttpManage.setContext(context);
        return instance;
    }


    /**
     * These values are static and shared by every caller. Set them before getCardInfo2, which
     * copies them into each request when it sends.
     */
    public static void setAuthParams(
            String  authAppId1,
            String  authKey1,
            String  authSecret1,
            String  authCode1,
            String  authSalt1,
            String  authTicket1
    ){
        authAppId  = authAppId1 ;
        authKey    = authKey1   ;
        authSecret = authSecret1;
        authCode   = authCode1  ;
        authSalt   = authSalt1  ;
        authTicket = authTicket1;
    }


    public void getCardInfo2(OCR_Req_Resp.Get_CardInfo_Req getcardinfo, BaseCallBack<String> callback) {
        // setParam must run before the Gson serialization below, so the auth fields end up in the
        // posted JSON body.
        getcardinfo.setParam(authAppId,authKey,authSecret, authCode,authSalt,authTicket);
        LogUtil.D("getCardInfo()->url->" + OcrUrlConfig.ocrApiUrl);
        LogUtil.D("getCardInfo()->req->" + getcardinfo.toString());
        String jsonStr=new Gson().toJson(getcardinfo);
        BaseOkHttpClient.newBuilder()

                .addParam(jsonStr)
                .postJson_Value()
                .url(OcrUrlConfig.ocrApiUrl)
                .build()
                .enqueue(callback, false, false);
    }
}
