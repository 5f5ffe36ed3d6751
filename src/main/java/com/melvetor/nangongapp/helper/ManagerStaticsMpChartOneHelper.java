/*
 * Styles an MPAndroidChart LineChart and plots two series against string category labels on the
 * x-axis. The constructor applies description, legend and axis styling once. setxAxisLabels stores
 * the labels and installs a formatter that maps whole x values to them. setData builds a marker
 * view and the two line data sets, and both the marker and the formatter are given the same
 * xAxisLabels list object.
 */
package com.melvetor.nangongapp.helper;

import android.content.Context;
import android.graphics.Color;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.melvetor.nangongapp.custom.ui.LineChartOneMarkView;

import java.util.ArrayList;
import java.util.List;

public class ManagerStaticsMpChartOneHelper {
    private final LineChart chart;
    private final Context mContext;
    private XAxis xAxis;

    /**
     * Final and only ever cleared and refilled, so the formatter lambda and the marker view keep
     * holding one list object.
     */
    public final List<String> xAxisLabels = new ArrayList<>();

    /**
     * A null chart turns every init step into a no-op, but setxAxisLabels and setData still need
     * the chart.
     */
    public ManagerStaticsMpChartOneHelper(LineChart chart, Context context) {
        this.chart = chart;
        this.mContext = context;
        initDes();
        initLegend();
        initXAxis();
        initYAxis();
    }

    /**
     * 初始化标注标记
     */
    private void initMarkView(ArrayList<Entry> data1,ArrayList<Entry> data2) {
        if (chart == null) {
            return;
        }
        // The marker receives the label list and both raw entry lists, not the data sets built
        // later in setData.
        LineChartOneMarkView markView = new LineChartOneMarkView(mContext,xAxisLabels,data1,data2);
        markView.setChartView(chart);
        chart.setMarker(markView);
        chart.invalidate();
    }

    /**
     * 初始化描述
     */
    private void initDes() {
        if (chart == null) {
            return;
        }
        Description des = new Description();
        des.setEnabled(false);
        chart.setDescription(des);
    }

    /**
     * 初始化图例
     */
    private void initLegend() {
        if (chart == null) {
            return;
        }
        Legend legend = chart.getLegend();
        legend.setTextColor(Color.parseColor("#FF4A4A4A"));
        legend.setTextSize(12f);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(true);
        legend.setXEntrySpace(4);
        legend.setWordWrapEnabled(false);
        legend.setForm(Legend.LegendForm.LINE);
        legend.setEnabled(true);
    }

    /**
     * 初始化x轴
     */
    private void initXAxis() {
        if (chart == null) {
            return;
        }
        xAxis = chart.getXAxis();
        xAxis.setAxisLineWidth(1f);
        xAxis.setAxisLineColor(Color.BLACK);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setLabelRotationAngle(60f);
    }

    /**
     * 设置x轴标签
     * @param labels list集合
     */
    public void setxAxisLabels(List<String> labels){
        // Granularity 1 keeps tick values on whole numbers, so each tick maps to one label index.
        xAxis.setGranularity(1.0f);
        xAxis.setLabelCount(labels.size(),false);
        xAxis.setAvoidFirstLastClipping(false);
        // The maximum is the label count plus 0.1: with 5 labels the axis runs to 5.1, leaving
        // room after the last index, 4.
        xAxis.setAxisMaximum(labels.size() + 0.1f);
        xAxisLabels.clear();
        xAxisLabels.addAll(labels);
        xAxis.setValueFormatter((value, axis) -> {
            // Out-of-range values give an empty label; inside the range the float is truncated, so
            // 2.0 and 2.7 both show the label at index 2.
            if (value < 0 || value >= xAxisLabels.size()){
                return  "";
            }else {
                return xAxisLabels.get((int) value);
            }
        });
    }

    /**
     * 初始化y轴
     */
    private void initYAxis() {
        if (chart == null) {
            return;
        }
        YAxis yAxisLeft = chart.getAxisLeft();
        YAxis yAxisRight = chart.getAxisRight();
        yAxisLeft.setDrawZeroLine(true);
        // The left axis starts at zero whatever the data holds, and granularity 1 keeps its steps
        // whole.
        yAxisLeft.setAxisMinimum(0.0f);
        yAxisLeft.setGranularity(1f);
        yAxisLeft.enableGridDashedLine(10f, 10f, 0f);
        yAxisRight.setEnabled(false);
    }

    /**
     * 设置数据
     */
    public void setData(ArrayList<Entry> data1,ArrayList<Entry> data2) {
        // Each call builds a new marker from this call's lists before creating the data sets.
        initMarkView(data1,data2);
        LineDataSet set1 = new LineDataSet(data1,"事项办理数量");
        LineDataSet set2 = new LineDataSet(data2,"反馈证明办理数量");
        int color1 = Color.parseColor("#FF4584FF");
        int color2 = Color.parseColor("#FF8BC34A");
        setLine(set1,color1,false);
        // Only the second series is dashed, which separates the two lines besides colour.
        setLine(set2,color2,true);

        ArrayList<ILineDataSet> list = new ArrayList<>();
        list.add(set1);
        list.add(set2);

        LineData lineData = new LineData(list);
        chart.setData(lineData);
        chart.invalidate();
    }

    /**
     * 设置线条
     * @param set set
     * @param color 色值
     * @param needDash 是否需要虚线
     */
    private void setLine(LineDataSet set,int color,boolean needDash){
        set.setColor(color);
        if (needDash) {
            // The dash pattern is 20 units drawn, 5 skipped, starting at phase 0.
            set.enableDashedLine(20,5,0);
        }
        // Both lines use a dashed highlight line whatever needDash is.
        set.enableDashedHighlightLine(50,15,0);
        // Cubic smoothing at intensity 0.1 gives only slight curvature between points.
        set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        set.setCubicIntensity(0.1f);
        set.setCircleColor(color);
        set.setDrawCircles(true);
        set.setLineWidth(2);
        set.setCircleRadius(2);
        set.setDrawCircles(true);
        set.setDrawValues(false);
        set.setDrawFilled(false);
    }
}
