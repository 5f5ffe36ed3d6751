package com.seltavo.payment_sdk_helper.utils;

import org.json.JSONObject;

public class ErrorMessageUtil {
    /** The server's detail where the answer is JSON that has one, else the text as it came. */
    public static String getErrorMessage(String text) {
        try {
            JSONObject jb = new JSONObject(text);
            if (jb.has("detail")) {
                return jb.getString("detail");
            }
        } catch (Exception e) {
            LogUtil.D("getErrorMessage->" + text);
        }
        return text;
    }
}
