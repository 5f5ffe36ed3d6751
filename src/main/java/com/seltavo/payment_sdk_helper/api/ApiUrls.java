package com.seltavo.payment_sdk_helper.api;

public final class ApiUrls {
    public static String baseUrl = "http://test.payhost.example:39000";
    public static String prepayUrl = baseUrl + "/api/payment/pay/sdk/wechat/prepay/";
    public static String payQueryUrl = baseUrl + "/api/payment/pay/sdk/wechat/query/";
    public static String payResultUrl = baseUrl + "/api/payment/pay/sdk/wechat/query/";

    // The argument is ignored; the URLs are always reset to the fixed base.
    public static void resetUrls(String baseUrl_inner){
        baseUrl = "http://test.payhost.example:39000";
        prepayUrl = baseUrl + "/api/payment/pay/sdk/wechat/prepay/";
        payQueryUrl = baseUrl + "/api/payment/pay/sdk/wechat/query/";
        payResultUrl = baseUrl + "/api/payment/pay/sdk/wechat/query/";
    }
}
