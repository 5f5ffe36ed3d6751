/*
 * Read-only feedback record with id, names, phone, department, status and two dates, all as
 * strings. LeaderApprovalResponseDetailDto.Detail extends it, so fields added here also appear in
 * detail responses.
 */
package com.melvetor.nangongapp.dtos.response.leaderApproval;

/**
 * 一条反馈记录
 */
public class RecordListResponseItemDto {
    private String id;
    private String itemName;
    private String feedbackName;
    private String applicant;
    private String tel;
    private String deptName;
    /**
     * A numeric code as text; ApprovalDetailActivity maps "0" to "4" to labels and shows any other
     * value unchanged.
     */
    private String status;
    private String createTime;
    private String feedbackDate;

    public String getId() {
        return id;
    }

    public String getItemName() {
        return itemName;
    }

    public String getFeedbackName() {
        return feedbackName;
    }

    public String getApplicant() {
        return applicant;
    }

    public String getTel() {
        return tel;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getStatus() {
        return status;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getFeedbackDate() {
        return feedbackDate;
    }
}
