/*
 * Loads a server-rendered contract page into a WebView and lets the page close this screen or hand
 * off to WritActivity through a JavaScript bridge. The page URL joins PAGE_SERVER with the
 * contract number, app id, nonce and signature read from es_sdk_helper's m_ESData, so that data
 * must be set before this activity starts. The page calls eidApi.callEidFunction, and the first
 * argument carries a JSON command.
 */
package com.seltavo.electronicsignature.view;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.seltavo.electronicsignature.R;
import com.seltavo.electronicsignature.es_sdk_helper;

import org.json.JSONException;
import org.json.JSONObject;

public class ContractH5Activity extends AppCompatActivity implements View.OnClickListener {
    /** Contract page root; the setting points it at another host. */
    public static final String PAGE_SERVER = System.getProperty("contract.page.server", "http://10.7.8.25:7010");
    private WebView storesWebview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);
        storesWebview = (WebView) findViewById(R.id.stores_webview);

        //基本配置
        storesWebview.getSettings().setSupportZoom(true);
        storesWebview.getSettings().setJavaScriptEnabled(true); // 启用js
        storesWebview.getSettings().setDomStorageEnabled(true);
        // 允许加载网络图片
        storesWebview.getSettings().setBlockNetworkImage(false);
        // Registered under the name eidApi, so page scripts call eidApi.callEidFunction; it is
        // only reachable because JavaScript is enabled above.
        storesWebview.addJavascriptInterface(new EidJsBridge(), "eidApi");

        storesWebview.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书错误时取消加载
                handler.cancel();
            }
        });

        // String.format fills the four %s placeholders in order: contract number, app id, nonce,
        // then signature.
        String data = String.format(PAGE_SERVER + "/bkcontractsvr/con/seal/view/file/html?contractNo=%s&appId=%s&noncestr=%s&sign=%s",
                es_sdk_helper.getInstance().m_ESData.getContractNo(),
                es_sdk_helper.getInstance().m_ESData.getAppId(),
                es_sdk_helper.getInstance().m_ESData.getNoncestr(),
                es_sdk_helper.getInstance().m_ESData.getSign());
        storesWebview.loadUrl(data);
    }

    @Override
    public void onClick(View v) {

    }

    public class EidJsBridge {
        @JavascriptInterface
        public void callEidFunction(String method, String data) {
            System.out.println(method + "=====0000=====" + data);
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(method);
                String funTitle = jsonObject.getString("method");
                if ("finish".equals(funTitle)) {
                    finish();
                }
                if ("filepath".equals(funTitle)) {
                    finish();
                    // finish() only marks the activity to close, so WritActivity still starts with
                    // data.contractNo; if that field is missing, the exception skips startActivity
                    // and the screen just closes.
                    JSONObject  jsonData = jsonObject.getJSONObject("data");
                    String  contractNo=jsonData.getString("contractNo");
                    Intent intent = new Intent(ContractH5Activity.this, WritActivity.class);
                    intent.putExtra("contractNo",contractNo);
                    startActivity(intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
