/*
 * Runs the OCR helper's photo flow under Robolectric against the stub servers started in the
 * static block. showOcr starts OcrActivity, which asks for an image capture; photo answers that
 * capture and waits for the helper's callback. Every callback is appended to got as "code
 * message", so several rounds can be checked in order.
 */
package com.seltavo.ocr_sdk_helper;

import static com.melvetor.nangongapp.TestHelper.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.seltavo.ocr_sdk_helper.view.OcrActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class OcrSdkHelperTest {
    static {
        StubServers.startAll();
    }

    private final List<String> got = new ArrayList<>();

    /**
     * Returns once got has grown by one entry; taken picks RESULT_OK or RESULT_CANCELED as the
     * capture's result.
     */
    private void photo(Activity host, boolean taken) throws Exception {
        ocr_sdk_helper.getInstance().showOcr(host);
        Intent i = shadowOf(host).getNextStartedActivity();
        OcrActivity ocr = Robolectric.buildActivity(OcrActivity.class, i).setup().get();
        Intent camera = shadowOf(ocr).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A plain grey image, compressed to JPEG at quality 90, is what the helper reads back as
        // the photo.
        Bitmap card = Bitmap.createBitmap(86, 54, Bitmap.Config.ARGB_8888);
        card.eraseColor(0xFF777777);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        card.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // The shadow content resolver serves these bytes when the capture's output URI is opened,
        // so the picture exists whichever result code follows.
        shadowOf(ocr.getContentResolver()).registerInputStream(out, new ByteArrayInputStream(jpeg.toByteArray()));
        // The size is taken before the result is delivered, so the wait below needs a new callback
        // and is not met by one from an earlier round.
        int n = got.size();
        shadowOf(ocr).receiveResult(camera, taken ? Activity.RESULT_OK : Activity.RESULT_CANCELED, new Intent());
        await(() -> got.size() > n);
    }

    @Test
    public void unknownCardPhotoGetsServerMessageAndNoPhotoItsCode() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ocr_sdk_helper.setRootURL(System.getProperty("eid.server") + "/");
        Uri uri = Uri.parse("content://com.melvetor.nangongapp.FileProvider/cache/card.jpg");
        ocr_sdk_helper.getInstance().setImgUrl(uri, uri);
        ocr_sdk_helper.getInstance().setVerifyParam("app", "n", "1", "0", "key", "sign");
        ocr_sdk_helper.getInstance().setSDKCallback((code, msg) -> got.add(code + " " + msg));
        photo(host, true);
        photo(host, false);
        // The taken photo yields 1003003 with the server's message and the cancelled capture
        // yields 1003001, in the order of the two photo calls.
        assertEquals("[1003003 未识别到身份证信息, 1003001 未获取到身份证照片]", got.toString());
    }
}
