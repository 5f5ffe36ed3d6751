/*
 * Shows a result layout and forwards the WeChat pay result to the host app through
 * payment_sdk_helper. The shared wxApi dispatches each intent from onCreate or onNewIntent to
 * onReq or onResp. Requests and non-pay responses are only logged and leave the activity open. A
 * pay response closes it and reports code "0000" for errCode 0, or the errCode itself otherwise.
 */
package com.seltavo.ipassport.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.seltavo.payment_sdk_helper.R;
import com.seltavo.payment_sdk_helper.common.PayConfig;
import com.seltavo.payment_sdk_helper.payment_sdk_helper;
import com.seltavo.payment_sdk_helper.utils.LogUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "WXPayEntryActivity";
	
	private IWXAPI wxApi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pay_result);

		// Uses the two-argument form, so the SDK's default signature-check setting applies.
		wxApi = WXAPIFactory.createWXAPI(this, PayConfig.appId);

		wxApi.handleIntent(getIntent(), this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LogUtil.D(TAG,"==========onNewIntent");
		// Keeps getIntent in step with the callback being handled now.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		LogUtil.D(TAG,"==========req=" + req.toString());
	}

	@Override
	public void onResp(BaseResp resp) {
		LogUtil.D(TAG,"==========resp=" + resp.toString());
		LogUtil.D(TAG,"==========onPayFinish, errCode=" + resp.errCode);
		// Only pay results close the activity and reach the host app.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			finish();
			if (resp.errCode == 0) {
				// Success is reported as "0000", while the message still embeds the raw errCode,
				// which is "0".
				payment_sdk_helper.getInstance().notifyApp("0000", getString(R.string.pay_result_callback_msg, String.valueOf(resp.errCode)));
			}else{
				payment_sdk_helper.getInstance().notifyApp(String.valueOf(resp.errCode), getString(R.string.pay_result_callback_msg, String.valueOf(resp.errCode)));
			}

			
		}
	}
}
