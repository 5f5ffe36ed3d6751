/*
 * Retrofit service for the application flow: list departments, list items for a department ID,
 * list templates for an item ID, then submit the filled form. Every call but the submission parses
 * into its own list DTO.
 */
package com.melvetor.nangongapp.netInters;

import com.melvetor.nangongapp.dtos.response.BaseResponseDto;
import com.melvetor.nangongapp.dtos.response.apply.DepartmentListResponseDto;
import com.melvetor.nangongapp.dtos.response.apply.ModelListResponseDto;
import com.melvetor.nangongapp.dtos.response.apply.StuffListResponseDto;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

public interface ApplyNetInterface {
    /*获取部门列表*/
    @GET("mobile/apply/getDepts")
    Call<DepartmentListResponseDto> getDepts();

    @GET("mobile/apply/findAll")
    Call<StuffListResponseDto> findAllStuffs(@Query("deptId") String deptId);

    @GET("mobile/apply/findAllTemplateById")
    Call<ModelListResponseDto> findAllTemplateById(@Query("id") String id);

    /**
     * Each map entry becomes one multipart part named by its key, so text fields and files are
     * both passed in as RequestBody values.
     */
    @Multipart
    @POST("mobile/apply/insert")
    Call<BaseResponseDto> insert(@PartMap Map<String, RequestBody> params);


}
