/*
 * Builds the three endpoint URLs by appending fixed paths to baseUrl, which should be changed
 * through setBaseUrl.
 */
package com.seltavo.nfc_sdk_helper.IoUtils.network;

public final class ApiUrls {
    public static String baseUrl = "";
    public static String signQueryUrl =
            baseUrl + "/api/sign/identity/sdk/query";//cid申请
    public static String cloudAuthUrl =
            baseUrl + "/api/auth/cloud";
    public static String travelInfoUrl =
            baseUrl + "/api/auth/travelInfo";


    /**
     * Recomputes all three URLs, since assigning baseUrl directly would leave them built from the
     * old value.
     */
    public static void setBaseUrl(String baseUrl) {
        ApiUrls.baseUrl = baseUrl;
        signQueryUrl = ApiUrls.baseUrl + "/api/sign/identity/sdk/query";//cid申请
        cloudAuthUrl = ApiUrls.baseUrl + "/api/auth/cloud";
        travelInfoUrl = ApiUrls.baseUrl + "/api/auth/travelInfo";
    }
}
