/*
 * Home page with an auto-advancing image carousel, a row of indicator dots and a grid of function
 * entries. initData loads five images, adds one dot per image and builds the grid, which gets its
 * single approval entry only for users whose stored type is "0". A runnable posted on the
 * main-thread Handler in onResume and removed in onPause advances the pager every 5 seconds unless
 * a finger is on it. onPageSelected maps each pager position back to an image index and highlights
 * the matching dot.
 */
package com.melvetor.nangongapp.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.melvetor.nangongapp.R;
import com.melvetor.nangongapp.activities.ManagerActivity;
import com.melvetor.nangongapp.adapters.FuncAdapter;
import com.melvetor.nangongapp.adapters.ShufflingAdapter;
import com.melvetor.nangongapp.custom.ui.RepeatViewPager;
import com.melvetor.nangongapp.dtos.listItem.PeopleFunc;
import com.melvetor.nangongapp.dtos.response.login.UserInfoDto;
import com.melvetor.nangongapp.utils.UserUtil;

import java.util.ArrayList;
import java.util.List;

public class PeopleFuncFragment extends YunBaseFragment {

    private View mView;
    private RepeatViewPager vpIntro;
    private LinearLayout llytPoints;
    private GridView gvFunc;

    /**
     * Updated by the pager's touch callback; while it is true the runnable skips advancing but
     * keeps rescheduling itself.
     */
    private boolean mIsTouch = false;
    private final Handler mHandler = new Handler();
    /**
     * False unless the stored user type is "0"; it decides both the grid contents and how clicks
     * are handled.
     */
    private boolean isLeader;

    private ShufflingAdapter mShufflingAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_people_func, container, false);
        initView();
        initData();
        initEvent();
        return mView;
    }

    @Override
    public void initView() {
        vpIntro = mView.findViewById(R.id.vp_intro);
        llytPoints = mView.findViewById(R.id.llyt_points);
        gvFunc = mView.findViewById(R.id.gv_func);

        vpIntro.setOnViewPagerTouchListen(isTouch -> mIsTouch = isTouch);

        mShufflingAdapter = new ShufflingAdapter();
    }

    @Override
    public void initData() {
        List<Integer> imgList = new ArrayList<>();
        imgList.add(R.drawable.p01);
        imgList.add(R.drawable.p02);
        imgList.add(R.drawable.p03);
        imgList.add(R.drawable.p04);
        imgList.add(R.drawable.p05);
        mShufflingAdapter.setData(imgList);
        vpIntro.setAdapter(mShufflingAdapter);

        initPoints();

        UserInfoDto userInfo = UserUtil.getInstance().readUserInfo(getContext());
        // Only the exact string "0" marks a leader; any other value, or no stored user, leaves the
        // grid empty.
        if (userInfo != null && userInfo.getUserType().equals("0")) {
            isLeader = true;
        }

        List<PeopleFunc> list = new ArrayList<>();

        if (isLeader) {
            list.add(new PeopleFunc("领导审批", R.mipmap.f01));
        }

        FuncAdapter adapter = new FuncAdapter(list, getContext());
        gvFunc.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        vpIntro.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pager positions keep growing past the image count, so the modulo maps them back:
                // with 5 images, position 7 selects dot 2. The zero check avoids dividing by zero
                // when there are no images.
                int newPosition = (mShufflingAdapter.getDataRealSize() != 0 ? (position % mShufflingAdapter.getDataRealSize()) : 0);
                selectedPoint(newPosition);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        gvFunc.setOnItemClickListener((parent, view, position, id) -> {
            if (!isLeader) {
                Toast.makeText(getContext(), "功能开发中，敬请期待！", Toast.LENGTH_SHORT).show();
                return;
            }

            // Position 0 is the only entry a leader gets, and it opens ManagerActivity.
            switch (position) {
                case 0:
                    startActivity(new Intent(getContext(), ManagerActivity.class));
                    break;
                default:
                    Toast.makeText(getContext(), "功能开发中，敬请期待！", Toast.LENGTH_SHORT).show();
                    break;
            }
        });
    }

    /**
     * Adds one 30 by 30 pixel dot with a 20 pixel left margin per image; all start unselected
     * until a page is selected.
     */
    private void initPoints() {
        View view;
        for (int i = 0; i < mShufflingAdapter.getDataRealSize(); i++) {
            view = new View(getContext());
            view.setBackgroundResource(R.drawable.shape_point_normal);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(30, 30);
            params.leftMargin = 20;
            view.setLayoutParams(params);
            llytPoints.addView(view);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The runnable runs immediately, so on each resume the pager moves one page at once and
        // then every 5 seconds.
        mHandler.post(mRunnable);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the callback stops the loop while paused and prevents a second loop from
        // starting on the next resume.
        mHandler.removeCallbacks(mRunnable);
    }

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mIsTouch) {
                int lastIndex = vpIntro.getCurrentItem();
                // Moves forward one page with animation; the index only grows and is never wrapped
                // here.
                vpIntro.setCurrentItem(++lastIndex, true);
            }
            // Reschedules itself whether or not a finger is down, so advancing resumes once the
            // touch ends.
            mHandler.postDelayed(this, 5000);
        }
    };

    /**
     * Gives the dot at location the selected background and resets every other dot, so exactly one
     * dot is highlighted when location is in range.
     */
    private void selectedPoint(int location) {
        View selectedView;
        for (int i = 0; i < llytPoints.getChildCount(); i++) {
            selectedView = llytPoints.getChildAt(i);
            if (i == location) {
                selectedView.setBackgroundResource(R.drawable.shape_point_selected);
            } else {
                selectedView.setBackgroundResource(R.drawable.shape_point_normal);
            }
        }
    }
}
