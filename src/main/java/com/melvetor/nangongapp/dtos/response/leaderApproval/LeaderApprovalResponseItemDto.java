/*
 * Read-only summary of a pending item: id, item name, approver, applicant, signature and creation
 * time, all as strings.
 */
package com.melvetor.nangongapp.dtos.response.leaderApproval;

/**
 * 一条待审批事项
 */
public class LeaderApprovalResponseItemDto {
    /**
     * Shares field names with the detail DTO but does not extend it, and it lacks phone,
     * department and status.
     */
    private String id;
    private String itemName;
    private String approver;
    private String applicant;
    private String electronicSignature;
    private String createTime;

    public String getId() {
        return id;
    }

    public String getItemName() {
        return itemName;
    }

    public String getApprover() {
        return approver;
    }

    public String getApplicant() {
        return applicant;
    }

    public String getElectronicSignature() {
        return electronicSignature;
    }

    public String getCreateTime() {
        return createTime;
    }
}
