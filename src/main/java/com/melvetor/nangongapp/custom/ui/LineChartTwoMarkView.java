/*
 * Fills the popup for a three-line chart. The touched entry's x, truncated to an int, indexes the
 * label list and all three series, and the popup shows that label and the three y values. The
 * lists are held as given and must stay aligned with the chart data.
 */
package com.melvetor.nangongapp.custom.ui;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.melvetor.nangongapp.R;

import java.util.List;

/**
 * 办理时间图的标注：触点的部门和三条线的值
 */
public class LineChartTwoMarkView extends MarkerView {
    private final List<String> labels;
    private final List<Entry> data1;
    private final List<Entry> data2;
    private final List<Entry> data3;
    private final TextView tvTitle;
    private final TextView tvOne;
    private final TextView tvTwo;
    private final TextView tvThree;

    public LineChartTwoMarkView(Context context, List<String> labels, List<Entry> data1, List<Entry> data2, List<Entry> data3) {
        super(context, R.layout.layout_chart_marker);
        this.labels = labels;
        this.data1 = data1;
        this.data2 = data2;
        this.data3 = data3;
        tvTitle = findViewById(R.id.tv_marker_title);
        tvOne = findViewById(R.id.tv_marker_one);
        tvTwo = findViewById(R.id.tv_marker_two);
        tvThree = findViewById(R.id.tv_marker_three);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        int index = (int) e.getX();
        // All four lists must reach the index; otherwise the previous text is kept rather than
        // throwing.
        if (index >= 0 && index < labels.size() && index < data1.size() && index < data2.size() && index < data3.size()) {
            tvTitle.setText(labels.get(index));
            // Values are shown as float text, so 3.5 stays 3.5 rather than being cut to an int as
            // in the two-line marker.
            tvOne.setText("办理最短时间：" + data1.get(index).getY());
            tvTwo.setText("办理最长时间：" + data2.get(index).getY());
            tvThree.setText("办理平均时间：" + data3.get(index).getY());
        }
        // Called even when nothing was updated, so the chart library still measures and lays out
        // the marker.
        super.refreshContent(e, highlight);
    }
}
