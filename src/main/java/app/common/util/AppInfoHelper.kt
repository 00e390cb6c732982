/*
 * Reads app and device facts through the application context: the installed versionName, which is
 * empty when the package has none, and the device's ANDROID_ID.
 */
package app.common.util

import android.annotation.SuppressLint
import android.provider.Settings
import com.core.app.MusicApplication

object AppInfoHelper {
    /** The versionName of the installed app. */
    fun currentVersion(): String {
        val context = MusicApplication.getContextHolder()
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }

    /**
     * Gives the same result as currentVersion.
     */
    fun getVersionName(): String = currentVersion()

    @SuppressLint("HardwareIds")
    fun getDeviceId(): String? =
        Settings.Secure.getString(MusicApplication.getContextHolder().contentResolver, Settings.Secure.ANDROID_ID)
}
