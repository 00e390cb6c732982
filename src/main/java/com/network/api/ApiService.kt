/*
 * Each Retrofit suspend endpoint wraps its body in ApiResult. The paths are relative to the base
 * URL that ApiClient chooses, so one interface serves both servers.
 */
package com.network.api

import com.fryghf.hjgjbn.ColumnListResponse
import com.fryghf.hjgjbn.ConfigRequest
import com.fryghf.hjgjbn.ConfigResult
import com.fryghf.hjgjbn.FeedbackRequest
import com.fryghf.hjgjbn.MusicModel
import com.fryghf.hjgjbn.Protocol
import com.obtavo.gjnvhf.ApiResult
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

/** Endpoints of the app's own back end (type 1) and of the content server (type 2). */
interface ApiService {

    /**
     * Elements may be null, so callers check each entry.
     */
    @GET("protocols")
    suspend fun fetchProtocols(): ApiResult<List<Protocol?>>

    @POST("feedback")
    suspend fun requestFeedback(@Body bean: FeedbackRequest): ApiResult<String>

    @POST("config")
    suspend fun updateStatu(@Body config: ConfigRequest): ApiResult<ConfigResult>

    /**
     * The map's entries become query parameters, with each value turned into a string.
     */
    @GET("columns")
    suspend fun getColumns(@QueryMap params: HashMap<String, Any>): ApiResult<ColumnListResponse.Data>

    @GET("songs")
    suspend fun getSongList(@QueryMap params: HashMap<String, Any>): ApiResult<List<MusicModel.Data>>

    @GET("search")
    suspend fun searchSongs(@QueryMap params: HashMap<String, Any>): ApiResult<List<MusicModel.Data>>
}
