/*
 * Response envelope carrying a plain list of templates in data, plus the inherited code and
 * message.
 */
package com.melvetor.nangongapp.dtos.response.apply;

import com.melvetor.nangongapp.dtos.response.BaseResponseDto;

import java.util.List;

public class ModelListResponseDto extends BaseResponseDto {
    private List<Model> data;

    public List<Model> getData() {
        return data;
    }
}
