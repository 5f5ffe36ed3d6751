/*
 * Abstract support-library Fragment declaring view, event and data setup hooks; it never calls
 * them itself.
 */
package com.melvetor.nangongapp.fragments;

import android.support.v4.app.Fragment;

public abstract class YunBaseFragment extends Fragment {
    /**
     * 初始化view
     */
    public abstract void initView();

    /**
     * 初始化事件
     */
    public abstract void initEvent();

    /**
     * 初始化数据
     */
    public abstract void initData();
}
