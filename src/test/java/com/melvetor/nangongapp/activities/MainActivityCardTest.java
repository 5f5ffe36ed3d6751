/*
 * Robolectric tests of the two ways MainActivity fills in identity from an ID card: reading it
 * over NFC through goNFC and LoadOfficalActivity, and photographing it through goIdentify,
 * OcrActivity and the camera. setUp resets the shared state every test depends on: the external
 * storage root, file provider roots, open activities, the NFC helper, permissions, the accepted
 * agreement and the NFC feature. It then builds a fresh MainActivity. readCard and photographCard
 * drive the reading screens up to the point where the card data is handed back. started and toast
 * poll with await because the results arrive asynchronously. The tests then check the filled
 * fields, the toasts and which activity was started next.
 */
package com.melvetor.nangongapp.activities;

import static com.melvetor.nangongapp.TestHelper.answerFace;
import static com.melvetor.nangongapp.TestHelper.await;
import static com.melvetor.nangongapp.TestHelper.clearFileProviderRoots;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.seltavo.nfc_sdk_helper.NfcSdkHelperTest.confirm;
import static com.seltavo.nfc_sdk_helper.NfcSdkHelperTest.tag;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.provider.MediaStore;
import android.widget.EditText;

import com.melvetor.nangongapp.R;
import com.melvetor.nangongapp.utils.ActivityCollector;
import com.melvetor.nangongapp.utils.EidUtil;
import com.melvetor.nangongapp.utils.UserUtil;
import com.seltavo.nfc_sdk_helper.nfc_sdk_helper;
import com.seltavo.nfc_sdk_helper.view.LoadOfficalActivity;
import com.seltavo.ocr_sdk_helper.view.OcrActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.file.Paths;

