/*
 * Robolectric tests of PeopleActivity, the signed-in home screen with a tab bar, an intro carousel
 * with indicator dots and a function grid. For the LEADER account the test walks the tabs, times
 * the carousel through more than one round of dots and opens ManagerActivity from the single grid
 * tile. For ZHANG the grid is empty and shows a toast when tapped. The service tab lists
 * departments in a spinner and their items in a list, and an item opens ApplyActivity with its ids
 * and name.
 */
package com.melvetor.nangongapp.activities;

import static com.melvetor.nangongapp.TestHelper.LEADER;
import static com.melvetor.nangongapp.TestHelper.ZHANG;
import static com.melvetor.nangongapp.TestHelper.await;
import static com.melvetor.nangongapp.TestHelper.next;
import static com.melvetor.nangongapp.TestHelper.signIn;
import static com.melvetor.nangongapp.TestHelper.text;
import static com.melvetor.nangongapp.TestHelper.toast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.melvetor.nangongapp.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class PeopleActivityTest {
    static {
        StubServers.startAll();
    }

    /**
     * Tab clicks are handled by the label's parent, so the parent is clicked.
     */
    private static void tap(Activity a, int id) {
        ((View) a.findViewById(id).getParent()).performClick();
    }

    @Test
    public void leaderTabsCarouselAndGrid() throws InterruptedException {
        signIn(LEADER);
        PeopleActivity a = Robolectric.buildActivity(PeopleActivity.class).setup().get();
        ViewPager vp = a.findViewById(R.id.vp_main);
        // Pairs of tab label id and the ViewPager page it must show; the selected label turns
        // 0xFF528DFF.
        int[][] menus = {{R.id.tv_service, 1}, {R.id.tv_person, 2}, {R.id.tv_main, 0}};
        for (int[] m : menus) {
            tap(a, m[0]);
            assertEquals(m[1], vp.getCurrentItem());
            assertEquals(0xFF528DFF, ((TextView) a.findViewById(m[0])).getCurrentTextColor());
        }

        ViewPager intro = a.findViewById(R.id.vp_intro);
        LinearLayout points = a.findViewById(R.id.llyt_points);
        assertEquals(5, points.getChildCount());
        // Runs pending main-looper tasks, so the carousel's timer is scheduled before time is
        // advanced.
        shadowOf(Looper.getMainLooper()).idle();
        // Each 5-second step advances the pager by one and highlights dot (page + 1) % 5, with the
        // others at 0x80FFFFFF. Six steps over five dots cover the wrap: going from page 4 to 5
        // highlights dot 0.
        for (int turn = 0; turn < 6; turn++) {
            int page = intro.getCurrentItem();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals(page + 1, intro.getCurrentItem());
            for (int i = 0; i < 5; i++) {
                int color = ((GradientDrawable) points.getChildAt(i).getBackground()).getColor().getDefaultColor();
                assertEquals(i == (page + 1) % 5 ? 0xFF528DFF : 0x80FFFFFF, color);
            }
        }

        GridView grid = a.findViewById(R.id.gv_func);
        // The LEADER account sees exactly one tile, which opens ManagerActivity.
        assertEquals(1, grid.getCount());
        View tile = grid.getAdapter().getView(0, null, grid);
        assertEquals("领导审批", text(tile.findViewById(R.id.tv_name)));
        grid.performItemClick(tile, 0, 0);
        next(a, ManagerActivity.class);
    }

    @Test
    public void residentGridAndServiceTab() throws InterruptedException {
        signIn(ZHANG);
        PeopleActivity a = Robolectric.buildActivity(PeopleActivity.class).setup().get();
        GridView grid = a.findViewById(R.id.gv_func);
        // The resident grid has no tiles, yet a click at position 0 still shows the "in
        // development" toast.
        assertEquals(0, grid.getCount());
        assertEquals("功能开发中，敬请期待！", toast(() -> grid.performItemClick(null, 0, 0)));

        tap(a, R.id.tv_service);
        Spinner depts = a.findViewById(R.id.sp_org);
        ListView items = a.findViewById(R.id.lst_depts);
        // Waits until both the department spinner (3 entries) and the first department's items (2
        // rows) have loaded.
        await(() -> depts.getCount() == 3 && items.getCount() == 2);
        assertEquals("公安局", depts.getItemAtPosition(0));
        depts.setSelection(2);
        // The list still holds 2 rows after switching department, so the test waits for the new
        // first name instead of a count.
        await(() -> "婚姻登记证明".equals(name(items, 0)));
        assertEquals("低保证明", name(items, 1));
        items.performItemClick(null, 1, 1);
        // Tapping the second item passes its itemId, itemName and deptId to ApplyActivity.
        Intent apply = next(a, ApplyActivity.class);
        assertEquals("i1", apply.getStringExtra("itemId"));
        assertEquals("低保证明", apply.getStringExtra("itemName"));
        assertEquals("d1", apply.getStringExtra("deptId"));
    }

    private static String name(ListView list, int i) {
        // Returns null when the list has no row at i yet, so await can poll it safely.
        return list.getCount() > i ? text(list.getAdapter().getView(i, null, list)) : null;
    }
}
