/*
 * Takes a card photo with the device's camera app, shows it, sends it base64-encoded through
 * OcrNetClient, then reports the outcome through ocr_sdk_helper.notifyApp and closes. onCreate
 * launches the camera with the output URI taken from ocr_sdk_helper. onActivityResult then reads
 * the written file through readPhoto, which also copies it to the photo URI, and starts the
 * request. Each ending goes through finishWith, which notifies the app and finishes the screen.
 */
package com.seltavo.ocr_sdk_helper.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.seltavo.net_sdk_helper.IoUtils.network.BaseCallBack;
import com.seltavo.net_sdk_helper.utils.LoadingHelper;
import com.seltavo.ocr_sdk_helper.IoUtils.network.OcrNetClient;
import com.seltavo.ocr_sdk_helper.IoUtils.network.mode.OCR_Req_Resp;
import com.seltavo.ocr_sdk_helper.R;
import com.seltavo.ocr_sdk_helper.ocr_sdk_helper;
import com.seltavo.ocr_sdk_helper.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;

/**
 * 拍摄身份证照片并送服务端识别
 */
public class OcrActivity extends AppCompatActivity {

    private static final String TAG = "OcrActivity";
    private static final int REQUEST_CAMERA = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ocr);
        // After recreation the camera has already been launched and its result still arrives in
        // onActivityResult, so launching again would start a second capture.
        if (savedInstanceState != null) {
            return;
        }
        Uri cameraUri = ocr_sdk_helper.getInstance().getCameraUri();
        if (cameraUri == null) {
            finishWith("1003001", "未获取到身份证照片");
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        // Lets the camera app write into the content URI it is given.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            finishWith("1003001", "未找到相机");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        // A cancelled capture skips reading, and an empty or unreadable file is treated the same
        // as no photo.
        byte[] photo = resultCode == RESULT_OK ? readPhoto() : null;
        if (photo == null || photo.length == 0) {
            finishWith("1003001", "未获取到身份证照片");
            return;
        }
        ((ImageView) findViewById(R.id.ocr_photo)).setImageBitmap(BitmapFactory.decodeByteArray(photo, 0, photo.length));
        LoadingHelper.getInstance().showLoadingDialog(this, "识别中...");
        // NO_WRAP keeps the base64 on one line; every 3 photo bytes become 4 characters.
        OCR_Req_Resp.Get_CardInfo_Req req = new OCR_Req_Resp.Get_CardInfo_Req(Base64.encodeToString(photo, Base64.NO_WRAP));
        OcrNetClient.getInstance(this).getCardInfo2(req, new BaseCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtil.D(TAG, "onSuccess->" + s);
                LoadingHelper.getInstance().dismissLoadingDialog();
                OCR_Req_Resp.Get_CardInfo_Resp resp = new Gson().fromJson(s, OCR_Req_Resp.Get_CardInfo_Resp.class);
                // On success the app receives the whole JSON answer, not only the parsed fields;
                // otherwise it gets the server's code and message.
                if ("0000".equals(resp.getCode())) {
                    finishWith("0000", s);
                } else {
                    finishWith(resp.getCode(), resp.getMessage());
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                LoadingHelper.getInstance().dismissLoadingDialog();
                finishWith(String.valueOf(errorCode), msg);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                LoadingHelper.getInstance().dismissLoadingDialog();
                // Transport failures map to the fixed code 1003000, while onError passes the
                // server's numeric code through as text.
                finishWith("1003000", "识别失败，请重试!");
            }
        });
    }

    /** The photo that the camera app wrote into cameraUri, also kept at photoUri. */
    private byte[] readPhoto() {
        // Reading stops when read returns 0 or -1. Any IOException or RuntimeException, such as
        // one from a URI that cannot be opened, makes the method return null.
        Uri cameraUri = ocr_sdk_helper.getInstance().getCameraUri();
        Uri photoUri = ocr_sdk_helper.getInstance().getPhotoUri();
        byte[] photo;
        try (InputStream in = getContentResolver().openInputStream(cameraUri)) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                bos.write(buf, 0, n);
            }
            photo = bos.toByteArray();
        } catch (IOException | RuntimeException e) {
            LogUtil.D(TAG, "readPhoto->" + e);
            return null;
        }
        // The copy is skipped when no photo URI is set or it equals the camera URI; a failed copy
        // is only logged and the bytes are still returned.
        if (photoUri != null && !photoUri.equals(cameraUri)) {
            try (OutputStream out = getContentResolver().openOutputStream(photoUri)) {
                out.write(photo);
            } catch (IOException | RuntimeException e) {
                LogUtil.D(TAG, "keepPhoto->" + e);
            }
        }
        return photo;
    }

    private void finishWith(String code, String msg) {
        // Each call notifies the app once and closes this screen.
        ocr_sdk_helper.getInstance().notifyApp(code, msg);
        finish();
    }
}
