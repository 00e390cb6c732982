/*
 * Reports whether the active network is connected. With no active network, activeNetworkInfo is
 * null and the result is false.
 */
package com.common.util

import android.content.Context
import android.net.ConnectivityManager
import com.core.app.MusicApplication

object NetworkUtils {
    @Suppress("DEPRECATION")
    fun isNetworkConnected(): Boolean {
        val manager = MusicApplication.getContextHolder()
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}
