/*
 * Retrofit service that fetches the numeric statistics report with one parameterless GET.
 */
package com.melvetor.nangongapp.netInters;

import com.melvetor.nangongapp.dtos.response.statics.StaticsResponseDto;

import retrofit2.Call;
import retrofit2.http.GET;

public interface StaticsNetInterface extends BaseNetInterface {
    /*获取数字统计*/

    @GET("mobile/statistical/report")
    Call<StaticsResponseDto> report();

}
