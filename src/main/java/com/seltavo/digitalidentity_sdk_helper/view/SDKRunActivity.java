/*
 * Acts as an invisible relay to another app. Callers set the static requestType, appId, appName
 * and sourceData, then start this activity. onResume launches a fixed activity in the
 * com.seltavo.ipassport package with those values. onActivityResult parses the returned JSON,
 * finishes, and hands the outcome to the Digital_Identity_SDK_Helper singleton. Because the
 * statics are shared, they must hold the request's values until the result arrives.
 */
package com.seltavo.digitalidentity_sdk_helper.view;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.seltavo.digitalidentity_sdk_helper.Digital_Identity_SDK_Helper;
import com.seltavo.nfc_sdk_helper.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKRunActivity extends Activity {

    /**
     * Beyond the method name, 1 sends request code 101 and 2 sends request code 100; any other
     * value, including the default -1, launches nothing and leaves the blank activity open.
     */
    public static int requestType = -1; // 1 signSubCert  2 signEidCode
    private static final String TAG = SDKRunActivity.class.getSimpleName();

    public static String appId;

    public static String appName;

    /**
     * Sent out in both requests and read again on success, so it must not change between launch
     * and result.
     */
    public static String sourceData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The empty View set below gives the screen no visible content of its own while the other
        // app runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        super.onCreate(savedInstanceState);
        View view = new View(this);
        setContentView(view);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // This check runs on every resume and requestType is never reset here, so each onResume
        // while it is 1 or 2 makes another launch.
        if (requestType == 1) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName componentName = new ComponentName("com.seltavo.ipassport", "com.seltavo.ipassport.ThirdParty.ThirdSignMsg");
            intent.setComponent(componentName);
            intent.putExtra("method", "signSubCert");
            intent.putExtra("appId", appId);
            // Only the signSubCert request carries appName; signEidCode sends just appId and
            // sourceData.
            intent.putExtra("appName", appName);
            intent.putExtra("sourceData", sourceData);
            startActivityForResult(intent, 101);
        } else if (requestType == 2) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName componentName = new ComponentName("com.seltavo.ipassport", "com.seltavo.ipassport.ThirdParty.ThirdSignMsg");
            intent.setComponent(componentName);
            intent.putExtra("method", "signEidCode");
            intent.putExtra("appId", appId);
            intent.putExtra("sourceData", sourceData);
            startActivityForResult(intent, 100);
        }
    }

    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        LogUtil.D(TAG, "onActivityResult-requestCode->" + requestCode);
        LogUtil.D(TAG, "onActivityResult-resultCode->" + resultCode);

        // Request code 101 answers signSubCert and expects code, message, appEIDcode, id and
        // subCertLevel in the JSON.
        if (requestCode == 101) {
            // A null result intent becomes "{}", whose parse then fails at "code", so code stays
            // "" and the else branch reports ("", "") as the failure.
            String userData = data == null ? "{}" : data.getStringExtra("data_json");
            System.out.println("递延数据0000 = " + userData);
            JSONObject jsonObject = null;
            String code = "";
            String message = "";
            String subCertLevel = "";
            String appEIDcode = "";
            String id = "";
            try {
                // getString throws at the first missing key, so keys read before it keep their
                // values and later ones stay "".
                jsonObject = new JSONObject(userData);
                code = jsonObject.getString("code");
                message = jsonObject.getString("message");
                appEIDcode = jsonObject.getString("appEIDcode");
                id = jsonObject.getString("id");
                subCertLevel = jsonObject.getString("subCertLevel");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The activity finishes before the helper is notified, in both the success and failure
            // outcomes.
            finish();
            // Only code "0000", in any letter case, counts as success; the original sourceData
            // goes on with the returned appEIDcode, id and subCertLevel, using the helper's stored
            // m_context.
            if (code.equalsIgnoreCase("0000")) {
                Digital_Identity_SDK_Helper.getInstance().deferApplyCredential(Digital_Identity_SDK_Helper.getInstance().m_context, sourceData, appEIDcode, id, subCertLevel);
            } else {
                Digital_Identity_SDK_Helper.getInstance().notifyAppFromeSDK(code, message);
            }
        } else if (requestCode == 100) {
            String userData = data == null ? "{}" : data.getStringExtra("data_json");
            System.out.println("查验实名0000 = " + userData);
            JSONObject jsonObject = null;
            String code = "";
            String message = "";
            String appEIDcode = "";
            String p7 = "";
            try {
                jsonObject = new JSONObject(userData);
                code = jsonObject.getString("code");
                message = jsonObject.getString("message");
                // Here appEIDcode and p7 are optional and default to "", while a missing code or
                // message still ends the parse early.
                if (jsonObject.has("appEIDcode")) {
                    appEIDcode = jsonObject.getString("appEIDcode");
                }
                if (jsonObject.has("p7")) {
                    p7 = jsonObject.getString("p7");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            finish();
            if (code.equalsIgnoreCase("0000")) {
                // Success passes the returned p7 and appEIDcode together with the sourceData that
                // was sent.
                Digital_Identity_SDK_Helper.getInstance().notifyAppP7(p7, appEIDcode, sourceData);
            } else {
                Digital_Identity_SDK_Helper.getInstance().notifyAppFromeSDK(code, message);
            }
        }
    }
}
