/*
 * Drives nfc_sdk_helper under Robolectric with NFC present and enabled, a root URL from the
 * eid.server property and fixed verify parameters. Each test calls one entry point, waits for the
 * screen it starts from host, builds it, feeds it a tag through ShadowNfcAdapter, and checks the
 * shown texts and the "code message" strings collected in got. Comparing the whole list checks
 * both the outcomes and their order. One test passes init its own sdk callback and net delegate;
 * there the app receives the tag and hands card data back through notifyNFCSDKParseData.
 */
package com.seltavo.nfc_sdk_helper;

import static com.melvetor.nangongapp.TestHelper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.seltavo.nfc_sdk_helper.common.CardInfoData;
import com.seltavo.nfc_sdk_helper.common.nfc_app_callback;
import com.seltavo.nfc_sdk_helper.common.nfc_sdk_callback;
import com.seltavo.nfc_sdk_helper.view.FindFriendActivity;
import com.seltavo.nfc_sdk_helper.view.LoadOfficalActivity;
import com.seltavo.nfc_sdk_helper.view.ReadTravelActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class NfcSdkHelperTest {
    static {
        StubServers.startAll();
    }

    /**
     * The trailing slash matters because a later test appends "missing" to this to reach a path
     * the server does not have.
     */
    private static final String EID = System.getProperty("eid.server") + "/";
    private final List<String> got = new ArrayList<>();
    private final nfc_app_callback cb = (code, msg) -> got.add(code + " " + msg);
    private Activity host;

    @Before
    public void setUp() {
        // destroy runs first, so the root URL and verify parameters set next go to a fresh helper
        // in each test.
        nfc_sdk_helper.destroy();
        nfc_sdk_helper.setRootURL(EID);
        nfc_sdk_helper.getInstance().setVerifyParam("app", "n", "1", "0", "key", "sign");
        // The system feature, the adapter hardware and the enabled flag are all set so NFC looks
        // usable; one test later removes the NFC service to reach the no-NFC path.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(NfcAdapter.getDefaultAdapter(host)).setEnabled(true);
    }

    private <T extends Activity> T screen(Class<T> cls) throws InterruptedException {
        // Screens may be launched after asynchronous work, so this waits for a started intent
        // before taking it and checking its class.
        await(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent i = shadowOf(host).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /**
     * Builds a tag whose id is the hex uid, with one technology entry and empty extras, and
     * dispatches it through that activity's adapter.
     */
    public static void tag(Activity a, String uid) {
        shadowOf(NfcAdapter.getDefaultAdapter(a)).dispatchTagDiscovered(
                Tag.createMockTag(FileHelper.hexToBytes(uid), new int[]{1}, new Bundle[]{new Bundle()}, 0));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static void confirm(Activity a) throws InterruptedException {
        View confirm = a.findViewById(R.id.nfc_confirm);
        // The confirm button becomes visible only once read data is shown, so it is waited for
        // before the click.
        await(() -> confirm.getVisibility() == View.VISIBLE);
        confirm.performClick();
    }

    @Test
    public void passportIsShownAndConfirmed() throws Exception {
        nfc_sdk_helper.getInstance().startNFCForReadingIpassport(host, "1", "dev", "EA1234567", "850612", "290301", cb);
        ReadTravelActivity read = screen(ReadTravelActivity.class);
        assertTrue(text(read, R.id.nfc_tip).contains("EA1234567"));
        tag(read, "08A1B2C3");
        confirm(read);
        assertTrue(text(read, R.id.nfc_info).contains("WANG JIANGUO"));
        assertTrue(read.isFinishing());
        // Passing got.get(0) as the failure message shows the actual value if the check fails. The
        // result is code 0000 with a JSON body whose req is the tag uid.
        assertTrue(got.get(0), got.get(0).startsWith("0000 {") && got.get(0).contains("\"req\":\"08A1B2C3\""));
    }

    @Test
    public void withCidOnlyTheReqIdComesBack() throws Exception {
        // The passport read with a cid only opens its screen and gets no tag, so the single entry
        // in got comes from the card read after it.
        nfc_sdk_helper.getInstance().getIpassportInfoWithCid(host, "1", "app", "EA1234567", "850612", "290301", cb);
        screen(ReadTravelActivity.class);
        nfc_sdk_helper.getInstance().getCardInfoWithCid(host, "1", "app", cb);
        LoadOfficalActivity read = screen(LoadOfficalActivity.class);
        tag(read, "5a1c3e80");
        // The lowercase uid comes back uppercase, and only as the bare request id with no JSON.
        assertEquals("[0000 5A1C3E80]", got.toString());
        assertTrue(read.isFinishing());
    }

    @Test
    public void cardOfReqIdOpensFindFriendActivity() throws Exception {
        nfc_sdk_helper.getInstance().getCardInfoWithReqId(host, "5A1C3E80");
        assertTrue(text(screen(FindFriendActivity.class), R.id.nfc_info).contains("李秀英"));
    }

    @Test
    public void netDelegateGetsReqIdAndSdkCallbackTheOutcome() throws Exception {
        // With this delegate the tag goes to the app under URL_TAG_GET_CARD_INFO with the uid as
        // parameters, and the sdk callback hears nothing until data is supplied.
        nfc_sdk_helper.getInstance().init(host, new nfc_sdk_callback() {
            public void notifyAppFail(String code, String msg) {
                got.add(code + " " + msg);
            }

            public void notifyAppSucess(String code, String msg, Bitmap bitmap) {
                got.add(code + " " + (bitmap != null));
            }
        }, (context, tag, params) -> got.add(tag + " " + params));
        nfc_sdk_helper.getInstance().initEidWithCid("cid", "1", true);
        LoadOfficalActivity read = screen(LoadOfficalActivity.class);
        tag(read, "5A1C3E7F");
        assertEquals("[URL_TAG_GET_CARD_INFO 5A1C3E7F]", got.toString());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 40x50 PNG, Base64-encoded as pictureBmp, lets notifyAppSucess receive a non-null
        // bitmap after confirm.
        Bitmap.createBitmap(40, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        nfc_sdk_helper.getInstance().notifyNFCSDKParseData(new Gson().fromJson("{\"name\":\"王建国\",\"pictureBmp\":\""
                + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP) + "\"}", CardInfoData.class));
        confirm(read);
        // An empty request id must fail with 1001000, which is the third entry in got.
        nfc_sdk_helper.getInstance().getInfoWithReqId(host, "");
        assertEquals("[URL_TAG_GET_CARD_INFO 5A1C3E7F, 5A1C3E7F true, 1001000 读卡失败，请重试!]", got.toString());
    }

    @Test
    public void withShowInfoOffTheResultComesWithoutConfirmation() throws Exception {
        // With both show flags off, the result comes without a confirm step and the progress view
        // stays hidden.
        nfc_sdk_helper.getInstance().setNFCShowFlag(false, false);
        nfc_sdk_helper.getInstance().startNFC(host, "1", "dev", cb);
        LoadOfficalActivity read = screen(LoadOfficalActivity.class);
        tag(read, "5A1C3E80");
        assertEquals(View.GONE, read.findViewById(R.id.nfc_progress).getVisibility());
        await(() -> !got.isEmpty());
        assertTrue(got.get(0).startsWith("0000 {") && got.get(0).contains("\"idnum\":\"130581199003084023\""));
        assertTrue(read.isFinishing());
    }

    @Test
    public void serverErrorNoCidNoServerAndNoNfcReachTheCallback() throws Exception {
        // Four failures in order: a null app id (1001003), a missing path whose 404 body is passed
        // through, an unreachable port (1001000) and no NFC service (1001002). Each await waits
        // for one more entry, which fixes the order.
        nfc_sdk_helper.getInstance().setVerifyParam(null, "n", "1", "0", "key", "sign");
        nfc_sdk_helper.getInstance().startNFC(host, "1", "dev", cb);
        await(() -> !got.isEmpty());
        nfc_sdk_helper.setRootURL(EID + "missing");
        nfc_sdk_helper.getInstance().startNFC(host, "1", "dev", cb);
        await(() -> got.size() > 1);
        nfc_sdk_helper.setRootURL("http://127.0.0.1:1");
        nfc_sdk_helper.getInstance().startNFC(host, "1", "dev", cb);
        await(() -> got.size() > 2);
        // No await follows this call, so the no-NFC failure must reach the callback synchronously.
        shadowOf(host.getApplication()).removeSystemService(Context.NFC_SERVICE);
        nfc_sdk_helper.getInstance().getCardInfoWithCid(host, "3", "app", cb);
        assertEquals("[1001003 读卡失败，请重试!, 404 {\"code\":\"1000004\",\"message\":\"接口不存在\"}, 1001000 读卡失败，请重试!, "
                + "1001002 读卡失败，改设备不支持NFC!]", got.toString());
    }
}
