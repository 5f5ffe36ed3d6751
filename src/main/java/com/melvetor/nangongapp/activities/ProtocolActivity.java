/*
 * Displays either the privacy policy or the user agreement, chosen by the title passed in the
 * intent under TITLE. initData sets the title first, and initEvent then compares it with the two
 * fixed titles to load the matching HTML string resource.
 */
package com.melvetor.nangongapp.activities;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.melvetor.nangongapp.R;

/**
 * 隐私政策/服务协议界面
 */
public class ProtocolActivity extends YunBaseActivity {

    /**
     * Intent extra key; callers put one of the two titles checked in initEvent.
     */
    public static final String TITLE = "ProtocolActivityTitle";

    private TextView tvTitle;
    private TextView tvProtocol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_protocol);
        tvTitle = findViewById(R.id.tv_title);
        tvProtocol = findViewById(R.id.tv_protocol);
    }

    @Override
    public void initData() {
        tvTitle.setText(getIntent().getStringExtra(TITLE));
    }

    @Override
    public void initEvent() {
        // Any other title leaves the body text as the layout defines it.
        if ("隐私政策".equals(tvTitle.getText().toString())) {
            tvProtocol.setText(Html.fromHtml(getResources().getString(R.string.privacy_policy)));
        } else if ("服务协议".equals(tvTitle.getText().toString())) {
            tvProtocol.setText(Html.fromHtml(getResources().getString(R.string.user_agreement)));
        }
    }

    /**
     * 返回
     * @param view
     */
    public void goBack(View view) {
        finish();
    }
}
