/*
 * Retrofit service for leadership approvals and feedback records: paged lists filtered by query
 * parameters, detail lookups by ID, and a PUT that approves with a JSON body. Both detail lookups
 * parse into the same LeaderApprovalResponseDetailDto. Retrofit leaves out any @Query whose value
 * is null, so the four record filters can be passed as null to skip them. Page and size are ints
 * and so are always sent.
 */
package com.melvetor.nangongapp.netInters;

import com.melvetor.nangongapp.dtos.requests.LeadershipApprovalRequestDto;
import com.melvetor.nangongapp.dtos.response.BaseResponseDto;
import com.melvetor.nangongapp.dtos.response.leaderApproval.LeaderApprovalResponseDetailDto;
import com.melvetor.nangongapp.dtos.response.leaderApproval.LeaderApprovalResponseDto;
import com.melvetor.nangongapp.dtos.response.leaderApproval.RecordResponseDto;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface LeadershipApprovalNetInterface extends BaseNetInterface {
    /*获取领导审批列表*/

    @GET("mobile/leadershipApproval/findAll")
    Call<LeaderApprovalResponseDto> findAll(@Query("applicant")String applicant, @Query("page")int page, @Query("size")int size);

    /*获取领导审批*/

    @GET("mobile/leadershipApproval/leadershipApprovalDetail")
    Call<LeaderApprovalResponseDetailDto> findById(@Query("id")String id);
    /**
     * The DTO is written as the request body by the Gson converter of the Retrofit that built this
     * service.
     */
    @PUT("mobile/leadershipApproval/allow")
    Call<BaseResponseDto> allow(@Body LeadershipApprovalRequestDto requestDto);

    /*获取回访记录列表*/

    @GET("mobile/feedbackRecordList/findAll")
    Call<RecordResponseDto> findAllRecord(@Query("applicant")String applicant,@Query("feedbackName")String feedbackName,
                                          @Query("tel")String tel,@Query("itemName")String itemName, @Query("page")int page, @Query("size")int size);


    /*获取回访记录领导审批*/

    @GET("mobile/feedbackRecordList/findById")
    Call<LeaderApprovalResponseDetailDto> findByIdRecord(@Query("id")String id);

}
