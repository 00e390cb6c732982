// Plain stand-in for Umeng's SDK set-up (analytics is not rebuilt, not served): only logs the set-up.
package com.umeng.commonsdk

import android.content.Context
import android.util.Log

object UMConfigure {
    const val DEVICE_TYPE_PHONE = 1

    @JvmStatic
    fun init(context: Context, appKey: String?, channel: String?, deviceType: Int, pushSecret: String?) {
        Log.d("UMConfigure", "init $appKey on channel $channel")
    }
}
