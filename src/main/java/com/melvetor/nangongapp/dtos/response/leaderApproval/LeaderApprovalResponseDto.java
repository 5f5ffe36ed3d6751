/*
 * Paged response envelope for pending items; the entries sit in data.content as
 * LeaderApprovalResponseItemDto objects.
 */
package com.melvetor.nangongapp.dtos.response.leaderApproval;

import com.melvetor.nangongapp.dtos.response.BaseResponseDto;
import com.melvetor.nangongapp.dtos.response.PageDto;

public class LeaderApprovalResponseDto extends BaseResponseDto {
    private PageDto<LeaderApprovalResponseItemDto> data;

    public PageDto<LeaderApprovalResponseItemDto> getData() {
        return data;
    }
}
