/*
 * Holds the OCR base URL and the endpoint path built from it.
 */
package com.seltavo.ocr_sdk_helper.IoUtils.network;

public final class OcrUrlConfig {

    public static String rootUrl = "";

    /**
     * Computed once at class load; assigning rootUrl directly does not update it, only setRootUrl
     * rebuilds it.
     */
    public static String ocrApiUrl = rootUrl+ "/api/auth/ocr/";

    public static void  setRootUrl(String url){
        rootUrl = url;
        ocrApiUrl = rootUrl + "/api/auth/ocr/";
    }

}
