/*
 * Shows the detail of one pending approval item or one feedback record, chosen by the intent's
 * "type" extra. It fetches that detail from the server and fills a fixed set of text views.
 * onCreate runs initView, initData and initEvent in that order, and the order matters: initEvent
 * reads the views bound in initView and the id, type and Retrofit interface set in initData. One
 * request is started per creation. A response without data only shows a short toast and leaves the
 * views as laid out.
 */
package com.melvetor.nangongapp.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melvetor.nangongapp.R;
import com.melvetor.nangongapp.dtos.response.BaseResponseDto;
import com.melvetor.nangongapp.dtos.response.leaderApproval.LeaderApprovalResponseDetailDto;
import com.melvetor.nangongapp.inters.BaseNetCallback;
import com.melvetor.nangongapp.netInters.LeadershipApprovalNetInterface;
import com.melvetor.nangongapp.utils.RetrofitUtil;

import retrofit2.Call;

/**
 * 审批详情："id"，"type" 0 待审批事项，1 反馈记录
 */
public class ApprovalDetailActivity extends YunBaseActivity {

    /**
     * Labels indexed by the numeric status code, which arrives as a string: "0" maps to the first
     * entry and "4" to the last (see statusText).
     */
    private static final String[] STATUS = {"待反馈", "已反馈", "已退回", "已终止", "待用章审批"};

    private String id;
    /**
     * 0 selects a pending approval item and any other value a feedback record; it defaults to 0
     * when the extra is absent.
     */
    private int type;
    private LeadershipApprovalNetInterface inter;

    private TextView tvTitle, tvItemName, tvDeptName, tvApplicant, tvTel, tvFeedbackName,
            tvApprover, tvSignName, tvStatus, tvCreateTime, tvFeedbackDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_approval_detail);
        tvTitle = findViewById(R.id.tv_detail_title);
        tvItemName = findViewById(R.id.tv_detail_itemName);
        tvDeptName = findViewById(R.id.tv_detail_deptName);
        tvApplicant = findViewById(R.id.tv_detail_applicant);
        tvTel = findViewById(R.id.tv_detail_tel);
        tvFeedbackName = findViewById(R.id.tv_detail_feedbackName);
        tvApprover = findViewById(R.id.tv_detail_approver);
        tvSignName = findViewById(R.id.tv_detail_signName);
        tvStatus = findViewById(R.id.tv_detail_status);
        tvCreateTime = findViewById(R.id.tv_detail_createTime);
        tvFeedbackDate = findViewById(R.id.tv_detail_feedbackDate);
    }

    @Override
    public void initData() {
        id = getIntent().getStringExtra("id");
        type = getIntent().getIntExtra("type", 0);
        // The service is built against the /nangong/ path of SERVER_10, and both detail calls in
        // initEvent go through this one interface.
        inter = RetrofitUtil.getRetro(RetrofitUtil.SERVER_10 + "/nangong/", this).create(LeadershipApprovalNetInterface.class);
    }

    @Override
    public void initEvent() {
        tvTitle.setText(type == 0 ? "审批详情" : "记录详情");
        // Both endpoints return the same detail DTO, so one callback serves either type.
        Call<LeaderApprovalResponseDetailDto> call = type == 0 ? inter.findById(id) : inter.findByIdRecord(id);
        RetrofitUtil.doRequest(this, call, new BaseNetCallback<LeaderApprovalResponseDetailDto>() {
            @Override
            public void onSuccess(LeaderApprovalResponseDetailDto dto) {
                LeaderApprovalResponseDetailDto.Detail detail = dto.getData();
                // A successful response can still carry no detail; returning here avoids calling
                // getters on null and leaves the fields as they were.
                if (detail == null) {
                    Toast.makeText(ApprovalDetailActivity.this, "暂无详情", Toast.LENGTH_SHORT).show();
                    return;
                }
                tvItemName.setText(detail.getItemName());
                tvDeptName.setText(detail.getDeptName());
                tvApplicant.setText(detail.getApplicant());
                tvTel.setText(detail.getTel());
                tvFeedbackName.setText(detail.getFeedbackName());
                tvApprover.setText(detail.getApprover());
                tvSignName.setText(detail.getElectronicSignature());
                // The raw status code is turned into a label here rather than shown as a digit.
                tvStatus.setText(statusText(detail.getStatus()));
                tvCreateTime.setText(detail.getCreateTime());
                tvFeedbackDate.setText(detail.getFeedbackDate());
            }

            @Override
            public void onFailed(BaseResponseDto dto) {
            }
        });
    }

    /**
     * Compares the status against the decimal text "0" to "4", so "2" yields the third label. "5",
     * "02", null or any other value falls through and is returned unchanged, and null stays null.
     */
    private String statusText(String status) {
        for (int i = 0; i < STATUS.length; i++) {
            if (String.valueOf(i).equals(status)) {
                return STATUS[i];
            }
        }
        return status;
    }

    public void goBack(View v) {
        finish();
    }
}
