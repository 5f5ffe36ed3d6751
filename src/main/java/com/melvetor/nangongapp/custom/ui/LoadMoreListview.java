/*
 * Asks for the next page when scrolling stops with the last row visible. onScroll records whether
 * the end is in view, and onScrollStateChanged fires the listener once on reaching idle there. It
 * then sets loading, so no second request starts until the owner calls loadComplete. disable stops
 * further requests once everything is shown, and enable turns them back on.
 */
package com.melvetor.nangongapp.custom.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import com.melvetor.nangongapp.inters.ListLoadListener;

/**
 * 滑到底部时加载更多的ListView
 */
public class LoadMoreListview extends ListView implements AbsListView.OnScrollListener {
    private ListLoadListener mListener;
    private boolean enabled = true;
    private boolean loading = false;
    /**
     * Recomputed on every scroll callback; it stays false for an empty list, so an empty list
     * never asks for more.
     */
    private boolean atEnd = false;

    public LoadMoreListview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public void setInterface(ListLoadListener listener) {
        this.mListener = listener;
    }

    /** 还有更多数据：允许加载 */
    public void enable() {
        enabled = true;
    }

    /** 数据已全部展示：不再加载 */
    public void disable() {
        enabled = false;
    }

    /** 本次加载结束 */
    public void loadComplete() {
        loading = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Waiting for idle means a fling that passes the end triggers one load, after it settles.
        if (scrollState == SCROLL_STATE_IDLE && atEnd && enabled && !loading && mListener != null) {
            loading = true;
            mListener.onLoad();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // With 20 rows, first visible 15 and 5 visible, 15 + 5 >= 20 marks the end.
        atEnd = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
    }
}
