/*
 * Runs a WeChat payment for an app. startWXPay stores the page type, user, device and result
 * callback, then gotoPay asks the server for prepay info. For "01" the prepay JSON becomes a
 * PayReq in PayConfig and is shown in a confirm dialog, and pressing confirm sends it to WeChat.
 * For "02" the prepay JSON is kept in m_prepay_info, m_prepay_fetched is set, and gotoPay runs
 * again to launch a mini program. Outcomes go back through m_payment_app_callback as a code and a
 * message. setRootURL and setVerifyParam store values in ApiUrls and PaymentApi for these
 * requests.
 */
package com.seltavo.payment_sdk_helper;

import android.content.Context;

import com.seltavo.net_sdk_helper.IoUtils.network.BaseCallBack;
import com.seltavo.net_sdk_helper.utils.LoadingHelper;
import com.seltavo.payment_sdk_helper.api.ApiUrls;
import com.seltavo.payment_sdk_helper.api.PaymentApi;
import com.seltavo.payment_sdk_helper.model.PaymentModels.GetPayResultReq;
import com.seltavo.payment_sdk_helper.model.PaymentModels.GetPrePayInfoReq;
import com.seltavo.payment_sdk_helper.model.PaymentModels.OrderInfo;
import com.seltavo.payment_sdk_helper.model.PaymentModels.PayParams;
import com.seltavo.payment_sdk_helper.model.PaymentModels.PayStatusInfo;
import com.seltavo.payment_sdk_helper.dialog.WeixPayDialog;
import com.seltavo.payment_sdk_helper.common.PayConfig;
import com.seltavo.payment_sdk_helper.common.PaymentAppCallback;
import com.seltavo.payment_sdk_helper.common.payment_sdk_callback;
import com.seltavo.payment_sdk_helper.common.payment_sdk_net_delegate;
import com.seltavo.payment_sdk_helper.utils.ErrorMessageUtil;
import com.seltavo.payment_sdk_helper.utils.LogUtil;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONObject;

public class payment_sdk_helper {

    /**
     * Static and overwritten by init, startWXPay, showPay and showPayApplet, so the loading dialog
     * and the WeChat API use the last Context passed in.
     */
    private static Context mContext;
    private static final String TAG = payment_sdk_helper.class.getSimpleName();

    private static payment_sdk_helper instance = null;

    /**
     * notifyApp uses this callback first and falls back to m_payment_app_callback only when it is
     * null; request results skip it and always go to m_payment_app_callback.
     */
    private payment_sdk_callback m_payment_sdk_callback = null;
    private payment_sdk_net_delegate m_payment_sdk_net_delegate = null;
    private PaymentAppCallback m_payment_app_callback = null;

    /**
     * Set only when the payment dialog is confirmed, so it holds the API object from the latest
     * confirm.
     */
    private IWXAPI api;

    private WeixPayDialog mWeixPayDialog = null;

    private String mPageType;
    private String mUserId;
    private String mDeviceId;
    /**
     * Raw prepay JSON string from the latest order; in "02" mode it holds the mini program's
     * appId, username and path.
     */
    private String m_prepay_info;
    /**
     * Separates the two passes of "02" mode: false means prepay info still has to be fetched, true
     * means it is in m_prepay_info and the mini program can be launched.
     */
    private boolean m_prepay_fetched;



    private payment_sdk_helper() {

    }

    public static payment_sdk_helper getInstance() {
        if (instance == null) {
            instance = new payment_sdk_helper();
        }
        return instance;
    }

    /**
     * Clears only the static reference, so the next getInstance builds an object with no
     * callbacks. mContext is static and keeps its value.
     */
    public static void destroy() {
        instance = null;
    }

    public void init(final Context context, final payment_sdk_callback callback, final payment_sdk_net_delegate delegate) {
        mContext = context;
        m_payment_sdk_callback = callback;
        m_payment_sdk_net_delegate = delegate;
    }

    public static void setRootURL(final String rootURL) {
        ApiUrls.resetUrls(rootURL);
    }

    public void setVerifyParam(final String merchant_code, final String nonce, final String timestamp, final String body, final String signature, final String auth_token) {
        PaymentApi.setConfig(merchant_code, nonce, timestamp, body, signature, auth_token);
    }

