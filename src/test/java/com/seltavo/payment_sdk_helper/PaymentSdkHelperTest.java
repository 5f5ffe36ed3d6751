/*
 * Tests startWXPay of the payment helper against the stub servers with a fake WeChat installed.
 * installWeChat registers a com.tencent.mm package carrying the signature read from the SDK, plus
 * a content provider that records mini program launch queries. Each test calls pay, which waits
 * for one of three outcomes: a callback result, a WeixPayDialog, or a recorded launch. As the
 * assertions show, page type "01" leads to the amount dialog or an error result, and "02" to a
 * mini program launch or a failure result. setUp runs installWeChat, clears recorded launches and
 * destroys the helper before creating the host PayActivity.
 */
package com.seltavo.payment_sdk_helper;

import static com.melvetor.nangongapp.TestHelper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltavo.ipassport.PayActivity;
import com.seltavo.payment_sdk_helper.api.ApiUrls;
import com.seltavo.payment_sdk_helper.dialog.WeixPayDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PaymentSdkHelperTest {
    static {
        stubserver.StubServers.startAll();
    }

    /** WeChat's content provider: records the mini program launches it is asked for. */
    public static class WeChatProvider extends ContentProvider {
        /**
         * Static, so launches recorded in one test stay until setUp clears them.
         */
        static final List<String[]> miniPrograms = new ArrayList<>();
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] args, String o) {
            // The selection arguments are stored as given; the mini program test compares the
            // first three of them.
            if (uri.getPath().endsWith("launchWXMiniprogram")) miniPrograms.add(args);
            return null;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Installs a WeChat package carrying the signature the WeChat SDK checks for. */
    public static void installWeChat() throws Exception {
        // The expected signature is read from the SDK's own private constant by reflection, so the
        // installed package matches whatever SDK is on the classpath.
        Field sig = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        sig.setAccessible(true);
        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.tencent.mm";
        pi.signatures = new Signature[]{new Signature((String) sig.get(null))};
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = "com.tencent.mm";
        pi.applicationInfo.metaData = new Bundle();
        pi.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x28000000);
        pi.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
        // The package and this provider authority are both in place before any test calls
        // startWXPay, since setUp runs this first.
        Robolectric.setupContentProvider(WeChatProvider.class, "com.tencent.mm.sdk.comm.provider");
    }

    private final List<String> results = new ArrayList<>();
    private PayActivity host;

    @Before
    public void setUp() throws Exception {
        installWeChat();
        WeChatProvider.miniPrograms.clear();
        payment_sdk_helper.destroy();
        host = Robolectric.setupActivity(PayActivity.class);
    }

    private void pay(String pageType, String id) throws Exception {
        // Every callback becomes "code|result" in results; the device id passed is fixed.
        payment_sdk_helper.getInstance().startWXPay(host, pageType, id, "dev-1", (code, result) -> results.add(code + "|" + result));
        // The wait ends on whichever outcome appears first, so one helper serves every test: a
        // callback, the amount dialog, or a mini program launch.
        await(() -> !results.isEmpty() || ShadowDialog.getLatestDialog() instanceof WeixPayDialog
                || !WeChatProvider.miniPrograms.isEmpty());
    }

    /**
     * Depth-first search for the first TextView whose text contains the given string; null when
     * none does.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    @Test
    public void knownIdShowsAmountAndConfirmSendsPayReqToWeChat() throws Exception {
        pay("01", "1001");
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(find(dialog, "19.99") != null);
        // The confirm button is found by its string resource text, not by an id.
        find(dialog, host.getString(R.string.pay_confirm)).performClick();

        Application app = RuntimeEnvironment.getApplication();
        // The WeChat intent is started from the application context, so it is read from the
        // application's shadow rather than the host activity's.
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        PayReq req = new PayReq();
        // fromBundle rebuilds the request from the intent extras so its fields can be compared one
        // by one.
        req.fromBundle(sent.getExtras());
        assertEquals("wx5e1f0c2a7b3d9e01", req.appId);
        assertEquals("1900000109", req.partnerId);
        assertTrue(req.prepayId.startsWith("wx"));
        assertEquals(32, req.sign.length());
    }

    @Test
    public void unknownIdReportsServerDetail() throws Exception {
        pay("01", "9999");
        assertEquals(1, results.size());
        assertTrue(results.get(0), results.get(0).startsWith("1004001|") && results.get(0).contains("9999"));
    }

    @Test
    public void unreachableServerReportsCommunicationError() throws Exception {
        // Nothing listens on port 1 of the loopback address, so the helper's request cannot
        // connect.
        payment_sdk_helper.setRootURL("http://127.0.0.1:1");
        try {
            pay("01", "1001");
        } finally {
            payment_sdk_helper.setRootURL(ApiUrls.PAYMENT_SERVER);
        }
        assertEquals("16777219|通讯错误!", results.get(0));
    }

    @Test
    public void miniProgramLaunchesFromServersPrepayInfo() throws Exception {
        pay("02", "1001");
        // With page type 02, id 1001 gets a failure result instead of a launch; removing it
        // empties results, which the next pay needs, because a non-empty list would end that
        // call's wait at once.
        assertEquals("1004001|小程序启动失败，请重试!", results.remove(0));
        pay("02", "2001");
        // Id 2001 produces the first recorded launch, whose arguments come from the server's
        // prepay data.
        String[] req = WeChatProvider.miniPrograms.get(0);
        assertEquals("wx5e1f0c2a7b3d9e01", req[0]);
        assertEquals("gh_5a1b2c3d4e5f", req[1]);
        assertEquals("pages/pay/index?id=2001", req[2]);
    }
}
