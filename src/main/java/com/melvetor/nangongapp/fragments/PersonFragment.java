/*
 * Personal page that shows the stored user's name and offers three rows: profile details, logout
 * and the application list. Logout clears the stored user info, finishes all activities tracked by
 * ActivityCollector and then starts MainActivity.
 */
package com.melvetor.nangongapp.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvetor.nangongapp.R;
import com.melvetor.nangongapp.activities.ApplyListActivity;
import com.melvetor.nangongapp.activities.MainActivity;
import com.melvetor.nangongapp.activities.PersonActivity;
import com.melvetor.nangongapp.dtos.response.login.UserInfoDto;
import com.melvetor.nangongapp.utils.ActivityCollector;
import com.melvetor.nangongapp.utils.UserUtil;

public class PersonFragment extends YunBaseFragment {

    private View mView;

    private RelativeLayout rlytPersonInfo;
    private RelativeLayout rlytLogout;
    private RelativeLayout rlytApplyList;
    private TextView tvName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_person, container, false);
        initView();
        initData();
        initEvent();
        return mView;
    }

    @Override
    public void initView() {
        rlytPersonInfo = mView.findViewById(R.id.rlyt_person_info);
        rlytLogout = mView.findViewById(R.id.rlyt_logout);
        rlytApplyList = mView.findViewById(R.id.rlyt_apply_list);
        tvName = mView.findViewById(R.id.tv_name);
    }

    @Override
    public void initData() {
        UserInfoDto dto = UserUtil.getInstance().readUserInfo(getContext());
        // Without stored user info the name view keeps its layout text.
        if (dto != null) {
            tvName.setText(dto.getName());
        }
    }

    @Override
    public void initEvent() {
        // 个人信息
        rlytPersonInfo.setOnClickListener(view -> startActivity(new Intent(getContext(), PersonActivity.class)));
        // 登出
        rlytLogout.setOnClickListener(view -> {
            // Both the clearing and the Intent need a context, which is absent once the fragment
            // is detached.
            if (getContext() == null) {
                return;
            }

            // Stored user info is cleared before the activities finish and MainActivity starts, so
            // the new screen begins with no stored user.
            UserUtil.getInstance().clearUserInfo(getContext());
            ActivityCollector.finishAll();
            startActivity(new Intent(getContext(), MainActivity.class));
        });
        // 办公列表
        rlytApplyList.setOnClickListener(view -> goApplyList());
    }

    private void goApplyList() {
        startActivity(new Intent(getContext(), ApplyListActivity.class));
    }
}
