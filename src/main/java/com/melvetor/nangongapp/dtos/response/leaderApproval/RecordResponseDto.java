/*
 * Paged response envelope for feedback records; the list is reached through
 * getData().getContent(), each entry a RecordListResponseItemDto.
 */
package com.melvetor.nangongapp.dtos.response.leaderApproval;

import com.melvetor.nangongapp.dtos.response.BaseResponseDto;
import com.melvetor.nangongapp.dtos.response.PageDto;

public class RecordResponseDto extends BaseResponseDto {
    private PageDto<RecordListResponseItemDto> data;

    public PageDto<RecordListResponseItemDto> getData() {
        return data;
    }
}
