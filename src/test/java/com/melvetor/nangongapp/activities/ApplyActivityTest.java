package com.melvetor.nangongapp.activities;

import static com.melvetor.nangongapp.activities.PeopleActivityTest.WANG;
import static com.melvetor.nangongapp.activities.PeopleActivityTest.ZHANG;
import static com.melvetor.nangongapp.activities.PeopleActivityTest.await;
import static com.melvetor.nangongapp.activities.PeopleActivityTest.next;
import static com.melvetor.nangongapp.activities.PeopleActivityTest.signIn;
import static com.melvetor.nangongapp.activities.PeopleActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melvetor.nangongapp.R;
import com.seltavo.face_sdk_helper.view.LiveCheckActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ApplyActivityTest {
    static {
        stubserver.StubServers.startAll();
    }

    /** The gallery's media store: every picture it lists lies at {@link #path}. */
    public static class Media extends ContentProvider {
        static String path;

        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] c, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(c);
            cursor.addRow(new Object[]{path});
            return cursor;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(Media.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    static ApplyActivity open(String itemId, String itemName) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ApplyActivity.class)
                .putExtra("itemId", itemId).putExtra("itemName", itemName).putExtra("deptId", "d1");
        return itemName.isEmpty() ? Robolectric.buildActivity(ApplyActivity.class, i).create().get()
                : Robolectric.buildActivity(ApplyActivity.class, i).setup().get();
    }

    static void write(OutputStream out, int color, Bitmap.CompressFormat format) throws IOException {
        Bitmap bm = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bm.eraseColor(color);
        bm.compress(format, 90, out);
        out.close();
    }

    private static ShadowActivity.IntentForResult source(ApplyActivity a, int button) {
        a.findViewById(R.id.pic1).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        return shadowOf(a).getNextStartedActivityForResult();
    }

    private static void camera(ApplyActivity a, int color) throws IOException {
        ShadowActivity.IntentForResult r = source(a, AlertDialog.BUTTON_POSITIVE);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, r.intent.getAction());
        Uri out = r.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        write(a.getContentResolver().openOutputStream(out), color, Bitmap.CompressFormat.JPEG);
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, null);
    }

    private static void gallery(ApplyActivity a, String path) {
        ShadowActivity.IntentForResult r = source(a, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Intent.ACTION_PICK, r.intent.getAction());
        Media.path = path;
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
    }

    private static String preview(ApplyActivity a, int tile) {
        a.findViewById(tile).performClick();
        return next(a, PreviewActivity.class).getStringExtra("img");
    }

    private static int pixel(ApplyActivity a, int tile) {
        return ((BitmapDrawable) ((ImageView) a.findViewById(tile)).getDrawable()).getBitmap().getPixel(1, 1);
    }

    static void answerFace(Activity from) {
        Activity check = Robolectric.buildActivity(LiveCheckActivity.class, next(from, LiveCheckActivity.class))
                .setup().get();
        Intent camera = shadowOf(check).getNextStartedActivityForResult().intent;
        Bitmap face = Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888);
        face.eraseColor(0xFFD9A58C);
        shadowOf(check).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", face));
    }

    private static void fill(ApplyActivity a, String name, String idCard, String phone) {
        ((EditText) a.findViewById(R.id.edvt_name)).setText(name);
        ((EditText) a.findViewById(R.id.edvt_idcard)).setText(idCard);
        ((EditText) a.findViewById(R.id.edvt_phone)).setText(phone);
    }

    @Test
    public void templatesPicturesChecksAndSubmit() throws Exception {
        signIn(WANG);
        ApplyActivity a = open("i1", "低保证明");
        assertEquals("王建国", ((EditText) a.findViewById(R.id.edvt_name)).getText().toString());
        ListView models = a.findViewById(R.id.lst_model);
        await(() -> models.getCount() == 2);
        models.performItemClick(null, 0, 0);
        Intent detail = next(a, ModelDetailActivity.class);
        assertTrue(detail.getStringExtra("detail").startsWith("兹证明"));
        ModelDetailActivity d = Robolectric.buildActivity(ModelDetailActivity.class, detail).setup().get();
        assertEquals(detail.getStringExtra("detail"), ((TextView) d.findViewById(R.id.tv_detail)).getText().toString());

        File dir = a.getExternalCacheDir();
        File gif = new File(dir, "a.gif");
        write(new FileOutputStream(gif), 0xFF000000, Bitmap.CompressFormat.PNG);
        assertEquals("仅支持png与jpg格式图片", toast(() -> gallery(a, gif.getPath())));
        File png = new File(dir, "b.png");
        write(new FileOutputStream(png), 0xFFFF0000, Bitmap.CompressFormat.PNG);
        gallery(a, png.getPath());
        camera(a, 0xFF00FF00);
        camera(a, 0xFF0000FF);
        String first = preview(a, R.id.pic3), middle = preview(a, R.id.pic2), last = preview(a, R.id.pic1);
        assertEquals(png.getPath(), first);
        assertTrue(middle.endsWith(".jpg") && last.endsWith(".jpg") && !middle.equals(last));
        assertEquals(0xFF00FF00, pixel(a, R.id.pic2));
        assertEquals(View.VISIBLE, a.findViewById(R.id.delt1).getVisibility());
        a.findViewById(R.id.delt2).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.delt1).getVisibility());
        assertEquals(last, preview(a, R.id.pic2));
        assertEquals(first, preview(a, R.id.pic3));
        assertEquals(0xFF0000FF, pixel(a, R.id.pic2));

        String[][] checks = {{"", WANG, "13931900018", "请输入姓名"}, {"王建国", "", "13931900018", "请输入身份证号"},
                {"王建国", WANG, "", "请输入电话号码"}, {"王建国", "130581198506123019", "13931900018", "身份证号格式错误"},
                {"王建国", WANG, "1393190001", "手机号码格式错误"}};
        for (String[] c : checks) {
            fill(a, c[0], c[1], c[2]);
            assertEquals(c[3], toast(() -> a.doApply(null)));
        }
        fill(a, "王建国", WANG, "13931900018");
        int before = AppServer.table("applications").size();
        a.doApply(null);
        answerFace(a);
        await(a::isFinishing);
        List<JsonObject> apps = AppServer.table("applications");
        assertEquals(before + 1, apps.size());
        JsonObject app = apps.get(before);
        assertEquals(WANG, app.get("idNumber").getAsString());
        assertEquals("低保证明", app.get("itemName").getAsString());
        assertEquals("0", app.get("status").getAsString());
        assertEquals("pic1.png", app.getAsJsonArray("attachments").get(0).getAsJsonObject().get("name").getAsString());
        assertEquals("pic2.jpg", app.getAsJsonArray("attachments").get(1).getAsJsonObject().get("name").getAsString());
    }

    @Test
    public void faceOfUnregisteredPersonIsRefused() throws Exception {
        signIn(ZHANG);
        ApplyActivity a = open("i3", "社保缴纳证明");
        a.doApply(null);
        assertEquals("人脸信息比对失败", toast(() -> answerFace(a)));
        assertTrue(!a.isFinishing());
    }

    @Test
    public void itemWithoutTemplatesAndMissingParameters() throws Exception {
        signIn(WANG);
        ApplyActivity a = open("i2", "婚姻登记证明");
        TextView error = a.findViewById(R.id.tv_error);
        await(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("无反馈证明模板", error.getText().toString());
        assertEquals("参数缺失", toast(() -> assertTrue(open("i2", "").isFinishing())));
    }
}
