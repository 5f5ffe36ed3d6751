/*
 * Response envelope whose data is a plain, unpaged list of departments, with code and message
 * inherited.
 */
package com.melvetor.nangongapp.dtos.response.apply;

import com.melvetor.nangongapp.dtos.response.BaseResponseDto;

import java.util.List;

public class DepartmentListResponseDto extends BaseResponseDto {
    private List<Department> data;

    public List<Department> getData() {
        return data;
    }
}
