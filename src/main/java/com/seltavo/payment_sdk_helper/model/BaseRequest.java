/*
 * Carries the credential fields shared by the payment request bodies; subclasses in this package
 * read them directly for their toString output.
 */
package com.seltavo.payment_sdk_helper.model;

/**
 * Class to Store appId、nonceStr、txId、txTime、sign
 */
public class BaseRequest {
    String appId;
    String nonceStr;
    String txId;
    String txTime;
    String sign;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public void setTxId(String txId) {
        this.txId = txId;
    }

    public void setTxTime(String txTime) {
        this.txTime = txTime;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    // secret_inner is accepted but not stored
    public void setCommonParams(String appId_inner, String nonceStr_inner, String txId_inner, String txTime_inner, String secret_inner, String sign_inner) {
        setAppId(appId_inner);
        setNonceStr(nonceStr_inner);
        setTxId(txId_inner);
        setTxTime(txTime_inner);
        setSign(sign_inner);
    }
}
