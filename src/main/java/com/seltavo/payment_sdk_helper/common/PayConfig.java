/*
 * Holds static, app-wide payment settings: an app id and a shared PayReq.
 */
package com.seltavo.payment_sdk_helper.common;

import com.tencent.mm.opensdk.modelpay.PayReq;

/**
 * 支付配置
 */

public class PayConfig {

    //微信开放平台申请的APPID
    public static String appId = "YOUR_WECHAT_APP_ID";
    public static PayReq payReq;
}
