/*
 * Shared Robolectric helpers for the app's tests. They sign in as a user from AppServer's users
 * table and wait on the main looper for asynchronous answers. They also capture toasts and started
 * activities, answer the face screen's camera request, scroll a LoadMoreListview to its end and
 * reset FileProvider's cached roots.
 */
package com.melvetor.nangongapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melvetor.nangongapp.custom.ui.LoadMoreListview;
import com.melvetor.nangongapp.dtos.response.login.UserInfoDto;
import com.melvetor.nangongapp.utils.UserUtil;
import com.seltavo.face_sdk_helper.view.LiveCheckActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppServer;

/** What the app's tests share; their classes start the stand-ins (StubServers.startAll) before using it. */
public final class TestHelper {
    /**
     * ID numbers the tests pass to signIn.
     */
    public static final String LEADER = "110101190001010022", ZHANG = "130528198503120020", WANG = "130581198506123018";

    private TestHelper() {
    }

    /** Saves the sign-in of the app server's user with this ID number. */
    public static void signIn(String idCard) {
        UserInfoDto d = new UserInfoDto();
        // Scans every row; with no match an empty UserInfoDto is saved, and with several matches
        // the last one wins.
        for (JsonObject u : AppServer.table("users")) {
            if (u.get("idCard").getAsString().equals(idCard)) {
                d.setName(u.get("name").getAsString());
                d.setIdCard(idCard);
                d.setPhone(u.get("phone").getAsString());
                d.setToken(u.get("token").getAsString());
                d.setUserType(u.get("userType").getAsString());
            }
        }
        UserUtil.getInstance().saveUserInfo(RuntimeEnvironment.getApplication(), d);
    }

    /** Idles the main looper, where the network answers arrive, until done holds. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds, each advancing looper time by 20 ms and sleeping 20 ms so background
        // threads can deliver. That is about 4 seconds of real waiting before the assertion fails.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    public static String toast(Runnable action) throws InterruptedException {
        // Reset first, so a toast left by an earlier step is not taken as this action's.
        ShadowToast.reset();
        action.run();
        await(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    public static Intent next(Activity a, Class<?> cls) {
        // Takes the next recorded start and fails unless it targets cls.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    public static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** The face screen that from opened gets a photo from the camera app, or nothing. */
    public static void answerFace(Activity from, boolean photo) {
        // Builds the face screen from the intent that from started and checks it asked for an
        // image capture. It then answers with a 48×64 bitmap in the data extra, or with a cancel
        // and no data.
        Activity check = Robolectric.buildActivity(LiveCheckActivity.class, next(from, LiveCheckActivity.class))
                .setup().get();
        Intent camera = shadowOf(check).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap face = Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888);
        shadowOf(check).receiveResult(camera, photo ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                photo ? new Intent().putExtra("data", face) : null);
    }

    /** Scrolls the list to its end. */
    public static void toEnd(LoadMoreListview list) {
        list.setSelection(list.getCount() - 1);
        // 100 ms of looper time lets the selection take effect before the idle scroll state is
        // reported straight to the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** FileProvider keeps the roots of the first test that used it; drop them for this test's storage. */
    public static void clearFileProviderRoots() throws ReflectiveOperationException {
        // Reads FileProvider's private static sCache map by reflection; a missing field surfaces
        // as a ReflectiveOperationException.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }
}
