package com.melvetor.nangongapp.inters;

import com.melvetor.nangongapp.dtos.response.BaseResponseDto;

/**
 * Success gets the typed response; failure receives only the base response type.
 */
public interface BaseNetCallback<T extends BaseResponseDto> {
    void onSuccess(T dto);

    void onFailed(BaseResponseDto baseResponseDto);
}
