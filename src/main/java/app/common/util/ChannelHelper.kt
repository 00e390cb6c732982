package app.common.util

import android.content.Context
import com.welmeno.music.xgctyy.R

/**
 * The channel is read from a resource, so changing it needs a new build.
 */
object ChannelHelper {
    /** The app's distribution channel, a setting of the app. */
    fun getChannel(context: Context): String = context.getString(R.string.app_channel)
}
