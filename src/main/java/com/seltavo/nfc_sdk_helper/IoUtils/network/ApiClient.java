/*
 * Posts three kinds of JSON request body, DeviceReq, CardInfoReq and IpassportReq, to their
 * ApiUrls endpoints and hands the replies to the caller's BaseCallBack. setParams stores six
 * static values, and each request copies them into its body through BaseReq.setParam right before
 * Gson serializes it. setParams should therefore run first, or those keys are left out of the
 * JSON. getInstance returns the single instance and passes the Context to OkHttpManage on every
 * call.
 */
package com.seltavo.nfc_sdk_helper.IoUtils.network;

import android.content.Context;

import com.seltavo.net_sdk_helper.IoUtils.network.BaseCallBack;
import com.seltavo.net_sdk_helper.IoUtils.network.BaseOkHttpClient;
import com.seltavo.net_sdk_helper.IoUtils.network.OkHttpManage;
import com.seltavo.nfc_sdk_helper.IoUtils.network.mode.ApiModels;
import com.seltavo.nfc_sdk_helper.utils.LogUtil;
import com.google.gson.Gson;

public class ApiClient {

    /**
     * Created lazily on the first getInstance call and reused afterwards.
     */
    private static ApiClient instance;

    /**
     * Shared by all requests; each later setParams call replaces every value for requests built
     * after it.
     */
    private static String appId;
    private static String noncestr;
    private static String txId;
    private static String txTime;
    private static String reserved;
    private static String sign;


    /**
     * The Context is forwarded on every call, not only when the instance is first created.
     */
    public static ApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient();
        }
        OkHttpManage.setContext(context);
        return instance;
    }

    public static void setParams(String appId, String noncestr, String txId, String txTime, String reserved, String sign) {
        ApiClient.appId = appId;
        ApiClient.noncestr = noncestr;
        ApiClient.txId = txId;
        ApiClient.txTime = txTime;
        ApiClient.reserved = reserved;
        ApiClient.sign = sign;
    }

    /**
     * Private so instances come only from getInstance.
     */
    private ApiClient() {
    }


    /**
     * 请求 cid
     *
     * @param deviceReq   设备信息
     * @param baseCallBack 回调函数
     */
    public void requestCid(ApiModels.DeviceReq deviceReq, BaseCallBack<String> baseCallBack) {
        // Must precede toJson, otherwise the common fields would be missing from the serialized
        // body.
        deviceReq.setParam(appId, noncestr, txId, txTime, reserved, sign);
        LogUtil.D("getCid()->url->" + ApiUrls.signQueryUrl);
        LogUtil.D("getCid()->req->" + deviceReq.toString());
        String json = new Gson().toJson(deviceReq);
        // The URL is read at this moment, so a later ApiUrls.setBaseUrl affects only requests made
        // after it.
        BaseOkHttpClient.newBuilder()
                .addParam(json)
                .postJson_Value()
                .url(ApiUrls.signQueryUrl)
                .build()
                .enqueue(baseCallBack, false, false);
    }


    /**
     * 请求 cardInfo
     * @param cardInfoReq 请求
     * @param baseCallBack  请求回包
     */
    public void requestCardInfo(ApiModels.CardInfoReq cardInfoReq, BaseCallBack<String> baseCallBack) {
        cardInfoReq.setParam(appId, noncestr, txId, txTime, reserved, sign);
        LogUtil.D("getInfo()->url->" + ApiUrls.cloudAuthUrl);
        LogUtil.D("getInfo()->req->" + cardInfoReq.toString());
        String json = new Gson().toJson(cardInfoReq);
        BaseOkHttpClient.newBuilder()
                .addParam(json)
                .postJson_Value()
                .url(ApiUrls.cloudAuthUrl)
                .build()
                .enqueue(baseCallBack, false, false);
    }


    /**
     * 请求护照信息
     *
     * @param ipassportReq 请求
     * @param baseCallBack  请求回包
     */
    public void requestIpassport(ApiModels.IpassportReq ipassportReq, BaseCallBack<String> baseCallBack) {
        ipassportReq.setParam(appId, noncestr, txId, txTime, reserved, sign);
        LogUtil.D("getInfo()->url->" + ApiUrls.travelInfoUrl);
        LogUtil.D("getInfo()->req->" + ipassportReq.toString());
        String json = new Gson().toJson(ipassportReq);
        BaseOkHttpClient.newBuilder()
                .addParam(json)
                .postJson_Value()
                .url(ApiUrls.travelInfoUrl)
                .build()
                .enqueue(baseCallBack, false, false);
    }

}
