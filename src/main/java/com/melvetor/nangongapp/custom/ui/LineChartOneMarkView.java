/*
 * Fills the popup shown over a touched point of a two-line chart. The touched entry's x value is
 * used as an index into the label list and both series, and the popup shows that label and both y
 * values as whole numbers. The lists are held as given, so they must stay aligned with the chart's
 * data.
 */
package com.melvetor.nangongapp.custom.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.melvetor.nangongapp.R;

import java.util.List;

/**
 * 事项办理数量图的标注：触点的部门和两条线的值
 */
public class LineChartOneMarkView extends MarkerView {
    private final List<String> labels;
    private final List<Entry> data1;
    private final List<Entry> data2;
    private final TextView tvTitle;
    private final TextView tvOne;
    private final TextView tvTwo;

    public LineChartOneMarkView(Context context, List<String> labels, List<Entry> data1, List<Entry> data2) {
        super(context, R.layout.layout_chart_marker);
        this.labels = labels;
        this.data1 = data1;
        this.data2 = data2;
        tvTitle = findViewById(R.id.tv_marker_title);
        tvOne = findViewById(R.id.tv_marker_one);
        tvTwo = findViewById(R.id.tv_marker_two);
        // The shared marker layout has three value rows, and only two are used here.
        findViewById(R.id.tv_marker_three).setVisibility(View.GONE);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // x is truncated to an int, so an entry at x = 2.0 reads the third label and the third
        // entry of each series.
        int index = (int) e.getX();
        // An out-of-range index leaves the previous text in place instead of throwing.
        if (index >= 0 && index < labels.size() && index < data1.size() && index < data2.size()) {
            tvTitle.setText(labels.get(index));
            // The cast drops any fraction, so a y of 4.9 shows as 4.
            tvOne.setText("事项办理数量：" + (int) data1.get(index).getY());
            tvTwo.setText("反馈证明办理数量：" + (int) data2.get(index).getY());
        }
        super.refreshContent(e, highlight);
    }
}
