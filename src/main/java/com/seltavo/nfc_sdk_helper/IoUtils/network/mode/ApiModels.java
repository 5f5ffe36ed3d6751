/*
 * Holds the Gson request and response bodies for the three calls in ApiClient. Request classes
 * extend BaseReq, so their JSON holds the subclass fields under their @SerializedName keys plus
 * the common BaseReq fields under their field names. Response classes have only the implicit
 * no-arg constructor, so their fields can be set only by reflection such as Gson's. They expose
 * only code, message and, for CloudResp, cid through getters.
 */
package com.seltavo.nfc_sdk_helper.IoUtils.network.mode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiModels {

    /**
     * Body for the request sent to signQueryUrl; it has no toString override, so ApiClient's log
     * line prints Object's default class name and hash.
     */
    public static class DeviceReq extends BaseReq {

        /**
         * Written as the lowercase key deviceid, which all three request types share.
         */
        @SerializedName("deviceid")
        @Expose
        private String deviceId;

        @SerializedName("platform")
        @Expose
        private String platform;

        /**
         * Both fields are stored as given; a null value is left out of the JSON by a default Gson.
         */
        public DeviceReq(String deviceId, String platform) {
            this.deviceId = deviceId;
            this.platform = platform;
        }
    }

    /**
     * Response paired with DeviceReq; only code and cid are mapped, both as strings.
     */
    public static class CloudResp {
        @SerializedName("code")
        @Expose
        private String code;
        @SerializedName("cid")
        @Expose
        private String cid;

        public String getCode() {
            return code;
        }

        public String getCid() {
            return cid;
        }
    }

    /**
     * Body for the request sent to cloudAuthUrl; its toString can list the BaseReq fields because
     * they are package-private and this class shares their package.
     */
    public static class CardInfoReq extends BaseReq {
        /**
         * Sent under the key req, whereas IpassportReq sends its id under reqID.
         */
        @SerializedName("req")
        @Expose
        private String reqId;

        @SerializedName("deviceid")
        @Expose
        private String deviceId;


        public CardInfoReq(String reqId, String deviceId) {
            this.reqId = reqId;
            this.deviceId = deviceId;
        }

        /**
         * Gives each field as name='value'; reserved is absent because BaseReq has no field for
         * it.
         */
        @Override
        public String toString() {
            return "Get_CardInfo_Req{" +
                    "reqID='" + reqId + '\'' +
                    ", deviceId='" + deviceId + '\'' +
                    ", appId='" + appId + '\'' +
                    ", noncestr='" + noncestr + '\'' +
                    ", txId='" + txId + '\'' +
                    ", txTime='" + txTime + '\'' +
                    ", sign='" + sign + '\'' +
                    '}';
        }
    }

    /**
     * Response paired with CardInfoReq; apart from getMessage and getCode, its fields have no
     * getters and appear only through toString.
     */
    public static class CardInfoResp {

        @SerializedName("message")
        @Expose
        private String message;

        @SerializedName("code")
        @Expose
        private String code;

        @SerializedName("idnum")
        @Expose
        private String idNum;

        @SerializedName("name")
        @Expose
        private String name;

        /**
         * Carried as a string, as is every field here except isPayNeeded.
         */
        @SerializedName("pictureBmp")
        @Expose
        private String pictureBmp;

        @SerializedName("signingOrganization")
        @Expose
        private String signingOrganization;

        @SerializedName("address")
        @Expose
        private String address;

        @SerializedName("nation")
        @Expose
        private String nation;

        @SerializedName("sex")
        @Expose
        private String sex;

        @SerializedName("birthDate")
        @Expose
        private String birthDate;

        @SerializedName("beginTime")
        @Expose
        private String beginTime;

        @SerializedName("endTime")
        @Expose
        private String endTime;

        @SerializedName("cert_level")
        @Expose
        private String certLevel;

        @SerializedName("command")
        @Expose
        private String command;

        /**
         * The only primitive field in the class; when the key is absent it stays false rather than
         * null.
         */
        @SerializedName("is_pay_needed")
        @Expose
        private boolean isPayNeeded;

        @SerializedName("id")
        @Expose
        private String id;

        @SerializedName("pay_type")
        @Expose
        private String payType;

        @SerializedName("prepay_info")
        @Expose
        private String prepayInfo;


        public String getMessage() {
            return message;
        }

        public String getCode() {
            return code;
        }

        /**
         * Labels fields with their JSON key names rather than the Java names, so idNum shows as
         * idnum and certLevel as cert_level.
         */
        @Override
        public String toString() {
            return "Get_CardInfo_Resp{" +
                    "message='" + message + '\'' +
                    ", code='" + code + '\'' +
                    ", idnum='" + idNum + '\'' +
                    ", name='" + name + '\'' +
                    ", picture='字段太大隐藏'" +
                    ", signingOrganization='" + signingOrganization + '\'' +
                    ", address='" + address + '\'' +
                    ", nation='" + nation + '\'' +
                    ", sex='" + sex + '\'' +
                    ", birthDate='" + birthDate + '\'' +
                    ", beginTime='" + beginTime + '\'' +
                    ", endTime='" + endTime + '\'' +
                    ", cert_level='" + certLevel + '\'' +
                    ", command='" + command + '\'' +
                    ", is_pay_needed=" + isPayNeeded +
                    ", id='" + id + '\'' +
                    ", pay_type='" + payType + '\'' +
                    ", prepay_info='" + prepayInfo + '\'' +
                    ", pictureBmp='" + pictureBmp + '\'' +
                    '}';
        }
    }

    /**
     * Body for the request sent to travelInfoUrl; same shape as CardInfoReq except for the key of
     * its id.
     */
    public static class IpassportReq extends BaseReq {
        @SerializedName("reqID")
        @Expose
        private String reqId;
        @SerializedName("deviceid")
        @Expose
        private String deviceId;

        public IpassportReq(String reqId, String deviceId) {
            this.reqId = reqId;
            this.deviceId = deviceId;
        }

        /**
         * Shows the common BaseReq fields alongside its own two, in the same layout as
         * CardInfoReq.
         */
        @Override
        public String toString() {
            return "Get_Ipassport_Req{" +
                    "reqID='" + reqId + '\'' +
                    ", deviceId='" + deviceId + '\'' +
                    ", appId='" + appId + '\'' +
                    ", noncestr='" + noncestr + '\'' +
                    ", txId='" + txId + '\'' +
                    ", txTime='" + txTime + '\'' +
                    ", sign='" + sign + '\'' +
                    '}';
        }
    }

    /**
     * Response paired with IpassportReq; getMessage and getCode are its only getters.
     */
    public static class IpassportResp {

        @SerializedName("message")
        @Expose
        private String message;

        @SerializedName("code")
        @Expose
        private String code;

        @SerializedName("classify")
        @Expose
        private String classify;

        @SerializedName("idType")
        @Expose
        private String idType;

        /**
         * Nationality and PersonalNumber are matched with a capital first letter, unlike the other
         * keys.
         */
        @SerializedName("Nationality")
        @Expose
        private String nationality;

        @SerializedName("idnum")
        @Expose
        private String idNum;

        @SerializedName("endTime")
        @Expose
        private String endTime;

        @SerializedName("enName")
        @Expose
        private String enName;

        @SerializedName("signingOrganization")
        @Expose
        private String signingOrganization;

        @SerializedName("beginTime")
        @Expose
        private String beginTime;

        @SerializedName("countryCode")
        @Expose
        private String countryCode;

        @SerializedName("birthDate")
        @Expose
        private String birthDate;

        @SerializedName("PersonalNumber")
        @Expose
        private String personalNumber;

        @SerializedName("name")
        @Expose
        private String name;

        @SerializedName("sex")
        @Expose
        private String sex;

        /**
         * Possibly large; toString reports only its length.
         */
        @SerializedName("picture")   //头像
        @Expose
        private String picture;


        public String getMessage() {
            return message;
        }

        public String getCode() {
            return code;
        }

        /**
         * picture is reduced to its length, so a 2048-character value prints as picture-len='2048'
         * and a missing one as picture-len='null'.
         */
        @Override
        public String toString() {
            return "Get_Ipassport_Resp{" +
                    "message='" + message + '\'' +
                    ", code='" + code + '\'' +
                    ", classify='" + classify + '\'' +
                    ", idType='" + idType + '\'' +
                    ", Nationality='" + nationality + '\'' +
                    ", idnum='" + idNum + '\'' +
                    ", endTime='" + endTime + '\'' +
                    ", enName='" + enName + '\'' +
                    ", signingOrganization='" + signingOrganization + '\'' +
                    ", beginTime='" + beginTime + '\'' +
                    ", countryCode='" + countryCode + '\'' +
                    ", birthDate='" + birthDate + '\'' +
                    ", PersonalNumber='" + personalNumber + '\'' +
                    ", name='" + name + '\'' +
                    ", sex='" + sex + '\'' +
                    ", picture-len='" + (picture == null ? "null" : String.valueOf(picture.length())) + '\'' +
                    '}';
        }
    }
}
