package com.melvetor.nangongapp.dtos.response.leaderApproval;

import com.melvetor.nangongapp.dtos.response.BaseResponseDto;

import java.util.List;

public class LeaderApprovalResponseDto extends BaseResponseDto {
    private Page data;

    public Page getData() {
        return data;
    }

    /**
     * 一页待审批事项
     */
    public static class Page {
        private List<LeaderApprovalResponseItemDto> content;

        public List<LeaderApprovalResponseItemDto> getContent() {
            return content;
        }
    }
}