    /**
     * Resets m_prepay_fetched so that every start in "02" mode fetches fresh prepay info before
     * launching anything.
     */
    public void startWXPay(final Context context, final String page_type, final String user_id, final String device_id, final PaymentAppCallback paymentAppCallback) {
        mContext = context;
        mPageType = page_type;
        mUserId = user_id;
        mDeviceId = device_id;
        m_payment_app_callback = paymentAppCallback;
        m_prepay_fetched = false;

        gotoPay();
    }

    /**
     * Fills the static PayConfig.payReq now, but the WeChat request is created and sent only when
     * the dialog is confirmed. onConfirm reads PayConfig at that moment, so another showPay call
     * before confirm changes what gets sent.
     */
    public void showPay(final Context context, final String appId, final String partnerId, final String prepayId, final String nonceStr, final String timeStamp, final String packageValue, final String sign, final String rmb){
        mContext = context;
        PayConfig.appId = appId;
        PayConfig.payReq = new PayReq();
        PayConfig.payReq.appId = appId;
        PayConfig.payReq.partnerId = partnerId;
        PayConfig.payReq.prepayId = prepayId;
        PayConfig.payReq.nonceStr = nonceStr;
        PayConfig.payReq.timeStamp = timeStamp;
        PayConfig.payReq.packageValue = packageValue;
        PayConfig.payReq.sign = sign;
        PayConfig.payReq.extData = "app data"; //optional

        mWeixPayDialog = new WeixPayDialog(mContext, rmb);
        mWeixPayDialog.setConfirmListener(new WeixPayDialog.ConfirmListener()
        {

            @Override
            public void onConfirm()
            {

                // Closes the dialog before handing control to WeChat.
                mWeixPayDialog.cancel();

                // The third argument turns off signature checking for this API object, which is
                // registered under the appId before sendReq.
                api = WXAPIFactory.createWXAPI(mContext, PayConfig.appId, false);
                api.registerApp(PayConfig.appId);
                api.sendReq(PayConfig.payReq);
            }
        });

        mWeixPayDialog.show();
    }

    public void showPayApplet(final Context context,final String appId,final String username,final String path) {
        mContext = context;
        PayConfig.appId = appId;
        // Unlike showPay, this skips registerApp and sends the launch request right away;
        // miniprogramType is fixed to the release build.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(mContext, PayConfig.appId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = username; // 填小程序原始id
        req.path = path;////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版

        wxApi.sendReq(req);
    }

    public void notifyApp(final String code, final String result) {
        // This reads the static instance rather than this, so it reports to whichever object
        // getInstance currently returns.
        if (instance.m_payment_sdk_callback != null) {
            instance.m_payment_sdk_callback.notifyApp(code, result);
        } else if (instance.m_payment_app_callback != null) {
            instance.m_payment_app_callback.onResult(code, result);
        }
    }

    /**
     * Passes the path and body to the app's network delegate and does nothing if there is no
     * instance or no delegate.
     */
    private static void sendDateToServer(final String api_path, final String api_body) {
        if (instance == null) {
            LogUtil.D(TAG, "sendDateToServer->instance==null");
            return;
        }

        if (instance.m_payment_sdk_net_delegate != null) {
            instance.m_payment_sdk_net_delegate.sendDateToServerByApp(api_path, api_body);
        }
    }

    public void gotoPay() {
        // "01" fetches prepay info from the server and opens the payment dialog. "02" fetches it
        // too, then opens a mini program with appId, username and path read from the m_prepay_info
        // JSON. Any other value does nothing.
        if (mPageType.equalsIgnoreCase("01") || mPageType.equalsIgnoreCase("02") && !m_prepay_fetched) {
            getPrePayInfo();
        }

        else if (mPageType.equalsIgnoreCase("02")){
            try {
                // A missing key throws JSONException, which the catch reports as "1004001" with a
                // retry message instead of launching.
                JSONObject jb = new JSONObject(m_prepay_info);
                String path = jb.getString("path");
                String username = jb.getString("username");
                String appId =  jb.getString("appId");
                showPayApplet(mContext,appId,username,path);
            }catch (Exception e){
                e.printStackTrace();
                m_payment_app_callback.onResult("1004001", "小程序启动失败，请重试!");
            }
        }
    }


