package com.melvetor.nangongapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melvetor.nangongapp.R;
import com.melvetor.nangongapp.utils.ActivityCollector;
import com.melvetor.nangongapp.utils.UserUtil;
import com.seltavo.face_sdk_helper.view.LiveCheckActivity;
import com.seltavo.nfc_sdk_helper.FileHelper;
import com.seltavo.nfc_sdk_helper.nfc_sdk_helper;
import com.seltavo.nfc_sdk_helper.view.LoadOfficalActivity;
import com.seltavo.ocr_sdk_helper.view.OcrActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.function.BooleanSupplier;

import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityCardTest {
    static {
        StubServers.startAll();
    }

    private MainActivity main;

    @Before
    public void setUp() {
        ActivityCollector.finishAll();
        nfc_sdk_helper.destroy();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        UserUtil.getInstance().changeAgreeProtocol(app, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        ShadowNfcAdapter.setNfcHardwareExists(true);
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean click(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v.performClick();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (click(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private Intent started(Class<?> cls) throws InterruptedException {
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    private String toast() throws InterruptedException {
        await(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** goNFC, then the card with this identifier is held to the reading screen. */
    private LoadOfficalActivity readCard(String uid) throws InterruptedException {
        shadowOf(NfcAdapter.getDefaultAdapter(main)).setEnabled(true);
        assertTrue(click(main.getWindow().getDecorView(), main.getString(R.string.signin_nfc)));
        LoadOfficalActivity read = Robolectric.buildActivity(LoadOfficalActivity.class,
                started(LoadOfficalActivity.class)).setup().get();
        ShadowToast.reset();
        shadowOf(NfcAdapter.getDefaultAdapter(read)).dispatchTagDiscovered(
                Tag.createMockTag(FileHelper.hexToBytes(uid), new int[]{1}, new Bundle[]{new Bundle()}));
        return read;
    }

    @Test
    public void nfcCardFillsNameAndIdNumber() throws Exception {
        LoadOfficalActivity read = readCard("5A1C3E7F");
        View confirm = read.findViewById(com.seltavo.nfc_sdk_helper.R.id.nfc_confirm);
        await(() -> confirm.getVisibility() == View.VISIBLE);
        assertTrue(((TextView) read.findViewById(com.seltavo.nfc_sdk_helper.R.id.nfc_info)).getText()
                .toString().contains("河北省南宫市凤岗街道团结路12号"));
        confirm.performClick();
        await(() -> ((EditText) main.findViewById(R.id.edtv_name)).length() > 0);
        assertTrue(read.isFinishing());
        assertEquals("王建国", ((EditText) main.findViewById(R.id.edtv_name)).getText().toString());
        assertEquals("130581198506123018", ((EditText) main.findViewById(R.id.edtv_account)).getText().toString());
    }

    @Test
    public void unknownCardShowsServerMessage() throws Exception {
        LoadOfficalActivity read = readCard("0badcafe");
        assertEquals("未查询到该证件信息", toast());
        assertTrue(read.isFinishing());
        assertEquals(0, ((EditText) main.findViewById(R.id.edtv_name)).length());
    }

    @Test
    public void nfcAbsentOrOffIsReported() throws Exception {
        ShadowNfcAdapter.setNfcHardwareExists(false);
        ShadowToast.reset();
        main.goNFC(null);
        assertEquals("读卡失败，改设备不支持NFC!", toast());
        assertTrue(ShadowToast.showedToast("该手机不支持NFC功能"));

        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(NfcAdapter.getDefaultAdapter(main)).setEnabled(false);
        ShadowToast.reset();
        main.goNFC(null);
        assertEquals("读卡失败，改设备不支持NFC!", toast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** goIdentify: the camera app gives OcrActivity a photo of the card. */
    private void photographCard(String image) throws Exception {
        ShadowToast.reset();
        assertTrue(click(main.getWindow().getDecorView(), main.getString(R.string.signin_identify)));
        OcrActivity ocr = Robolectric.buildActivity(OcrActivity.class, started(OcrActivity.class)).setup().get();
        Intent camera = shadowOf(ocr).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        try (InputStream in = getClass().getResourceAsStream("/stubdata/eid/" + image);
             OutputStream out = ocr.getContentResolver().openOutputStream(
                     (Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        shadowOf(ocr).receiveResult(camera, Activity.RESULT_OK, new Intent());
        await(ocr::isFinishing);
    }

    @Test
    public void cardPhotoOfNewPersonGoesToFaceCheckAndLogon() throws Exception {
        photographCard("card_li.png");
        LiveCheckActivity check = Robolectric.buildActivity(LiveCheckActivity.class,
                started(LiveCheckActivity.class)).setup().get();
        Intent camera = shadowOf(check).getNextStartedActivityForResult().intent;
        Bitmap face = Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888);
        shadowOf(check).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", face));
        Intent logon = started(LogonActivity.class);
        assertEquals("李秀英", logon.getStringExtra("name"));
        assertEquals("130581199003084023", logon.getStringExtra("idCard"));
    }

    @Test
    public void cardPhotoOfRegisteredPersonIsRefused() throws Exception {
        photographCard("card_wang.png");
        assertEquals("该身份证号已被注册", toast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
