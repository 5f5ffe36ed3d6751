package com.melvetor.nangongapp.inters;

/**
 * 列表加载监听器
 */
public interface ListLoadListener {
    /**
     * 加载更多
     */
    void onLoad();
}
