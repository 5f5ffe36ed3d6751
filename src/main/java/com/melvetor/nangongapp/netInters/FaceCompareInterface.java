/*
 * Retrofit service that posts a face comparison request to the identity server and leaves the
 * reply as a raw ResponseBody for the caller to parse.
 */
package com.melvetor.nangongapp.netInters;

import com.melvetor.nangongapp.dtos.requests.FaceCompareRequestDto;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface FaceCompareInterface {
    @POST("ea/sign/newidentity/living")
    Call<ResponseBody> checkPerson(@Body FaceCompareRequestDto requestDto);
}
