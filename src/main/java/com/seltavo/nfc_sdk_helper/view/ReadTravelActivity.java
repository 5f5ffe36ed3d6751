/*
 * Builds the passport screen's tip from the string resource nfc_tip_passport, filled with the
 * starting intent's idNum, birthDay and valiDate extras.
 */
package com.seltavo.nfc_sdk_helper.view;

import com.seltavo.nfc_sdk_helper.R;

/**
 * 读护照界面：同读身份证，另显示启动时给出的护照号码、出生日期和有效期
 */
public class ReadTravelActivity extends LoadOfficalActivity {

    @Override
    protected String getTip() {
        return getString(R.string.nfc_tip_passport, getIntent().getStringExtra("idNum"),
                getIntent().getStringExtra("birthDay"), getIntent().getStringExtra("valiDate"));
    }
}
