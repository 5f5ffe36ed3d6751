/*
 * Holds the five common fields every request body carries; ApiClient fills them through setParam
 * just before serializing. Gson writes them as top-level keys named after the fields, beside the
 * subclass's own keys, and package access lets subclass toString methods read them.
 */
package com.seltavo.nfc_sdk_helper.IoUtils.network.mode;

public class BaseReq {

    String appId;
    String noncestr;
    String txId;
    String txTime;

    String sign;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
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

    // reserved is accepted but not used
    public void setParam(String appId, String noncestr, String txId, String txTime, String reserved, String sign) {
        setAppId(appId);
        setNoncestr(noncestr);
        setTxId(txId);
        setTxTime(txTime);
        setSign(sign);
    }
}
