/*
 * Robolectric tests of ManagerActivity signed in as LEADER, covering the statistics tab with its
 * counts and two line charts, the approvals list (paging, search, approve and detail) and the
 * records list with its four filters. Each test signs in and builds a fresh activity through
 * start. The tests read and rewrite AppServer's "applications" table, the data the activity
 * fetches, so a test that replaces the rows restores them in finally. The text, first and search
 * helpers read and drive views. pending counts the table rows the approvals list should show.
 */
package com.melvetor.nangongapp.activities;

import static com.melvetor.nangongapp.TestHelper.LEADER;
import static com.melvetor.nangongapp.TestHelper.await;
import static com.melvetor.nangongapp.TestHelper.signIn;
import static com.melvetor.nangongapp.TestHelper.toEnd;
import static com.melvetor.nangongapp.TestHelper.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.gson.JsonObject;
import com.melvetor.nangongapp.R;
import com.melvetor.nangongapp.custom.ui.LoadMoreListview;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.AppServer;
import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class ManagerActivityTest {
    static {
        // Starts the servers once, when the class loads, before any test builds an activity.
        StubServers.startAll();
    }

    /**
     * Signs in before building, so the data the activity loads during setup belongs to the LEADER
     * account.
     */
    private static ActivityController<ManagerActivity> start() {
        signIn(LEADER);
        return Robolectric.buildActivity(ManagerActivity.class).setup();
    }

    /**
     * Works on both inflated list rows and whole screens, because it only looks the id up under
     * the given view.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Searching the decor view reaches every view in the activity's window.
     */
    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * Builds an application row holding just the fields the statistics read, with dates formatted
     * as yyyy-MM-dd HH:mm:ss. A null end stores JSON null, meaning not ended. feedback reuses
     * end's time as feedbackDate, so feedback=true requires a non-null end.
     */
    private static JsonObject app(String dept, LocalDateTime created, LocalDateTime end, boolean feedback) {
        DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        JsonObject a = new JsonObject();
        a.addProperty("deptId", dept);
        a.addProperty("createTime", created.format(f));
        a.addProperty("endTime", end == null ? null : end.format(f));
        a.addProperty("feedbackDate", feedback ? end.format(f) : null);
        return a;
    }

    private static void search(Activity a, int button, int field, String value) {
        ((EditText) a.findViewById(field)).setText(value);
        a.findViewById(button).performClick();
    }

    /**
     * Returns null for an empty list; otherwise it inflates a fresh view for row 0 and reads the
     * given field.
     */
    private static String first(ListView list, int id) {
        return list.getAdapter().getCount() == 0 ? null : text(list.getAdapter().getView(0, null, list), id);
    }

    /**
     * Counts the rows whose status is "4"; the approvals list is expected to show exactly this
     * many once fully scrolled.
     */
    private static long pending() {
        return AppServer.table("applications").stream().filter(r -> "4".equals(r.get("status").getAsString())).count();
    }

    @Test
    public void statisticsFiguresTabsAndCharts() throws InterruptedException {
        // apps is the live table list, so the edits below change what the server returns; saved
        // keeps the original rows for finally.
        List<JsonObject> apps = AppServer.table("applications");
        List<JsonObject> saved = new ArrayList<>(apps);
        LocalDateTime now = LocalDateTime.now();
        LocalDateTime jan1 = LocalDate.now().withDayOfYear(1).atStartOfDay();
        apps.clear();
        // Three rows: d1 created now, ended and with feedback; d2 created now and not ended; d1
        // created on January 1 and ended 60 hours later, without feedback.
        apps.add(app("d1", now, now, true));
        apps.add(app("d2", now, null, false));
        apps.add(app("d1", jan1, jan1.plusHours(60), false));
        try {
            ActivityController<ManagerActivity> c = start();
            ManagerActivity a = c.get();
            LineChart one = a.findViewById(R.id.chart_one);
            LineChart two = a.findViewById(R.id.chart_two);
            // The second chart gets data last, so waiting on it means the statistics have loaded.
            await(() -> two.getData() != null);
            // Only checked when January 1 is more than a week back, so the January 1 row falls
            // outside the first period shown: 2 applied, 1 ended and 1 with feedback, all from the
            // rows dated now.
            if (LocalDate.now().getDayOfYear() > 7) {
                assertEquals("2 1 1", text(a, R.id.tv_applyNum) + " " + text(a, R.id.tv_endNum) + " " + text(a, R.id.tv_feedbackNum));
            }
            a.findViewById(R.id.tab_year).performClick();
            // The year tab counts all three rows: 3 applied, 2 ended (rows one and three) and 1
            // with feedback.
            assertEquals("3 2 1", text(a, R.id.tv_applyNum) + " " + text(a, R.id.tv_endNum) + " " + text(a, R.id.tv_feedbackNum));
            a.findViewById(R.id.tab_month).performClick();
            // In January the January 1 row is in the current month, making 3; otherwise only the
            // two rows dated now count.
            assertEquals(now.getMonthValue() == 1 ? "3" : "2", text(a, R.id.tv_applyNum));

            // Chart one has one x entry per department. At index 0, d1's applied count is 2 and
            // the second set shows 1; at index 1, d2 has 1 application.
            List<ILineDataSet> sets = one.getData().getDataSets();
            assertEquals("事项办理数量", sets.get(0).getLabel());
            assertEquals(3, sets.get(0).getEntryCount());
            assertEquals(2f, sets.get(0).getEntryForIndex(0).getY(), 0);
            assertEquals(1f, sets.get(1).getEntryForIndex(0).getY(), 0);
            assertEquals(1f, sets.get(0).getEntryForIndex(1).getY(), 0);
            assertEquals("民政局", one.getXAxis().getFormattedLabel(0));
            sets = two.getData().getDataSets();
            assertEquals("办理最长时间", sets.get(1).getLabel());
            // The longest handling time for d1 is row three's 60 hours, which is 60 / 24 = 2.5
            // days.
            assertEquals(2.5f, sets.get(1).getEntryForIndex(0).getY(), 0);
            assertEquals(1.3f, sets.get(2).getEntryForIndex(0).getY(), 0);
            assertEquals("人社局", two.getXAxis().getFormattedLabel(1));

            // A touch at x 0 highlights the first department, and its marker shows that department
            // with its count of 2.
            one.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 10, 0));
            assertEquals("民政局", text(one.getMarker(), R.id.tv_marker_title));
            assertEquals("事项办理数量：2", text(one.getMarker(), R.id.tv_marker_one));
            // Highlights x 0 in data set 0 of chart two; the marker then shows that department's
            // longest time, 2.5.
            two.highlightValue(0, 0);
            assertEquals("办理最长时间：2.5", text(two.getMarker(), R.id.tv_marker_two));

            a.findViewById(R.id.tab_week).performClick();
            String week = text(a, R.id.tv_applyNum);
            // A new row is added while the activity is paused, so the count can only change if
            // resume reloads the statistics.
            apps.add(app("d2", now, now, true));
            c.pause().resume();
            await(() -> !week.equals(text(a, R.id.tv_applyNum)));

            a.findViewById(R.id.img_back).performClick();
            assertTrue(a.isFinishing());
        } finally {
            apps.clear();
            apps.addAll(saved);
        }
    }

    @Test
    public void approvalsSearchPagesApproveAndDetail() throws InterruptedException {
        // The click is handled by the tab label's parent container; page 1 is approvals, and its
        // label turns 0xFF528DFF.
        ManagerActivity a = start().get();
        ((View) a.findViewById(R.id.tv_proove).getParent()).performClick();
        assertEquals(1, ((ViewPager) a.findViewById(R.id.vp_main)).getCurrentItem());
        assertEquals(0xFF528DFF, ((TextView) a.findViewById(R.id.tv_proove)).getCurrentTextColor());
        LoadMoreListview list = a.findViewById(R.id.lst_approve);
        // The first page holds 10 rows; toEnd loads more until every pending row is listed, and a
        // further scroll only shows the "all data shown" toast.
        await(() -> list.getCount() == 10);
        long all = pending();
        toEnd(list);
        await(() -> list.getCount() == all);
        assertEquals("已经展示全部数据啦", toast(() -> toEnd(list)));

        search(a, R.id.img_searchApproval, R.id.edtv_searchApproval, "孙丽");
        await(() -> list.getCount() == 1);
        // A fresh view for the single search result, reused below for both its detail and approve
        // buttons.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("无犯罪记录证明", text(row, R.id.tv_itemName));
        assertEquals("南宫演示", text(row, R.id.tv_examineman));
        assertEquals("公安局电子公章", text(row, R.id.tv_signname));

        row.findViewById(R.id.btn_detail).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        // Approvals open the detail screen with type 0, while records use type 1.
        assertEquals(0, i.getIntExtra("type", -1));
        ApprovalDetailActivity d = Robolectric.buildActivity(ApprovalDetailActivity.class, i).setup().get();
        await(() -> "孙丽".equals(text(d, R.id.tv_detail_applicant)));
        assertEquals("待用章审批", text(d, R.id.tv_detail_status));

        // Approving opens a confirm dialog. Confirming makes the row no longer pending on the
        // server, so the list empties, the empty view shows and pending drops by one.
        row.findViewById(R.id.btn_approve).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确认", text(dialog.getWindow().getDecorView(), R.id.tv_confirm));
        assertEquals("审批成功", toast(() -> dialog.findViewById(R.id.tv_confirm).performClick()));
        await(() -> list.getCount() == 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.view_empty1).getVisibility());
        assertEquals(all - 1, pending());

        ((View) a.findViewById(R.id.llyt_one).getParent()).findViewById(R.id.img_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void approvalAlreadyHandledFails() throws InterruptedException {
        ManagerActivity a = start().get();
        ((View) a.findViewById(R.id.tv_proove).getParent()).performClick();
        ListView list = a.findViewById(R.id.lst_approve);
        search(a, R.id.img_searchApproval, R.id.edtv_searchApproval, "吴刚");
        await(() -> list.getCount() == 1);
        // The approve dialog is opened before the server row's status changes, so confirming acts
        // on a row that is already handled and the failure toast appears.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_approve).performClick();
        AppServer.table("applications").stream().filter(r -> "吴刚".equals(r.get("applicant").getAsString()))
                .forEach(r -> r.addProperty("status", "3"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("操作失败", toast(() -> dialog.findViewById(R.id.tv_confirm).performClick()));
    }

    @Test
    public void recordsFiltersAndDetail() throws InterruptedException {
        ManagerActivity a = start().get();
        ((View) a.findViewById(R.id.tv_proove).getParent()).performClick();
        ((View) a.findViewById(R.id.tv_record).getParent()).performClick();
        ListView list = a.findViewById(R.id.lst_record);
        await(() -> list.getCount() == 10);

        // Each filter is cleared after use, so every search below applies a single field.
        search(a, R.id.img_searchRecord, R.id.edvt_applicant, "李四");
        await(() -> list.getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("婚姻登记证明", text(row, R.id.tv_belongStuff));
        assertEquals("待用章审批", text(row, R.id.tv_status));
        ((EditText) a.findViewById(R.id.edvt_applicant)).setText("");

        search(a, R.id.img_searchRecord, R.id.edvt_tel, "13900000012");
        // The list already holds one row from the previous search, so the test waits for the
        // expected applicant rather than for a count.
        await(() -> "王五".equals(first(list, R.id.tv_applypeople)));
        assertEquals(1, list.getCount());
        ((EditText) a.findViewById(R.id.edvt_tel)).setText("");

        search(a, R.id.img_searchRecord, R.id.edvt_itemName, "无犯罪");
        // At least 2 and fewer than 10 rules out both the previous single result and the
        // unfiltered first page, and every remaining row must be that item.
        await(() -> list.getCount() >= 2 && list.getCount() < 10);
        for (int i = 0; i < list.getCount(); i++) {
            assertEquals("无犯罪记录证明", text(list.getAdapter().getView(i, null, list), R.id.tv_belongStuff));
        }
        ((EditText) a.findViewById(R.id.edvt_itemName)).setText("");

        search(a, R.id.img_searchRecord, R.id.edvt_feedbackName, "无此人");
        // A name that matches nothing empties the list and shows the records' own empty view.
        await(() -> list.getCount() == 0 && a.findViewById(R.id.view_empty2).getVisibility() == View.VISIBLE);

        ((EditText) a.findViewById(R.id.edvt_feedbackName)).setText("");
        search(a, R.id.img_searchRecord, R.id.edvt_applicant, "李四");
        await(() -> list.getCount() == 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_detail).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        // Type 1 opens the detail screen in record mode, which the title and seal field confirm.
        assertEquals(1, i.getIntExtra("type", -1));
        ApprovalDetailActivity d = Robolectric.buildActivity(ApprovalDetailActivity.class, i).setup().get();
        await(() -> "李四".equals(text(d, R.id.tv_detail_applicant)));
        assertEquals("民政局电子公章", text(d, R.id.tv_detail_signName));
        assertEquals("记录详情", text(d, R.id.tv_detail_title));
        d.goBack(null);
        assertTrue(d.isFinishing());
    }
}
