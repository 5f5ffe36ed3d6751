/*
 * Shows a two-page manager screen in a view pager with swiping turned off, so pages change only
 * through the menu click handlers. onCreate inflates the layout, then builds the fragments and
 * adapter, then selects the first page. That order matters: the pager must exist before its
 * adapter is attached, and the adapter before a page is chosen. switchToPage keeps
 * currentPageIndex, the menu highlight and the pager's visible item in step.
 */
package com.melvetor.nangongapp.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvetor.nangongapp.R;
import com.melvetor.nangongapp.adapters.MainVpAdapter;
import com.melvetor.nangongapp.custom.ui.NoSwipeViewPager;
import com.melvetor.nangongapp.fragments.ManagerProoveFragment;
import com.melvetor.nangongapp.fragments.ManagerStaticsFragment;

import java.util.ArrayList;

public class ManagerActivity extends YunBaseActivity {

    /**
     * Starts at -1 so the first switchToPage(0) call is not swallowed by the equality check.
     */
    private int currentPageIndex = -1;

    private FragmentManager fragmentManager;
    private NoSwipeViewPager vpMain;
    //fragments
    private ArrayList<Fragment> mFragmentList;

    /**
     * Each row holds the label and icon view ids of one menu entry, and its row index matches the
     * fragment's position in mFragmentList.
     */
    private final int[][] idArray = {{R.id.tv_statics, R.id.img_statics},
            {R.id.tv_proove, R.id.img_proove}};

    /**
     * Column 0 is the normal icon and column 1 the selected icon, with rows in the same order as
     * idArray.
     */
    private final int[][] iconArray = {
            {R.mipmap.menu_statics, R.mipmap.menu_statics_selected},
            {R.mipmap.menu_proove, R.mipmap.menu_proove_selected}};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_manager);
        vpMain = (NoSwipeViewPager) findViewById(R.id.vp_main);
    }

    @Override
    public void initData() {
        initFragments();
    }

    @Override
    public void initEvent() {
        switchToPage(0);
    }


    private void initFragments() {
        fragmentManager = getSupportFragmentManager();
        mFragmentList = new ArrayList<Fragment>();
        ManagerStaticsFragment mStaffStaticsFragment = new ManagerStaticsFragment();
        ManagerProoveFragment managerProoveFragment = new ManagerProoveFragment();
        mFragmentList.add(mStaffStaticsFragment);
        mFragmentList.add(managerProoveFragment);

        MainVpAdapter adapter = new MainVpAdapter(fragmentManager, mFragmentList);
        vpMain.setAdapter(adapter);
        // Keeps one page on each side of the current one alive, so with two pages both fragments
        // stay created.
        vpMain.setOffscreenPageLimit(1);
        vpMain.setCanSwipe(false);
    }

    private void switchToPage(int index) {
        // Clicking the entry that is already shown does nothing, so the menu is not repainted.
        if (index == currentPageIndex) {
            return;
        }
        currentPageIndex = index;
        changeMenuState(index);
        // Passing false jumps to the page without the scroll animation.
        vpMain.setCurrentItem(index, false);
    }

    /**
     * 点击menu
     */
    public void menuMainClicked(View v) {
        switchToPage(0);
    }

    public void menuServiceClicked(View v) {
        switchToPage(1);
    }

    public void menuPersonClicked(View v) {
        switchToPage(2);
    }

    /**
     * 标识menu的状态
     */
    private void changeMenuState(int index) {
        // Repaints every entry, for example index 1 gives row 0 the normal color and icon and row
        // 1 the selected ones.
        for (int i = 0; i < idArray.length; i++) {
            if (i == index) {
                ((TextView) findViewById(idArray[i][0])).setTextColor(Color
                        .parseColor("#FF528DFF"));
                ((ImageView) findViewById(idArray[i][1])).setImageResource(iconArray[i][1]);
            } else {
                ((TextView) findViewById(idArray[i][0])).setTextColor(Color
                        .parseColor("#FF364954"));
                ((ImageView) findViewById(idArray[i][1])).setImageResource(iconArray[i][0]);
            }
        }
    }
}
