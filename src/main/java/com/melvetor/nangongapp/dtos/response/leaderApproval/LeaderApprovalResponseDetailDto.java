/*
 * Response envelope for one detail record. Detail inherits every field of a feedback record and
 * adds the approver and the signature, so ApprovalDetailActivity fills the same views for either
 * request type.
 */
package com.melvetor.nangongapp.dtos.response.leaderApproval;

import com.melvetor.nangongapp.dtos.response.BaseResponseDto;

public class LeaderApprovalResponseDetailDto extends BaseResponseDto {
    private Detail data;

    public Detail getData() {
        return data;
    }

    /**
     * 审批事项或反馈记录的详情
     */
    public static class Detail extends RecordListResponseItemDto {
        private String approver;
        private String electronicSignature;

        public String getApprover() {
            return approver;
        }

        public String getElectronicSignature() {
            return electronicSignature;
        }
    }
}
