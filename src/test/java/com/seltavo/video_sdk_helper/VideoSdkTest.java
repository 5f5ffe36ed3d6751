/*
 * Tests the video helper's recording flow from a ProtocolActivity host under Robolectric.
 * startVideo opens VideoActivity, which starts a video capture whose output is a FileProvider URI
 * for the given path; record checks that request, delivers a result code and checks that
 * VideoActivity finishes. The outcome reaches got either through the callback given to startVideo
 * or, after init, through the net delegate. tearDown destroys the helper after each test.
 */
package com.seltavo.video_sdk_helper;

import static com.melvetor.nangongapp.TestHelper.clearFileProviderRoots;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.melvetor.nangongapp.activities.ProtocolActivity;
import com.seltavo.video_sdk_helper.view.VideoActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoSdkTest {
    static {
        stubserver.StubServers.startAll();
    }


    private Activity host;
    private String path;
    private final List<String> got = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        clearFileProviderRoots();
        host = Robolectric.buildActivity(ProtocolActivity.class,
                new Intent().putExtra(ProtocolActivity.TITLE, "隐私政策")).setup().get();
        // record expects the capture URI's path to end with this file's part under external
        // storage, /video/v1.mp4.
        path = new File(Environment.getExternalStorageDirectory(), "video/v1.mp4").getPath();
    }

    @After
    public void tearDown() {
        video_sdk_helper.destroy();
    }

    private VideoActivity record(int resultCode) {
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), next.getComponent().getClassName());
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, next).setup().get();
        Intent capture = shadowOf(video).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.melvetor.nangongapp.FileProvider", out.getAuthority());
        assertTrue(out.getPath().endsWith("/video/v1.mp4"));
        // The result carries no data intent, so with RESULT_OK the path can only come from what
        // startVideo was given.
        shadowOf(video).receiveResult(capture, resultCode, null);
        assertTrue(video.isFinishing());
        return video;
    }

    @Test
    public void recordedVideoReachesTheAppCallback() throws Exception {
        video_sdk_helper.getInstance().startVideo(host, path, (code, str) -> { got.add(code); got.add(str); });
        record(Activity.RESULT_OK);
        // "0000" is the code for a recorded video; the second entry is JSON whose path field is
        // the requested path.
        assertEquals("0000", got.get(0));
        assertEquals(path, new JSONObject(got.get(1)).getString("path"));
    }

    @Test
    public void initContextAndNetDelegateTakeTheVideo() throws Exception {
        video_sdk_helper.getInstance().init(host.getApplication(), null, (tag, str) -> { got.add(tag); got.add(str); });
        // With a net delegate from init, the result goes to that delegate as URL_TAG_SYN_VIDEO,
        // and this app callback adds nothing, as the size check of 2 shows.
        video_sdk_helper.getInstance().m_video_app_callback = (code, str) -> got.add(code);
        video_sdk_helper.getInstance().startVideo(path);
        record(Activity.RESULT_OK);
        assertEquals(2, got.size());
        assertEquals("URL_TAG_SYN_VIDEO", got.get(0));
        assertEquals(path, new JSONObject(got.get(1)).getString("path"));
    }

    @Test
    public void noVideoClosesAndTellsNothing() {
        video_sdk_helper.getInstance().startVideo(host, path, (code, str) -> got.add(code));
        record(Activity.RESULT_CANCELED);
        // A cancelled capture still finishes VideoActivity, as record asserts, but no callback is
        // made.
        assertTrue(got.isEmpty());
    }
}
