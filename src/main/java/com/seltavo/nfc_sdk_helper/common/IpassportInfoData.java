/*
 * Passport fields with no setters besides the inherited req. toString joins them into labelled
 * lines for display, and getPicture gives the base64 photo that FindFriendActivity.showInfo
 * decodes.
 */
package com.seltavo.nfc_sdk_helper.common;

import com.google.gson.annotations.SerializedName;

/**
 * 护照信息，由服务端应答解析
 */
public class IpassportInfoData extends BaseInfoData {
    private String classify;
    private String idType;
    /**
     * SerializedName maps the capitalized JSON key Nationality onto this field; PersonalNumber
     * below is mapped the same way.
     */
    @SerializedName("Nationality")
    private String nationality;
    private String idnum;
    private String endTime;
    private String enName;
    private String signingOrganization;
    private String beginTime;
    private String countryCode;
    private String birthDate;
    @SerializedName("PersonalNumber")
    private String personalNumber;
    private String name;
    private String sex;
    private String picture;

    public String getPicture() {
        return picture;
    }

    @Override
    public String toString() {
        return "姓名：" + name + " " + enName + "\n性别：" + sex + "\n出生日期：" + birthDate
                + "\n护照号码：" + idnum + "\n证件类型：" + classify + " " + idType
                + "\n国籍：" + nationality + " " + countryCode + "\n个人号码：" + personalNumber
                + "\n签发机关：" + signingOrganization + "\n有效期：" + beginTime + "-" + endTime;
    }
}
