/*
 * Supplies the FindFriendActivity base with passport data held in one static field.
 */
package com.seltavo.nfc_sdk_helper.view;

import com.seltavo.nfc_sdk_helper.common.BaseInfoData;
import com.seltavo.nfc_sdk_helper.common.IpassportInfoData;

/**
 * 显示通过 setIpassportInfo 给出的护照信息
 */
public class ReadTravelFindFriendActivity extends FindFriendActivity {

    /**
     * Static, so every instance shares the last value set and it outlives the screen; until
     * setIpassportInfo runs, getInfo returns null.
     */
    private static IpassportInfoData ipassportInfo;

    public static void setIpassportInfo(IpassportInfoData data) {
        ipassportInfo = data;
    }

    @Override
    protected BaseInfoData getInfo() {
        return ipassportInfo;
    }
}
