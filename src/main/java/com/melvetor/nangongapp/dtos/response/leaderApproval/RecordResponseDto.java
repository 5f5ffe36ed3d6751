package com.melvetor.nangongapp.dtos.response.leaderApproval;

import com.melvetor.nangongapp.dtos.response.BaseResponseDto;

import java.util.List;

public class RecordResponseDto extends BaseResponseDto {
    private Page data;

    public Page getData() {
        return data;
    }

    /**
     * 一页反馈记录
     */
    public static class Page {
        private List<RecordListResponseItemDto> content;

        public List<RecordListResponseItemDto> getContent() {
            return content;
        }
    }
}
