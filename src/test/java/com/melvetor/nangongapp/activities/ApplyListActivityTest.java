package com.melvetor.nangongapp.activities;

import static com.melvetor.nangongapp.activities.PeopleActivityTest.LEADER;
import static com.melvetor.nangongapp.activities.PeopleActivityTest.ZHANG;
import static com.melvetor.nangongapp.activities.PeopleActivityTest.await;
import static com.melvetor.nangongapp.activities.PeopleActivityTest.signIn;
import static com.melvetor.nangongapp.activities.PeopleActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvetor.nangongapp.R;
import com.melvetor.nangongapp.custom.ui.LoadMoreListview;
import com.melvetor.nangongapp.utils.RetrofitUtil;
import com.melvetor.nangongapp.utils.UserUtil;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ApplyListActivityTest {
    static {
        stubserver.StubServers.startAll();
    }


    /** The user flings the list to its last row. */
    private static void toEnd(LoadMoreListview list) {
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void pagesByTenAndOpensAttachment() throws Exception {
        signIn(ZHANG);
        ApplyListActivity a = Robolectric.buildActivity(ApplyListActivity.class).setup().get();
        LoadMoreListview list = a.findViewById(R.id.lst_apply);
        await(() -> list.getCount() == 10);
        long mine = AppServer.table("applications").stream()
                .filter(r -> ZHANG.equals(r.get("idNumber").getAsString())).count();
        assertTrue(mine > 10 && mine <= 20);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("2026-12-14 10:00:00", text(row, R.id.tv_launchTime));
        assertEquals("待用章审批", text(row, R.id.tv_status));
        toEnd(list);
        await(() -> list.getCount() == mine);
        assertEquals("已经展示全部数据啦", toast(() -> toEnd(list)));
        ShadowToast.reset();
        toEnd(list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(ShadowToast.getLatestToast());

        ListView attachs = row.findViewById(R.id.lst_attachs);
        assertEquals("pic1.png", ((TextView) attachs.getAdapter().getView(0, null, attachs)).getText().toString());
        attachs.performItemClick(null, 0, 0);
        Intent browser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(RetrofitUtil.SERVER_10 + "/nangong/service/file/a12/pic1.png", browser.getDataString());
        try (InputStream in = new URL(browser.getDataString()).openStream()) {
            assertEquals(0x89, in.read());
        }
    }

    @Test
    public void emptyForPersonWithoutApplications() throws Exception {
        signIn(LEADER);
        ApplyListActivity a = Robolectric.buildActivity(ApplyListActivity.class).setup().get();
        await(() -> a.findViewById(R.id.view_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, ((ListView) a.findViewById(R.id.lst_apply)).getCount());
    }

    @Test
    public void signedOutUserIsAskedToSignIn() throws Exception {
        UserUtil.getInstance().clearUserInfo(RuntimeEnvironment.getApplication());
        assertEquals("获取用户身份证号失败，请重新登录后尝试",
                toast(() -> Robolectric.buildActivity(ApplyListActivity.class).setup()));
    }
}
