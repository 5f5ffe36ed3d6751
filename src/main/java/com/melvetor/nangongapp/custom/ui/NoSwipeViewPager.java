/*
 * Lets the owner turn off finger swiping through setCanSwipe while pages can still be changed from
 * code.
 */
package com.melvetor.nangongapp.custom.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可关闭手势滑动的ViewPager
 */
public class NoSwipeViewPager extends ViewPager {
    private boolean canSwipe = true;

    public NoSwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanSwipe(boolean canSwipe) {
        this.canSwipe = canSwipe;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false from both intercept and touch handling leaves gestures to child views
        // and never scrolls the pager.
        return canSwipe && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canSwipe && super.onTouchEvent(ev);
    }
}
