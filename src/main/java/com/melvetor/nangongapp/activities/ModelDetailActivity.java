/*
 * Displays the text passed in the "detail" extra in a single view and fetches nothing itself.
 * onCreate calls the three init methods in order, so the layout exists before initData looks up
 * tv_detail.
 */
package com.melvetor.nangongapp.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvetor.nangongapp.R;

/**
 * 反馈证明模板详情
 */
public class ModelDetailActivity extends YunBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_model_detail);
    }

    @Override
    public void initData() {
        ((TextView) findViewById(R.id.tv_detail)).setText(getIntent().getStringExtra("detail"));
    }

    @Override
    public void initEvent() {
    }

    public void goBack(View view) {
        finish();
    }
}
