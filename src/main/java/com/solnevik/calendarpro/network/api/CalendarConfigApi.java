/*
 * Declares the config endpoint, served from the config host because its simple name differs from
 * CalProApi's.
 */
package com.solnevik.calendarpro.network.api;

import com.solnevik.calendarpro.config.model.ConfigResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface CalendarConfigApi {

    /**
     * The second argument is sent as the appver query parameter.
     */
    @GET("api/getallconfig.ashx")
    Call<ConfigResponse> getAllConfig(
            @Query("appid") String appid,
            @Query("appver") String cached,
            @Query("lastupdate") String lastUpdate);
}
