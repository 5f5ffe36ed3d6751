package com.seltavo.nfc_sdk_helper.common;

/**
 * 读卡界面的回调
 */
public interface NFCActivityListen {
    /** 读取到的信息，交给界面显示 */
    void callBack(BaseInfoData data);

    /** 不提示，直接关闭界面 */
    void forceCloseActivitySilence();
}
