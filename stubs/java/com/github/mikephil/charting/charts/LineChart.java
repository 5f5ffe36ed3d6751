// Stand-in for the chart library's LineChart: a plain View that keeps its data, axes, legend, description and marker.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;

public class LineChart extends View {
    private final Legend mLegend = new Legend();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private Description mDescription = new Description();
    private LineData mData;
    private MarkerView mMarker;
    private Highlight mHighlight;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDescription(Description desc) {
        mDescription = desc;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setMarker(MarkerView marker) {
        mMarker = marker;
    }

    public MarkerView getMarker() {
        return mMarker;
    }

    public void setData(LineData data) {
        mData = data;
        mHighlight = null;
    }

    public LineData getData() {
        return mData;
    }

    /** Highlights the entry of a series nearest to x and refreshes the marker with it. */
    public void highlightValue(float x, int dataSetIndex) {
        if (mData == null || dataSetIndex >= mData.getDataSets().size()) {
            return;
        }
        Entry e = mData.getDataSets().get(dataSetIndex).getEntryForXValue(x);
        if (e == null) {
            return;
        }
        mHighlight = new Highlight(e.getX(), e.getY(), dataSetIndex);
        if (mMarker != null) {
            mMarker.refreshContent(e, mHighlight);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData == null || mData.getDataSets().isEmpty() || getWidth() == 0) {
            return super.onTouchEvent(event);
        }
        int count = mData.getDataSets().get(0).getEntryCount();
        // Maps the touch linearly onto the first series' index and passes it as an x value, unlike
        // the library's transform-based touch handling: width 100, 5 entries, touch at 50 gives
        // round(0.5*4)=2.
        highlightValue(Math.round(event.getX() / getWidth() * Math.max(count - 1, 0)), 0);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws only the marker, never lines, axes or legend, unlike the library chart.
        if (mHighlight != null && mMarker != null) {
            mMarker.draw(canvas);
        }
    }
}
