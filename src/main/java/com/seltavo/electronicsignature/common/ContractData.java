/*
 * Mutable holder of the contract number, appId, noncestr, sign and seal name. WritActivity reads
 * appId, noncestr, sign and seal name from a shared instance kept by es_sdk_helper.
 */
package com.seltavo.electronicsignature.common;

/**
 * 签署合同所需的数据
 */
public class ContractData {
    /**
     * WritActivity sends the contractNo extra of its own intent rather than this field.
     */
    private String contractNo;
    private String appId;
    private String noncestr;
    private String sign;
    private String sealName;

    public String getContractNo() {
        return contractNo;
    }

    public void setContractNo(String contractNo) {
        this.contractNo = contractNo;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSealName() {
        return sealName;
    }

    public void setSealName(String sealName) {
        this.sealName = sealName;
    }
}
