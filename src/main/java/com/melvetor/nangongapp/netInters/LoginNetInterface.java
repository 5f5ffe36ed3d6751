/*
 * Retrofit service for signing in by ID card number and for deleting the user account. Retrofit's
 * @DELETE does not allow a body, so delete uses the generic @HTTP form with hasBody set.
 */
package com.melvetor.nangongapp.netInters;

import com.melvetor.nangongapp.dtos.requests.LogoffRequestDto;
import com.melvetor.nangongapp.dtos.response.BaseResponseDto;
import com.melvetor.nangongapp.dtos.response.login.LoginResponseDto;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Query;

public interface LoginNetInterface extends BaseNetInterface {
    /**
     * The code is sent as the idCard query parameter of a GET, so it appears in the request URL.
     */
    @GET("mobile/user/signIn")
    Call<LoginResponseDto> login(@Query("idCard") String loginCode);

    // DELETE 请求携带请求体
    @HTTP(method = "DELETE", path = "mobile/user/delete", hasBody = true)
    Call<BaseResponseDto> delete(@Body LogoffRequestDto requestDto);
}
