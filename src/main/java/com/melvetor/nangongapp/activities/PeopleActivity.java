/*
 * Hosts the resident home screen: three fragments in a pager, switched by a bottom menu of three
 * text-and-icon items. onCreate runs initView, initData and initEvent in that order, because the
 * pager must be found before the adapter is set, and the adapter must be set before the first page
 * is selected. switchToPage keeps currentPageIndex, the pager position and the menu highlight in
 * step. A back press twice within two seconds closes every activity through ActivityCollector.
 */
package com.melvetor.nangongapp.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvetor.nangongapp.R;
import com.melvetor.nangongapp.adapters.MainVpAdapter;
import com.melvetor.nangongapp.custom.ui.NoSwipeViewPager;
import com.melvetor.nangongapp.fragments.PeopleApplyFragment;
import com.melvetor.nangongapp.fragments.PeopleFuncFragment;
import com.melvetor.nangongapp.fragments.PersonFragment;
import com.melvetor.nangongapp.utils.ActivityCollector;

import java.util.ArrayList;

/**
 * 居民主页
 */

public class PeopleActivity extends YunBaseActivity {

    private NoSwipeViewPager vpMain;

    private FragmentManager fm;
    private ArrayList<Fragment> mFragmentList;

    /**
     * 当前展示界面，默认为-1
     */
    private int currentPageIndex = -1;
    /**
     * 底部菜单id数组
     */
    private final int[][] idArray = {{R.id.tv_main, R.id.img_main}
            , {R.id.tv_service, R.id.img_service}
            , {R.id.tv_person, R.id.img_person}};
    /**
     * 底部菜单图标资源id
     */
    private final int[][] iconArray = {{R.mipmap.menu_main, R.mipmap.menu_main_selected}
            , {R.mipmap.menu_service, R.mipmap.menu_service_selected}
            , {R.mipmap.menu_person, R.mipmap.menu_person_selected}};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_people);
        vpMain = findViewById(R.id.vp_main);
    }

    @Override
    public void initData() {
        initFragments();
    }

    @Override
    public void initEvent() {
        // This works only because currentPageIndex starts at -1; a start of 0 would hit the early
        // return and leave the menu unhighlighted.
        switchToPage(0);
    }

    /**
     * 菜单：首页
     */
    public void menuMainClicked(View view) {
        switchToPage(0);
    }

    /**
     * 菜单：服务
     */
    public void menuServiceClicked(View view) {
        switchToPage(1);
    }

    /**
     * 菜单：个人中心
     */
    public void menuPersonClicked(View view) {
        switchToPage(2);
    }

    /**
     * 初始化各界面Fragment
     */
    private void initFragments() {
        fm = getSupportFragmentManager();
        mFragmentList = new ArrayList<>();
        PeopleFuncFragment funcFragment = new PeopleFuncFragment();
        PeopleApplyFragment applyFragment = new PeopleApplyFragment();
        PersonFragment personFragment = new PersonFragment();
        mFragmentList.add(funcFragment);
        mFragmentList.add(applyFragment);
        mFragmentList.add(personFragment);

        // The list order sets the page index: 0 is the function page, 1 the apply page and 2 the
        // person page. This matches the rows of idArray and iconArray and the indexes passed by
        // the three menu methods.
        vpMain.setAdapter(new MainVpAdapter(fm, mFragmentList));
        // With three pages, a limit of 2 keeps both other pages within the retained range
        // whichever tab is current.
        vpMain.setOffscreenPageLimit(2);
        vpMain.setCanSwipe(false);
    }

    private void switchToPage(int index) {
        // A repeated tap on the current tab returns here without touching the menu or pager.
        if (index == currentPageIndex) {
            return;
        }

        currentPageIndex = index;
        changeMenuState(index);
        vpMain.setCurrentItem(index, false);
    }

    /**
     * 切换菜单栏高亮
     * @param index 当前选中的菜单索引
     */
    private void changeMenuState(int index) {
        // Each idArray row is {text id, icon id} and each iconArray row is {normal icon, selected
        // icon}. For index 1, row 1 gets the blue text and column 1, and rows 0 and 2 get the dark
        // text and column 0.
        for (int i = 0; i < idArray.length; i++) {
            if (i == index) {
                ((TextView) findViewById(idArray[i][0])).setTextColor(Color.parseColor("#FF528DFF"));
                ((ImageView) findViewById(idArray[i][1])).setImageResource(iconArray[i][1]);
            } else {
                ((TextView) findViewById(idArray[i][0])).setTextColor(Color.parseColor("#FF364954"));
                ((ImageView) findViewById(idArray[i][1])).setImageResource(iconArray[i][0]);
            }
        }
    }

    /**
     * Time of the last back press that showed the exit hint; 0 makes the first press always show
     * it.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        if(keyCode==KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
            // Example: a press at time t shows the hint and stores t. Another press at t+1500 ms
            // closes all activities, while one at t+2500 ms only shows the hint again.
            if((System.currentTimeMillis()-exitTime) > 2000){
                Toast.makeText(getApplicationContext(), "再次返回退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                ActivityCollector.finishAll();
            }
            // Returning true consumes the back press, so the default handling does not finish just
            // this activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
