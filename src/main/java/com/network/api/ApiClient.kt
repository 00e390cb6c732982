package com.network.api

import com.core.app.MusicApplication
import com.welmeno.music.xgctyy.R
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.ConcurrentHashMap

/** Type 1 = the app's own back end; any other type = the content server. */
class ApiClient(val type: Int) {

    /**
     * Every type other than 1 uses key 2. For example, types 2 and 3 share one service.
     */
    fun create(): ApiService = services.getOrPut(if (type == 1) 1 else 2) {
        val baseRes = if (type == 1) R.string.api_base_url_app else R.string.api_base_url_content
        Retrofit.Builder()
            .baseUrl(MusicApplication.getContextHolder().getString(baseRes))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }

    /**
     * Same as create.
     */
    fun build(): ApiService = create()

    private companion object {
        /** One service per back end, built on first use. */
        val services = ConcurrentHashMap<Int, ApiService>()
    }
}
