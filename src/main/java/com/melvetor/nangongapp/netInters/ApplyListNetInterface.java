/*
 * Retrofit service that fetches one page of application records for an ID number; page and size
 * travel as query parameters.
 */
package com.melvetor.nangongapp.netInters;

import com.melvetor.nangongapp.dtos.response.applylist.ApplyListResponseDto;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApplyListNetInterface extends BaseNetInterface {
    /*获取申办记录列表*/

    @GET("mobile/applyList/findAll")
    Call<ApplyListResponseDto> findAll(@Query("idNumber")String idNumber, @Query("page")int page, @Query("size")int size);

}
