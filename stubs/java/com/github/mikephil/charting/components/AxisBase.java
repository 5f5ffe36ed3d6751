// Stand-in for the chart library's AxisBase: keeps the axis settings and formats values with the formatter given.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {
    private float mAxisLineWidth = 1f;
    private int mAxisLineColor;
    private boolean mDrawGridLines = true;
    private float mGranularity = 1f;
    private int mLabelCount = 6;
    private boolean mForceLabels;
    private float mAxisMinimum = Float.NaN;
    private float mAxisMaximum = Float.NaN;
    private float[] mGridDash;
    private IAxisValueFormatter mFormatter;

    public void setAxisLineWidth(float width) {
        mAxisLineWidth = width;
    }

    public void setAxisLineColor(int color) {
        mAxisLineColor = color;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public void setGranularity(float granularity) {
        mGranularity = granularity;
    }

    public void setLabelCount(int count, boolean force) {
        mLabelCount = count;
        mForceLabels = force;
    }

    public void setAxisMinimum(float min) {
        mAxisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        mAxisMaximum = max;
    }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        mGridDash = new float[]{lineLength, spaceLength, phase};
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        mFormatter = formatter;
    }

    /** The label the axis draws at a value. */
    public String getFormattedLabel(float value) {
        // Takes the value itself and falls back to String.valueOf without a formatter, unlike the
        // library, which takes an entry index and always has a default formatter.
        return mFormatter == null ? String.valueOf(value) : mFormatter.getFormattedValue(value, this);
    }
}
