/*
 * Shows a statistics screen in which four period tabs choose which three counts are displayed, and
 * two line charts plot per-department data from the same report. onCreateView binds the views,
 * wraps the two charts in their helpers and registers this fragment for clicks, in that order,
 * because the helpers and listeners need the views already found. Each onResume requests the
 * report again. On success the response is stored in mData, the tab index is reset and the week
 * tab is applied, which redraws counters and charts. Tab clicks reuse the stored report and make
 * no request.
 */
package com.melvetor.nangongapp.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.melvetor.nangongapp.R;
import com.melvetor.nangongapp.dtos.response.BaseResponseDto;
import com.melvetor.nangongapp.dtos.response.statics.FinishedData;
import com.melvetor.nangongapp.dtos.response.statics.ProcesssingTimeItem;
import com.melvetor.nangongapp.dtos.response.statics.StaticsResponseDto;
import com.melvetor.nangongapp.dtos.response.statics.TimeQuantumData;
import com.melvetor.nangongapp.helper.ManagerStaticsMpChartOneHelper;
import com.melvetor.nangongapp.helper.ManagerStaticsMpChartTwoHelper;
import com.melvetor.nangongapp.inters.BaseNetCallback;
import com.melvetor.nangongapp.netInters.StaticsNetInterface;
import com.melvetor.nangongapp.utils.RetrofitUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;

public class ManagerStaticsFragment extends YunBaseFragment implements View.OnClickListener {

    private LineChart lineOne;
    private LineChart lineTwo;

    private ManagerStaticsMpChartOneHelper helper1;
    private ManagerStaticsMpChartTwoHelper helper2;

    private TextView tabWeek;
    private TextView tabMonth;
    private TextView tabSeason;
    private TextView tabYear;

    private TextView tvApplyNum;
    private TextView tvEndNum;
    private TextView tvFeedbackNum;

    private ImageView imgBack;

    private View mView;

    /**
     * Array position i holds the view id of the tab that changeStatus(i) highlights, so this order
     * must match the indexes 0 to 3 used in onClick.
     */
    private int[] tabIds = new int[]{R.id.tab_week, R.id.tab_month, R.id.tab_season, R.id.tab_year};
    /**
     * -1 matches no valid index, so the first changeStatus call after a load is never skipped by
     * the same-tab check.
     */
    private int currentTab = -1;

