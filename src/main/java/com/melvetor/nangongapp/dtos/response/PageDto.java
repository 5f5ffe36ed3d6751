/*
 * One page of results; only the content list is exposed.
 */
package com.melvetor.nangongapp.dtos.response;

import java.util.List;

/**
 * 分页列表的一页
 */
public class PageDto<T> {
    private List<T> content;

    public List<T> getContent() {
        return content;
    }
}