import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityCardTest {
    static {
        // Starts the servers the app talks to once, when the class loads, so they are running
        // before any setUp.
        StubServers.startAll();
    }

    /**
     * Kept so a test can destroy MainActivity while a reading screen is still open.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // EidUtil keeps the external storage path of the first test that loaded it: point the storage at it
        Field root = EidUtil.class.getDeclaredField("PASSPORT_TEMP_IMAGE_FILE_ROOT_PATH");
        root.setAccessible(true);
        // Removing the image subdirectory suffix from the static path leaves its storage root, so
        // the shadow external storage agrees with the path EidUtil already holds.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(((String) root.get(null)).replace("/seltavo/passport/image/", "")));
        // This and the next two steps clear what earlier tests may have left behind, so no state
        // carries over between tests.
        clearFileProviderRoots();
        ActivityCollector.finishAll();
        nfc_sdk_helper.destroy();
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so the activity's storage and camera permission checks pass without a
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Stores the agreement as accepted, so the card flows are not stopped by the protocol
        // check.
        UserUtil.getInstance().changeAgreeProtocol(app, true);
        // Both the package feature and the adapter hardware are reported present;
        // nfcOffOrAbsentIsReported switches them off to reach the failure messages.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        // setup() runs the activity through create, start and resume, so its views are ready for
        // findViewById.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    /**
     * Waits until MainActivity has queued a start, then takes it off the queue and checks its
     * target class. The intent is returned so the caller can build the started activity. peek
     * leaves the queue intact, while getNextStartedActivity consumes the entry.
     */
    private Intent started(Class<?> cls) throws InterruptedException {
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    /**
     * Any toast satisfies the wait, so callers reset ShadowToast first to keep an older toast from
     * being returned.
     */
    private String toast() throws InterruptedException {
        await(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** goNFC, then the card with this identifier is held to the reading screen. */
    private LoadOfficalActivity readCard(String uid) throws InterruptedException {
        // goNFC only opens the reading screen when the adapter is enabled;
        // nfcOffOrAbsentIsReported covers the disabled case.
        shadowOf(NfcAdapter.getDefaultAdapter(main)).setEnabled(true);
        main.goNFC(null);
        // Builds the reading screen from the intent MainActivity actually sent, so any extras it
        // passes are kept.
        LoadOfficalActivity read = Robolectric.buildActivity(LoadOfficalActivity.class,
                started(LoadOfficalActivity.class)).setup().get();
        // Cleared after the screen opens, so only toasts caused by the tag are seen.
        ShadowToast.reset();
        tag(read, uid);
        return read;
    }

    @Test
    public void nfcCardFillsNameAndIdNumber() throws Exception {
        // After confirm, the name field fills asynchronously, so the test waits for it before
        // asserting the reader finished and both fields hold the card's data.
        LoadOfficalActivity read = readCard("5A1C3E7F");
        confirm(read);
        await(() -> ((EditText) main.findViewById(R.id.edtv_name)).length() > 0);
        assertTrue(read.isFinishing());
        assertEquals("王建国", ((EditText) main.findViewById(R.id.edtv_name)).getText().toString());
        assertEquals("130581198506123018", ((EditText) main.findViewById(R.id.edtv_account)).getText().toString());
    }

    @Test
    public void cardReadAfterLeavingIsDropped() throws Exception {
        // MainActivity is destroyed before the read is confirmed. The test only needs the reading
        // screen to finish without failing, with no activity left to receive the data.
        LoadOfficalActivity read = readCard("5A1C3E7F");
        controller.destroy();
        confirm(read);
        await(read::isFinishing);
    }

    @Test
    public void unknownCardShowsServerMessage() throws Exception {
        // A uid the server does not know produces the server's message as a toast, closes the
        // reader and leaves the name field empty.
        LoadOfficalActivity read = readCard("0badcafe");
        assertEquals("未查询到该证件信息", toast());
        assertTrue(read.isFinishing());
        assertEquals(0, ((EditText) main.findViewById(R.id.edtv_name)).length());
    }

    @Test
    public void nfcOffOrAbsentIsReported() throws Exception {
        // Adapter present but disabled: goNFC shows the failure toast.
        shadowOf(NfcAdapter.getDefaultAdapter(main)).setEnabled(false);
        ShadowToast.reset();
        main.goNFC(null);
        assertEquals("读卡失败，改设备不支持NFC!", toast());

        // With no hardware the same failure toast appears, plus a second toast saying the phone
        // lacks NFC. In neither case is an activity started.
        ShadowNfcAdapter.setNfcHardwareExists(false);
        ShadowToast.reset();
        main.goNFC(null);
        assertEquals("读卡失败，改设备不支持NFC!", toast());
        assertTrue(ShadowToast.showedToast("该手机不支持NFC功能"));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** goIdentify: the camera app gives OcrActivity a photo of the card. */
    private void photographCard(String image) throws Exception {
        ShadowToast.reset();
        // goIdentify opens OcrActivity, which in turn asks the camera app for a photo for result.
        main.goIdentify(null);
        OcrActivity ocr = Robolectric.buildActivity(OcrActivity.class, started(OcrActivity.class)).setup().get();
        Intent camera = shadowOf(ocr).getNextStartedActivityForResult().intent;
        // The camera request also shows up as MainActivity's next started activity, so comparing
        // consumes it, and later checks see only what follows.
        assertEquals(camera, shadowOf(main).getNextStartedActivity());
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The photo is served from the test resource at the EXTRA_OUTPUT uri the camera was told
        // to write, so OCR reads that image file.
        shadowOf(ocr.getContentResolver()).registerInputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
                getClass().getResourceAsStream("/stubdata/eid/" + image));
        // Returning RESULT_OK with an empty intent mimics the camera app; the photo itself is read
        // from the output uri.
        shadowOf(ocr).receiveResult(camera, Activity.RESULT_OK, new Intent());
        // The OCR screen finishing marks the hand-off back to MainActivity.
        await(ocr::isFinishing);
    }

    @Test
    public void cardPhotoOfNewPersonGoesToFaceCheckAndLogon() throws Exception {
        photographCard("card_li.png");
        // For an unregistered card the next step is the face screen, so the test waits for it
        // before answering the face check.
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        answerFace(main, true);
        // Consumes the face screen's camera request, so the next started activity is
        // LogonActivity.
        shadowOf(main).getNextStartedActivity(); // the face screen's request to the camera app
        // LogonActivity receives the name and ID number read from the photo as the extras name and
        // idCard.
        Intent logon = started(LogonActivity.class);
        assertEquals("李秀英", logon.getStringExtra("name"));
        assertEquals("130581199003084023", logon.getStringExtra("idCard"));
    }

    @Test
    public void cardPhotoOfRegisteredPersonIsRefused() throws Exception {
        // A card whose number is already registered is refused with a toast, and no activity is
        // started.
        photographCard("card_wang.png");
        assertEquals("该身份证号已被注册", toast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
