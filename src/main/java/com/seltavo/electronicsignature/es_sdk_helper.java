/*
 * Holds one shared helper whose m_ESData carries contract details to the signing screen.
 * showESView creates the ContractData on first use, later overwrites its five fields, and then
 * starts ContractH5Activity. The intent carries no extras, so the screen can only reach these
 * values through this shared object. destroy drops the instance, and the next getInstance builds a
 * fresh one whose m_ESData is null.
 */
package com.seltavo.electronicsignature;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.seltavo.electronicsignature.common.ContractData;
import com.seltavo.electronicsignature.common.es_app_callback;
import com.seltavo.electronicsignature.common.es_sdk_callback;
import com.seltavo.electronicsignature.view.ContractH5Activity;

public class es_sdk_helper {


    private static es_sdk_helper instance = null;

    private static final String TAG = es_sdk_helper.class.getSimpleName();

    private static Context context;

    public ContractData m_ESData = null; //传递是数据

    private es_sdk_helper() {
    }

    private es_sdk_callback m_es_sdk_callback = null;
    private es_app_callback m_es_app_callback = null;

    public static es_sdk_helper getInstance() {
        if (instance == null)
            instance = new es_sdk_helper();
        return instance;
    }

    public static void destroy() {
        instance = null;
    }

    /**
     * appActivity must be a live Activity, since it both builds the intent and starts the screen.
     */
    public void showESView(Activity appActivity, String contractNo, String appId, String noncestr, String sign, String sealName) {
        if (m_ESData == null) {
            m_ESData = new ContractData();
        }
        m_ESData.setContractNo(contractNo);
        m_ESData.setAppId(appId);
        m_ESData.setNoncestr(noncestr);
        m_ESData.setSign(sign);
        m_ESData.setSealName(sealName);
        appActivity.startActivity(new Intent(appActivity, ContractH5Activity.class)); //跳转页面
    }
}
