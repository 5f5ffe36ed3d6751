/*
 * Holds the card recognition request and its response. The request carries the photo as base64
 * plus the signing fields that setParam fills. The response's code and message are read back after
 * JSON parsing.
 */
package com.seltavo.ocr_sdk_helper.IoUtils.network.mode;

/**
 * Request and answer of the card photo recognition.
 */
public class OCR_Req_Resp {

    public static class Get_CardInfo_Req {
        private String appId;
        private String noncestr;
        private String txId;
        private String txTime;
        private String sign;
        /** base64 of the card photo */
        private String image;

        public Get_CardInfo_Req(String image) {
            this.image = image;
        }

        // reserved (the app key) is accepted but not sent
        public void setParam(String appId, String noncestr, String txId, String txTime, String reserved, String sign) {
            this.appId = appId;
            this.noncestr = noncestr;
            this.txId = txId;
            this.txTime = txTime;
            this.sign = sign;
        }

        @Override
        public String toString() {
            // Logs the image only by its length, so the log line stays short: a 30000-byte photo
            // encodes to 40000 base64 characters and shows as image-len=40000.
            return "Get_CardInfo_Req{appId='" + appId + "', noncestr='" + noncestr + "', txId='" + txId
                    + "', txTime='" + txTime + "', sign='" + sign + "', image-len="
                    + (image == null ? "null" : String.valueOf(image.length())) + '}';
        }
    }

    /**
     * Gson fills these fields from the server's JSON, and a key missing from it leaves its field
     * null.
     */
    public static class Get_CardInfo_Resp {
        private String code;
        private String message;

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
