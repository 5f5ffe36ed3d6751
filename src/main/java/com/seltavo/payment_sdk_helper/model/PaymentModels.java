/*
 * Defines the JSON shapes of the payment exchange. Two request bodies add an order id and a device
 * id to the shared credential fields. Three response shapes cover the order, its payment status,
 * and a parameter set with package, appid, partnerid, prepayid, noncestr, timestamp and sign keys.
 * Request objects are built through constructors and receive their credentials later. Response
 * classes have only getters, so their values come from mapping the @SerializedName keys.
 */
package com.seltavo.payment_sdk_helper.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentModels {

    public  static class GetPrePayInfoReq extends BaseRequest {
        //货物、物品的Id号，订单号
        @SerializedName("id")
        @Expose
        private String id;
        //设备Id号
        @SerializedName("deviceid")
        @Expose
        private String deviceId;

        /**
         * No credentials are set here; PaymentApi adds them through setCommonParams before
         * sending, so a body serialized anywhere else carries none of them.
         */
        public GetPrePayInfoReq(String id, String deviceId) {
            this.id = id;
            this.deviceId = deviceId;
        }

        @Override
        public String toString() {
            // Used for debug logging, so every credential field, sign included, appears in the log
            // text beside the order id and device id.
            return "Get_PrePayInfo_Req{" +
                    "id='" + id + '\'' +
                    ", deviceId='" + deviceId + '\'' +
                    ", appId='" + appId + '\'' +
                    ", noncestr='" + nonceStr + '\'' +
                    ", txId='" + txId + '\'' +
                    ", txTime='" + txTime + '\'' +
                    ", sign='" + sign + '\'' +
                    '}';
        }
    }

    public static class GetPayResultReq extends BaseRequest {
        //货物、物品的Id号，订单号
        @SerializedName("id")
        @Expose
        private String id;
        //设备Id号
        @SerializedName("deviceid")
        @Expose
        private String deviceId;

        /**
         * Has the same fields and constructor as the order body; only the URL it is sent to and
         * its toString label differ.
         */
        public GetPayResultReq(String id, String deviceId) {
            this.id = id;
            this.deviceId = deviceId;
        }

        @Override
        public String toString() {
            return "Get_PayResultInfo_Req{" +
                    "id='" + id + '\'' +
                    ", deviceId='" + deviceId + '\'' +
                    ", appId='" + appId + '\'' +
                    ", noncestr='" + nonceStr + '\'' +
                    ", txId='" + txId + '\'' +
                    ", txTime='" + txTime + '\'' +
                    ", sign='" + sign + '\'' +
                    '}';
        }
    }

    //OrderInfo：
    public static class OrderInfo {
        @SerializedName("detail")
        @Expose
        private String detail;
        @SerializedName("id")
        @Expose
        private String id;
        /**
         * Kept as the raw string from the server; no numeric conversion happens here.
         */
        @SerializedName("total_fee")
        @Expose
        private String totalFee;
        @SerializedName("prepay_info")
        @Expose
        private String prepayInfo;

        public String getDetail() {
            return detail;
        }

        public String getId() {
            return id;
        }

        public String getPrepayInfo() {
            return prepayInfo;
        }

        public String getTotalFee() {
            return totalFee;
        }
    }

    //PayStatusInfo：
    public static class PayStatusInfo {
        @SerializedName("detail")
        @Expose
        private String detail;
        /**
         * A primitive, so a response without pay_status reads as false rather than null.
         */
        @SerializedName("pay_status")
        @Expose
        private boolean payStatus;

        public String getDetail() {
            return detail;
        }

        public boolean getPayStatus() {
            return payStatus;
        }
    }

    //PayParams：
    public static class PayParams {
        /**
         * The Java field is named packageName because package is a reserved word; the JSON key
         * stays package.
         */
        @SerializedName("package")
        @Expose
        private String packageName;
        @SerializedName("appid")
        @Expose
        private String appId;
        @SerializedName("sign")
        @Expose
        private String sign;
        @SerializedName("partnerid")
        @Expose
        private String partnerId;
        @SerializedName("prepayid")
        @Expose
        private String prepayId;
        @SerializedName("noncestr")
        @Expose
        private String nonceStr;
        @SerializedName("timestamp")
        @Expose
        private String timestamp;

        public String getPackageName() {
            return packageName;
        }

        public String getAppId() {
            return appId;
        }

        public String getSign() {
            return sign;
        }

        public String getPartnerId() {
            return partnerId;
        }

        public String getPrepayId() {
            return prepayId;
        }

        public String getNonceStr() {
            return nonceStr;
        }

        public String getTimestamp() {
            return timestamp;
        }
    }
}
