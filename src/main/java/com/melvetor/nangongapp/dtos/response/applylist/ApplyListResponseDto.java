/*
 * Paged response envelope for application records: data wraps them in a PageDto, so the list is
 * reached through getData().getContent().
 */
package com.melvetor.nangongapp.dtos.response.applylist;

import com.melvetor.nangongapp.dtos.response.BaseResponseDto;
import com.melvetor.nangongapp.dtos.response.PageDto;

public class ApplyListResponseDto extends BaseResponseDto {
    private PageDto<ApplyListResponseItemDto> data;

    public PageDto<ApplyListResponseItemDto> getData() {
        return data;
    }
}
