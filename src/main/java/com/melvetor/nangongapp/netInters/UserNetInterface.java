/*
 * Retrofit service that creates a user by posting the request DTO as a JSON body.
 */
package com.melvetor.nangongapp.netInters;

import com.melvetor.nangongapp.dtos.requests.UserRequestDto;
import com.melvetor.nangongapp.dtos.response.BaseResponseDto;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface UserNetInterface {
    /*新增用户*/
    @POST("mobile/user/insert")
    Call<BaseResponseDto> insert(@Body UserRequestDto requestDto);
}
