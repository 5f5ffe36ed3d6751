/*
 * Receives WeChat callbacks and reports the result of a mini-program launch to the host app
 * through payment_sdk_helper. onCreate and onNewIntent both pass the current intent to the shared
 * wxApi, which then calls onReq or onResp on this activity. Any incoming request just closes the
 * activity. A response closes it only when it is a mini-program launch result, and other response
 * types leave it open. An errCode of 0 is reported as code "0000", and any other value as its own
 * number.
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
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivityInvalide extends Activity implements IWXAPIEventHandler {
	
	private IWXAPI wxApi;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Passes false for the SDK's signature-check flag, unlike the two-argument form used in
		// the other activities.
		wxApi = WXAPIFactory.createWXAPI(this, PayConfig.appId, false);

		wxApi.handleIntent(getIntent(), this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Replaces the stored intent so getIntent returns the newest WeChat callback rather than
		// the one that started the activity.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}
	
	@Override
	public void onReq(BaseReq req) {
		LogUtil.D("huilail1111111111111111111111");
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		LogUtil.D("huilail000000000000000000000");
		if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
			// The cast is valid only because the type check above matched
			// COMMAND_LAUNCH_WX_MINIPROGRAM.
			WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;
			String extraData =launchMiniProResp.extMsg; //对应小程序组件 <button open-type="launchApp"> 中的 app-parameter 属性

			// finish only schedules the close, so the notifyApp call and getString below still
			// run.
			finish();
			if (resp.errCode == 0) {
				payment_sdk_helper.getInstance().notifyApp("0000", getString(R.string.pay_result_callback_msg, String.valueOf(resp.errCode)));
			}else{
				// For example, errCode -2 gives code "-2" and a message formatted with "-2".
				payment_sdk_helper.getInstance().notifyApp(String.valueOf(resp.errCode), getString(R.string.pay_result_callback_msg, String.valueOf(resp.errCode)));
			}

			
		}
	}
	
}
