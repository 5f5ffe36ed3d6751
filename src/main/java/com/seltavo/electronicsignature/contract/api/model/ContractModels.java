/*
 * Groups the Gson-mapped JSON shapes exchanged with the contract server. GetCidReq and
 * SignConUserReq are request bodies built only through their constructors and written under their
 * @SerializedName keys. ResultStatus and BinResult are response shapes with getters but no setters
 * or constructors, so Gson fills their fields by reflection. A getter returns null when its key
 * was absent from the reply. @Expose takes effect only on a Gson instance built to exclude fields
 * without it; a plain new Gson() writes every field.
 */
package com.seltavo.electronicsignature.contract.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 合同结构
 */
public class ContractModels {
    /**
     * 结果的状态
     */
    public static class ResultStatus {

        @SerializedName("code")//用来把服务器返回的json串中的key为 code 的键值对  映射到 成员变量 code 中
        @Expose
        private String code;
        /**
         * Like code above, the JSON key "message" maps onto this field, and the getters below just
         * return what Gson stored.
         */
        @SerializedName("message")
        @Expose
        private String message;

        public String getMessage() {
            return message;
        }

        public String getCode() {
            return code;
        }
    }

    /**
     * 请求cid接口
     */
    public static class GetCidReq {

        @SerializedName("contractNo")
        @Expose
        private String contractNo;
        @SerializedName("appId")
        @Expose
        private String appId;
        @SerializedName("noncestr")
        @Expose
        private String noncestr;
        @SerializedName("sign")
        @Expose
        private String sign;
        @SerializedName("imageBytesB64") //Base64编码后的字节数组数据
        @Expose
        private String imageBytesB64;
        @SerializedName("sealName")
        @Expose
        private String sealName;

        /**
         * Values are stored as given; imageBytesB64 is sent as the string passed in, with no
         * encoding done here.
         */
        public GetCidReq(String contractNo, String appId, String noncestr, String sign, String imageBytesB64, String sealName) {
            this.contractNo = contractNo;
            this.appId = appId;
            this.noncestr = noncestr;
            this.sign = sign;
            this.imageBytesB64 = imageBytesB64;
            this.sealName = sealName;
        }
        @Override
        public String toString() {
            // The image value is replaced by fixed text so a logged request does not dump the
            // whole Base64 image, while every other field is printed as is.
            return "Get_Cid_Req{" +
                    ", contractNo='" + contractNo + '\'' +
                    ", appId='" + appId + '\'' +
                    ", noncestr='" + noncestr + '\'' +
                    ", sign='" + sign + '\'' +
                    ", imageBytesB64='图片太大隐藏'" +
                    ", sealName='" + sealName + '\'' +
                    '}';
        }
    }

    /**
     * 服务器返回的数据，包含二进制数据的base64
     */
    public static class BinResult {

        @SerializedName("code")
        @Expose
        private String code;
        @SerializedName("message")
        @Expose
        private String message;
        /**
         * Holds the Base64 text exactly as received; nothing here decodes it, so callers decode it
         * themselves.
         */
        @SerializedName("binB64")
        @Expose
        private String binB64;

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public String getBinB64() {
            return binB64;
        }
    }




    /**
     * 合同签署，将P7发送到服务器接口
     */
    public static class SignConUserReq {
        @SerializedName("contractNo")
        @Expose
        private String contractNo;
        @SerializedName("appId")
        @Expose
        private String appId;
        @SerializedName("noncestr")
        @Expose
        private String noncestr;
        @SerializedName("sign")
        @Expose
        private String sign;
        @SerializedName("p7B64") //签署的 P7
        @Expose
        private String p7B64;
        @SerializedName("sealName")
        @Expose
        private String sealName;

        /**
         * The p7b64 parameter lands in the p7B64 field, which is written under the JSON key p7B64.
         */
        public SignConUserReq(String contractNo, String appId, String noncestr, String sign, String p7b64, String sealName) {
            this.contractNo = contractNo;
            this.appId = appId;
            this.noncestr = noncestr;
            this.sign = sign;
            this.p7B64 = p7b64;
            this.sealName = sealName;
        }
        @Override
        public String toString() {
            // Unlike GetCidReq.toString, this prints every field in full, including p7B64.
            return "SignConUser_Req{" +
                    "contractNo='" + contractNo + '\'' +
                    ", appId='" + appId + '\'' +
                    ", noncestr='" + noncestr + '\'' +
                    ", sign='" + sign + '\'' +
                    ", p7B64='" + p7B64 + '\'' +
                    ", sealName='" + sealName + '\'' +
                    '}';
        }
    }

}
