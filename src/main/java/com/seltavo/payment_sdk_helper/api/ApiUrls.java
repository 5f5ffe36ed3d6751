/*
 * Builds the payment endpoint strings from one server root, read from the payment.server system
 * property with a built-in default, and lets callers rebuild all of them from a new root.
 */
package com.seltavo.payment_sdk_helper.api;

public final class ApiUrls {
    /** Payment server root; the setting points it at another host. */
    public static final String PAYMENT_SERVER = System.getProperty("payment.server", "http://test.payhost.example:39000");
    public static String baseUrl = PAYMENT_SERVER;
    public static String prepayUrl = baseUrl + "/api/payment/pay/sdk/wechat/prepay/";
    public static String payQueryUrl = baseUrl + "/api/payment/pay/sdk/wechat/query/";
    public static String payResultUrl = baseUrl + "/api/payment/pay/sdk/wechat/query/";

    /**
     * Reassigns every endpoint together, because each one is a plain concatenation made once;
     * setting baseUrl alone would leave them pointing at the old root.
     */
    public static void resetUrls(String baseUrl_inner){
        baseUrl = baseUrl_inner;
        prepayUrl = baseUrl + "/api/payment/pay/sdk/wechat/prepay/";
        payQueryUrl = baseUrl + "/api/payment/pay/sdk/wechat/query/";
        payResultUrl = baseUrl + "/api/payment/pay/sdk/wechat/query/";
    }
}
