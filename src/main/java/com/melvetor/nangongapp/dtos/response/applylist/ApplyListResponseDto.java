package com.melvetor.nangongapp.dtos.response.applylist;

import com.melvetor.nangongapp.dtos.response.BaseResponseDto;

import java.util.List;

public class ApplyListResponseDto extends BaseResponseDto {
    private Page data;

    public Page getData() {
        return data;
    }

    /**
     * 一页申办记录
     */
    public static class Page {
        private List<ApplyListResponseItemDto> content;

        public List<ApplyListResponseItemDto> getContent() {
            return content;
        }
    }
}
