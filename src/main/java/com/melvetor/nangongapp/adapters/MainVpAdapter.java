/*
 * Serves a caller-supplied list of fragments to a view pager, one page per list entry, in list
 * order.
 */
package com.melvetor.nangongapp.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 主界面各页Fragment的适配器
 */
public class MainVpAdapter extends FragmentPagerAdapter {
    /**
     * Held by reference, not copied, so page count and order follow this list; changes to it need
     * notifyDataSetChanged.
     */
    private final List<Fragment> mFragmentList;

    public MainVpAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.mFragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }
}
