/*
 * Robolectric tests of MainActivity sign-in and the screens around it: face-checked sign-in,
 * validation messages, registration in LogonActivity, the optional and forced update dialogs,
 * session expiry, protocol links, the permission prompt, back-to-exit, and closing or leaving an
 * account from the personal pages. setUp finishes every activity, clears UpdateUtil's singleton so
 * each new MainActivity checks for updates again, and marks the permission prompt as never shown.
 * tearDown trims the "version" table back to its first row. main waits out the update check, and
 * login drives the form and face check and returns the toast, or null when the activity finishes
 * instead.
 */
package com.melvetor.nangongapp.activities;

import static com.melvetor.nangongapp.TestHelper.WANG;
import static com.melvetor.nangongapp.TestHelper.answerFace;
import static com.melvetor.nangongapp.TestHelper.await;
import static com.melvetor.nangongapp.TestHelper.next;
import static com.melvetor.nangongapp.TestHelper.signIn;
import static com.melvetor.nangongapp.TestHelper.text;
import static com.melvetor.nangongapp.TestHelper.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melvetor.nangongapp.R;
import com.melvetor.nangongapp.dtos.response.login.UserInfoDto;
import com.melvetor.nangongapp.utils.ActivityCollector;
import com.melvetor.nangongapp.utils.RetrofitUtil;
import com.melvetor.nangongapp.utils.UpdateUtil;
import com.melvetor.nangongapp.utils.UserUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import stubserver.AppServer;
import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignInTest {
    static {
        // Starts the servers once, when the class loads, before any test.
        StubServers.startAll();
    }

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        ActivityCollector.finishAll();
        // Nulling mInstance makes the next UpdateUtil use a new instance, so the update check runs
        // again for every MainActivity.
        java.lang.reflect.Field f = UpdateUtil.class.getDeclaredField("mInstance");
        f.setAccessible(true);
        f.set(null, null);
        // Keeps the permission dialog away except in the test that clears preferences to bring it
        // back.
        UserUtil.getInstance().setNeverShowPermissionAgain(app);
    }

    @After
    public void tearDown() {
        // Keeps only the first version row, undoing rows added by updateDialogOptionalThenForced.
        // subList(1, size) needs at least one row in the table.
        List<JsonObject> versions = AppServer.table("version");
        versions.subList(1, versions.size()).clear();
    }

    /** MainActivity once its update check has been answered. */
    private static ActivityController<MainActivity> main() throws InterruptedException {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // There is no view state to wait on for the update check, so the helper lets one second of
        // wall time pass while await keeps polling.
        long end = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > end);
        return c;
    }

    private static String login(MainActivity main, String name, String idCard, boolean agree, boolean photo)
            throws InterruptedException {
        ((EditText) main.findViewById(R.id.edtv_name)).setText(name);
        ((EditText) main.findViewById(R.id.edtv_account)).setText(idCard);
        // performClick toggles the checkbox, so it is clicked only when its state differs from
        // agree.
        if (agree != ((CheckBox) main.findViewById(R.id.ck_protocol)).isChecked()) {
            main.findViewById(R.id.ck_protocol).performClick();
        }
        ShadowToast.reset();
        main.findViewById(R.id.btn_login).performClick();
        // No toast right after the click means the form checks passed and a face check was
        // requested, so answerFace gives a matching or failing face according to photo.
        if (ShadowToast.getLatestToast() == null) {
            answerFace(main, photo);
        }
        // The outcome is either a toast or MainActivity finishing on success, in which case null
        // is returned.
        await(() -> ShadowToast.getLatestToast() != null || main.isFinishing());
        return ShadowToast.getLatestToast() == null ? null : ShadowToast.getTextOfLatestToast();
    }

    private static void confirmLatestDialog() {
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_confirm).performClick();
    }

    @Test
    public void signInWithFaceReachesPeopleActivity() throws Exception {
        MainActivity main = main().get();
        // A successful sign-in opens PeopleActivity and stores the server's token for this user.
        assertNull(login(main, "王建国", WANG, true, true));
        next(main, PeopleActivity.class);
        assertEquals("tk-wang-3018", UserUtil.getInstance().readUserInfo(main).getToken());
        UserUtil.getInstance().clearUserInfo(app);
        // After the stored user is cleared, a new MainActivity's goGov still reaches
        // PeopleActivity and closes itself.
        MainActivity demo = main().get();
        demo.goGov(null);
        await(demo::isFinishing);
        next(demo, PeopleActivity.class);
    }

    @Test
    public void eachCheckShowsItsMessage() throws Exception {
        MainActivity main = main().get();
        // The cases run in order: agreement not accepted, empty name, empty ID number, and an ID
        // number whose last digit was changed from 130581198506123018, which fails the format
        // check. The last three reach the face check: a failed face, a face that does not match
        // the given number, and an unregistered user. None of them starts an activity.
        assertEquals("请先同意隐私政策和服务协议", login(main, "王建国", WANG, false, true));
        assertEquals("姓名不能为空", login(main, "", WANG, true, true));
        assertEquals("身份证号不能为空", login(main, "王建国", "", true, true));
        assertEquals("身份证号格式错误", login(main, "王建国", "130581198506123019", true, true));
        assertEquals("人脸信息比对失败，请重新认证", login(main, "王建国", WANG, true, false));
        assertEquals("人脸信息比对失败", login(main, "王建国", "130581199003084023", true, true));
        assertEquals("该用户未注册", login(main, "李秀英", "130581199003084023", true, true));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void updateDialogOptionalThenForced() throws Exception {
        // A newer non-forced version: the dialog offers "not now", and confirming opens the
        // browser at the apk URL built from SERVER_10 and versionCode 2.
        JsonObject v2 = new JsonObject();
        v2.addProperty("versionCode", 2);
        v2.addProperty("versionName", "1.1");
        v2.addProperty("detail", "修复问题");
        v2.addProperty("force", false);
        AppServer.table("version").add(v2);
        MainActivity main = main().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("暂不更新", text(dialog.findViewById(R.id.tv_cancel)));
        confirmLatestDialog();
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(RetrofitUtil.SERVER_10 + "/nangongFile/apk/2/app-release.apk", browser.getDataString());

        // Calling setUp again clears the update singleton and the open activities. The same row
        // object is still in the table, so setting force changes the server's answer.
        setUp();
        v2.addProperty("force", true);
        ActivityController<MainActivity> c = main();
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        // The forced dialog must come back after recreation; waiting for a dialog other than first
        // proves a new one was shown. Its cancel button now exits the app.
        c.recreate();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != first);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出应用", text(dialog.findViewById(R.id.tv_cancel)));
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void staysSignedInForLessThanThreeDays() throws Exception {
        signIn(WANG);
        // A stored sign-in sends MainActivity straight on to PeopleActivity.
        next(main().get(), PeopleActivity.class);
        // Moving the refresh time 1000 ms past INTERVAL_TIME_LIMIT makes the next MainActivity
        // stay put and start nothing.
        app.getSharedPreferences(UserUtil.SP_NAME, 0).edit().putLong(UserUtil.SP_REFRESH_TIME,
                System.currentTimeMillis() - UserUtil.INTERVAL_TIME_LIMIT - 1000).commit();
        assertNull(shadowOf(main().get()).getNextStartedActivity());
    }

    @Test
    public void registerInLogonActivity() throws Exception {
        MainActivity main = main().get();
        main.doLogin("130581199003084023", "李秀英", true);
        answerFace(main, true);
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        LogonActivity logon = Robolectric.buildActivity(LogonActivity.class, next(main, LogonActivity.class))
                .setup().get();
        EditText phone = logon.findViewById(R.id.edvt_phone);
        // Ten digits fail the phone check, and eleven are accepted.
        phone.setText("1393190002");
        assertEquals("手机号格式错误", toast(() -> logon.findViewById(R.id.btn_confirm).performClick()));
        phone.setText("13931900023");
        logon.findViewById(R.id.btn_confirm).performClick();
        await(logon::isFinishing);
        next(logon, PeopleActivity.class);
        UserInfoDto saved = UserUtil.getInstance().readUserInfo(logon);
        // The new user is saved locally with userType "1" and the entered phone.
        assertEquals("1", saved.getUserType());
        assertEquals("13931900023", saved.getPhone());
        // Removes the registered user, so eachCheckShowsItsMessage still finds this ID number
        // unregistered.
        AppServer.table("users").removeIf(u -> u.get("idCard").getAsString().equals("130581199003084023"));
    }

    @Test
    public void protocolLinksOpenTheirTexts() throws Exception {
        MainActivity main = main().get();
        TextView line = main.findViewById(R.id.tv_protocol);
        Spanned text = (Spanned) line.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // Sorting by start position puts the two clickable spans in reading order to match want.
        Arrays.sort(spans, Comparator.comparingInt(text::getSpanStart));
        String[][] want = {{"《隐私政策》", "隐私政策", "人脸照片只用于本人身份核验"}, {"《服务协议》", "服务协议", "请勿冒用他人身份"}};
        for (int i = 0; i < 2; i++) {
            assertEquals(want[i][0], text.subSequence(text.getSpanStart(spans[i]), text.getSpanEnd(spans[i])).toString());
            // Each link opens ProtocolActivity with its title and a text containing the expected
            // phrase.
            spans[i].onClick(line);
            ProtocolActivity p = Robolectric.buildActivity(ProtocolActivity.class, next(main, ProtocolActivity.class))
                    .setup().get();
            assertEquals(want[i][1], text(p.findViewById(R.id.tv_title)));
            assertTrue(text(p.findViewById(R.id.tv_protocol)).contains(want[i][2]));
        }
    }

    @Test
    public void permissionCancelIsRememberedAndBackTwiceLeaves() throws Exception {
        // Clearing preferences brings the permission prompt back for this launch.
        app.getSharedPreferences(UserUtil.SP_NAME, 0).edit().clear().commit();
        MainActivity asked = main().get();
        confirmLatestDialog();
        String[] perms = shadowOf(asked).getLastRequestedPermission().requestedPermissions;
        // Refuses every requested permission, which produces the "go to settings" toast.
        int[] refused = new int[perms.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        assertEquals("您已设置默认拒绝权限，请前往“设置--应用”中打开权限", toast(() ->
                asked.onRequestPermissionsResult(YunBaseActivity.PERMISSIONS_CODE, perms, refused)));
        ActivityCollector.finishAll();
        // The next launch shows the permission dialog again, and its cancel closes it.
        main();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("权限", text(dialog.findViewById(R.id.tv_title)));
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());
        ActivityCollector.finishAll();
        // Reset so that a null latest dialog proves the third launch showed none, since cancel is
        // remembered.
        ShadowAlertDialog.reset();
        MainActivity main = main().get();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only warns with a toast; a second press finishes MainActivity.
        assertEquals("再次返回退出程序", toast(() -> main.onKeyDown(KeyEvent.KEYCODE_BACK, back)));
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void closeAccountDeletesUserAndReturnsToMain() throws Exception {
        JsonObject row = new JsonObject();
        row.addProperty("name", "孙丽");
        row.addProperty("idCard", "130528199508080034");
        row.addProperty("phone", "13931900034");
        row.addProperty("token", "t-sun");
        row.addProperty("userType", "1");
        // Adds a user to the server table so the account can be closed without touching shared
        // users.
        AppServer.table("users").add(row);
        signIn("130528199508080034");
        PersonActivity person = Robolectric.buildActivity(PersonActivity.class).setup().get();
        assertEquals("孙丽", text(person.findViewById(R.id.tv_name)));
        person.findViewById(R.id.btn_logoff).performClick();
        // The first confirm starts the close; the second, run inside toast, finishes it and shows
        // "account closed". The row is then gone from the server, MainActivity opens and the token
        // is no longer valid.
        confirmLatestDialog();
        assertEquals("账户已注销", toast(SignInTest::confirmLatestDialog));
        assertFalse(AppServer.table("users").contains(row));
        next(person, MainActivity.class);
        assertFalse(UserUtil.getInstance().judgeTokenValid(app));
    }

    @Test
    public void unknownTokenGets401AndSignsOut() throws Exception {
        UserInfoDto stale = new UserInfoDto();
        // A token the server does not know: after the two confirms, the server's 401 reply sends
        // the app back to MainActivity and clears the stored token.
        stale.setToken("no-such-token");
        UserUtil.getInstance().saveUserInfo(app, stale);
        PersonActivity person = Robolectric.buildActivity(PersonActivity.class).setup().get();
        person.doLogoff(null);
        confirmLatestDialog();
        confirmLatestDialog();
        await(() -> shadowOf(person).peekNextStartedActivity() != null);
        next(person, MainActivity.class);
        assertNull(UserUtil.getInstance().readUserInfo(app).getToken());

        // With no user info saved, the same path stops with the "failed to read user info" toast.
        UserUtil.getInstance().saveUserInfo(app, null);
        PersonActivity unread = Robolectric.buildActivity(PersonActivity.class).setup().get();
        unread.doLogoff(null);
        confirmLatestDialog();
        assertEquals("读取用户信息失败，请重新登录", toast(SignInTest::confirmLatestDialog));
    }

    @Test
    public void signOutFromPersonalPage() {
        signIn(WANG);
        PeopleActivity host = Robolectric.buildActivity(PeopleActivity.class).setup().get();
        ((View) host.findViewById(R.id.tv_person).getParent()).performClick();
        View logout = host.findViewById(R.id.rlyt_logout);
        assertEquals("王建国", text(((View) logout.getParent()).findViewById(R.id.tv_name)));
        logout.performClick();
        next(host, MainActivity.class);
        assertNull(UserUtil.getInstance().readUserInfo(app).getToken());
    }
}
