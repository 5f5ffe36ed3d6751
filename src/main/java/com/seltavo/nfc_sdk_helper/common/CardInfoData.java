/*
 * Identity card fields with no setters besides the inherited req. toString joins them into
 * labelled lines for display, and getPictureBmp gives the base64 photo that
 * FindFriendActivity.showInfo decodes.
 */
package com.seltavo.nfc_sdk_helper.common;

/**
 * 身份证信息，由服务端应答解析
 */
public class CardInfoData extends BaseInfoData {
    private String idnum;
    private String name;
    private String sex;
    private String nation;
    private String birthDate;
    private String address;
    private String signingOrganization;
    private String beginTime;
    private String endTime;
    private String pictureBmp;

    public String getPictureBmp() {
        return pictureBmp;
    }

    @Override
    public String toString() {
        return "姓名：" + name + "\n性别：" + sex + "\n民族：" + nation + "\n出生：" + birthDate
                + "\n住址：" + address + "\n公民身份号码：" + idnum + "\n签发机关：" + signingOrganization
                + "\n有效期限：" + beginTime + "-" + endTime;
    }
}
