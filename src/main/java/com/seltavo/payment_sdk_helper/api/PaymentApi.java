/*
 * Sends the two payment calls, placing an order and querying its result, as JSON POST requests.
 * The credentials given to setConfig live in static fields and are copied into each request just
 * before it is serialized. setConfig must therefore run before either call, or those fields go out
 * null. getInstance returns one shared object and passes the given context to
 * OkHttpManage.setContext on every call.
 */
package com.seltavo.payment_sdk_helper.api;

import android.content.Context;

import com.seltavo.net_sdk_helper.IoUtils.network.BaseCallBack;
import com.seltavo.net_sdk_helper.IoUtils.network.BaseOkHttpClient;
import com.seltavo.net_sdk_helper.IoUtils.network.OkHttpManage;
import com.seltavo.payment_sdk_helper.model.PaymentModels;
import com.seltavo.payment_sdk_helper.utils.LogUtil;
import com.google.gson.Gson;

public class PaymentApi {

    private static  PaymentApi instance;
    private PaymentApi(){

    }

    /**
     * Creates the instance only on first use, without locking, but forwards the caller's context
     * on every call.
     */
    public static  PaymentApi getInstance(Context context){
        if(instance == null){
            instance = new PaymentApi();
        }
        OkHttpManage.setContext(context);
        return instance;
    }

    private static String appId;
    private static String nonceStr;
    private static String txId;
    private static String txTime;
    private static String secret;
    private static String sign;

    public static void setConfig(String appId_inner, String nonceStr_inner, String txId_inner, String txTime_inner, String secret_inner, String sign_inner) {
        appId = appId_inner;
        nonceStr = nonceStr_inner;
        txId = txId_inner;
        txTime = txTime_inner;
        secret = secret_inner;
        sign = sign_inner;
    }

    /**
     * 下单接口
     * @param req
     * @param callBack
     */
    public void getPrePayInfo2(PaymentModels.GetPrePayInfoReq req, BaseCallBack<String> callBack){
        // Overwrites any common fields the caller already set on req with the stored config.
        req.setCommonParams(appId, nonceStr, txId, txTime, secret, sign);
        LogUtil.D("getPrePayInfo()->url->" + ApiUrls.prepayUrl);
        LogUtil.D("getPrePayInfo()->req->" + req.toString());
        Gson gson = new Gson();
        // Default Gson writes the inherited BaseRequest fields under their Java names and id and
        // deviceId under id and deviceid, and it leaves out fields that are null.
        String reqString = gson.toJson(req);
        BaseOkHttpClient.newBuilder()
                .addParam(reqString)
                .postJson_Value()
                .url(ApiUrls.prepayUrl)
                .build()
                .enqueue(callBack, false, true);
    }

    /**
     * 支付结果查询
     * @param req
     * @param callBack
     */
    public void getPayResultInfo2(PaymentModels.GetPayResultReq req, BaseCallBack<String> callBack){
        req.setCommonParams(appId, nonceStr, txId, txTime, secret, sign);
        LogUtil.D("getPayResultInfo()->url->" + ApiUrls.payQueryUrl);
        LogUtil.D("getPayResultInfo()->req->" + req.toString());
        Gson gson = new Gson();
        String reqString = gson.toJson(req);
        BaseOkHttpClient.newBuilder()
                .addParam(reqString)
                .postJson_Value()
                .url(ApiUrls.payQueryUrl)
                .build()
                .enqueue(callBack, false, true);
    }


}
