/*
 * Reports press and release on the pager through a callback, so an auto-advancing carousel can
 * pause while the user holds it.
 */
package com.melvetor.nangongapp.custom.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 轮播图ViewPager：手指按住时告知监听者，以暂停自动轮播
 */
public class RepeatViewPager extends ViewPager {

    public interface OnViewPagerTouchListen {
        void onPagerTouch(boolean isTouch);
    }

    private OnViewPagerTouchListen mTouchListen;

    public RepeatViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnViewPagerTouchListen(OnViewPagerTouchListen listen) {
        this.mTouchListen = listen;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked in dispatchTouchEvent, which runs before children see the event, so the callback
        // fires even when a child consumes the touch.
        if (mTouchListen != null) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                mTouchListen.onPagerTouch(true);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mTouchListen.onPagerTouch(false);
            }
        }
        // The event is always passed on unchanged; the callback only observes it.
        return super.dispatchTouchEvent(ev);
    }
}
