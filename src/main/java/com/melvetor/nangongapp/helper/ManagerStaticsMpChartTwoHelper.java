/*
 * Styles an MPAndroidChart LineChart and plots three series against string category labels on the
 * x-axis. The constructor applies description, legend and axis styling once. setxAxisLabels stores
 * the labels and installs a formatter that maps whole x values to them. setData builds a marker
 * view from the three entry lists and then the line data sets, and the marker and formatter share
 * one xAxisLabels list object.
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
import com.melvetor.nangongapp.custom.ui.LineChartTwoMarkView;

import java.util.ArrayList;
import java.util.List;

public class ManagerStaticsMpChartTwoHelper {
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
    public ManagerStaticsMpChartTwoHelper(LineChart chart, Context context) {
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
    private void initMarkView(ArrayList<Entry> data1,ArrayList<Entry> data2,ArrayList<Entry> data3) {
        if (chart == null) {
            return;
        }
        // The marker receives the label list and all three raw entry lists, not the data sets
        // built later in setData.
        LineChartTwoMarkView markView = new LineChartTwoMarkView(mContext,xAxisLabels,data1,data2,data3);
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
        // The axis starts at zero; unlike the two-series helper, no granularity is set, so
        // fractional y steps may appear.
        yAxisLeft.setAxisMinimum(0.0f);
        yAxisLeft.enableGridDashedLine(10f, 10f, 0f);
        yAxisRight.setEnabled(false);
    }

    /**
     * 设置数据
     */
    public void setData(ArrayList<Entry> data1,ArrayList<Entry> data2,ArrayList<Entry> data3) {
        // Each call builds a new marker from this call's three lists before creating the data
        // sets.
        initMarkView(data1,data2,data3);
        LineDataSet set1 = new LineDataSet(data1,"办理最短时间");
        LineDataSet set2 = new LineDataSet(data2,"办理最长时间");
        LineDataSet set3 = new LineDataSet(data3,"办理平均时间");
        int color1 = Color.parseColor("#FF4584FF");
        int color2 = Color.parseColor("#FF8BC34A");
        int color3 = Color.parseColor("#FFEC9014");
        setLine(set1,color1,false);
        // Only the middle series is dashed; the first and third are solid and differ by colour.
        setLine(set2,color2,true);
        setLine(set3,color3,false);

        ArrayList<ILineDataSet> list = new ArrayList<>();
        list.add(set1);
        list.add(set2);
        // The sets are added in this order, which gives them data set indices 0 to 2.
        list.add(set3);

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
        // All three lines use a dashed highlight line whatever needDash is.
        set.enableDashedHighlightLine(50,15,0);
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
