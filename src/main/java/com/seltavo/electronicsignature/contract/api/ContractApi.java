/*
 * Sends the two contract-signing HTTP requests. Each method turns a request model into JSON with
 * Gson and logs the URL and the request's toString. It then posts the JSON asynchronously to a
 * path under CONTRACT_SERVER, and the outcome goes to the caller's BaseCallBack. getInstance
 * lazily creates one shared instance and passes the given context to OkHttpManage, so callers get
 * the instance through it before sending.
 */
package com.seltavo.electronicsignature.contract.api;

import android.content.Context;

import com.seltavo.electronicsignature.contract.api.model.ContractModels;
import com.seltavo.electronicsignature.utils.LogUtil;
import com.seltavo.net_sdk_helper.IoUtils.network.BaseCallBack;
import com.seltavo.net_sdk_helper.IoUtils.network.BaseOkHttpClient;
import com.seltavo.net_sdk_helper.IoUtils.network.OkHttpManage;
import com.google.gson.Gson;

public class ContractApi {
    private static ContractApi instance;


    /**
     * OkHttpManage.setContext runs on every call, not only when the instance is first created.
     */
    public static ContractApi getInstance(Context context) {
        if (instance == null) {
            instance = new ContractApi();
        }
        OkHttpManage.setContext(context);
        return instance;
    }

    /** Contract server root; the setting points it at another host. */
    public static final String CONTRACT_SERVER = System.getProperty("contract.server", "http://203.0.113.10:7010");

    private ContractApi() {
    }

    /**
     * Posts a GetCidReq, which includes the Base64 seal image; its toString keeps that image out
     * of the log line.
     */
    public void genConToBeSigned2(ContractModels.GetCidReq gcReq, BaseCallBack<String> callBack) {

        LogUtil.D("genConToBeSigned()->url->" + CONTRACT_SERVER + "/contractsvr/con/seal/genConToBeSigned");
        LogUtil.D("genConToBeSigned()->req->" + gcReq.toString());

        //将request对象转换为json格式的string
        String requestBody = new Gson().toJson(gcReq);
        BaseOkHttpClient.newBuilder()
                .addParam(requestBody)
                .postJson_Value()
                .url(CONTRACT_SERVER + "/contractsvr/con/seal/genConToBeSigned")
                .build()
                .enqueue(callBack, false, true);

    }

    /**
     * Same flow as genConToBeSigned2, but posts a SignConUserReq carrying the signed P7 to the
     * signConUser path.
     */
    public void signConUser2(ContractModels.SignConUserReq gcReq, BaseCallBack<String> callBack) {

        LogUtil.D("signConUser()->url->" + CONTRACT_SERVER + "/contractsvr/con/seal/signConUser");
        LogUtil.D("signConUser()->req->" + gcReq.toString());

        //将request对象转换为json格式的string
        String requestBody = new Gson().toJson(gcReq);
        BaseOkHttpClient.newBuilder()
                .addParam(requestBody)
                .postJson_Value()
                .url(CONTRACT_SERVER + "/contractsvr/con/seal/signConUser")
                .build()
                .enqueue(callBack, false, true);

    }
}
