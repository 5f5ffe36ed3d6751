/*
 * Carries six strings (appId, noncestr, txId, txTime, key, sign), all set once by its only
 * constructor, with no getters or setters.
 */
package com.seltavo.digitalidentity_sdk_helper.common;

public class VerifyData {
    private String appId;
    private String noncestr;
    private String txId;
    private String txTime;
    private String key;
    private String sign;

    public VerifyData(String appId, String noncestr, String txId, String txTime, String key, String sign) {
        this.appId = appId;
        this.noncestr = noncestr;
        this.txId = txId;
        this.txTime = txTime;
        this.key = key;
        this.sign = sign;
    }
}
