/*
 * Wraps the statistics content as the data of a response that also carries the shared base
 * response fields.
 */
package com.melvetor.nangongapp.dtos.response.statics;

import com.melvetor.nangongapp.dtos.response.BaseResponseDto;

public class StaticsResponseDto extends BaseResponseDto {
    public StaticsResponseContentDto data;

    public StaticsResponseContentDto getData() {
        return data;
    }

    public void setData(StaticsResponseContentDto data) {
        this.data = data;
    }
}
