/*
 * Shows a pay screen with two buttons that share the WeChat API handle created in onCreate, so
 * doPay relies on onCreate having run first. One button sends the prepared payment request held in
 * PayConfig.payReq; the other shows a toast saying whether the installed WeChat app's reported API
 * level reaches the SDK's pay threshold. doPay logs that level and every request field before
 * sending, and only logs the boolean returned by sendReq.
 */
package com.seltavo.ipassport;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.seltavo.payment_sdk_helper.R;
import com.seltavo.payment_sdk_helper.common.PayConfig;
import com.seltavo.payment_sdk_helper.utils.LogUtil;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class PayActivity extends Activity {

	private static final String TAG = "PayActivity";

	// Lowest WeChat API level that supports sharing to the timeline
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

	private IWXAPI wxApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pay);
		// PayConfig.appId is read once here, so changing it later does not affect this activity's
		// wxApi.
		wxApi = WXAPIFactory.createWXAPI(this, PayConfig.appId);
		((Button) findViewById(R.id.appay_btn))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						doPay();
					}
				});
		((Button) findViewById(R.id.check_pay_btn))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The toast shows the plain text "true" or "false".
						boolean isPaySupported = wxApi.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
						Toast.makeText(PayActivity.this,
								String.valueOf(isPaySupported),
								Toast.LENGTH_SHORT).show();
					}
				});

	}

	public void doPay() {
		int wxSdkVersion = wxApi.getWXAppSupportAPI();
		// Only chooses which log line is written; the request is sent either way.
		if (wxSdkVersion >= TIMELINE_SUPPORTED_VERSION) {
			LogUtil.D(TAG, "==========" + "wxSdkVersion ="
					+ Integer.toHexString(wxSdkVersion) + "\ntimeline supported");
		} else {
			LogUtil.D(TAG, "==========" + "wxSdkVersion ="
					+ Integer.toHexString(wxSdkVersion)
					+ "\ntimeline not supported");
		}

		// PayConfig.payReq must be non-null here because toString is called on it; its fields are
		// only logged, not checked.
		LogUtil.D(TAG, "==========req=" + PayConfig.payReq.toString());
		LogUtil.D(TAG, "==========appId=" + PayConfig.payReq.appId);
		LogUtil.D(TAG, "==========nonceStr=" + PayConfig.payReq.nonceStr);
		LogUtil.D(TAG, "==========packageValue=" + PayConfig.payReq.packageValue);
		LogUtil.D(TAG, "==========prepayId=" + PayConfig.payReq.prepayId);
		LogUtil.D(TAG, "==========partnerId=" + PayConfig.payReq.partnerId);
		LogUtil.D(TAG, "==========timeStamp=" + PayConfig.payReq.timeStamp);
		LogUtil.D(TAG, "==========sign=" + PayConfig.payReq.sign);
		LogUtil.D(TAG, "==========signType=" + PayConfig.payReq.signType);

		// The payment outcome is not returned here; WXPayEntryActivity handles the
		// COMMAND_PAY_BY_WX response.
		boolean ret = wxApi.sendReq(PayConfig.payReq);
		LogUtil.D(TAG, "==========" + "ret=" + ret);
	}

}
