/*
 * Records a video with the device's camera app into the file at the static videoPath. When
 * recording succeeds, it passes that path to video_sdk_helper.synVideo as JSON. videoPath must be
 * set before the activity starts.
 */
package com.seltavo.video_sdk_helper.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.seltavo.video_sdk_helper.utils.LogUtil;
import com.seltavo.video_sdk_helper.video_sdk_helper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class VideoActivity extends Activity {

    private static final String TAG = VideoActivity.class.getSimpleName();
    private static final int REQUEST_VIDEO = 102;

    // 录像保存路径，由 video_sdk_helper.startVideo 设置
    public static String videoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A blank view, because the screen only hosts the camera request.
        setContentView(new View(this));
        // Launch only on first creation; after recreation the pending result is still delivered.
        if (savedInstanceState == null) {
            File file = new File(videoPath);
            file.getParentFile().mkdirs();
            // The camera app gets a content URI. The authority must match a provider the app
            // declares, and the file must lie under that provider's configured paths.
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".FileProvider", file);
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_VIDEO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.D(TAG, "onActivityResult-resultCode->" + resultCode);
        // Any result closes the screen; a cancel or failure sends nothing to video_sdk_helper.
        finish();
        if (requestCode == REQUEST_VIDEO && resultCode == RESULT_OK) {
            JSONObject json = new JSONObject();
            try {
                json.put("path", videoPath);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            video_sdk_helper.getInstance().synVideo(json.toString());
        }
    }
}
