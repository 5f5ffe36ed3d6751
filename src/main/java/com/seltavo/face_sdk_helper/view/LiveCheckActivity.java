/*
 * Asks a camera app for one photo and reports through face_sdk_helper.notifyApp. It sends a base64
 * JPEG with CODE_SUCCESS, CODE_NO_CAMERA when no camera app exists, or CODE_NO_FACE when no photo
 * returns.
 */
package com.seltavo.face_sdk_helper.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;

import com.seltavo.face_sdk_helper.R;
import com.seltavo.face_sdk_helper.face_sdk_helper;

import java.io.ByteArrayOutputStream;

/**
 * 人脸采集：请相机应用拍摄一张正脸照片
 */
public class LiveCheckActivity extends AppCompatActivity {

    public static final String CODE_SUCCESS = "0000";
    public static final String CODE_NO_FACE = "2001001";
    public static final String CODE_NO_CAMERA = "2001002";
    private static final int REQUEST_CAMERA = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_check);
        // On recreation the camera request is already pending, so it is not started again; its
        // result still reaches onActivityResult.
        if (savedInstanceState != null) {
            return;
        }
        try {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            finishWith(CODE_NO_CAMERA, "未找到相机");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        // With no EXTRA_OUTPUT the camera returns only a thumbnail in the data extra. A cancel, a
        // null intent or a missing extra all count as no face.
        Bitmap face = resultCode == RESULT_OK && data != null && data.getExtras() != null
                ? (Bitmap) data.getExtras().get("data") : null;
        if (face == null) {
            finishWith(CODE_NO_FACE, "未采集到人脸照片");
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        face.compress(Bitmap.CompressFormat.JPEG, 90, out);
        finishWith(CODE_SUCCESS, Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
    }

    private void finishWith(String code, String data) {
        // finish comes first, so the app gets the result while this screen is already closing.
        finish();
        face_sdk_helper.getInstance().notifyApp(code, data);
    }
}