    /**
     * Last successful report; it stays null until the first request succeeds, and changeStatus
     * does nothing while it is null.
     */
    private StaticsResponseDto mData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_manager_statics, container, false);
        initView();
        initData();
        initEvent();
        return mView;
    }

    @Override
    public void initView() {
        lineOne = mView.findViewById(R.id.chart_one);
        lineTwo = mView.findViewById(R.id.chart_two);

        tabWeek = mView.findViewById(R.id.tab_week);
        tabMonth = mView.findViewById(R.id.tab_month);
        tabSeason = mView.findViewById(R.id.tab_season);
        tabYear = mView.findViewById(R.id.tab_year);

        tvApplyNum = mView.findViewById(R.id.tv_applyNum);
        tvEndNum = mView.findViewById(R.id.tv_endNum);
        tvFeedbackNum = mView.findViewById(R.id.tv_feedbackNum);

        imgBack = mView.findViewById(R.id.img_back);
    }

    @Override
    public void initData() {
        helper1 = new ManagerStaticsMpChartOneHelper(lineOne, getContext());
        helper2 = new ManagerStaticsMpChartTwoHelper(lineTwo, getContext());
    }

    @Override
    public void initEvent() {
        tabWeek.setOnClickListener(this);
        tabMonth.setOnClickListener(this);
        tabSeason.setOnClickListener(this);
        tabYear.setOnClickListener(this);
        imgBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tab_week:
                changeStatus(0);
                break;
            case R.id.tab_month:
                changeStatus(1);
                break;
            case R.id.tab_season:
                changeStatus(2);
                break;
            case R.id.tab_year:
                changeStatus(3);
                break;
            case R.id.img_back:
                // requireNonNull throws if the fragment is no longer attached to an activity.
                Objects.requireNonNull(getActivity()).finish();
                break;
            default:
        }
    }

    /**
     * Applies tab index 0 to 3 (week, month, quarter, year): highlights the tab, fills the three
     * counters from that period, then rebuilds both charts. The charts use the same finished and
     * processing-time lists for every tab, so only the counters differ between tabs.
     */
    private void changeStatus(int currentTab) {
        // Tabs stay inactive until the report has been loaded
        if (this.currentTab == currentTab || mData == null) {
            return;
        }

        // The parameter shadows the field, so this assignment records the newly applied tab for
        // the next same-tab check.
        this.currentTab = currentTab;

        for (int i = 0; i < tabIds.length; i++) {
            if (currentTab == i) {
                mView.findViewById(tabIds[i]).setBackground(getResources().getDrawable(R.drawable.round_white_tab));
            } else {
                mView.findViewById(tabIds[i]).setBackground(getResources().getDrawable(R.drawable.round_grey_tab));
            }
        }

        // Stays null for an index outside 0 to 3; the counters then keep their previous text.
        TimeQuantumData data = null;

        if (currentTab == 0) {
            data = mData.getData().getTimeQuantum().getWeek();
        } else if (currentTab == 1) {
            data = mData.getData().getTimeQuantum().getMonth();
        } else if (currentTab == 2) {
            data = mData.getData().getTimeQuantum().getQuarter();
        } else if (currentTab == 3) {
            data = mData.getData().getTimeQuantum().getYear();
        }

        if (data != null) {
            tvApplyNum.setText(String.valueOf(data.getApplyNum()));
            tvEndNum.setText(String.valueOf(data.getEndNum()));
            tvFeedbackNum.setText(String.valueOf(data.getFeedbackNum()));
        }

        // One item per department: the x value is the list position and the label is the
        // department name, so three departments give x values 0, 1 and 2 with labels in the same
        // order.
        List<FinishedData> finished = mData.getData().getFinished();

        if (finished != null && finished.size() > 0) {
            List<Entry> reqList = new ArrayList<>();
            List<Entry> fdList = new ArrayList<>();
            List<String> labels = new ArrayList<>();

            float index;
            for (int i = 0; i < finished.size(); i++) {
                index = i;
                reqList.add(new Entry(index, finished.get(i).getApplyNum()));
                fdList.add(new Entry(index, finished.get(i).getFeedbackNum()));
                labels.add(finished.get(i).getDeptName());
            }

            helper1.setxAxisLabels(labels);
            // The casts succeed because both lists were created as ArrayList just above.
            helper1.setData((ArrayList<Entry>) reqList, (ArrayList<Entry>) fdList);
        }

        ProcesssingTimeItem processsingTime = mData.getData().getProcesssingTime();

        // Only the min list is checked; the loop reads max and avg with the same index, so both
        // must hold at least as many items as min.
        if (processsingTime != null && processsingTime.getMin() != null && processsingTime.getMin().size() > 0) {
            List<Entry> minList = new ArrayList<>();
            List<Entry> maxList = new ArrayList<>();
            List<Entry> avgList = new ArrayList<>();
            List<String> labels = new ArrayList<>();

            float index;
            for (int i = 0; i < processsingTime.getMin().size(); i++) {
                index = i;
                // Values arrive as strings and are parsed with Float.parseFloat, so "2.5" becomes
                // 2.5f and a non-numeric string throws NumberFormatException.
                minList.add(new Entry(index, Float.parseFloat(processsingTime.getMin().get(i).getNum())));
                maxList.add(new Entry(index, Float.parseFloat(processsingTime.getMax().get(i).getNum())));
                avgList.add(new Entry(index, Float.parseFloat(processsingTime.getAvg().get(i).getNum())));
                labels.add(processsingTime.getMin().get(i).getDeptName());
            }

            helper2.setxAxisLabels(labels);
            helper2.setData((ArrayList<Entry>) minList, (ArrayList<Entry>) maxList, (ArrayList<Entry>) avgList);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests the report on every resume, so returning to this screen shows current figures.
        fetchData();
    }

    private void fetchData() {
        // The Retrofit instance uses SERVER_1 followed by "/nangong/" as its base path.
        StaticsNetInterface inter = RetrofitUtil.getRetro(RetrofitUtil.SERVER_1 + "/nangong/", getContext()).create(StaticsNetInterface.class);
        Call<StaticsResponseDto> call = inter.report();

        RetrofitUtil.doRequest(getContext(), call, new BaseNetCallback<StaticsResponseDto>() {
            @Override
            public void onSuccess(StaticsResponseDto dto) {
                mData = dto;
                // Resetting to -1 makes changeStatus(0) run even when week was already selected,
                // so the new report is actually drawn.
                currentTab = -1;

                changeStatus(0);
            }

            @Override
            public void onFailed(BaseResponseDto dto) {
                // On failure mData keeps any earlier report, and tabs continue to show that one.
                Toast.makeText(getContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
