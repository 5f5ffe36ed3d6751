/*
 * Response envelope whose data is a plain list of department items, with code and message
 * inherited.
 */
package com.melvetor.nangongapp.dtos.response.apply;

import com.melvetor.nangongapp.dtos.response.BaseResponseDto;

import java.util.List;

public class StuffListResponseDto extends BaseResponseDto {
    private List<DepartmentStuff> data;

    public List<DepartmentStuff> getData() {
        return data;
    }
}