    private void getPrePayInfo() {
        // Every callback path below dismisses this dialog before it reports a result.
        LoadingHelper.getInstance().showLoadingDialog(mContext, "数据加载中...");
        GetPrePayInfoReq req = new GetPrePayInfoReq(mUserId, mDeviceId);
        PaymentApi.getInstance(mContext).getPrePayInfo2(req, new BaseCallBack() {
            @Override
            public void onSuccess(Object paramT) {
                // The raw BaseCallBack hands over an Object, which is cast to String here on the
                // assumption that the response body is text.
                handleSuccess((String) paramT);
            }

            public void handleSuccess(String result) {
                LoadingHelper.getInstance().dismissLoadingDialog();

                Gson gson = new Gson();

                OrderInfo orderInfo = gson.fromJson(result, OrderInfo.class);


                // A non-empty detail field means the server refused the order; that text goes to
                // the app under "1004001" and no payment is shown.
                if (orderInfo.getDetail() != null && !orderInfo.getDetail().isEmpty()) {
                    m_payment_app_callback.onResult("1004001", orderInfo.getDetail());
                    return;
                }


                orderInfo.getId();
                String price = orderInfo.getTotalFee();
                // The chained assignment keeps the prepay JSON in the field, where gotoPay's "02"
                // branch reads it on the second pass.
                String prepay_info = m_prepay_info = orderInfo.getPrepayInfo();
                // Setting the flag before calling gotoPay again makes that call take the mini
                // program branch instead of fetching again.
                if (mPageType.equalsIgnoreCase("02")) {
                    m_prepay_fetched = true;
                    gotoPay();
                    return;
                }

                // In "01" mode the prepay info is itself JSON with the WeChat pay fields, which
                // showPay copies into PayReq.
                PayParams payParams = gson.fromJson(prepay_info, PayParams.class);

                // price is in cents
                String rmb = ""+(Float.valueOf(price)/100.0F);
                showPay(mContext, payParams.getAppId(), payParams.getPartnerId(), payParams.getPrepayId(), payParams.getNonceStr(), payParams.getTimestamp(), payParams.getPackageName(), payParams.getSign(), rmb);

            }

            @Override
            public void onError(int code, String errorMsg) {
                LoadingHelper.getInstance().dismissLoadingDialog();

                // The server's message is mapped through ErrorMessageUtil, and the numeric code is
                // passed on as a string.
                errorMsg = ErrorMessageUtil.getErrorMessage(errorMsg);
                m_payment_app_callback.onResult("" + code, errorMsg);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                LoadingHelper.getInstance().dismissLoadingDialog();
                // Network and I/O failures all report the fixed code "16777219" with a generic
                // message, whatever the exception.
                m_payment_app_callback.onResult("16777219", "通讯错误!");
            }
        });

    }

    /**
     * Asks the server for the payment status of the stored user and device, then reports "0000" if
     * it was paid and "1004001" otherwise. It uses the same loading dialog and error paths as
     * getPrePayInfo.
     */
    private void getPayResultInfo() {
        LoadingHelper.getInstance().showLoadingDialog(mContext, "数据加载中...");
        GetPayResultReq req = new GetPayResultReq(mUserId, mDeviceId);
        PaymentApi.getInstance(mContext).getPayResultInfo2(req, new BaseCallBack() {
            @Override
            public void onSuccess(Object paramT) {
                handleSuccess((String) paramT);
            }

            public void handleSuccess(String result) {
                LoadingHelper.getInstance().dismissLoadingDialog();
                Gson gson = new Gson();

                PayStatusInfo payStatusInfo = gson.fromJson(result, PayStatusInfo.class);

                // As with the prepay request, a non-empty detail overrides the status flag and is
                // reported as "1004001".
                if (payStatusInfo.getDetail() != null && !payStatusInfo.getDetail().isEmpty()) {
                    m_payment_app_callback.onResult("1004001", payStatusInfo.getDetail());
                    return;
                }

                if (payStatusInfo.getPayStatus()){
                    m_payment_app_callback.onResult("0000", "操作成功!");
                } else{
                    m_payment_app_callback.onResult("1004001", "扣款失败，请重试!");
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                LoadingHelper.getInstance().dismissLoadingDialog();

                errorMsg = ErrorMessageUtil.getErrorMessage(errorMsg);
                m_payment_app_callback.onResult("" + code, errorMsg);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                LoadingHelper.getInstance().dismissLoadingDialog();

                m_payment_app_callback.onResult("16777219", "通讯错误!");
            }
        });

    }

}
