// Stand-in for the chart library's ComponentBase: keeps the settings it is given.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    protected boolean mEnabled = true;
    protected int mTextColor;
    protected float mTextSize;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public void setTextSize(float size) {
        mTextSize = size;
    }
}
