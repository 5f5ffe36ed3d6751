/*
 * Retrofit service that reads the latest-version JSON file, relative to the base URL, into Info.
 */
package com.melvetor.nangongapp.netInters;

import com.melvetor.nangongapp.dtos.response.update.Info;

import retrofit2.Call;
import retrofit2.http.GET;

public interface UpdateNetInterface extends BaseNetInterface {
    /*获取最新版本信息*/

    @GET("apk/lastest_version.json")
    Call<Info> getInfo();

}
