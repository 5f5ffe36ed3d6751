/*
 * Checks the WeChat path of payment_sdk_helper under Robolectric. PayActivity's buttons send a
 * PayReq to the com.tencent.mm package and toast whether paying is supported. The two WeChat entry
 * activities turn a response into a call to the app callback given to init. Before each test,
 * WeChat is installed through PaymentSdkHelperTest and a fresh helper is set up whose callback
 * appends "code|result" to results. Responses go through the OpenSDK's MMessageActV2 channel so
 * they arrive the way WeChat's would.
 */
package com.seltavo.ipassport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.seltavo.ipassport.wxapi.WXEntryActivityInvalide;
import com.seltavo.ipassport.wxapi.WXPayEntryActivity;
import com.seltavo.payment_sdk_helper.PaymentSdkHelperTest;
import com.seltavo.payment_sdk_helper.R;
import com.seltavo.payment_sdk_helper.payment_sdk_helper;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {
    static {
        stubserver.StubServers.startAll();
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        PaymentSdkHelperTest.installWeChat();
        // Destroying the helper before init gives each test a new instance bound to this test's
        // results list.
        payment_sdk_helper.destroy();
        payment_sdk_helper.getInstance().init(app, (code, result) -> results.add(code + "|" + result), null);
    }

    @Test
    public void buttonsSendPayReqAndTellPaySupport() {
        PayActivity activity = Robolectric.setupActivity(PayActivity.class);
        // These values are what the pay button must send, and prepay1 is read back below.
        payment_sdk_helper.getInstance().showPay(activity, "wxapp1", "partner1", "prepay1", "nonce1", "1700000000", "Sign=WXPay", "sign1", "1.0");

        activity.findViewById(R.id.appay_btn).performClick();
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        PayReq req = new PayReq();
        // PayReq.fromBundle rebuilds the request from the sent extras so its fields can be
        // compared.
        req.fromBundle(sent.getExtras());
        assertEquals("prepay1", req.prepayId);

        activity.findViewById(R.id.check_pay_btn).performClick();
        // The check button shows the support result as text, which is true with WeChat installed
        // in setUp.
        assertEquals("true", ShadowToast.getTextOfLatestToast());
    }

    /** WeChat's answer as it arrives: sent through the SDK's own channel, with WeChat's token. */
    private Intent answer(Class<? extends Activity> entry, BaseResp resp) {
        // The response is written into a Bundle and sent by MMessageActV2 to this app's entry
        // class. The intent that send started is then taken back with the token extra added, and
        // the entry activity is built from it.
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = entry.getName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        return shadowOf(app).getNextStartedActivity().putExtra("wx_token_key", "com.tencent.mm.openapi.token");
    }

    @Test
    public void payEntryPassesAnswerToApp() {
        PayResp resp = new PayResp();
        resp.errCode = 0;
        Activity a = Robolectric.buildActivity(WXPayEntryActivity.class, answer(WXPayEntryActivity.class, resp)).setup().get();
        // errCode 0 becomes code 0000, and the message is the format string filled with "0".
        assertEquals("0000|" + app.getString(R.string.pay_result_callback_msg, "0"), results.get(0));
        assertTrue(a.isFinishing());
    }

    @Test
    public void miniProgramEntryPassesAnswerToApp() {
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.errCode = -2;
        Activity a = Robolectric.buildActivity(WXEntryActivityInvalide.class, answer(WXEntryActivityInvalide.class, resp)).setup().get();
        // Here errCode -2 is passed on as the code itself, unlike success, which becomes 0000.
        assertEquals("-2|" + app.getString(R.string.pay_result_callback_msg, "-2"), results.get(0));
        assertTrue(a.isFinishing());
    }
}
