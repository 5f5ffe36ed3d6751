/*
 * Robolectric tests of the application flow, answered by the servers started in the static block.
 * They cover ApplyActivity's templates, picture tiles from camera and gallery, field checks, face
 * check and submit. They also cover ModelDetailActivity, PreviewActivity, and ApplyListActivity's
 * paging and attachments. Each test starts from setUp's state: FileProvider roots cleared, the
 * Media provider registered, camera permission granted and WANG signed in.
 */
package com.melvetor.nangongapp.activities;

import static com.melvetor.nangongapp.TestHelper.LEADER;
import static com.melvetor.nangongapp.TestHelper.WANG;
import static com.melvetor.nangongapp.TestHelper.answerFace;
import static com.melvetor.nangongapp.TestHelper.clearFileProviderRoots;
import static com.melvetor.nangongapp.TestHelper.ZHANG;
import static com.melvetor.nangongapp.TestHelper.await;
import static com.melvetor.nangongapp.TestHelper.next;
import static com.melvetor.nangongapp.TestHelper.signIn;
import static com.melvetor.nangongapp.TestHelper.text;
import static com.melvetor.nangongapp.TestHelper.toEnd;
import static com.melvetor.nangongapp.TestHelper.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvetor.nangongapp.R;
import com.melvetor.nangongapp.custom.ui.LoadMoreListview;
import com.melvetor.nangongapp.utils.RetrofitUtil;
import com.melvetor.nangongapp.utils.UserUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class ApplyActivityTest {
    /**
     * TEL is the valid phone used in forms; APPLY_LIST is the route key whose handler one test
     * swaps out.
     */
    private static final String TEL = "13931900018", APPLY_LIST = "GET /nangong/mobile/applyList/findAll";

    static {
        // Runs once when the class loads, before any test, so TestHelper's table lookups and the
        // activities' requests get answers.
        stubserver.StubServers.startAll();
    }

    /**
     * Serves content URIs with the authority media, such as the gallery answer below; query
     * returns one row holding path.
     */
    public static class Media extends ContentProvider {
        static String path;

        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] c, String s, String[] a, String o) {
            // MatrixCursor.addRow needs one value per column, so this works only when the caller
            // asks for a single column.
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
    public void setUp() throws ReflectiveOperationException {
        // Roots are cleared before the activity resolves any, and camera permission is granted so
        // no permission request comes before the camera start.
        clearFileProviderRoots();
        Robolectric.setupContentProvider(Media.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        signIn(WANG);
    }

    private static ApplyActivity open(String itemId, String itemName) {
        // itemName and deptId are given here; leaving them out closes the screen, as a later test
        // shows.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ApplyActivity.class)
                .putExtra("itemId", itemId).putExtra("itemName", itemName).putExtra("deptId", "d1");
        return Robolectric.buildActivity(ApplyActivity.class, i).setup().get();
    }

    private static File write(File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            // Always PNG bytes whatever the extension, so the refusal of a.gif below rests on the
            // file name and not on its content.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 90, out);
        }
        return file;
    }

    private static IntentForResult source(ApplyActivity a, int button, String action) {
        a.findViewById(R.id.pic1).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        IntentForResult r;
        // startActivity records its start with request code -1, so entries with a negative code
        // are skipped until one that wants a result.
        do {
            r = shadowOf(a).getNextStartedActivityForResult();
        } while (r.requestCode < 0);
        assertEquals(action, r.intent.getAction());
        return r;
    }

    private static void camera(ApplyActivity a) throws IOException {
        IntentForResult r = source(a, AlertDialog.BUTTON_POSITIVE, MediaStore.ACTION_IMAGE_CAPTURE);
        // The activity names its own output URI and is answered with no data, so it has to read
        // the picture from that URI.
        Uri out = r.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Drops the leading /external/ (10 characters) and writes under external storage, so
        // /external/Pictures/x.jpg becomes Pictures/x.jpg there.
        write(new File(Environment.getExternalStorageDirectory(), out.getPath().substring("/external/".length())));
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, null);
    }

    private static void gallery(ApplyActivity a, File picture) {
        IntentForResult r = source(a, AlertDialog.BUTTON_NEGATIVE, Intent.ACTION_PICK);
        Media.path = picture.getPath();
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
    }

    private static String preview(ApplyActivity a, int tile) {
        a.findViewById(tile).performClick();
        return next(a, PreviewActivity.class).getStringExtra("img");
    }

    private static Bitmap bitmap(ImageView img) {
        return ((BitmapDrawable) img.getDrawable()).getBitmap();
    }

    private static String shown(ApplyActivity a, int tile) {
        // Robolectric records the path a bitmap was decoded from, which tells which file the tile
        // shows.
        return shadowOf(bitmap(a.findViewById(tile))).getCreatedFromPath();
    }

    private static void fill(ApplyActivity a, String name, String idCard, String phone) {
        ((EditText) a.findViewById(R.id.edvt_name)).setText(name);
        ((EditText) a.findViewById(R.id.edvt_idcard)).setText(idCard);
        ((EditText) a.findViewById(R.id.edvt_phone)).setText(phone);
    }

    @Test
    public void templatesPicturesChecksAndSubmit() throws Exception {
        ApplyActivity a = open("i1", "低保证明");
        assertEquals("王建国", text(a.findViewById(R.id.edvt_name)));
        ListView models = a.findViewById(R.id.lst_model);
        await(() -> models.getCount() == 2);
        models.performItemClick(null, 0, 0);
        Intent detail = next(a, ModelDetailActivity.class);
        assertTrue(detail.getStringExtra("detail").startsWith("兹证明"));
        ModelDetailActivity d = Robolectric.buildActivity(ModelDetailActivity.class, detail).setup().get();
        assertEquals(detail.getStringExtra("detail"), text(d.findViewById(R.id.tv_detail)));

        File dir = a.getExternalCacheDir();
        File gif = write(new File(dir, "a.gif")), png = write(new File(dir, "b.png"));
        assertEquals("仅支持png与jpg格式图片", toast(() -> gallery(a, gif)));
        gallery(a, png);
        camera(a);
        camera(a);
        // Three pictures were added, png first: the newest sits in pic1 and older ones move toward
        // pic3.
        String first = preview(a, R.id.pic3), middle = preview(a, R.id.pic2), last = preview(a, R.id.pic1);
        assertEquals(png.getPath(), first);
        assertTrue(middle.endsWith(".jpg") && last.endsWith(".jpg") && !middle.equals(last));
        assertEquals(middle, shown(a, R.id.pic2));
        assertEquals(View.VISIBLE, a.findViewById(R.id.delt1).getVisibility());
        // Deleting the middle picture leaves pic1 empty, which hides its delete button, and moves
        // the newest picture into pic2.
        a.findViewById(R.id.delt2).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.delt1).getVisibility());
        assertEquals(last, preview(a, R.id.pic2));

        // Each row holds name, ID number, phone and expected toast. The fields are empty in turn,
        // then come an ID differing from WANG only in its last character and a 10-digit phone
        // where TEL has 11.
        String[][] checks = {{"", WANG, TEL, "请输入姓名"}, {"王建国", "", TEL, "请输入身份证号"},
                {"王建国", WANG, "", "请输入电话号码"}, {"王建国", "130581198506123019", TEL, "身份证号格式错误"},
                {"王建国", WANG, "1393190001", "手机号码格式错误"}};
        for (String[] c : checks) {
            fill(a, c[0], c[1], c[2]);
            assertEquals(c[3], toast(() -> a.doApply(null)));
        }
        fill(a, "王建国", WANG, TEL);
        a.doApply(null);
        // A valid form opens the face screen, and answering it with a photo ends in the success
        // toast and closes the form.
        assertEquals("申请成功", toast(() -> answerFace(a, true)));
        assertTrue(a.isFinishing());

        // A fresh list, still signed in as WANG, shows the new application at row 0. Its two
        // remaining pictures are listed as pic1.png then pic2.jpg, each keeping its own extension.
        ApplyListActivity list = Robolectric.buildActivity(ApplyListActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.lst_apply);
        await(() -> rows.getCount() > 0);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("低保证明", text(row.findViewById(R.id.tv_belongStuff)));
        ListView files = row.findViewById(R.id.lst_attachs);
        assertEquals("pic1.png", text(files.getAdapter().getView(0, null, files)));
        assertEquals("pic2.jpg", text(files.getAdapter().getView(1, null, files)));
    }

    @Test
    public void nameNotMatchingIdNumberIsRefused() throws Exception {
        ApplyActivity a = open("i3", "社保缴纳证明");
        // A name that does not match WANG's ID number fails at the face comparison, and the form
        // stays open.
        fill(a, "王建", WANG, TEL);
        a.doApply(null);
        assertEquals("人脸信息比对失败", toast(() -> answerFace(a, true)));
        assertFalse(a.isFinishing());
    }

    @Test
    public void itemWithoutTemplatesAndMissingParameters() throws Exception {
        TextView error = open("i2", "婚姻登记证明").findViewById(R.id.tv_error);
        // Item i2 has no templates, so the error view appears with its message.
        await(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("无反馈证明模板", error.getText().toString());
        // Only itemId is given, and create alone already toasts that parameters are missing and
        // finishes.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ApplyActivity.class).putExtra("itemId", "i2");
        assertEquals("参数缺失", toast(() -> assertTrue(Robolectric.buildActivity(ApplyActivity.class, i).create().get().isFinishing())));
    }

    @Test
    public void previewShowsLocalAndHttpPicture() throws Exception {
        File file = write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "local.jpg"));
        assertEquals(file.getPath(), shadowOf(bitmap(preview(file.getPath()))).getCreatedFromPath());
        ImageView remote = preview(RetrofitUtil.SERVER_10 + "/nangong/service/file/a11/pic1.png");
        // A URL on SERVER_10 loads asynchronously, so the test waits for a bitmap drawable.
        await(() -> remote.getDrawable() instanceof BitmapDrawable);
    }

    private static ImageView preview(String url) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class).putExtra("img", url);
        return Robolectric.buildActivity(PreviewActivity.class, i).setup().get().findViewById(R.id.img);
    }

    @Test
    public void pagesByTenAndOpensAttachment() throws Exception {
        signIn(ZHANG);
        ApplyListActivity a = Robolectric.buildActivity(ApplyListActivity.class).setup().get();
        LoadMoreListview list = a.findViewById(R.id.lst_apply);
        await(() -> list.getCount() == 10);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("2026-12-14 10:00:00", text(row.findViewById(R.id.tv_launchTime)));
        assertEquals("待用章审批", text(row.findViewById(R.id.tv_status)));
        // Reads AppServer's private ROUTES map to swap one handler; put returns the previous
        // handler, which is restored afterwards.
        Field f = AppServer.class.getDeclaredField("ROUTES");
        f.setAccessible(true);
        Map<String, AppServer.Handler> routes = (Map<String, AppServer.Handler>) f.get(null);
        AppServer.Handler pages = routes.put(APPLY_LIST, r -> r.fail("服务繁忙"));
        // Loading the next page fails with the server's message, and the list keeps its first 10
        // rows.
        String failed = toast(() -> toEnd(list));
        routes.put(APPLY_LIST, pages);
        assertEquals("服务繁忙", failed);
        assertEquals(10, list.getCount());
        toEnd(list);
        // With the real handler back, the second page adds 2 rows, 12 in all.
        await(() -> list.getCount() == 12);
        // A scroll past the last page shows the all-shown notice once; the next scroll shows no
        // toast within 500 ms.
        assertEquals("已经展示全部数据啦", toast(() -> toEnd(list)));
        ShadowToast.reset();
        toEnd(list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(ShadowToast.getLatestToast());

        ListView attachs = row.findViewById(R.id.lst_attachs);
        assertEquals("pic1.png", text(attachs.getAdapter().getView(0, null, attachs)));
        // Tapping an attachment opens its server URL under SERVER_10 with ACTION_VIEW.
        attachs.performItemClick(null, 0, 0);
        Intent browser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(RetrofitUtil.SERVER_10 + "/nangong/service/file/a12/pic1.png", browser.getDataString());
        // Reusing the first row's view for position 2 collapses the attachment list to height 0.
        list.getAdapter().getView(2, row, list);
        assertEquals(0, attachs.getLayoutParams().height);
    }

    @Test
    public void emptyForPersonWithoutApplicationsAndSignedOut() throws Exception {
        signIn(LEADER);
        ApplyListActivity a = Robolectric.buildActivity(ApplyListActivity.class).setup().get();
        // LEADER has no applications, so the empty view shows and the list has no rows.
        await(() -> a.findViewById(R.id.view_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, ((ListView) a.findViewById(R.id.lst_apply)).getCount());
        // Once the sign-in is cleared, opening the list toasts that the ID number could not be
        // read and asks for a new login.
        UserUtil.getInstance().clearUserInfo(a);
        assertEquals("获取用户身份证号失败，请重新登录后尝试",
                toast(() -> Robolectric.buildActivity(ApplyListActivity.class).setup()));
    }
}
